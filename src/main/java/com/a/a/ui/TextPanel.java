package com.a.a.ui;

import javax.microedition.lcdui.Graphics;
import com.a.a.ui2.UiPainter;

import main.GameMidlet;

/**
 * Shows gameMenu's title, fetched on the first paint after textBuffer is cleared. Because init
 * clears it, the title is read again each time the menu reopens.
 */
public class TextPanel {
   public int storyCount = 0;
   StringBuffer textBuffer;
   MenuScreen gameMenu;

   public TextPanel(MenuScreen gameMenu) {
      this.gameMenu = gameMenu;
   }

   public void paint(Graphics g) {
      if (this.textBuffer == null) {
         this.textBuffer = new StringBuffer(this.gameMenu.getTitle());
      }

      int offsetY = 0;
      int offsetX = 0;
      if (GameMidlet.screenLayout == 2) {
         offsetX = 32;
         offsetY = 50;
      }

      UiPainter.drawBorderBox(g, 39, 98, 162, 117);
      UiPainter.drawShopPanel(g, this.gameMenu.menuImages[0], 9, 50);
      g.setClip(0, 0, 240, 320);
      this.gameMenu.drawCursorBox(g, 139 + offsetX, 194 + offsetY, 0);
      g.setColor(GameMidlet.textColor);
      int lineY = 0;
      int lineX = 0;

      for(int i = 0; i < this.textBuffer.length(); ++i) {
         g.drawChar(this.textBuffer.charAt(i), lineX + 12 + offsetX, lineY + 54 + offsetY, 20);
         lineX += GameMidlet.font.charWidth(this.textBuffer.charAt(i));
         // The wrap test comes after the draw, so a line ends with the first glyph that takes it
         // past 140 pixels.
         if (lineX > 140) {
            lineY += GameMidlet.font.getHeight() + 1;
            lineX = 0;
         }
      }

   }
}

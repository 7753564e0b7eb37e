package com.a.a.ui2;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import main.BaseScene;
import main.GameMidlet;

/**
 * Screen that trades the selected item for money. mode picks the header icon and counter.
 */
public class UseItemPanel {
  boolean blinking;
  int blinkTicks;
  int resultState;
  int[] costs;
  BaseScene game;
  int mode;

  public UseItemPanel(BaseScene game, int n) {
    // Indexed by the value from findItemIndex. There are 51 entries, so valid values are 0 to 50.
    // Selling pays half, with integer division: 3000 gives 1500, and 9999 gives 4999.
    this.costs = new int[]{0, 0, 800, 3000, 1500, 9999, 500, 1200, 3000, 9999, 800, 1500, 5000, 9999, 500, 1300, 4800, 9999, 2500, 2500, 3000, 3000, 9999, 9999, 5000, 5000, 5000, 9999, 3000, 3000, 5000, 9999, 200, 300, 500, 800, 1000, 1500, 240, 450, 600, 1200, 1800, 2000, 3000, 3000, 3000, 3000, 3000, 3000, 3000};
    this.game = game;
    this.mode = n;
    game.gameMenu.itemMenu.player.scrolling = true;
  }

  // Items 0 and 1 are rejected; any other selected item is removed and paid out
  private boolean tryUseItem() {
    boolean bl = false;
    // The index is taken before removeSelectedItem, so the payout uses the removed item. Returns true
    // only on rejection, and resultState (0 or 5) picks the bar drawn in paint.
    int n = this.game.gameMenu.itemMenu.player.findItemIndex();
    // Set in both cases so the result bar is shown either way.
    this.blinking = true;
    if (n != 0 && n != 1) {
      this.game.gameMenu.itemMenu.player.removeSelectedItem();
      this.addMoney(n);
      this.resultState = 0;
    } else {
      this.resultState = 5;
      bl = true;
    }
    return bl;
  }

  // Adds half of the item's cost, capped at 99999
  private void addMoney(int n) {
    this.game.gameMenu.mainMenu.slotExtra += this.costs[n] / 2;
    if (this.game.gameMenu.mainMenu.slotExtra >= 99999) {
      this.game.gameMenu.mainMenu.slotExtra = 99999;
    }
  }

  public void paint(Graphics graphics) {
    int n;
    int n2;
    // When levelValue is 2, everything is shifted 32 right and 50 down.
    if (GameMidlet.screenLayout == 2) {
      n = 32;
      n2 = 50;
    } else {
      n = 0;
      n2 = 0;
    }
    UiPainter.drawGridPanel(graphics, this.game.gameMenu.menuImages[0]);
    switch (this.mode) {
      case 1: {
        this.game.gameMenu.drawIconAt(graphics, 27 + n, 4 + n2, 20);
        this.game.gameMenu.drawLabelNarrow(graphics, 45 + n, 5 + n2, 22);
        break;
      }
      case 2: {
        this.game.gameMenu.drawIconAt(graphics, 27 + n, 4 + n2, 21);
        this.game.gameMenu.drawLabelNarrow(graphics, 45 + n, 5 + n2, 21);
        break;
      }
      case 3: {
        this.game.gameMenu.drawIconAt(graphics, 27 + n, 4 + n2, 22);
        this.game.gameMenu.drawLabelNarrow(graphics, 45 + n, 5 + n2, 28);
      }
    }
    for (int i = 0; i < 4; ++i) {
      for (int j = 0; j < 9; ++j) {
        graphics.drawImage(this.game.gameMenu.menuImages[4], 11 + j * 17 + n, 42 + i * 17 + n2, 20);
      }
    }
    this.game.gameMenu.itemMenu.drawFrame(graphics);
    UiPainter.drawInventoryPanel(graphics, this.game.gameMenu.menuImages[0], 9, 115);
    graphics.setClip(0, 0, 240, 320);
    this.game.gameMenu.drawCursorBox(graphics, 139 + n, 194 + n2, 0);
    this.game.gameMenu.drawCursorBox(graphics, 8 + n, 194 + n2, 6);
    // Each clip window shows only part of images[10]. The clip is reset to 240x320 afterward so
    // later drawing is not cut.
    graphics.setClip(104 + n, 25 + n2, 25, 13);
    graphics.drawImage(this.game.gameMenu.menuImages[10], 29 + n, -53 + n2, 20);
    graphics.setClip(132 + n, 28 + n2, 4, 8);
    graphics.drawImage(this.game.gameMenu.menuImages[10], 66 + n, -99 + n2, 20);
    graphics.setClip(0, 0, 240, 320);
    this.game.gameMenu.drawIconAt(graphics, 88 + n, 24 + n2, 12);
    this.game.gameMenu.drawNumber(this.game.gameMenu.menuImages[6], graphics, this.game.gameMenu.mainMenu.slotExtra, 139 + n, 28 + n2, true);
    this.game.gameMenu.itemMenu.player.paintInventory(graphics, this.game.gameMenu.menuImages[7], this.game.gameMenu.menuImages[8], this.game.gameMenu.menuImages[9]);
    if (this.blinking) {
      graphics.setColor(3224101);
      graphics.drawRect(n + 11, 22 + n2, 61, 19);
      graphics.setColor(14408652);
      graphics.drawRect(12 + n, 23 + n2, 59, 17);
      graphics.setColor(7632232);
      graphics.drawRect(n + 13, n2 + 24, 57, 15);
      this.game.gameMenu.drawLabelWide(graphics, 14 + n, 25 + n2, this.resultState);
      // The bar shows for four paint calls: blinkTicks goes 1 to 4, and the fourth call resets it.
      // A new use during a blink does not restart the count.
      if (++this.blinkTicks > 3) {
        this.blinkTicks = 0;
        this.blinking = false;
      }
    }
  }

  /**
   * After release, paint and onKey must not be called, because game is null.
   */
  public void release() {
    this.game = null;
  }

  public void onKey(int n) {
    switch (n) {
      case GameMidlet.KEY_SOFT_LEFT:
      case GameMidlet.KEY_FIRE:
      case Canvas.KEY_NUM5: {
        this.tryUseItem();
        break;
      }
      case GameMidlet.KEY_SOFT_RIGHT: {
        this.game.pendingDialogClose = true;
      }
    }
    // Every key, including those handled above, is also passed to the item list.
    this.game.gameMenu.itemMenu.player.handleKey(n);
  }
}

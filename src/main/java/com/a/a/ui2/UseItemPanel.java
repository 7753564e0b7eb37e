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

  public UseItemPanel(BaseScene game, int mode) {
    // Indexed by the value from findItemIndex. There are 51 entries, so valid values are 0 to 50.
    // Selling pays half, with integer division: 3000 gives 1500, and 9999 gives 4999.
    this.costs = new int[]{0, 0, 800, 3000, 1500, 9999, 500, 1200, 3000, 9999, 800, 1500, 5000, 9999, 500, 1300, 4800, 9999, 2500, 2500, 3000, 3000, 9999, 9999, 5000, 5000, 5000, 9999, 3000, 3000, 5000, 9999, 200, 300, 500, 800, 1000, 1500, 240, 450, 600, 1200, 1800, 2000, 3000, 3000, 3000, 3000, 3000, 3000, 3000};
    this.game = game;
    this.mode = mode;
    game.gameMenu.itemMenu.inventory.scrolling = true;
  }

  // Items 0 and 1 are rejected; any other selected item is removed and paid out
  private boolean trySellItem() {
    boolean rejected = false;
    // The index is taken before removeSelectedItem, so the payout uses the removed item. Returns true
    // only on rejection, and resultState (0 or 5) picks the bar drawn in paint.
    int item = this.game.gameMenu.itemMenu.inventory.findItemIndex();
    // Set in both cases so the result bar is shown either way.
    this.blinking = true;
    if (item != 0 && item != 1) {
      this.game.gameMenu.itemMenu.inventory.removeSelectedItem();
      this.addGold(item);
      this.resultState = 0;
    } else {
      this.resultState = 5;
      rejected = true;
    }
    return rejected;
  }

  // Adds half of the item's cost to the gold, capped at 99999
  private void addGold(int item) {
    this.game.gameMenu.stats.gold += this.costs[item] / 2;
    if (this.game.gameMenu.stats.gold >= 99999) {
      this.game.gameMenu.stats.gold = 99999;
    }
  }

  public void paint(Graphics graphics) {
    int shiftX;
    int shiftY;
    // When screenLayout is 2, everything is shifted 32 right and 50 down.
    if (GameMidlet.screenLayout == 2) {
      shiftX = 32;
      shiftY = 50;
    } else {
      shiftX = 0;
      shiftY = 0;
    }
    UiPainter.drawGridPanel(graphics, this.game.gameMenu.menuImages[0]);
    switch (this.mode) {
      case 1: {
        this.game.gameMenu.drawIconAt(graphics, 27 + shiftX, 4 + shiftY, 20);
        this.game.gameMenu.drawLabelNarrow(graphics, 45 + shiftX, 5 + shiftY, 22);
        break;
      }
      case 2: {
        this.game.gameMenu.drawIconAt(graphics, 27 + shiftX, 4 + shiftY, 21);
        this.game.gameMenu.drawLabelNarrow(graphics, 45 + shiftX, 5 + shiftY, 21);
        break;
      }
      case 3: {
        this.game.gameMenu.drawIconAt(graphics, 27 + shiftX, 4 + shiftY, 22);
        this.game.gameMenu.drawLabelNarrow(graphics, 45 + shiftX, 5 + shiftY, 28);
      }
    }
    for (int i = 0; i < 4; ++i) {
      for (int j = 0; j < 9; ++j) {
        graphics.drawImage(this.game.gameMenu.menuImages[4], 11 + j * 17 + shiftX, 42 + i * 17 + shiftY, 20);
      }
    }
    this.game.gameMenu.itemMenu.drawFrame(graphics);
    UiPainter.drawInventoryPanel(graphics, this.game.gameMenu.menuImages[0], 9, 115);
    graphics.setClip(0, 0, 240, 320);
    this.game.gameMenu.drawCursorBox(graphics, 139 + shiftX, 194 + shiftY, 0);
    this.game.gameMenu.drawCursorBox(graphics, 8 + shiftX, 194 + shiftY, 6);
    // Each clip window shows only part of images[10]. The clip is reset to 240x320 afterward so
    // later drawing is not cut.
    graphics.setClip(104 + shiftX, 25 + shiftY, 25, 13);
    graphics.drawImage(this.game.gameMenu.menuImages[10], 29 + shiftX, -53 + shiftY, 20);
    graphics.setClip(132 + shiftX, 28 + shiftY, 4, 8);
    graphics.drawImage(this.game.gameMenu.menuImages[10], 66 + shiftX, -99 + shiftY, 20);
    graphics.setClip(0, 0, 240, 320);
    this.game.gameMenu.drawIconAt(graphics, 88 + shiftX, 24 + shiftY, 12);
    this.game.gameMenu.drawNumber(this.game.gameMenu.menuImages[6], graphics, this.game.gameMenu.stats.gold, 139 + shiftX, 28 + shiftY, true);
    this.game.gameMenu.itemMenu.inventory.paintInventory(graphics, this.game.gameMenu.menuImages[7], this.game.gameMenu.menuImages[8], this.game.gameMenu.menuImages[9]);
    if (this.blinking) {
      graphics.setColor(3224101);
      graphics.drawRect(shiftX + 11, 22 + shiftY, 61, 19);
      graphics.setColor(14408652);
      graphics.drawRect(12 + shiftX, 23 + shiftY, 59, 17);
      graphics.setColor(7632232);
      graphics.drawRect(shiftX + 13, shiftY + 24, 57, 15);
      this.game.gameMenu.drawLabelWide(graphics, 14 + shiftX, 25 + shiftY, this.resultState);
      // The bar shows for four paint calls: blinkTicks goes 1 to 4, and the fourth call resets it.
      // A new sale during a blink does not restart the count.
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

  public void onKey(int key) {
    switch (key) {
      case GameMidlet.KEY_SOFT_LEFT:
      case GameMidlet.KEY_FIRE:
      case Canvas.KEY_NUM5: {
        this.trySellItem();
        break;
      }
      case GameMidlet.KEY_SOFT_RIGHT: {
        this.game.pendingDialogClose = true;
      }
    }
    // Every key, including those handled above, is also passed to the item list.
    this.game.gameMenu.itemMenu.inventory.handleKey(key);
  }
}

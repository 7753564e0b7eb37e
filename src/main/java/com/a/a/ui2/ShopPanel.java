/*
 * Runs a shop screen whose item names and prices come from a subclass, picked by mode in the
 * constructor and loaded into an InventoryPanel list. In the list, keys move the selection, try a
 * purchase, open a detail view, or set the scene's close request. A purchase result shows as a
 * banner for four paint calls. From the detail view one of two rows opens the SmsShop sub panel,
 * which takes over painting and keys until it reports done. handleKey changes the shared flags and
 * the next paint acts on them.
 */
package com.a.a.ui2;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.a.a.ui.InventoryPanel;
import com.game.config.SmsShop;

import java.io.IOException;

import main.BaseScene;
import main.GameMidlet;

public abstract class ShopPanel
{
	private Image buttonImage;
	private boolean detailOpen;
	private int detailX = 18;    
	public String[] itemNames;
	BaseScene game;
	private Image bgImage;
	public InventoryPanel menu;
	private int mode;
	private boolean flashing;
	private int flashTicks;
	private int purchaseResult;
	private int[] prices;
	SmsShop subPanel;
	private boolean subOpen;
	boolean started;
	/**
	 * Detail-view cursor row: it is only ever 70 or 91, and openSubPanel turns 70 into option 0
	 * and 91 into option 1.
	 */
	private int cursorY = 70;
	/**
	 * Cursor wobble counter, cycling 0, 1, 2, 3, 0.
	 */
	private byte animFrame;

	public ShopPanel(BaseScene game, int mode)
	{
		this.game = game;
		this.mode = mode;
		menu = new InventoryPanel();
		switch (mode)
		{
		case 1: 
			// The init method for the mode has to fill itemNames, since the loop below reads its
			// length right away.
			initModeOne();
			break;

		case 2: 
			initModeTwo();
			break;

		case 3: 
			initModeThree();
			break;
		}
		for (int i = 0; i < itemNames.length; i++)
			menu.addItem(itemNames[i]);
		menu.scrolling = true;
		try
		{
			bgImage = Image.createImage("/ui/0.png");
			buttonImage = Image.createImage("/ui/rmb.png");
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		subPanel = new SmsShop(game);
	}

	private void drawCursor(Graphics g, int x, int y)
	{
		if (animFrame >= 0 && animFrame < 2)
			g.drawImage(game.gameMenu.menuImages[3], x, y, 20);
		else if (animFrame >= 2 && animFrame < 4)
			g.drawImage(game.gameMenu.menuImages[3], x + 2, y, 20);
		// The post-increment compares the old value, so a frame of 3 resets to 0 and frames 0 and
		// 1 draw at x while 2 and 3 draw at x + 2.
		if (animFrame++ == 3)
			animFrame = 0;
	}

	private void purchase()
	{
		// Set before any check so the banner shows for every outcome, including failures.
		flashing = true;
		if (game.gameMenu.stats.gold < prices[menu.findItemIndex()]) {
			purchaseResult = 3;
			return;
		}

		// With 36 or more filled slots the buy only goes through when incrementItemCount returns
		// true, and gold is taken only then. Otherwise the result is 2 and nothing changes.
		if (game.gameMenu.itemMenu.inventory.countFilledSlots() >= 36)
			if (game.gameMenu.itemMenu.inventory.incrementItemCount(itemNames[menu.findItemIndex()])) {
				game.gameMenu.stats.gold -= prices[menu.findItemIndex()];
				purchaseResult = 0;
			} else {
				purchaseResult = 2;
			}
			else {
				game.gameMenu.stats.gold -= prices[menu.findItemIndex()];
				game.gameMenu.itemMenu.inventory.addItem(itemNames[menu.findItemIndex()]);
				purchaseResult = 0;
			}
	}

	private void openSubPanel() {
		if (cursorY == 70)
			subPanel.open(0);
		else
			subPanel.open(1);
	}

	/**
	 * Draws a four-pixel-tall, 170-wide rule, one colour per pixel row from y to y + 3.
	 */
	private void drawSeparator(Graphics g, int x, int y) {
		g.setColor(0);
		g.fillRect(x, y, 170, 1);
		g.setColor(14738850);
		g.fillRect(x, y + 1, 170, 1);
		g.setColor(7369302);
		g.fillRect(x, y + 2, 170, 1);
		g.setColor(0);
		g.fillRect(x, y + 3, 170, 1);
	}

	public void paint(Graphics g)
	{
		int paintShiftY = 0;
		int paintShiftX = 0;
		// Layout 2 shifts every shifted draw call by 32 right and 50 down. Other layouts use no
		// shift.
		if (GameMidlet.screenLayout == 2) {
			paintShiftY = 50;
			paintShiftX = 32;
		}
		UiPainter.drawGridPanel(g, game.gameMenu.menuImages[0]);
		if (subOpen) {
			// started makes openSubPanel run once per opening. The reset on done lets the next
			// opening call it again.
			if (!started) {
				openSubPanel();
				started = true;
			}
			// When the sub panel finishes, both views close and the list shows again. The sub
			// panel still draws once more this frame.
			if (subPanel.done) {
				detailOpen = false;
				subOpen = false;
				started = false;
			}
			subPanel.updateAndDraw(g);
		} else {
			switch (mode) {
			case 1: 
				game.gameMenu.drawIconAt(g, paintShiftX + 27, 4 + paintShiftY, 20);
				game.gameMenu.drawLabelNarrow(g, paintShiftX + 45, 5 + paintShiftY, 22);
				break;
			case 2: 
				game.gameMenu.drawIconAt(g, paintShiftX + 27, 4 + paintShiftY, 21);
				game.gameMenu.drawLabelNarrow(g, paintShiftX + 45, 5 + paintShiftY, 21);
				break;
			case 3: 
				game.gameMenu.drawIconAt(g, paintShiftX + 27, 4 + paintShiftY, 22);
				game.gameMenu.drawLabelNarrow(g, paintShiftX + 45, 5 + paintShiftY, 28);
			}game.gameMenu.itemMenu.drawFrame(g);
			// Each clip window shows one slice of the menuImages[10] sheet, placed by drawing the
			// whole sheet at a negative offset. The clip is then reset to the full 240 by 320
			// screen.
			g.setClip(paintShiftX + 104, 25 + paintShiftY, 25, 13);
			g.drawImage(game.gameMenu.menuImages[10], paintShiftX + 29, paintShiftY + -53, 20);
			g.setClip(paintShiftX + 132, 28 + paintShiftY, 4, 8);
			g.drawImage(game.gameMenu.menuImages[10], paintShiftX + 66, paintShiftY + -99, 20);
			g.setClip(0, 0, 240, 320);
			game.gameMenu.drawIconAt(g, paintShiftX + 88, 24 + paintShiftY, 12);
			game.gameMenu.drawNumber(game.gameMenu.menuImages[6], g, game.gameMenu.stats.gold, paintShiftX + 139, 28 + paintShiftY, true);
			if (detailOpen) {
				drawSeparator(g, paintShiftX + 3, 61 + paintShiftY);
				drawSeparator(g, paintShiftX + 3, 82 + paintShiftY);
				drawSeparator(g, paintShiftX + 3, 103 + paintShiftY);
				game.gameMenu.drawCursorBox(g, paintShiftX + 8, paintShiftY + 194, 7);
				game.gameMenu.drawCursorBox(g, paintShiftX + 139, paintShiftY + 194, 0);
				g.setClip(paintShiftX + 39, 67 + paintShiftY, 103, 13);
				g.drawImage(buttonImage, paintShiftX + 39, 67 + paintShiftY, 20);
				g.setClip(paintShiftX + 39, 88 + paintShiftY, 103, 13);
				g.drawImage(buttonImage, paintShiftX + 39, 75 + paintShiftY, 20);
				g.setClip(0, 0, 240, 320);
				drawCursor(g, detailX + paintShiftX, cursorY + paintShiftY);
			} else {
				// Layout 1 puts the background seven pixels higher than the unshifted position
				// other layouts use.
				if (GameMidlet.screenLayout == 1)
					g.drawImage(bgImage, 46, 187, 20);
				else
					g.drawImage(bgImage, paintShiftX + 46, paintShiftY + 194, 20);
				UiPainter.drawInventoryPanel(g, game.gameMenu.menuImages[0], 9, 115);
				g.setClip(0, 0, 240, 320);
				// A 4 by 9 grid of 17-pixel cells, 36 in all.
				for (int j = 0; j < 4; j++)
					for (int k = 0; k < 9; k++)
						g.drawImage(game.gameMenu.menuImages[4], paintShiftX + 11 + k * 17, paintShiftY + 42 + j * 17, 20);
				game.gameMenu.drawCursorBox(g, paintShiftX + 139, paintShiftY + 194, 0);
				game.gameMenu.drawCursorBox(g, paintShiftX + 8, paintShiftY + 194, 5);
				g.setClip(paintShiftX + 105, paintShiftY + 26, 30, 11);
				g.drawImage(game.gameMenu.menuImages[10], paintShiftX + -179, paintShiftY + -140, 20);
				g.setClip(0, 0, 240, 320);
				menu.paintInventory(g, game.gameMenu.menuImages[7], game.gameMenu.menuImages[8], game.gameMenu.menuImages[9]);
				if (flashing) {
					g.setColor(3224101);
					g.fillRect(paintShiftX + 11, paintShiftY + 22, 61, 19);
					g.setColor(14408652);
					g.fillRect(paintShiftX + 12, paintShiftY + 23, 59, 17);
					g.setColor(7632232);
					g.fillRect(paintShiftX + 13, paintShiftY + 24, 57, 15);
					game.gameMenu.drawLabelWide(g, paintShiftX + 14, paintShiftY + 25, purchaseResult);
					flashTicks += 1;
					// flashTicks reaches 4 on the fourth paint, which clears the banner. A result
					// of 3, too little gold, then opens the detail view by itself.
					if (flashTicks > 3) {
						flashTicks = 0;
						flashing = false;
						if (purchaseResult == 3) {
							detailOpen = true;
						}
					}
				}
			}
		}
	}

	/**
	 * Copies by names.length, so values must be at least that long.
	 */
	public void setItems(String[] names, int[] values) {
		itemNames = new String[names.length];
		prices = new int[values.length];
		for (int i = 0; i < itemNames.length; i++) {
			itemNames[i] = names[i];
			prices[i] = values[i];
		}
	}

	public abstract void initModeOne();

	public abstract void initModeTwo();

	public abstract void initModeThree();

	public void release()
	{
		menu.releaseResources();
		menu = null;
		buttonImage = null;
		bgImage = null;
		subPanel.release();
		subPanel = null;
	}

	public void handleKey(int key)
	{
		if (subOpen)
			subPanel.onKey(key);
		else if (detailOpen) {
			switch (key) {
			// With only two rows, up and down both just swap between them.
			case GameMidlet.KEY_DOWN:
			case Canvas.KEY_NUM8:
				if (cursorY == 70)
					cursorY = 91;
				else
					cursorY = 70;
				break;

			case GameMidlet.KEY_UP:
			case Canvas.KEY_NUM2:
				if (cursorY == 70)
					cursorY = 91;
				else
					cursorY = 70;
				break;

			case GameMidlet.KEY_SOFT_LEFT:
			case GameMidlet.KEY_FIRE:
			case Canvas.KEY_NUM5:
				subOpen = true;
				break;

			case GameMidlet.KEY_SOFT_RIGHT:
				// Closing the detail view also puts the cursor back on the first row.
				detailOpen = false;
				cursorY = 70;
			}
		}
		else if (!flashing) {
			// The list gets each key first, so the selection has already moved before purchase
			// reads findItemIndex.
			menu.handleKey(key);
			switch (key) {
			case GameMidlet.KEY_SOFT_LEFT:
			case GameMidlet.KEY_FIRE:
			case Canvas.KEY_NUM5:
				purchase();
				break;

			case Canvas.KEY_NUM0:
				detailOpen = true;
				break;

			case GameMidlet.KEY_SOFT_RIGHT:
				// Only raises a flag. The scene does the actual closing.
				game.pendingShopClose = true;
			}
		}
	}
}

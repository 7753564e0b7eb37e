/*
 * Runs a two-level shop menu: a main grid of labelled entries, and detail pages that list
 * categories or items with prices and a scrolling description. render and onKey route the same
 * way: to the SmsShop sub-screen while showingSubScreen is set, to the detail handlers while
 * screenState is nonzero, and otherwise to main-menu cursor movement. Any change of screenState
 * also clears needsRefresh, so the next drawDetailPage reloads currentItems and resets scrolling.
 * Confirming an entry sets showingSubScreen; render then opens the sub-screen once and falls back
 * when it reports done.
 */
import javax.microedition.lcdui.Image;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import com.a.a.ui2.UiPainter;
import com.game.config.Screen;
import com.game.config.SmsShop;

import main.GameMidlet;

public class ShopScreen extends Screen {

	/**
	 * Highlighted row within the visible window, from 0 to visibleRows-1. Every key step changes
	 * selectedIndex together with either this or firstRow, so selectedIndex always equals firstRow
	 * + rowOffset.
	 */
	int rowOffset;
	/**
	 * Rows that fit the 76-pixel list clip, capped at the list length.
	 */
	private int visibleRows;
	private int firstRow;
	private int selectedIndex;
	private byte animFrame;
	/**
	 * While true, render and onKey hand everything to subScreen.
	 */
	boolean showingSubScreen;
	boolean active;
	/**
	 * Makes openSubScreen run only once per showing.
	 */
	boolean subScreenStarted;
	private boolean canScrollUp;
	boolean ready;
	/**
	 * Three parallel rows: names, prices and descriptions, where index i of each row is the same
	 * entry. categoryInfo's price row holds blanks.
	 */
	String[][] currentItems;
	private boolean canScrollDown;
	/**
	 * False means the next drawDetailPage reloads the page for screenState and resets scrolling;
	 * it sets this back to true afterwards.
	 */
	private boolean needsRefresh;
	/**
	 * Cursor base on the main menu; render adds 76 pixels per subMenuIndex column and 21 per
	 * menuIndex row.
	 */
	private int cursorX = 5;
	private int cursorY = 49;

	int menuIndex = 0;
	int subMenuIndex = 0;
	/**
	 * 0 is the main menu, 1 the category list, 2 to 4 the item lists and 5 an exit request back to
	 * 0.
	 */
	int screenState = 0;

	/**
	 * Category order matches confirmSelection: index 0 opens state 2 (equipmentData), 1 opens
	 * state 3 (pillData) and 2 opens state 4 (stonePackData).
	 */
	String[][] categoryInfo = { { "<神器装备>", "<秘制丹药>", "<精品灵石>" },
			{ " ", " ", " " }, { "各种威力巨大的神器装备，可以助您轻松战胜强大的敌人，防御敌人威猛的攻击。*",
					"仙家秘制的丹药，可以让您在战斗中时刻保持最佳的状态来对付敌人。*", "饱含无匹灵力的天然晶石，是合成各种神器秘药的必备品。*" }, };
	/**
	 * In descriptions '/' breaks the line and '*' ends the text, as read by drawWrappedText. This
	 * list has 9 entries, so openSubScreen maps them to numbers 7 to 15.
	 */
	String[][] equipmentData = {
			{ "软灵玉", "佛舍利", "昆吾刀", "乾坤杖", "白龙铠", "幻云甲", "破天套装", "逐日套装",
					"超级套装" },
			{ "2元", "2元", "4元", "4元", "4元", "4元", "10元", "10元", "16元" },
			{ "软玉生津，裨神益脉。/生命上限+300/攻击+100/敏捷+2/[法器]/[古神器]*",
					"心念如一，身守一方。/真气上限+300/防御+80/敏捷+2/[法器]/[古神器]*",
					"可以切金断玉的宝刀。/攻击+500/真气上限+100/力量+1/[武器]/[王辅熙专用]/[古神器]*",
					"圣门至宝，威力无比。/攻击+450/真气上限+200/力量+1/[武器]/[小鹤专用]/[古神器]*",
					"白银打造的龙纹战甲。/防御+200/生命上限+150/体质+1/[防具]/[王辅熙专用]/[古神器]*",
					"神秘材料制成的战甲。/防御+180/生命上限+150/体质+1/[防具]/[小鹤专用]/[古神器]*",
					"王辅熙专属神器套装。/内含：/昆吾刀1个；/白龙铠1个；/软灵玉1个；/武神盔1个。*",
					"小鹤专属神器套装。/内含：/乾坤杖1个；/幻云甲1个；/佛舍利1个；/炽天盔1个。*",
					"超级套装。/内含：/昆吾刀1个；/白龙铠1个；/软灵玉1个；/武神盔1个；/乾坤杖1个；/幻云甲1个；/佛舍利1个；/炽天盔1个。*" } };
	/**
	 * 9 entries here, mapped by openSubScreen to 16 to 24.
	 */
	String[][] pillData = {
			{ "玉刚酒", "寸心丹", "太虚丹", "烈火酒", "破甲丹", "飞云丹", "无依丹", "万能药箱",
					"超级药箱" },
			{ "2元", "2元", "2元", "2元", "2元", "4元", "4元", "6元", "10元" },
			{ "使肉身坚硬如铁的酒。/3回合内全体防御+50%/[秘制仙丹]*",
					"服用后感官敏锐的药。/3回合内全体闪避率+50%/[秘制仙丹]*",
					"极其罕有的疗伤圣药。/全体生命+50%/全体真气+50%/[秘制仙丹]*",
					"使全身气力倍增的酒。/3回合内全体攻击+50%/[秘制仙丹]*",
					"服用后力可穿石的药。/3回合内全体暴击率+50%/[秘制仙丹]*",
					"服用后健步如飞的药。/3回合内全体速度+50%/[秘制仙丹]*",
					"服后百邪不侵的金丹。/3回合内全体异常状态免疫。/[秘制仙丹]*",
					"内含：/玉刚酒4个；/寸心丹4个；/太虚丹4个；/烈火酒4个；/破甲丹4个；/飞云丹4个；/无依丹4个。*",
					"内含：/玉刚酒9个；/寸心丹9个；/太虚丹9个；/烈火酒9个；/破甲丹9个；/飞云丹9个；/无依丹9个。*" } };
	/**
	 * 12 entries here, mapped by openSubScreen to 25 to 36.
	 */
	String[][] stonePackData = {
			{ "飞火石包", "八卦石包", "大飞火石包", "大八卦石包", "中级灵石包", "高级灵石包", "雷鸣石包", "嗜血珠包",
					"大雷鸣石包", "大嗜血珠包", "精品灵石包", "超级灵石包" },
			{ "1元", "1元", "2元", "2元", "4元", "8元", "2元", "2元", "4元", "4元", "4元",
					"6元" },
			{ "内含：/飞火石2个。*", "内含：/八卦石2个。*", "内含：/飞火石4个；/1000银两。*",
					"内含：/八卦石4个；/1000银两。*", "内含：/飞火石4个；/八卦石4个；/2500银两。*",
					"内含：/飞火石9个；/八卦石9个；/5000银两。*", "内含：/雷鸣石1个。*", "内含：/嗜血珠1个。*",
					"内含：/雷鸣石4个。*", "内含：/嗜血珠4个。*", "内含：/雷鸣石2个；/嗜血珠2个。*",
					"内含：/雷鸣石4个；/嗜血珠4个。*" } };

	/**
	 * Vertical offset of the description text. It drops by 2 on each draw and returns to 0 when
	 * the selection moves or the text has scrolled out.
	 */
	public int textScrollTimer = 0;

	Image currencyIcon;
	Image cjIcon;
	Image arrowIcon;
	SmsShop subScreen;

	/**
	 * A failed image load is only printed; that image field stays null and the sub-screen is still
	 * created.
	 */
	public ShopScreen(GameScreen game) {
		super(game);
		try {
			this.currencyIcon = Image.createImage("/ui/rmb.png");
			this.cjIcon = Image.createImage("/ui/cj.png");
			this.arrowIcon = Image.createImage("/ui/ud.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		this.subScreen = new SmsShop(game);
	}

	private void drawDetailPage(Graphics g) {
		this.game.gameMenu.drawCursorBox(g, 171, 244, 0);
		this.game.gameMenu.drawCursorBox(g, 40, 244, 7);
		UiPainter.drawInventoryPanel(g, this.game.gameMenu.menuImages[0], 9, 115);
		drawSeparator(g, 35, 69);
		drawSeparator(g, 35, 149);
		if (!this.needsRefresh) {
			this.rowOffset = 0;
			this.firstRow = 0;
			this.selectedIndex = 0;
			this.canScrollUp = false;
			this.canScrollDown = false;
			switch (this.screenState) {
			case 1:
				setItems(this.categoryInfo);
				break;
			case 2:
				setItems(this.equipmentData);
				break;
			case 3:
				setItems(this.pillData);
				break;
			case 4:
				setItems(this.stonePackData);
				break;
			case 5:
				// leaving the detail pages returns to the main menu
				this.currentItems = null;
				this.screenState = 0;
				return;
			}
			// Scrolling was just reset, so firstRow is 0 and this clears the up arrow.
			updateScrollUp(this.currentItems[0]);
			this.needsRefresh = true;
			computeVisibleRows(this.currentItems[0]);
			// With a 15-pixel font, visibleRows is 76/16 = 4; equipmentData has 9 names, so the
			// down arrow shows from the start.
			if (this.visibleRows < this.currentItems[0].length) {
				this.canScrollDown = true;
			}
		}
		// Row 0 gets y 25, and drawHighlight adds 50 to reach 75, the same top as the first name
		// drawn by drawNameList.
		drawHighlight(g, this.rowOffset
				* (GameMidlet.font.getHeight() + 1) + 25);
		g.setClip(35, 73, 170, 76);
		drawNameList(g, this.currentItems[0]);
		drawPriceList(g, this.currentItems[1]);
		g.setClip(0, 0, 240, 320);
		if (this.canScrollDown) {
			g.setClip(114, 154, 11, 7);
			g.drawImage(this.arrowIcon, 114, 154, 20);
		}
		if (this.canScrollUp) {
			g.setClip(114, 61, 11, 7);
			g.drawImage(this.arrowIcon, 103, 61, 20);
		}
		drawSelectedText(g, this.currentItems[2]);
	}

	/**
	 * Draws the window of names. Item i goes at y 75 + (i - firstRow)*(h+1), so the top visible
	 * item always sits at 75. The key handling keeps firstRow + visibleRows within names.length.
	 */
	private void drawNameList(Graphics g, String[] names) {
		for (int i = this.firstRow; i < this.visibleRows + this.firstRow; i++) {
			UiPainter.drawShadowString(names[i],
					36,
					(GameMidlet.font.getHeight() + 1) * i + 75
							- this.firstRow
							* (GameMidlet.font.getHeight() + 1), 20,
					g);
		}
	}

	/**
	 * The expression reduces to 25 - firstRow*(h+1) < 25, which is true exactly when firstRow > 0.
	 * An empty list leaves the flag unchanged.
	 */
	private void updateScrollUp(String[] names) {
		if (names.length > 0) {
			if ((GameMidlet.font.getHeight() + 1) * 0 + 25
					- this.firstRow
					* (GameMidlet.font.getHeight() + 1) < 25) {
				this.canScrollUp = true;
			} else {
				this.canScrollUp = false;
			}
		}
	}

	/**
	 * Only the reference is stored, so the page shares the field's arrays.
	 */
	private void setItems(String[][] items) {
		this.currentItems = null;
		this.currentItems = items;
	}

	/**
	 * Anchor 24 is Graphics.RIGHT|TOP, so prices are right-aligned at x 205, while names use
	 * LEFT|TOP (20) at x 36.
	 */
	private void drawPriceList(Graphics g, String[] prices) {
		for (int i = this.firstRow; i < this.visibleRows + this.firstRow; i++) {
			UiPainter.drawShadowString(
					prices[i],
					205,
					(GameMidlet.font.getHeight() + 1) * i + 75
							- this.firstRow
							* (GameMidlet.font.getHeight() + 1), 24,
					g);
		}
	}

	/**
	 * On the main menu, left-column rows 0 to 4 open numbers 0 to 4, and right-column rows 3 and 4
	 * open 5 and 6. Item pages add a base to selectedIndex: 7, 16 or 25. For example, the third
	 * pill (index 2) opens 18.
	 */
	private void openSubScreen() {
		if (this.screenState == 0) {
			if (this.subMenuIndex == 0) {
				if (this.menuIndex == 0)
					this.subScreen.open(0);
				else if (this.menuIndex == 1)
					this.subScreen.open(1);
				else if (this.menuIndex == 2)
					this.subScreen.open(2);
				else if (this.menuIndex == 3)
					this.subScreen.open(3);
				else if (this.menuIndex == 4)
					this.subScreen.open(4);
			} else if (this.menuIndex == 3) {
				this.subScreen.open(5);
			} else if (this.menuIndex == 4)
				this.subScreen.open(6);
		} else if (this.screenState == 2)
			this.subScreen.open(this.selectedIndex + 7);
		else if (this.screenState == 3)
			this.subScreen.open(this.selectedIndex + 16);
		else if (this.screenState == 4)
			this.subScreen.open(this.selectedIndex + 25);
	}

	private void drawSelectedText(Graphics g, String[] descriptions) {
		drawWrappedText(g, descriptions[this.selectedIndex]);
	}

	/**
	 * Back and confirm change screenState or open the sub-screen; up and down move the highlight
	 * inside the window before scrolling the window itself.
	 */
	private void handleDetailKey(int key) {
		switch (key) {
		case GameMidlet.KEY_SOFT_RIGHT:
			// back: category list closes, item lists return to the category list
			if (this.screenState == 1) {
				this.screenState = 5;
				this.needsRefresh = false;
			} else if ((this.screenState == 2) || (this.screenState == 3)
					|| (this.screenState == 4)) {
				this.screenState = 1;
				this.needsRefresh = false;
			}
			break;
		case GameMidlet.KEY_SOFT_LEFT:
		case GameMidlet.KEY_FIRE:
		case Canvas.KEY_NUM5:
			// On the category page confirm opens an item list; on item pages it opens the
			// sub-screen for the selected item.
			if (this.screenState == 1)
				confirmSelection();
			else
				this.showingSubScreen = true;
			break;
		case GameMidlet.KEY_UP:
		case Canvas.KEY_NUM2:
			if (this.rowOffset > 0) {
				this.textScrollTimer = 0;
				this.selectedIndex -= 1;
				this.rowOffset -= 1;
			} else if (this.firstRow > 0) {
				this.textScrollTimer = 0;
				this.selectedIndex -= 1;
				this.firstRow -= 1;
			}
			break;
		case GameMidlet.KEY_DOWN:
		case Canvas.KEY_NUM8:
			// Equal to rowOffset < visibleRows - 1. With 9 items and 4 visible, the highlight
			// moves down rows 0 to 3, then firstRow climbs to 5, ending at selectedIndex 8.
			if (this.rowOffset * (GameMidlet.font.getHeight() + 1) < (this.visibleRows - 1)
					* (GameMidlet.font.getHeight() + 1)) {
				this.textScrollTimer = 0;
				this.rowOffset += 1;
				this.selectedIndex += 1;
			} else if (this.visibleRows + this.firstRow < this.currentItems[0].length) {
				this.textScrollTimer = 0;
				this.firstRow += 1;
				this.selectedIndex += 1;
			}
			break;
		}

		// Both arrows are recomputed after every key, including keys this method ignores.
		updateScrollUp(this.currentItems[0]);
		updateScrollDown(this.currentItems[0]);
	}

	private void drawHighlight(Graphics g, int y) {
		g.setColor(4473907);
		g.fillRect(35, y + 50, 170, GameMidlet.font.getHeight());
	}

	/**
	 * Selection indices other than 0 to 2 are ignored.
	 */
	private void confirmSelection() {
		if (this.screenState == 1)
			if (this.selectedIndex == 0) {
				this.screenState = 2;
				this.needsRefresh = false;
			} else if (this.selectedIndex == 1) {
				this.screenState = 3;
				this.needsRefresh = false;
			} else if (this.selectedIndex == 2) {
				this.screenState = 4;
				this.needsRefresh = false;
			}
	}

	/**
	 * Only the last index does any work. With h=15, 9 items and 4 visible, the test is 153 -
	 * 16*firstRow > 80, so it holds for firstRow 0 to 4 and fails at 5, the last scroll position.
	 * An empty list skips the loop and leaves the flag unchanged.
	 */
	private void updateScrollDown(String[] names) {
		for (int i = 0; i < names.length; i++) {
			if (i == names.length - 1) {
				if (i * (GameMidlet.font.getHeight() + 1) + 25
						- this.firstRow
						* (GameMidlet.font.getHeight() + 1) > (this.visibleRows + 1)
						* (GameMidlet.font.getHeight() + 1))
					this.canScrollDown = true;
				else
					this.canScrollDown = false;
				break;
			}
		}
	}

	/**
	 * 76 matches the height of the list clip set in drawDetailPage.
	 */
	private void computeVisibleRows(String[] names) {
		this.visibleRows = 76
				/ (GameMidlet.font.getHeight() + 1);
		if (this.visibleRows > names.length) {
			this.visibleRows = names.length;
		}
	}

	@Override
	public void render(Graphics g) {
		int shiftY = 0;
		int shiftX = 0;
		// screenLayout 2 shifts the whole menu 32 pixels right and 50 down.
		if (GameMidlet.screenLayout == 2) {
			shiftY = 50;
			shiftX = 32;
		}
		UiPainter.drawGridPanel(g, this.game.gameMenu.menuImages[0]);
		// done is checked before updateAndDraw, so the sub-screen still draws on the frame where
		// it reports done.
		if (this.showingSubScreen) {
			if (!this.subScreenStarted) {
				openSubScreen();
				this.subScreenStarted = true;
			}
			if (this.subScreen.done) {
				this.showingSubScreen = false;
				this.subScreenStarted = false;
			}
			this.subScreen.updateAndDraw(g);
		} else if (this.screenState != 0) {
			drawDetailPage(g);
		} else {
			this.game.gameMenu.drawLabelNarrow(g, 45 + shiftX, 5 + shiftY, 24);
			g.setClip(27 + shiftX, 4 + shiftY, 15, 15);
			g.drawImage(this.game.gameMenu.menuImages[7], 0 + shiftX - 738, 4 + shiftY, 20);
			g.setClip(104 + shiftX, 25 + shiftY, 25, 13);
			g.drawImage(this.game.gameMenu.menuImages[10], 29 + shiftX, -53 + shiftY, 20);
			g.setClip(132 + shiftX, 28 + shiftY, 4, 8);
			g.drawImage(this.game.gameMenu.menuImages[10], 66 + shiftX, -99 + shiftY, 20);
			// Shows the player's gold from gameMenu.stats.
			this.game.gameMenu.drawNumber(this.game.gameMenu.menuImages[6], g,
					this.game.gameMenu.stats.gold, 139 + shiftX, 28 + shiftY, true);
			g.setClip(0, 0, 240, 320);
			// Seven separators, 21 pixels apart, matching the cursor's 21-pixel row step.
			drawSeparator(g, 3 + shiftX, 19 + shiftY);
			drawSeparator(g, 3 + shiftX, 40 + shiftY);
			drawSeparator(g, 3 + shiftX, 61 + shiftY);
			drawSeparator(g, 3 + shiftX, 82 + shiftY);
			drawSeparator(g, 3 + shiftX, 103 + shiftY);
			drawSeparator(g, 3 + shiftX, 124 + shiftY);
			drawSeparator(g, 3 + shiftX, 145 + shiftY);
			this.game.gameMenu.drawIconAt(g, 88 + shiftX, 24 + shiftY, 12);
			this.game.gameMenu.drawCursorBox(g, 139 + shiftX, 194 + shiftY, 0);
			this.game.gameMenu.drawCursorBox(g, 8 + shiftX, 194 + shiftY, 7);
			// menu labels are cut out of the rmb.png sprite sheet
			g.setClip(25 + shiftX, 46 + shiftY, 98, 13);
			// Each label clips a 13-pixel band and draws rmb.png shifted up, revealing one band of
			// the sheet. The second label clips from 67 with the image at 54, showing image rows
			// 13 to 25. Right-column labels at x 101 with the image at 52 show image columns 49 to
			// 97.
			g.drawImage(this.currencyIcon, 25 + shiftX, 46 + shiftY, 20);
			g.setClip(25 + shiftX, 67 + shiftY, 103, 13);
			g.drawImage(this.currencyIcon, 25 + shiftX, 54 + shiftY, 20);
			g.setClip(25 + shiftX, 88 + shiftY, 103, 13);
			g.drawImage(this.currencyIcon, 25 + shiftX, 62 + shiftY, 20);
			g.setClip(25 + shiftX, 109 + shiftY, 49, 13);
			g.drawImage(this.currencyIcon, 25 + shiftX, 70 + shiftY, 20);
			g.setClip(101 + shiftX, 109 + shiftY, 49, 13);
			g.drawImage(this.currencyIcon, 52 + shiftX, 70 + shiftY, 20);
			g.setClip(25 + shiftX, 130 + shiftY, 49, 13);
			g.drawImage(this.currencyIcon, 25 + shiftX, 78 + shiftY, 20);
			g.setClip(101 + shiftX, 130 + shiftY, 49, 13);
			g.drawImage(this.currencyIcon, 52 + shiftX, 78 + shiftY, 20);
			g.setClip(0, 0, 240, 320);

			// For example, row 3 in the right column puts the cursor at x 5+76 = 81 and y 49+63 =
			// 112.
			drawCursor(g, this.cursorX + shiftX + this.subMenuIndex * 76,
					this.cursorY + shiftY + this.menuIndex * 21);
		}
	}

	/**
	 * animFrame cycles 0 to 3. Frames 0 and 1 draw at x and frames 2 and 3 draw 2 pixels right, so
	 * the cursor nudges every two frames.
	 */
	public void drawCursor(Graphics g, int x, int y) {
		if ((this.animFrame >= 0) && (this.animFrame < 2))
			g.drawImage(this.game.gameMenu.menuImages[3], x, y, 20);
		else if ((this.animFrame >= 2) && (this.animFrame < 4)) {
			g.drawImage(this.game.gameMenu.menuImages[3], x + 2, y, 20);
		}
		// The post-increment compares the old value, so after frame 3 it wraps to 0.
		if (this.animFrame++ == 3)
			this.animFrame = 0;
	}

	/**
	 * Lays text out from (12, 170) and shifts it by textScrollTimer inside a clip 61 pixels tall
	 * starting at y 117. Lines break at '/' or once x passes 150.
	 */
	public void drawWrappedText(Graphics g, String text) {
		StringBuffer buf = new StringBuffer(text);
		int shiftY = 0;
		int shiftX = 0;
		if (GameMidlet.screenLayout == 2) {
			shiftX = 32;
			shiftY = 50;
		}
		g.setColor(GameMidlet.textColor);
		int offsetX = 12;
		int offsetY = 170;
		this.textScrollTimer -= 2;
		g.setClip(11 + shiftX, 117 + shiftY, 154, 61);
		for (int i = 0; i < buf.length(); i++) {
			// '*' marks the end of the text; once it has scrolled past the top, restart
			if (buf.charAt(i) == '*') {
				// At the end marker, if the last line has risen above 113 minus a line height, the
				// whole text has scrolled out and restarts from the bottom.
				if (this.textScrollTimer + offsetY < 113
						- GameMidlet.font.getHeight()) {
					this.textScrollTimer = 0;
				}
			}
			// '/' forces a line break
			if (buf.charAt(i) == '/') {
				offsetY += GameMidlet.font.getHeight() + 1;
				offsetX = 12;
				continue;
			}
			// The wrap test runs before drawing, so a character starting at x 150 or less may
			// overrun; the clip trims it.
			if (offsetX > 150) {
				offsetY += GameMidlet.font.getHeight() + 1;
				offsetX = 12;
			}
			if (buf.charAt(i) != '*') {
				g.drawChar(buf.charAt(i), offsetX + shiftX, this.textScrollTimer
						+ offsetY + shiftY, 20);
			}
			// '*' is not drawn but still advances x by its width.
			offsetX += GameMidlet.font.charWidth(buf.charAt(i));
		}
		g.setClip(0, 0, 240, 320);
	}

	/**
	 * Draws a 170-pixel band of four one-pixel rows in fixed colours.
	 */
	public void drawSeparator(Graphics g, int x, int y) {
		// At y 19 (69 when screenLayout is 2) the top three lines are inset, giving a tapered edge.
		if (y != (GameMidlet.screenLayout == 2 ? 69 : 19)) {
			g.setColor(0);
			g.fillRect(x, y, 170, 1);
			g.setColor(14738850);
			g.fillRect(x, y + 1, 170, 1);
			g.setColor(7369302);
			g.fillRect(x, y + 2, 170, 1);
			g.setColor(0);
			g.fillRect(x, y + 3, 170, 1);
		} else {
			g.setColor(0);
			g.fillRect(x + 4, y, 162, 1);
			g.setColor(14738850);
			g.fillRect(x + 3, y + 1, 164, 1);
			g.setColor(7369302);
			g.fillRect(x + 2, y + 2, 166, 1);
			g.setColor(0);
			g.fillRect(x, y + 3, 170, 1);
		}
	}

	/**
	 * render, onKey and openSubScreen dereference subScreen, so they need it non-null and must run
	 * before this call.
	 */
	@Override
	public void release() {
		this.currencyIcon = null;
		this.cjIcon = null;
		this.arrowIcon = null;
		this.subScreen.release();
		this.subScreen = null;
	}

	@Override
	public void onKey(int key) {
		if (this.showingSubScreen) {
			this.subScreen.onKey(key);
		} else if (this.screenState != 0) {
			handleDetailKey(key);
		} else {
			switch (key) {
			case GameMidlet.KEY_SOFT_LEFT:
			case GameMidlet.KEY_FIRE:
			case Canvas.KEY_NUM5:
				this.showingSubScreen = true;
				break;
			case GameMidlet.KEY_UP:
			case Canvas.KEY_NUM2:
				// Clamps at row 0. Rows above 3 have only the left column, so subMenuIndex resets
				// there. Row 2 is skipped, so going up from row 3 in the right column lands on row
				// 1, left column.
				if (--this.menuIndex < 0)
					this.menuIndex = 0;
				if ((this.menuIndex < 3) && (this.subMenuIndex == 1))
					this.subMenuIndex = 0;
				// row 2 has no entry, skip it
				if (this.menuIndex == 2)
					this.menuIndex = 1;
				break;
			case GameMidlet.KEY_DOWN:
			case Canvas.KEY_NUM8:
				// Clamps at row 4 and skips row 2, so going down from row 1 lands on row 3.
				if (++this.menuIndex > 4)
					this.menuIndex = 4;
				if (this.menuIndex == 2) {
					this.menuIndex = 3;
				}
				break;
			case GameMidlet.KEY_RIGHT:
			case Canvas.KEY_NUM6:
				// A right column exists only in rows 3 and 4.
				if ((this.menuIndex > 2) && (this.subMenuIndex == 0))
					this.subMenuIndex = 1;
				break;
			case GameMidlet.KEY_LEFT:
			case Canvas.KEY_NUM4:
				if ((this.menuIndex > 2) && (this.subMenuIndex == 1))
					this.subMenuIndex = 0;
				break;
			case GameMidlet.KEY_SOFT_RIGHT:
				// Only sets a flag; closing the screen is left to the game.
				this.game.pendingPopupClose = true;
			}
		}
	}
}

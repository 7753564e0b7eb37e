/*
 * Each paint call reveals one more character from textPos, wrapping at 220 px and ending a page
 * after the second line or at '/'. A fire or 5 key either reveals 35 characters at once or, at a
 * page break, moves on to the next page. When textPos hits a stop position, a talk icon animation
 * plays instead of the text. layout runs inside the constructor, before any subclass field
 * initializers. setup and loadNames must have run before paint or release, and the box stays
 * paused until setPaused(false).
 */
package com.gui.screen;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import java.io.IOException;

import main.BaseScene;
import main.GameMidlet;

/**
 * Typed dialogue box. In the text '/' ends a page and '*' ends the dialogue. It paints and takes
 * keys only while paused is false.
 */
public abstract class DialogBox {

	private int pageLength;

	public int kind = 0;

	/**
	 * Parallel arrays: at textPos stopPositions[i], paint plays row stopIds[i] of tsIcon at
	 * (targetXs[i], targetYs[i]).
	 */
	private int[] stopPositions;

	private int[] stopIds;

	private int[] targetXs;

	private int[] targetYs;

	/**
	 * headIds[i] is a text position; from there the box shows headImages[headIndexes[i]] and
	 * nameImages[nameIndexes[i]].
	 */
	private int[] headIds;

	private int[] headIndexes;

	public int[] nameIndexes;

	public Image[] headImages;

	public Image[] nameImages;

	private int pendingTrigger;

	private int pendingX;

	private int pendingY;

	private byte frameX;

	private byte frameTick;

	public Image tsIcon;

	BaseScene game;

	/**
	 * Lines are drawn at baseY + 100, so they sit at y 274 and 295.
	 */
	int baseY = 174;

	/**
	 * The index of the last matching headIds entry, kept so the head persists between matches;
	 * nameCursor does the same for the name tag.
	 */
	private int headCursor = 0;

	private int nameCursor = 0;

	private int lineX = 0;

	private int lineY = 0;

	private int charsOnPage = 0; // 한페이지에 들어가는 글자수

	/**
	 * Index of the first character of the current page.
	 */
	public int textPos = 0;

	private boolean pageBreak;

	private boolean skipNextChar; // 페이지끝날때 구분자 '/'를 건너뛸지 여부

	private int[] highlightPositions;

	protected boolean typing = true;

	/**
	 * Exclusive end of the revealed text; it grows by one per drawText call and by 35 per skip
	 * key.
	 */
	private int textLimit = 0;

	/**
	 * While this is set, stop positions are not checked; it is set when a stop fires or a skip key
	 * is pressed.
	 */
	private boolean waiting;

	public boolean paused = true;

	protected StringBuffer text;

	public DialogBox(BaseScene game, int kind) {
		this.game = game;
		this.kind = kind;
		layout(kind);
		try {
			tsIcon = Image.createImage("/head/ts.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Draws one 16x16 frame per call, advancing every second call; after 6 frames (12 calls)
	 * typing resumes. waiting stays set, so the same stop does not fire again.
	 */
	private void animateTalkIcon(int row, int x, int y, Graphics g) {
		g.setClip(x, y, 16, 16);
		g.drawImage(tsIcon, x - frameX * 16, y - row * 16, 20);
		g.setClip(0, 0, 240, 320);
		this.frameTick = (byte) (this.frameTick + 1);
		if (this.frameTick % 2 == 0) {
			this.frameX = (byte) (this.frameX + 1);
		}
		if (this.frameX == 6) {
			this.frameX = 0;
			this.frameTick = 0;
			this.typing = true;
		}
	}

	/**
	 * The last headIds entry equal to id wins; with no match, the previous one is reused.
	 */
	private void drawNameTag(int id, Graphics g) {
		boolean notFound = true;
		for (int i = 0; i < this.headIds.length; i++) {
			if (id == this.headIds[i]) {
				this.nameCursor = i;
				g.drawImage(this.nameImages[this.nameIndexes[i]], 198, 257, 20);
				notFound = false;
			}
		}
		if (notFound) {
			g.drawImage(this.nameImages[this.nameIndexes[this.nameCursor]], 198, 257,
					20);
		}
	}

	private void drawHeadIcon(int id, Graphics g, int x, int y) {
		boolean notFound = true;
		for (int i = 0; i < this.headIds.length; i++) {
			if (id == this.headIds[i]) {
				this.headCursor = i;
				g.drawImage(this.headImages[this.headIndexes[i]], x, y, 20);
				notFound = false;
			}
		}
		if (notFound) {
			g.drawImage(this.headImages[this.headIndexes[this.headCursor]], x, y, 20);
		}
	}

	private void loadHead(int index, String name) {
		try {
			this.headImages[index] = Image.createImage("/head/" + name + ".png");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The whole page is redrawn each call from textPos up to textLimit, stopping at the second
	 * line's overflow or at a '/'; pageLength gets the count drawn.
	 */
	private void drawText(StringBuffer text, int offsetX, int offsetY,
			Font font, Graphics g) {

		this.lineX = 0;
		this.lineY = 0;
		this.charsOnPage = 0;
		this.textLimit += 1;
		g.drawImage(this.game.talkImage, 0, 270, 20);
		g.drawImage(this.game.alImage, 187, 252, 20);
		drawHeadIcon(this.textPos, g, 0, 182);
		drawNameTag(this.textPos, g);

		// The text must reach a '*' before textLimit passes its end, or charAt throws
		// StringIndexOutOfBoundsException.
		int i = this.textPos;
		while (i < this.textLimit) {
			if (this.lineX >= 220) {
				if (this.lineY == 0) {
					this.lineY = 21;
					this.lineX = 0;
				} else {
					this.pageBreak = true;
					break;
				}
			}
			// '/'는 페이지 구분
			if (text.charAt(i) == '/') {

				// A '/' at the very start of a page is skipped by advancing textPos; elsewhere it
				// ends the page and is skipped when the page turns.
				if ((this.lineX == 0) && (this.lineY == 0)) {
					this.textPos += 1;
				} else {
					this.pageBreak = true;
					this.skipNextChar = true;
				}
				break;
			} else {
				// '*'는 대사 끝
				if (text.charAt(i) == '*') {
					// Returns before pageLength is set, so the end marker never becomes a page
					// break.
					return;
				}
				g.setColor(15658683);
				// Highlight positions are absolute indexes into the text.
				for (int w = 0; w < this.highlightPositions.length; w++) {
					if (i == this.highlightPositions[w]) {
						g.setColor(16750848);
					}
				}
				g.drawChar(text.charAt(i), this.lineX + offsetX,
						this.lineY + offsetY + 100, 20);
				this.charsOnPage += 1;
				this.lineX += font.charWidth(text.charAt(i));
				i++;
			}
		}
		this.pageLength = this.charsOnPage;
	}

	public abstract void layout(int kind);

	/**
	 * Copies each array into fresh storage; each head name n loads /head/n.png.
	 */
	protected void setup(String text, int[] headIndexes,
			int[] headIds, int[] stopPositions, int[] stopIds, int[] txs,
			int[] tys, String[] headNames, int[] highlights) {

		this.text = new StringBuffer(text);
		this.headIndexes = new int[headIndexes.length];
		for (int i = 0; i < headIndexes.length; i++) {
			this.headIndexes[i] = headIndexes[i];
		}
		this.headIds = new int[headIds.length];
		for (int i = 0; i < headIds.length; i++) {
			this.headIds[i] = headIds[i];
		}
		this.stopPositions = new int[stopPositions.length];
		for (int i = 0; i < this.stopPositions.length; i++) {
			this.stopPositions[i] = stopPositions[i];
		}
		this.stopIds = new int[stopIds.length];
		for (int i = 0; i < this.stopIds.length; i++) {
			this.stopIds[i] = stopIds[i];
		}
		this.targetXs = new int[txs.length];
		this.targetYs = new int[tys.length];
		for (int i = 0; i < this.targetXs.length; i++) {
			this.targetXs[i] = txs[i];
			this.targetYs[i] = tys[i];
		}

		this.headImages = new Image[headNames.length];
		for (int i = 0; i < this.headImages.length; i++) {
			loadHead(i, headNames[i]);
		}

		this.highlightPositions = new int[highlights.length];
		for (int i = 0; i < highlights.length; i++) {
			this.highlightPositions[i] = highlights[i];
		}
	}

	/**
	 * At a page break it moves textPos past the page, plus the ending '/' if there was one, and
	 * restarts the reveal from there. Example: a 40-character page ended by '/' moves textPos from
	 * 0 to 41.
	 */
	public void handleKey(int keyCode) {
		if (!this.paused) {
			if (this.typing) {
				if ((keyCode == GameMidlet.KEY_FIRE) || (keyCode == Canvas.KEY_NUM5)) {

					if (this.waiting) {
						this.waiting = false;
					}
					if (this.pageBreak) {
						this.textPos += this.pageLength;
						this.textLimit = this.textPos;
						if (this.skipNextChar) {
							this.textPos += 1;
							this.skipNextChar = false;
						}
						this.lineX = 0;
						this.lineY = 0;
						this.pageBreak = false;
					} else {
						// waiting stays set through these skips and is only cleared by a press at
						// a page break, so stops go unchecked until then.
						this.textLimit += 35;
						this.waiting = true;
					}
				}
			}
		}
	}

	/**
	 * Once textPos equals targetPos, marks the box paused, which stops painting and key handling.
	 */
	public boolean isElapsed(int targetPos) {
		boolean found = false;
		if (this.textPos == targetPos) {
			this.paused = true;
			found = true;
		}
		return found;
	}

	/**
	 * textPos changes only at page turns, so stops fire at page starts.
	 */
	public void paint(Graphics g) {
		if (!this.paused) {
			if (!this.waiting) {
				for (int i = 0; i < this.stopPositions.length; i++) {
					if ((this.textPos == this.stopPositions[i])
							&& (!this.waiting)) {
						this.pendingTrigger = this.stopIds[i];
						this.pendingX = this.targetXs[i];
						this.pendingY = this.targetYs[i];
						this.typing = false;
						this.waiting = true;
					}
				}
			}
			if (this.typing) {
				drawText(this.text, 4, this.baseY, GameMidlet.font, g);
			} else {
				animateTalkIcon(this.pendingTrigger, this.pendingX,
						this.pendingY, g);
			}
		}
	}

	/**
	 * Each name n loads /name/n.png, and a failure leaves that entry null.
	 */
	public void loadNames(String[] names, int[] indexes) {
		this.nameImages = new Image[names.length];
		for (int i = 0; i < this.nameImages.length; i++) {
			try {
				this.nameImages[i] = Image.createImage("/name/" + names[i] + ".png");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		this.nameIndexes = new int[indexes.length];
		for (int i = 0; i < indexes.length; i++) {
			this.nameIndexes[i] = indexes[i];
		}
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	public void release() {
		this.tsIcon = null;
		this.text = null;
		for (int i = 0; i < this.headImages.length; i++) {
			this.headImages[i] = null;
		}

		for (int i = 0; i < this.nameImages.length; i++) {
			this.nameImages[i] = null;
		}
	}
}

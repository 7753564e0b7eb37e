/*
 * Per-frame scene helpers for a 240x320 canvas, each returning true on the call that finishes its
 * effect: black strip fades, letter-by-letter text, strip-sheet animation and sprites that walk on
 * or off screen. Progress lives in instance fields (fade counters, charIndex, ticks and
 * frameIndex, the busy flags), so only one run of each effect can be in progress per panel, and a
 * run stopped midway resumes where it left off. Sprite helpers index images and sprites directly,
 * so loadImages, allocSprites and createSprite come first.
 */
package com.gui.screen;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.a.a.ui2.Sprite2;

import java.io.IOException;

import main.GameMidlet;

public abstract class AnimatedPanel {

	public int step = 0;

	public Image[] images;

	/**
	 * Set while a slideRight run is in progress so that only its first call repositions the
	 * sprite; the other busy flags do the same for their own methods.
	 */
	boolean busyRight;

	boolean busyHide;

	boolean busyHideRight;

	boolean busyLeft;

	public Sprite2[] sprites;

	protected int sceneId;

	public int[] frameSetA = { 7, 7, 8, 8, 9, 9, 10, 10 };

	public int[] frameSetB = { 2, 2, 3, 3, 4, 4, 5, 5 };

	public int[] frameSetC = { 12, 12, 13, 13, 14, 14, 15, 15 };

	public int[] frameSetD = { 17, 17, 18, 18, 19, 19, 20, 20 };

	private int charIndex = 0;

	private int pauseTicks = 0;

	private int fadeLines = 25;

	private int fadeCounter;

	int ticks = 0;

	int frameIndex = 0;

	protected int frameCounter = 0;

	public AnimatedPanel(int sceneId) {
		this.sceneId = sceneId;
	}

	/**
	 * The image is shifted so that source point (srcX, srcY) lands on (x, y), and the clip shows
	 * only the w by h cell; anchor 20 is TOP|LEFT.
	 */
	private void drawClip(Graphics g, Image image, int srcX, int srcY, int x,
			int y, int w, int h) {

		g.setClip(x, y, w, h);
		g.drawImage(image, x - srcX, y - srcY + 0, 20);
		g.setClip(0, 0, 240, 320);
	}

	/**
	 * On call n, strip i is n - i px tall, so the strips grow one after another and strip 0 fills
	 * its 15 px band at call 15; heights of zero or less draw nothing. Returns true on call 37 and
	 * resets.
	 */
	public boolean fadeIn(Graphics g) {
		boolean done = false;
		g.setColor(0);
		this.fadeCounter += 1;
		for (int i = 0; i < 30; i++) {
			g.fillRect(0, i * 15, 240, this.fadeCounter - i);
		}
		if (this.fadeCounter >= 37) {
			this.fadeCounter = 0;
			done = true;
		}
		return done;
	}

	/**
	 * The first call draws strip i at 24 - i px, and each later call draws it one px shorter; the
	 * 25th call reaches 0, resets to 25 and returns true.
	 */
	public boolean fadeOut(Graphics g) {
		boolean done = false;
		g.setColor(0);
		this.fadeLines -= 1;
		for (int i = 0; i < 30; i++) {
			g.fillRect(0, i * 15, 240, this.fadeLines - i);
		}
		if (this.fadeLines == 0) {
			this.fadeLines = 25;
			done = true;
		}
		return done;
	}

	/**
	 * id 1 to 4 selects frameSetA to frameSetD, any other nonzero id uses animation, and 0 keeps
	 * the current sequence.
	 */
	public void setSprite(int index, int x, int y, int frame, boolean visibility,
			int id, int[] animation) {

		this.sprites[index].setFrame(frame);
		this.sprites[index].setPosition(x, y);
		this.sprites[index].setVisible(visibility);
		if (id == 1) {
			this.sprites[index]
					.setFrameSequence(this.frameSetA);
		} else if (id == 2) {
			this.sprites[index]
					.setFrameSequence(frameSetB);
		} else if (id == 3) {
			this.sprites[index]
					.setFrameSequence(frameSetC);
		} else if (id == 4) {
			this.sprites[index]
					.setFrameSequence(frameSetD);
		} else {
			if (id != 0)
				this.sprites[index].setFrameSequence(animation);
		}
	}

	/**
	 * Cell d of the image holds digit d in a 7 px cell, and digits are placed 6 px apart, from the
	 * last digit leftwards. Example 42: val 6, so 2 (source x 14) goes at x + 6 and 4 (source x
	 * 28) goes at x.
	 */
	public void drawNumber(Image image, Graphics g, int number, int x, int y) {
		if (number != 0) {
			int digits = String.valueOf(number).length();
			int val = (digits - 1) * 7 - (digits - 1);
			for (int i = 0; i < digits; i++) {
				drawClip(g, image, number % 10 * 7, 0, x - i * 7 + i + val, y,
						7, 10);
				number /= 10;
			}
		} else {
			g.setClip(x, y, 7, 10);
			g.drawImage(image, x, y, 20);
			g.setClip(0, 0, 240, 320);
		}
	}

	public abstract void startDialogue(int sceneId);

	public abstract void buildScene(int sceneId);

	public void allocSprites(int count) {
		this.sprites = new Sprite2[count];
	}

	public abstract void paint(Graphics g);

	/**
	 * Each call shows one more character. At full length the count holds, and 31 calls later it
	 * resets and returns true, with no text drawn on that frame. The text wraps once, to y 25,
	 * when x reaches 220 on the first line.
	 */
	public boolean typeText(Graphics g, String text, Image image) {
		boolean end = false;
		StringBuffer sb = new StringBuffer(text);

		if (this.charIndex++ == sb.length()) {
			this.charIndex = sb.length();
			this.pauseTicks += 1;
			if (this.pauseTicks > 30) {
				this.pauseTicks = 0;
				this.charIndex = 0;
				end = true;
			}
		}
		g.setColor(15658683);
		g.drawImage(image, 0, 0, 20);
		int y = 4;
		int x = 5;
		for (int i = 0; i < this.charIndex; i++) {
			if ((x >= 220) && (y == 4)) {
				y = 25;
				x = 5;
			}
			g.drawChar(sb.charAt(i), x, y, 20);
			x += GameMidlet.font.charWidth(sb.charAt(i));
		}
		return end;
	}

	/**
	 * image is a horizontal strip of w-wide frames; frame frameIndex is drawn through the clip.
	 */
	public boolean animateFrames(Image image, int x, int y, int w, int h,
			Graphics g, int frameCount) {

		boolean end = false;
		g.setClip(x, y, w, h);
		g.drawImage(image, x - this.frameIndex * w, y, 20);
		g.setClip(0, 0, 240, 320);
		this.ticks += 1;
		if (this.ticks % 2 == 0) {
			this.frameIndex += 1;
		}
		// frameCount is the number of frames. Frames step every second call, so 4 frames end after 8
		// calls.
		if (this.frameIndex == frameCount) {
			this.frameIndex = 0;
			this.ticks = 0;
			end = true;
		}
		return end;
	}

	public void createSprite(int index, int imageIndex, int x, int y) {
		this.sprites[index] = new Sprite2(this.images[imageIndex], x, y);
	}

	public boolean slideRight(int index, int targetX, int frame, int startX,
			int startY) {

		boolean done = false;
		// The first call places the sprite at the start. It then moves 3 px per call and may stop
		// up to 2 px past targetX.
		if (!this.busyRight) {
			this.sprites[index]
					.setFrameSequence(this.frameSetD);

			this.sprites[index].setPosition(startX, startY);
			this.sprites[index].setVisible(true);
			this.busyRight = true;
		}
		if (this.sprites[index].getX() < targetX) {
			this.sprites[index].nextFrame();

			this.sprites[index].move(3, 0);
		} else {
			this.sprites[index].setFrame(frame);
			this.busyRight = false;
			done = true;
		}
		return done;
	}

	/**
	 * Mirror of slideRight using frameSetC, moving 3 px left until x is at or below targetX.
	 */
	public boolean slideLeft(int index, int targetX, int frame, int startX,
			int startY) {

		boolean done = false;
		if (!this.busyLeft) {
			this.sprites[index]
					.setFrameSequence(this.frameSetC);

			this.sprites[index].setPosition(startX, startY);
			this.sprites[index].setVisible(true);
			this.busyLeft = true;
		}
		if (this.sprites[index].getX() > targetX) {
			this.sprites[index].nextFrame();

			this.sprites[index].move(-3, 0);
		} else {
			this.sprites[index].setFrame(frame);
			this.busyLeft = false;
			done = true;
		}
		return done;
	}

	/**
	 * Both arrays must exist, so loadImages and allocSprites must have run.
	 */
	public void release() {
		for (int i = 0; i < this.images.length; i++) {
			this.images[i] = null;
		}
		for (int i = 0; i < this.sprites.length; i++) {
			this.sprites[i] = null;
		}
	}

	/**
	 * Each path p loads /p.png; a failed load prints its trace and leaves that entry null.
	 */
	public void loadImages(String[] paths) {
		this.images = new Image[paths.length];
		for (int i = 0; i < this.images.length; i++) {
			try {
				this.images[i] = Image.createImage("/" + paths[i] + ".png");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Walks the sprite left from its current spot, without repositioning it, and hides it once x
	 * is at or below targetX.
	 */
	public boolean hideLeft(int index, int targetX) {

		boolean done = false;
		if (!this.busyHide) {
			this.sprites[index]
					.setFrameSequence(this.frameSetC);

			this.busyHide = true;
		}
		if (this.sprites[index].getX() > targetX) {
			this.sprites[index].nextFrame();

			this.sprites[index].move(-3, 0);
		} else {
			this.busyHide = false;
			this.sprites[index].setVisible(false);
			done = true;
		}
		return done;
	}

	public boolean hideRight(int index, int targetX) {

		boolean done = false;
		if (!this.busyHideRight) {
			this.sprites[index]
					.setFrameSequence(this.frameSetD);

			this.busyHideRight = true;
		}
		if (this.sprites[index].getX() < targetX) {
			this.sprites[index].nextFrame();

			this.sprites[index].move(3, 0);
		} else {
			this.busyHideRight = false;
			this.sprites[index].setVisible(false);
			done = true;
		}
		return done;
	}
}

/*
 * Plays looping music when built, then each render call stripes the screen and reveals the text
 * one character at a time in columns moving leftward. Once the end marker is reached, later render
 * calls are counted and the scene's quit flag is set. Reveal and finish state persist across
 * calls, so render should run once per frame.
 */
package com.game.menu;

import javax.microedition.lcdui.Graphics;

import main.BaseScene;
import main.GameMidlet;

public abstract class CreditsScroller {
	// '/' starts the next column, '*' marks the end of the text
	String[] text = {"生如夏雨炫彩霞/死若秋霜情满殇/朝阳初升彤云飞/月痕逝去情渺茫*"};

	int x = 150;
	int y = 20;
	boolean finished;
	int finishTicks;
	
	int visibleChars = 0;
	BaseScene game;
	
	int frameCount = 0;
	public CreditsScroller(BaseScene game) {
		this.game = game;
		game.midlet.playMusic("sb", true);
		GameMidlet.initVolume();
	}
	/**
	 * Four light grey copies offset by one pixel, then black on top, give each character an
	 * outline.
	 */
	private void drawOutlinedChar(char c, Graphics g, int x, int y) {
		g.setColor(0xcccccc);
		g.drawChar(c, x+1, y, 20);
		g.setColor(0xcccccc);
		g.drawChar(c, x-1, y, 20);
		g.setColor(0xcccccc);
		g.drawChar(c, x, y+1, 20);
		g.setColor(0xcccccc);
		g.drawChar(c, x, y-1, 20);
		g.setColor(0);
		g.drawChar(c, x, y, 20);
	}
	// Reveals one more character every 5 frames, in vertical columns running right to left
	private void drawVisibleText(StringBuffer text, Graphics g) {
		if ((++frameCount % 5 == 0)) visibleChars++;
		int yy = 0;
		int xx = 0;
		for (int i = 0; i < visibleChars; i++) {
			if (text.charAt(i) == '/') {
				xx -= 20;
				// Skips the separator so it is never drawn, though it still uses up one revealed
				// character.
				i++;
				yy = 0;
			}
			if(text.charAt(i)=='*'){
				finished = true;
				break;
			}
			drawOutlinedChar(text.charAt(i), g, x+xx+50, y+yy+40);
			yy += GameMidlet.font.charWidth(text.charAt(i)) + 3;
		}
	}
	public void render(Graphics g) {
		g.setColor(0);
		// Only even rows from 0 to 438 are filled, giving alternating stripes.
		for (int i = -1; i < 440; i++) {
			if (i % 2 == 0) g.fillRect(0, i, 240, 1);
		}

		drawVisibleText(new StringBuffer(text[0]), g);
		if (finished) {
			// Post-increment means quit is set on the 102nd call after finishing.
			if (this.finishTicks++ > 100) {
				game.quitRequested = true;
			}
		}
	}
	public void release() {
		text = null;
	}
}

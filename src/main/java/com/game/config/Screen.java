/*
 * Base for a screen tied to the BaseScene it is given; subclasses supply painting, keys and
 * release.
 */
package com.game.config;

import javax.microedition.lcdui.Graphics;

import main.BaseScene;

public abstract class Screen {

	public BaseScene game;

	public Screen(BaseScene game) {
		this.game = game;
	}

	public abstract void render(Graphics g);

	public abstract void release();

	public abstract void onKey(int key);
}

package com.a.a.ui2;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Sprite cut into equal cells, laid out row-major in its image. setFrame(n) shows cell n whatever
 * sequence is installed; nextFrame() steps on through the installed sequence, and getFrame() then
 * reports the position in it. A missing image draws nothing.
 */
public class Sprite2 {

    private Image image;
    private int width;
    private int height;
    private int x;
    private int y;
    private boolean visible = true;

    private int[] sequence;
    private int position;
    private int frame;
    private int cell;

    public Sprite2(Image image, int frameWidth, int frameHeight) {
        this.image = image;
        width = frameWidth;
        height = frameHeight;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void move(int dx, int dy) {
        x += dx;
        y += dy;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Installs a sequence of cells and starts it from its first entry; null steps through every
     * cell of the image.
     */
    public void setFrameSequence(int[] sequence) {
        this.sequence = sequence;
        position = 0;
        frame = 0;
        cell = sequence == null ? 0 : sequence[0];
    }

    public void nextFrame() {
        int length = sequence == null ? cellCount() : sequence.length;
        position = (position + 1) % length;
        frame = position;
        cell = sequence == null ? position : sequence[position];
    }

    public void setFrame(int n) {
        frame = n;
        cell = n;
    }

    public int getFrame() {
        return frame;
    }

    private int cellCount() {
        if (image == null) return 1;
        return Math.max(1, (image.getWidth() / width) * (image.getHeight() / height));
    }

    public void paint(Graphics g) {
        if (!visible || image == null) return;
        int columns = Math.max(1, image.getWidth() / width);
        int clipX = g.getClipX(), clipY = g.getClipY(), clipW = g.getClipWidth(), clipH = g.getClipHeight();
        g.clipRect(x, y, width, height);
        g.drawImage(image, x - cell % columns * width, y - cell / columns * height, 20);
        g.setClip(clipX, clipY, clipW, clipH);
    }
}

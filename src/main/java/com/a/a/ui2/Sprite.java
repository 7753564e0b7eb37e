package com.a.a.ui2;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Animated sprite read from a ".sprite" data file and a ".png" sheet.
 * <p>
 * The ".sprite" file is text: the first line holds the cell width and height (cells are cut
 * row-major from the sheet), then one line per action: a loop flag (1 loops, 0 stops on the last
 * frame) followed by pairs of sheet cell and delay in frames.
 */
public class Sprite {

    /** Dropped to null by the owner before the sprite itself is dropped. */
    public Image image;

    private int cellWidth;
    private int cellHeight;
    private int[][] cells;
    private int[][] delays;
    private boolean[] loops;

    private int x;
    private int y;
    private int action;
    private int frame;
    private int ticks;
    private boolean visible = true;

    public Sprite(String spritePath, String pngPath) {
        try {
            image = Image.createImage(pngPath);
        } catch (IOException e) {
            System.out.println(pngPath + " " + e.getMessage());
        }
        int[][] lines = readLines(spritePath);
        cellWidth = lines[0][0];
        cellHeight = lines[0][1];
        int count = lines.length - 1;
        cells = new int[count][];
        delays = new int[count][];
        loops = new boolean[count];
        for (int a = 0; a < count; a++) {
            int[] line = lines[a + 1];
            loops[a] = line[0] == 1;
            cells[a] = new int[(line.length - 1) / 2];
            delays[a] = new int[cells[a].length];
            for (int i = 0; i < cells[a].length; i++) {
                cells[a][i] = line[1 + i * 2];
                delays[a][i] = line[2 + i * 2];
            }
        }
    }

    /**
     * Reads the data file as rows of whitespace-separated numbers, one row per non-empty line.
     */
    private static int[][] readLines(String path) {
        StringBuffer text = new StringBuffer();
        try {
            InputStream in = Sprite.class.getResourceAsStream(path);
            int c;
            while ((c = in.read()) != -1) text.append((char) c);
            in.close();
        } catch (Exception e) {
            System.out.println(path + " " + e.getMessage());
            return new int[][] { { 1, 1 }, { 0, 0, 1 } };
        }
        java.util.Vector rows = new java.util.Vector();
        java.util.Vector row = new java.util.Vector();
        int value = -1;
        for (int i = 0; i <= text.length(); i++) {
            char c = i < text.length() ? text.charAt(i) : '\n';
            if (c >= '0' && c <= '9') {
                value = (value < 0 ? 0 : value * 10) + (c - '0');
                continue;
            }
            if (value >= 0) row.addElement(new Integer(value));
            value = -1;
            if (c == '\n' && !row.isEmpty()) {
                int[] numbers = new int[row.size()];
                for (int j = 0; j < numbers.length; j++) numbers[j] = ((Integer) row.elementAt(j)).intValue();
                rows.addElement(numbers);
                row.removeAllElements();
            }
        }
        int[][] result = new int[rows.size()][];
        rows.copyInto(result);
        return result;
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

    /**
     * Starts action a from its first frame.
     */
    public void setAction(int a) {
        action = a;
        frame = 0;
        ticks = 0;
    }

    public int getAction() {
        return action;
    }

    /**
     * The position within the current action.
     */
    public int getFrame() {
        return frame;
    }

    /**
     * Advances by the current frame's delay. An action that does not loop stays on its last frame.
     */
    public void nextFrame() {
        if (++ticks < delays[action][frame]) return;
        ticks = 0;
        if (++frame >= cells[action].length) frame = loops[action] ? 0 : cells[action].length - 1;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void paint(Graphics g) {
        if (!visible || image == null) return;
        int columns = Math.max(1, image.getWidth() / cellWidth);
        int cell = cells[action][frame];
        int clipX = g.getClipX(), clipY = g.getClipY(), clipW = g.getClipWidth(), clipH = g.getClipHeight();
        g.clipRect(x, y, cellWidth, cellHeight);
        g.drawImage(image, x - cell % columns * cellWidth, y - cell / columns * cellHeight, 20);
        g.setClip(clipX, clipY, clipW, clipH);
    }
}

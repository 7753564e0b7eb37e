package com.a.a.ui;

import javax.microedition.lcdui.Graphics;
import com.a.a.ui2.UiPainter;

import main.GameMidlet;

/**
 * Two-page option list with a scrolling text for the selected row. Page one uses labels[cursor].
 * Page two uses labels[cursor + 4], so second-page texts always start at index 4 whatever rowCount
 * is.
 */
public class OptionPanel {
    boolean showingSecond;
    public String[] labels;
    public int rowCount = 4;
    public int altRowCount = 4;
    int scrollY = 0;
    int cursor = 0;
    MenuScreen game;

    public OptionPanel(MenuScreen screen) {
        this.game = screen;
    }

    /**
     * Draws text inside the 154×61 window at (11, 117), starting on line Y 170. It scrolls up 2 px
     * per frame while inSubMenu, and lines are font height plus 1 px apart.
     */
    public void drawText(Graphics g, String text) {
        StringBuffer buffer = new StringBuffer(text);
        byte offsetX;
        byte offsetY;
        if (GameMidlet.screenLayout == 2) {
            offsetY = 50;
            offsetX = 32;
        } else {
            offsetX = 0;
            offsetY = 0;
        }

        g.setColor(GameMidlet.textColor);
        if (this.game.inSubMenu) {
            this.scrollY -= 2;
        }

        g.setClip(offsetX + 11, offsetY + 117, 154, 61);
        int column = 12;
        int lineY = 170;

        for(int i = 0; i < buffer.length(); ++i) {
            // '*' restarts scrolling once the text has scrolled past the top
            if (buffer.charAt(i) == '*' && this.scrollY + lineY < 113 - GameMidlet.font.getHeight()) {
                this.scrollY = 0;
            }

            // '/' forces a line break
            if (buffer.charAt(i) == '/') {
                lineY = lineY + GameMidlet.font.getHeight() + 1;
                column = 12;
                continue;
            }

            // The wrap check runs before each character once the column passes 150, so a line can
            // end slightly beyond that.
            if (column > 150) {
                lineY = lineY + GameMidlet.font.getHeight() + 1;
                column = 12;
            }

            // '*' is not drawn, but its width is still added to the column.
            if (buffer.charAt(i) != '*') {
                g.drawChar(buffer.charAt(i), column + offsetX, this.scrollY + lineY + offsetY, 20);
            }

            column += GameMidlet.font.charWidth(buffer.charAt(i));
        }

        g.setClip(0, 0, 240, 320);
    }

    public void draw(Graphics g) {
        byte offsetX;
        byte offsetY;
        if (GameMidlet.screenLayout == 2) {
            offsetY = 50;
            offsetX = 32;
        } else {
            offsetY = 0;
            offsetX = 0;
        }

        this.game.drawCursorBox(g, offsetX + 139, offsetY + 194, 0);
        if (this.showingSecond) {
            // The list clip is 23 px plus 20 px per row.
            g.setClip(offsetX + 63, offsetY + 23, 107, 23 + this.altRowCount * 20);
        } else {
            g.setClip(offsetX + 63, offsetY + 23, 107, 23 + this.rowCount * 20);
        }

        UiPainter.drawListPanel(g, this.game.menuImages[0], 88, 23);
        UiPainter.drawInventoryPanel(g, this.game.menuImages[0], 9, 115);
        g.setClip(0, 0, 240, 320);
        UiPainter.drawBorderBox(g, offsetX + 5, offsetY + 23, 54, 64);
        int row;
        if (this.showingSecond) {
            for(row = 0; row < this.altRowCount; ++row) {
                this.game.drawIconAt(g, offsetX + 92, 27 + row * 20 + offsetY, row + 8);
                this.game.drawLabelNarrow(g, offsetX + 114, 28 + row * 20 + offsetY, row + 10);
            }

            g.setClip(offsetX + 7, offsetY + 25, 50, 60);
            g.drawImage(this.game.menuImages[10], offsetX + 7, offsetY + 25, 20);
            g.setClip(0, 0, 240, 320);
        } else {
            g.setClip(offsetX + 7, offsetY + 25, 50, 60);
            // Drawn 60 px higher, so the 50×60 clip shows image rows 60–119 instead of 0–59.
            g.drawImage(this.game.menuImages[10], offsetX + 7, 25 + offsetY - 60, 20);
            g.setClip(0, 0, 240, 320);

            for(row = 0; row < this.rowCount; ++row) {
                this.game.drawIconAt(g, offsetX + 92, 27 + row * 20 + offsetY, row + 4);
                this.game.drawLabelNarrow(g, offsetX + 114, 28 + row * 20 + offsetY, row + 6);
            }
        }

        if (this.showingSecond) {
            this.game.drawLabelNarrow(g, offsetX + 6, offsetY + 91, 1);
        } else {
            this.game.drawLabelNarrow(g, offsetX + 6, offsetY + 91, 0);
        }

        this.game.drawArrow(g, offsetX + 68, 30 + this.cursor * 20 + offsetY);
        g.setColor(16777215);
        if (this.showingSecond) {
            this.drawText(g, this.labels[this.cursor + 4]);
        } else {
            this.drawText(g, this.labels[this.cursor]);
        }

        this.game.drawCursorBox(g, offsetX + 64, offsetY + 194, 8);
    }

    /**
     * Switching pages resets cursor and scroll, which keeps the cursor inside the new page's row
     * count.
     */
    public void onKey(int key) {
        switch(key) {
            case GameMidlet.KEY_FIRE:
            case 53:
                this.scrollY = 0;
                this.cursor = 0;
                if (this.showingSecond) {
                    this.showingSecond = false;
                } else {
                    this.showingSecond = true;
                }
                break;
            case GameMidlet.KEY_DOWN:
            case 56:
                if (this.showingSecond) {
                    // The text restarts only when the cursor actually moves; pressing down on the
                    // last row lets it keep scrolling.
                    if (this.cursor != this.altRowCount - 1) {
                        this.scrollY = 0;
                    }

                    ++this.cursor;
                    if (this.cursor >= this.altRowCount) {
                        this.cursor = this.altRowCount - 1;
                    }
                } else {
                    if (this.cursor != this.rowCount - 1) {
                        this.scrollY = 0;
                    }

                    ++this.cursor;
                    if (this.cursor >= this.rowCount) {
                        this.cursor = this.rowCount - 1;
                    }
                }
                break;
            case GameMidlet.KEY_UP:
            case 50:
                if (this.cursor != 0) {
                    this.scrollY = 0;
                }

                --this.cursor;
                if (this.cursor < 0) {
                    this.cursor = 0;
                }
        }

    }
}

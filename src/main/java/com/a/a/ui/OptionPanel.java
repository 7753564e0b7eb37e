/*
 * Draws a two-page list of skill rows and the text of the selected row, and moves a cursor over
 * them. draw paints skillCountA or skillCountB rows 20 px apart, with icon and label indexes that
 * depend on the page, then the arrow, then calls drawText, which lays the text out character by
 * character inside a clipped box shifted by scrollY. onKey flips pages and moves the cursor,
 * resetting scrollY whenever the shown text changes.
 */
package com.a.a.ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import com.a.a.ui2.UiPainter;

import main.GameMidlet;

/**
 * Two-page skill list with a scrolling text for the selected row. Page one uses
 * skillTexts[cursor]. Page two uses skillTexts[cursor + 4], so second-page texts always start at
 * index 4 whatever skillCountA is.
 */
public class OptionPanel {
    boolean showB;
    public String[] skillTexts;
    public int skillCountA = 4;
    public int skillCountB = 4;
    /**
     * Vertical offset for drawText; it drops by 2 each frame while inSubMenu is set and goes back
     * to 0 when the selection changes.
     */
    int scrollY = 0;
    int cursor = 0;
    MenuScreen gameMenu;

    public OptionPanel(MenuScreen gameMenu) {
        this.gameMenu = gameMenu;
    }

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
        if (this.gameMenu.inSubMenu) {
            this.scrollY -= 2;
        }

        g.setClip(offsetX + 11, offsetY + 117, 154, 61);
        // Layout starts at column 12 and y 170, near the bottom of the 117–178 clip, so a falling
        // scrollY moves the text up into view.
        int column = 12;
        int lineY = 170;

        // Worked check for the '*' test: with a 16 px font the limit is 97, so a '*' on the first
        // line (y 170) resets scrolling once scrollY drops below -73, when that line lies wholly
        // above the clip top at 117. Characters after it are then drawn with scrollY 0.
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

            // Wrapping is tested before each character, so a line ends once its column passes 150;
            // '/' takes no width, but '*' still advances the column even though it is not drawn.
            if (column > 150) {
                lineY = lineY + GameMidlet.font.getHeight() + 1;
                column = 12;
            }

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

        this.gameMenu.drawCursorBox(g, offsetX + 139, offsetY + 194, 0);
        if (this.showB) {
            // The clip height follows the page's row count: 4 rows give 23 + 80 = 103 px for the
            // two panel drawings, then it is reset.
            g.setClip(offsetX + 63, offsetY + 23, 107, 23 + this.skillCountB * 20);
        } else {
            g.setClip(offsetX + 63, offsetY + 23, 107, 23 + this.skillCountA * 20);
        }

        UiPainter.drawListPanel(g, this.gameMenu.menuImages[0], 88, 23);
        UiPainter.drawInventoryPanel(g, this.gameMenu.menuImages[0], 9, 115);
        g.setClip(0, 0, 240, 320);
        UiPainter.drawBorderBox(g, offsetX + 5, offsetY + 23, 54, 64);
        int row;
        // Page B uses icons row + 8 and labels row + 10; page A uses row + 4 and row + 6. Row 1 on
        // page B draws icon 9 and label 11.
        if (this.showB) {
            for(row = 0; row < this.skillCountB; ++row) {
                this.gameMenu.drawIconAt(g, offsetX + 92, 27 + row * 20 + offsetY, row + 8);
                this.gameMenu.drawLabelNarrow(g, offsetX + 114, 28 + row * 20 + offsetY, row + 10);
            }

            g.setClip(offsetX + 7, offsetY + 25, 50, 60);
            g.drawImage(this.gameMenu.menuImages[10], offsetX + 7, offsetY + 25, 20);
            g.setClip(0, 0, 240, 320);
        } else {
            g.setClip(offsetX + 7, offsetY + 25, 50, 60);
            g.drawImage(this.gameMenu.menuImages[10], offsetX + 7, 25 + offsetY - 60, 20);
            g.setClip(0, 0, 240, 320);

            for(row = 0; row < this.skillCountA; ++row) {
                this.gameMenu.drawIconAt(g, offsetX + 92, 27 + row * 20 + offsetY, row + 4);
                this.gameMenu.drawLabelNarrow(g, offsetX + 114, 28 + row * 20 + offsetY, row + 6);
            }
        }

        if (this.showB) {
            this.gameMenu.drawLabelNarrow(g, offsetX + 6, offsetY + 91, 1);
        } else {
            this.gameMenu.drawLabelNarrow(g, offsetX + 6, offsetY + 91, 0);
        }

        this.gameMenu.drawArrow(g, offsetX + 68, 30 + this.cursor * 20 + offsetY);
        g.setColor(16777215);
        if (this.showB) {
            this.drawText(g, this.skillTexts[this.cursor + 4]);
        } else {
            this.drawText(g, this.skillTexts[this.cursor]);
        }

        this.gameMenu.drawCursorBox(g, offsetX + 64, offsetY + 194, 8);
    }

    public void onKey(int key) {
        switch(key) {
            case GameMidlet.KEY_FIRE:
            case Canvas.KEY_NUM5:
                // Flipping pages puts the cursor on row 0, so it never exceeds the other page's
                // row count.
                this.scrollY = 0;
                this.cursor = 0;
                if (this.showB) {
                    this.showB = false;
                } else {
                    this.showB = true;
                }
                break;
            case GameMidlet.KEY_DOWN:
            case Canvas.KEY_NUM8:
                // scrollY is reset only when the cursor will really move; on the last row the
                // increment is clamped back and the text keeps scrolling. With skillCountB 3 and
                // cursor 2, the cursor becomes 3, is clamped to 2, and scrollY is kept.
                if (this.showB) {
                    if (this.cursor != this.skillCountB - 1) {
                        this.scrollY = 0;
                    }

                    ++this.cursor;
                    if (this.cursor >= this.skillCountB) {
                        this.cursor = this.skillCountB - 1;
                    }
                } else {
                    if (this.cursor != this.skillCountA - 1) {
                        this.scrollY = 0;
                    }

                    ++this.cursor;
                    if (this.cursor >= this.skillCountA) {
                        this.cursor = this.skillCountA - 1;
                    }
                }
                break;
            case GameMidlet.KEY_UP:
            case Canvas.KEY_NUM2:
                // Same rule at row 0.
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

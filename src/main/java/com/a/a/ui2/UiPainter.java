/*
 * Static helpers that draw the game's framed UI on a 240x320 screen. Panel interiors are tiled
 * from 30x30 pieces of a skin image, each shown through a clip rectangle. Corners are 22x23
 * quadrants of the image's top-left 44x46 block. Edges are a black 3-pixel band with a 1-pixel
 * light line one pixel inside. Several methods finish with the clip on their last tile, so a
 * caller that draws afterwards has to reset the clip.
 */
package com.a.a.ui2;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class UiPainter {

    /**
     * Light line colour for the panel edges. drawBorderBox, drawCompactPanel, drawListPanel and
     * drawDialogPanel write the same value as a literal.
     */
    private static int borderColor = 0x00E0E5A2;

    //------ Layout drawing methods ------//

    public static void drawSlotRow(Graphics g) {
        // Six 28-pixel slots at x 36, 64 and so on up to 176, each touching the next and together
        // ending at x 204.
        for (int i = 0; i < 6; i++) {
            drawSlotBevel(g, 32 + 4 + i * 28, 53);
        }
    }

    /**
     * Draws the dark copy first, offset by (1,1), so the white character lands on top as a drop
     * shadow.
     */
    public static void drawShadowChar(char c, int x, int y, int anchor, Graphics g) {
        g.setColor(0x003D3C1F);
        g.drawChar(c, x + 1, y + 1, anchor);
        g.setColor(0x00FFFFFF);
        g.drawChar(c, x, y, anchor);
    }

    /**
     * drawRect spans w pixels for a width of w-1, so the black outer line is exactly w by h. The
     * light line sits one pixel inside it.
     */
    public static void drawBorderBox(Graphics g, int x, int y, int w, int h) {
        g.setColor(0x00000000);
        g.drawRect(x, y, w - 1, h - 1);
        g.setColor(0x00E0E5A2);
        g.drawRect(x + 1, y + 1, w - 3, h - 3);
    }

    /**
     * An 8x11 grid of 30-pixel cells covers the full screen. Each corner clip shows one quadrant,
     * for example x 218 with the image at 196 shows image columns 22 to 44. Anchor 20 is TOP|LEFT.
     */
    public static void drawMainBackground(Graphics g, Image img) {
        for (int col = 0; col < 8; col++) {
            for (int row = 0; row < 11; row++) drawCell(g, img, col * 30, row * 30);
            drawCell(g, img, col * 30, 190);
        }
        g.setClip(0, 0, 22, 23);
        g.drawImage(img, 0, 0, 20);
        g.setClip(218, 0, 22, 23);
        g.drawImage(img, 196, 0, 20);
        g.setClip(0, 297, 22, 23);
        g.drawImage(img, 0, 274, 20);
        g.setClip(218, 297, 22, 23);
        g.drawImage(img, 196, 274, 20);
        // The clip is reset to full screen before the edge bands are drawn, which would otherwise
        // be cut to the last corner.
        g.setClip(0, 0, 240, 320);
        g.setColor(0x00000000);
        g.fillRect(22, 0, 196, 3);
        g.fillRect(22, 317, 196, 3);
        g.fillRect(0, 23, 3, 274);
        g.fillRect(237, 23, 3, 274);
        g.setColor(borderColor);
        g.fillRect(22, 1, 196, 1);
        g.fillRect(22, 318, 196, 1);
        g.fillRect(1, 23, 1, 274);
        g.fillRect(238, 23, 1, 274);
    }

    /**
     * Clips to a 30x30 cell and shifts the image by (-44,-30), so the cell shows the image region
     * starting at (44,30).
     */
    private static void drawCell(Graphics g, Image img, int x, int y) {
        g.setClip(x, y, 30, 30);
        g.drawImage(img, x - 44, y - 30, 20);
    }

    public static void drawShadowString(String s, int x, int y, int anchor, Graphics g) {
        g.setColor(0x003D3C1F);
        g.drawString(s, x + 1, y + 1, anchor);
        g.setColor(0x00FFFFFF);
        g.drawString(s, x, y, anchor);
    }

    /**
     * Same scheme as drawMainBackground for a panel from (32,50) to (208,270). The column at 178
     * and the row at 240 overlap the grid so the fill stops at the panel's edge.
     */
    public static void drawGridPanel(Graphics g, Image img) {
        for (int col = 0; col < 5; col++) {
            for (int row = 0; row < 7; row++) drawCell(g, img, col * 30 + 32, row * 30 + 50);
            drawCell(g, img, col * 30 + 32, 240);
        }
        for (int row = 0; row < 7; row++) drawCell(g, img, 178, row * 30 + 50);
        drawCell(g, img, 178, 240);
        g.setClip(32, 50, 22, 23);
        g.drawImage(img, 32, 50, 20);
        g.setClip(186, 50, 22, 23);
        g.drawImage(img, 164, 50, 20);
        g.setClip(32, 247, 22, 23);
        g.drawImage(img, 32, 224, 20);
        g.setClip(186, 247, 22, 23);
        g.drawImage(img, 164, 224, 20);
        g.setClip(0, 0, 240, 320);
        g.setColor(0x00000000);
        g.fillRect(54, 50, 132, 3);
        g.fillRect(32, 73, 3, 174);
        g.fillRect(205, 73, 3, 174);
        g.fillRect(54, 267, 132, 3);
        g.setColor(borderColor);
        g.fillRect(54, 51, 132, 1);
        g.fillRect(33, 73, 1, 174);
        g.fillRect(206, 73, 1, 174);
        g.fillRect(54, 268, 132, 1);
    }

    /**
     * Like drawCell, but the shift is (-44,0), so the tile comes from image region (44,0).
     */
    private static void drawSmallCell(Graphics g, Image img, int x, int y) {
        g.setClip(x, y, 30, 30);
        g.drawImage(img, x - 44, y, 20);
    }

    /**
     * Fills a 3x4 tile area from (75,85) and frames it with corners and edges, giving a panel from
     * (75,85) to (165,205).
     */
    public static void drawCompactPanel(Graphics g, Image img) {
        for (int row = 0; row < 4; row++) for (int col = 0; col < 3; col++)
            drawCell(g, img, col * 30 + 43 + 32, row * 30 + 35 + 50);
        g.setClip(75, 85, 22, 23);
        g.drawImage(img, 75, 85, 20);
        g.setClip(143, 85, 22, 23);
        g.drawImage(img, 121, 85, 20);
        g.setClip(75, 182, 22, 23);
        g.drawImage(img, 75, 159, 20);
        g.setClip(143, 182, 22, 23);
        g.drawImage(img, 121, 159, 20);
        g.setClip(0, 0, 240, 320);
        g.setColor(0x00000000);
        g.fillRect(97, 85, 46, 3);
        g.fillRect(97, 202, 46, 3);
        g.fillRect(75, 108, 3, 74);
        g.fillRect(162, 108, 3, 74);
        g.setColor(0x00E0E5A2);
        g.fillRect(97, 86, 46, 1);
        g.fillRect(97, 203, 46, 1);
        g.fillRect(76, 108, 1, 74);
        g.fillRect(163, 108, 1, 74);
    }

    /**
     * Overlapping tiles reach sizes that are not multiples of 30. The third row at by+50 overlaps
     * the second, so the fill ends at by+80, and the column at bx+80 ends it at bx+110.
     */
    public static void drawSelectMenu(Graphics g, Image img, int x, int y) {
        int bx = x + 32;
        int by = y + 50;
        for (int row = 0; row < 2; row++) for (int col = 0; col < 3; col++)
            drawSmallCell(g, img, col * 30 + bx, row * 30 + by);
        for (int col = 0; col < 3; col++) drawSmallCell(g, img, col * 30 + bx, by + 50);
        drawSmallCell(g, img, bx + 80, by);
        drawSmallCell(g, img, bx + 80, by + 30);
        drawSmallCell(g, img, bx + 80, by + 50);
    }

    /**
     * Same layout with offsets 84 and 57, giving a fill 4 pixels wider and 7 taller, ending at
     * bx+114 and by+87.
     */
    public static void drawSelectMenuWide(Graphics g, Image img, int x, int y) {
        int bx = x + 32;
        int by = y + 50;
        for (int row = 0; row < 2; row++) for (int col = 0; col < 3; col++)
            drawSmallCell(g, img, col * 30 + bx, row * 30 + by);
        for (int col = 0; col < 3; col++) drawSmallCell(g, img, col * 30 + bx, by + 57);
        drawSmallCell(g, img, bx + 84, by);
        drawSmallCell(g, img, bx + 84, by + 30);
        drawSmallCell(g, img, bx + 84, by + 57);
    }

    /**
     * Draws a 28x18 sunken slot: light top-left corner pixels, grey top and left edges, a dark
     * right edge and inner bottom line, and black bottom rows.
     */
    public static void drawSlotBevel(Graphics g, int x, int y) {
        g.setColor(0x00DBDBCC);
        g.fillRect(x + 1, y, 3, 1);
        g.fillRect(x, y + 1, 1, 3);
        g.setColor(0x00ACAD94);
        g.fillRect(x + 4, y, 23, 1);
        g.fillRect(x, y + 4, 1, 12);
        g.setColor(0x00000000);
        g.fillRect(x, y + 16, 28, 1);
        g.fillRect(x + 1, y + 17, 26, 1);
        g.setColor(0x00302F17);
        // This overwrites the middle of the black row drawn just before, leaving black only at its
        // two end pixels.
        g.fillRect(x + 1, y + 16, 26, 1);
        g.fillRect(x + 27, y + 1, 1, 15);
    }

    /**
     * Fills 82x83 from (x+32, y+50). The four label boxes (60x17 at x 141) and the 17-pixel
     * squares at x 123 use fixed screen positions that do not move with x and y.
     */
    public static void drawListPanel(Graphics g, Image img, int x, int y) {
        int bx = x + 32;
        int by = y + 50;
        for (int row = 0; row < 2; row++) {
            drawSmallCell(g, img, bx, row * 30 + by);
            drawSmallCell(g, img, bx + 30, row * 30 + by);
            drawSmallCell(g, img, bx + 52, row * 30 + by);
        }
        drawSmallCell(g, img, bx, by + 53);
        drawSmallCell(g, img, bx + 30, by + 53);
        drawSmallCell(g, img, bx + 52, by + 53);
        g.setClip(0, 0, 240, 320);
        for (int i = 0; i < 4; i++) drawBorderBox(g, 141, i * 20 + 76, 60, 17);
        g.setColor(0x00E0E5A2);
        for (int i = 0; i < 4; i++) g.drawRect(123, i * 20 + 76, 16, 16);
    }

    /**
     * Fills 158x66 from (x+32, y+50), then frames a fixed 162x70 box at (39,163).
     */
    public static void drawInventoryPanel(Graphics g, Image img, int x, int y) {
        int bx = x + 32;
        int by = y + 50;
        for (int row = 0; row < 2; row++) {
            for (int col = 0; col < 5; col++) drawSmallCell(g, img, col * 30 + bx, row * 30 + by);
            drawSmallCell(g, img, bx + 128, row * 30 + by);
        }
        drawSmallCell(g, img, bx + 128, by + 36);
        for (int col = 0; col < 5; col++) drawSmallCell(g, img, col * 30 + bx, by + 36);
        g.setClip(0, 0, 240, 320);
        drawBorderBox(g, 39, 163, 162, 70);
        g.setClip(0, 0, 240, 320);
    }

    /**
     * Fills 158x113 from (x+32, y+50), using the tile row at by+83 and the column at bx+128 to
     * close the edges.
     */
    public static void drawShopPanel(Graphics g, Image img, int x, int y) {
        int bx = x + 32;
        int by = y + 50;
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 5; col++) drawSmallCell(g, img, col * 30 + bx, row * 30 + by);
            drawSmallCell(g, img, bx + 128, row * 30 + by);
        }
        for (int col = 0; col < 5; col++) drawSmallCell(g, img, col * 30 + bx, by + 83);
        drawSmallCell(g, img, bx + 128, by + 83);
    }

    /**
     * Fills 130x129 from (x+32, y+50), then frames a fixed 133x133 box at (54,93).
     */
    public static void drawStatusPanel(Graphics g, Image img, int x, int y) {
        int bx = x + 32;
        int by = y + 50;
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) drawSmallCell(g, img, col * 30 + bx, row * 30 + by);
            drawSmallCell(g, img, bx + 100, row * 30 + by);
        }
        for (int col = 0; col < 4; col++) drawSmallCell(g, img, col * 30 + bx, by + 99);
        drawSmallCell(g, img, bx + 100, by + 99);
        g.setClip(0, 0, 240, 320);
        drawBorderBox(g, 54, 93, 133, 133);
    }

    /**
     * A 68x49 frame whose inside is tiled 2 pixels in, from x+2 to x+66 and y+2 to y+47. A black
     * and light separator at y+23 splits off a top strip.
     */
    public static void drawDialogPanel(Graphics g, Image img, int x, int y) {
        drawBorderBox(g, x, y, 68, 49);
        g.setClip(0, 0, 240, 320);
        drawSmallCell(g, img, x + 2, y + 2);
        drawSmallCell(g, img, x + 2 + 30, y + 2);
        drawSmallCell(g, img, x + 2 + 34, y + 2);
        drawSmallCell(g, img, x + 2, y + 2 + 15);
        drawSmallCell(g, img, x + 2 + 30, y + 2 + 15);
        drawSmallCell(g, img, x + 2 + 34, y + 2 + 15);
        g.setClip(0, 0, 240, 320);
        g.setColor(0x00000000);
        g.fillRect(x + 2, y + 23, 64, 1);
        g.setColor(0x00E0E5A2);
        g.fillRect(x + 2, y + 24, 64, 1);
    }
}

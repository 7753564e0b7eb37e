/*
 * Draws a status screen for one of two parallel stat sets and applies the level and attack
 * arithmetic for those sets. paint first draws a fixed frame, then the numbers, HP bar and label
 * for whichever set showB selects; onKey flips showB, so the next paint shows the other set. Most
 * labels come from menuImages[10], drawn many times through small clip rectangles so that each
 * draw shows only one region of that image. levelUp changes one set, while getAttack and
 * skillDamage read it back. Callers must fill the public fields before paint, and maxHpA or maxHpB
 * (whichever set is shown) must be at least 76.
 */
package com.a.a.ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import com.a.a.ui2.UiPainter;

import main.GameMidlet;

/**
 * Status screen with two parallel sets of values. The B fields are shown when
 * showB is true; the A fields are shown otherwise. Callers fill the public fields directly,
 * and showB starts false, so the A set is shown first.
 */
public class StatusPanel {

    /**
     * Supplies menuImages (indices 0, 6 and 10 are used here) and the drawNumber, drawLabelNarrow
     * and drawCursorBox helpers, and receives the commands passed to sendCommand.
     */
    MenuScreen gameMenu;
    public int rage = 36;
    public int levelA;
    public int mpA;
    public int maxMpA;
    public int expA;
    public int nextExpA;
    public int attackA;
    public int defenseA;
    public int strengthA;
    public int constitutionA;
    public int speedA;
    public int maxHpA;
    public int hpA;
    public int attackB;
    public int gold;
    public int levelB;
    public int mpB;
    public int maxMpB;
    public int expB;
    public int nextExpB;
    public int defenseB;
    public int strengthB;
    public int constitutionB;
    public int speedB;
    public int maxHpB;
    public int hpB;
    /**
     * onKey is the only method here that changes this flag; paint reads it twice, once to pick the
     * value set and once to pick the label index.
     */
    boolean showB = false;

    /**
     * Every stat field starts at 0 here, so calling paint before the caller sets maxHpA divides by
     * 0 / 76 = 0 and throws.
     */
    public StatusPanel(MenuScreen gameMenu) {
        this.gameMenu = gameMenu;
    }

    /**
     * Skills 0 and 2 give the attack plus half of it; any other skill doubles it. With an attack
     * of 7, skills 0 and 2 give 3 + 7 = 10 and skill 1 gives 14. An attack of 0, including any
     * side other than 1 or 2, gives 0.
     */
    public int skillDamage(int side, int skill) {
        // The right shift rounds toward negative infinity, so a negative attack of -7 gives -4 +
        // -7 = -11 for skills 0 and 2, and -14 for other skills.
        return skill != 0 && skill != 2 ? this.getAttack(side) << 1 : (this.getAttack(side) >> 1) + this.getAttack(side);
    }

    /**
     * Draws in a fixed order: menu frames, border boxes, image pieces, then the selected set's
     * numbers and HP bar, then the label and cursor boxes. After each clipped group the clip is
     * reset to the full 240 by 320 area so that later draws are not cut off.
     */
    public void paint(Graphics g) {
        int offsetY;
        int offsetX;
        // layout offset used when GameMidlet.screenLayout is 2
        if (GameMidlet.screenLayout == 2) {
            // Every element shifts 32 right and 50 down.
            offsetY = 50;
            offsetX = 32;
        } else {
            offsetY = 0;
            offsetX = 0;
        }

        // These two frame calls use fixed coordinates with no offsetX or offsetY, so they stay in
        // place under screenLayout 2 while everything after them shifts.
        UiPainter.drawSelectMenu(g, this.gameMenu.menuImages[0], 61, 25);
        UiPainter.drawSelectMenuWide(g, this.gameMenu.menuImages[0], 12, 111);
        // The clip is set to a small window, and the image is drawn at a position offset from it,
        // so only one region of the image shows; anchor 20 is Graphics.TOP | Graphics.LEFT. With a
        // window at x 107 and the image at x 57, image columns from 50 onward appear.
        g.setClip(107 + offsetX, 27 + offsetY, 25, 13);
        g.drawImage(this.gameMenu.menuImages[10], 57 + offsetX, 27 + offsetY, 20);
        g.setClip(135 + offsetX, 29 + offsetY, 4, 8);
        // The image top is placed above the window: the clip starts at y 29 + offsetY and the
        // image at offsetY - 98, so image rows from 127 show through.
        g.drawImage(this.gameMenu.menuImages[10], 69 + offsetX, offsetY - 98, 20);
        // The full-screen clip is hard-coded as 240 by 320 rather than read from the display.
        g.setClip(0, 0, 240, 320);
        UiPainter.drawBorderBox(g, 5 + offsetX, 23 + offsetY, 54, 64);
        UiPainter.drawBorderBox(g, 61 + offsetX, 25 + offsetY, 41, 17);
        UiPainter.drawBorderBox(g, 104 + offsetX, 25 + offsetY, 67, 17);
        // These three boxes sit at y 56, 72 and 88, sixteen apart, matching the number rows drawn
        // at 60, 76 and 92.
        UiPainter.drawBorderBox(g, 62 + offsetX, 56 + offsetY, 108, 17);
        UiPainter.drawBorderBox(g, 62 + offsetX, 72 + offsetY, 108, 17);
        UiPainter.drawBorderBox(g, 62 + offsetX, 88 + offsetY, 108, 17);
        UiPainter.drawBorderBox(g, 10 + offsetX, 109 + offsetY, 118, 91);
        g.setClip(72 + offsetX, 47 + offsetY, 50, 8);
        g.drawImage(this.gameMenu.menuImages[10], 72 + offsetX, offsetY - 73, 20);
        g.setClip(122 + offsetX, 47 + offsetY, 40, 8);
        g.drawImage(this.gameMenu.menuImages[10], 122 + offsetX, offsetY - 81, 20);
        g.setClip(66 + offsetX, 62 + offsetY, 7, 7);
        g.drawImage(this.gameMenu.menuImages[10], 14 + offsetX, offsetY - 56, 20);
        g.setClip(66 + offsetX, 78 + offsetY, 7, 7);
        g.drawImage(this.gameMenu.menuImages[10], 7 + offsetX, offsetY - 40, 20);
        g.setClip(66 + offsetX, 94 + offsetY, 7, 7);
        g.drawImage(this.gameMenu.menuImages[10], 0 + offsetX, offsetY - 24, 20);
        g.setClip(74 + offsetX, 58 + offsetY, 25, 13);
        g.drawImage(this.gameMenu.menuImages[10], 24 + offsetX, 45 + offsetY, 20);
        g.setClip(74 + offsetX, 74 + offsetY, 25, 13);
        g.drawImage(this.gameMenu.menuImages[10], 24 + offsetX, 48 + offsetY, 20);
        g.setClip(74 + offsetX, 90 + offsetY, 25, 13);
        g.drawImage(this.gameMenu.menuImages[10], 24 + offsetX, 51 + offsetY, 20);
        g.setClip(102 + offsetX, 61 + offsetY, 4, 8);
        g.drawImage(this.gameMenu.menuImages[10], 36 + offsetX, offsetY - 66, 20);
        g.setClip(102 + offsetX, 76 + offsetY, 4, 8);
        g.drawImage(this.gameMenu.menuImages[10], 36 + offsetX, offsetY - 51, 20);
        g.setClip(102 + offsetX, 92 + offsetY, 4, 8);
        g.drawImage(this.gameMenu.menuImages[10], 36 + offsetX, offsetY - 35, 20);
        g.setClip(131 + offsetX, 59 + offsetY, 5, 10);
        g.drawImage(this.gameMenu.menuImages[10], 61 + offsetX, offsetY - 67, 20);
        g.setClip(131 + offsetX, 75 + offsetY, 5, 10);
        g.drawImage(this.gameMenu.menuImages[10], 61 + offsetX, offsetY - 51, 20);
        g.setClip(131 + offsetX, 91 + offsetY, 5, 10);
        g.drawImage(this.gameMenu.menuImages[10], 61 + offsetX, offsetY - 35, 20);
        // This column of pieces steps 18 pixels from y 111 to 183, lining up with the stat numbers
        // drawn from 114 to 186 at the same 18-pixel spacing.
        g.setClip(12 + offsetX, 111 + offsetY, 15, 15);
        g.drawImage(this.gameMenu.menuImages[10], -63 + offsetX, 20 + offsetY, 20);
        g.setClip(12 + offsetX, 129 + offsetY, 15, 15);
        g.drawImage(this.gameMenu.menuImages[10], -63 + offsetX, 23 + offsetY, 20);
        // Rows three and four are each built from two windows, 10 and 5 pixels wide, that take
        // separate image regions; the other rows use one 15-pixel window.
        g.setClip(12 + offsetX, 147 + offsetY, 10, 15);
        g.drawImage(this.gameMenu.menuImages[10], -78 + offsetX, 41 + offsetY, 20);
        g.setClip(22 + offsetX, 147 + offsetY, 5, 15);
        g.drawImage(this.gameMenu.menuImages[10], -73 + offsetX, 26 + offsetY, 20);
        g.setClip(12 + offsetX, 165 + offsetY, 10, 15);
        g.drawImage(this.gameMenu.menuImages[10], -78 + offsetX, 74 + offsetY, 20);
        g.setClip(22 + offsetX, 165 + offsetY, 5, 15);
        g.drawImage(this.gameMenu.menuImages[10], -68 + offsetX, 44 + offsetY, 20);
        g.setClip(12 + offsetX, 183 + offsetY, 15, 15);
        g.drawImage(this.gameMenu.menuImages[10], -63 + offsetX, 62 + offsetY, 20);
        g.setClip(31 + offsetX, 112 + offsetY, 25, 13);
        g.drawImage(this.gameMenu.menuImages[10], -19 + offsetX, 60 + offsetY, 20);
        g.setClip(31 + offsetX, 130 + offsetY, 25, 13);
        g.drawImage(this.gameMenu.menuImages[10], -19 + offsetX, 65 + offsetY, 20);
        g.setClip(31 + offsetX, 148 + offsetY, 25, 13);
        g.drawImage(this.gameMenu.menuImages[10], -19 + offsetX, 70 + offsetY, 20);
        g.setClip(31 + offsetX, 166 + offsetY, 25, 13);
        g.drawImage(this.gameMenu.menuImages[10], -19 + offsetX, 75 + offsetY, 20);
        g.setClip(31 + offsetX, 184 + offsetY, 25, 13);
        g.drawImage(this.gameMenu.menuImages[10], -19 + offsetX, 80 + offsetY, 20);
        // Five 4-by-8 windows at the same x step down 18 pixels each, and the image y steps by 18
        // with them, so each row shows the same image region.
        g.setClip(59 + offsetX, 115 + offsetY, 4, 8);
        g.drawImage(this.gameMenu.menuImages[10], -7 + offsetX, offsetY - 12, 20);
        g.setClip(59 + offsetX, 133 + offsetY, 4, 8);
        g.drawImage(this.gameMenu.menuImages[10], -7 + offsetX, offsetY + 6, 20);
        g.setClip(59 + offsetX, 151 + offsetY, 4, 8);
        g.drawImage(this.gameMenu.menuImages[10], -7 + offsetX, offsetY + 24, 20);
        g.setClip(59 + offsetX, 169 + offsetY, 4, 8);
        g.drawImage(this.gameMenu.menuImages[10], -7 + offsetX, offsetY + 42, 20);
        g.setClip(59 + offsetX, 187 + offsetY, 4, 8);
        g.drawImage(this.gameMenu.menuImages[10], -7 + offsetX, offsetY + 60, 20);
        g.setClip(0, 0, 240, 320);
        if (this.showB) {
            // The B portrait draws the image at the window's own corner, so the window shows the
            // region that starts at the image's top-left.
            g.setClip(7 + offsetX, 25 + offsetY, 50, 60);
            g.drawImage(this.gameMenu.menuImages[10], 7 + offsetX, 25 + offsetY, 20);
            g.setClip(0, 0, 240, 320);
            // Each row pairs a value at x 124, passed with false, with its counterpart at x 136,
            // passed with true; the level and the five stats use only the true form.
            this.gameMenu.drawNumber(this.gameMenu.menuImages[6], g, this.levelB, 143 + offsetX, 29 + offsetY, true);
            this.gameMenu.drawNumber(this.gameMenu.menuImages[6], g, this.hpB, 124 + offsetX, 60 + offsetY, false);
            this.gameMenu.drawNumber(this.gameMenu.menuImages[6], g, this.maxHpB, 136 + offsetX, 60 + offsetY, true);
            this.gameMenu.drawNumber(this.gameMenu.menuImages[6], g, this.mpB, 124 + offsetX, 76 + offsetY, false);
            this.gameMenu.drawNumber(this.gameMenu.menuImages[6], g, this.maxMpB, 136 + offsetX, 76 + offsetY, true);
            this.gameMenu.drawNumber(this.gameMenu.menuImages[6], g, this.expB, 124 + offsetX, 92 + offsetY, false);
            this.gameMenu.drawNumber(this.gameMenu.menuImages[6], g, this.nextExpB, 136 + offsetX, 92 + offsetY, true);
            this.gameMenu.drawNumber(this.gameMenu.menuImages[6], g, this.attackB, 66 + offsetX, 114 + offsetY, true);
            this.gameMenu.drawNumber(this.gameMenu.menuImages[6], g, this.defenseB, 66 + offsetX, 132 + offsetY, true);
            this.gameMenu.drawNumber(this.gameMenu.menuImages[6], g, this.strengthB, 66 + offsetX, 150 + offsetY, true);
            this.gameMenu.drawNumber(this.gameMenu.menuImages[6], g, this.constitutionB, 66 + offsetX, 168 + offsetY, true);
            this.gameMenu.drawNumber(this.gameMenu.menuImages[6], g, this.speedB, 66 + offsetX, 186 + offsetY, true);
            g.setClip(85 + offsetX, 48 + offsetY, 76, 6);
            // The bar is six one-pixel rows, each in its own color, and each row recomputes the
            // same width. A negative hpB gives a negative width, and MIDP fillRect then draws
            // nothing.
            g.setColor(15131371);
            // Width is hpB / (maxHpB / 76) in integer math. With 500 of 1000, the divisor
            // is 13 and the width is 38. With 1100 of 1100, the divisor is 14 and the width is 78,
            // which the clip cuts to 76. maxHpB must be at least 76, or the divisor is 0 and an
            // ArithmeticException is thrown.
            g.fillRect(85 + offsetX, 48 + offsetY, this.hpB / (this.maxHpB / 76), 1);
            g.setColor(16710398);
            g.fillRect(85 + offsetX, 49 + offsetY, this.hpB / (this.maxHpB / 76), 1);
            g.setColor(15131371);
            g.fillRect(85 + offsetX, 50 + offsetY, this.hpB / (this.maxHpB / 76), 1);
            g.setColor(13421772);
            g.fillRect(85 + offsetX, 51 + offsetY, this.hpB / (this.maxHpB / 76), 1);
            g.setColor(10327956);
            g.fillRect(85 + offsetX, 52 + offsetY, this.hpB / (this.maxHpB / 76), 1);
            g.setColor(2764346);
            g.fillRect(85 + offsetX, 53 + offsetY, this.hpB / (this.maxHpB / 76), 1);
            g.setClip(0, 0, 240, 320);
        } else {
            g.setClip(7 + offsetX, 25 + offsetY, 50, 60);
            // The A portrait uses the same window but places the image 60 pixels higher (offsetY +
            // 25 - 60), so image rows from 60 onward show instead of rows from 0.
            g.drawImage(this.gameMenu.menuImages[10], 7 + offsetX, offsetY + 25 - 60, 20);
            g.setClip(0, 0, 240, 320);
            this.gameMenu.drawNumber(this.gameMenu.menuImages[6], g, this.levelA, 143 + offsetX, 29 + offsetY, true);
            this.gameMenu.drawNumber(this.gameMenu.menuImages[6], g, this.hpA, 124 + offsetX, 60 + offsetY, false);
            this.gameMenu.drawNumber(this.gameMenu.menuImages[6], g, this.maxHpA, 136 + offsetX, 60 + offsetY, true);
            this.gameMenu.drawNumber(this.gameMenu.menuImages[6], g, this.mpA, 124 + offsetX, 76 + offsetY, false);
            this.gameMenu.drawNumber(this.gameMenu.menuImages[6], g, this.maxMpA, 136 + offsetX, 76 + offsetY, true);
            this.gameMenu.drawNumber(this.gameMenu.menuImages[6], g, this.expA, 124 + offsetX, 92 + offsetY, false);
            this.gameMenu.drawNumber(this.gameMenu.menuImages[6], g, this.nextExpA, 136 + offsetX, 92 + offsetY, true);
            this.gameMenu.drawNumber(this.gameMenu.menuImages[6], g, this.attackA, 66 + offsetX, 114 + offsetY, true);
            this.gameMenu.drawNumber(this.gameMenu.menuImages[6], g, this.defenseA, 66 + offsetX, 132 + offsetY, true);
            this.gameMenu.drawNumber(this.gameMenu.menuImages[6], g, this.strengthA, 66 + offsetX, 150 + offsetY, true);
            this.gameMenu.drawNumber(this.gameMenu.menuImages[6], g, this.constitutionA, 66 + offsetX, 168 + offsetY, true);
            this.gameMenu.drawNumber(this.gameMenu.menuImages[6], g, this.speedA, 66 + offsetX, 186 + offsetY, true);
            g.setClip(85 + offsetX, 48 + offsetY, 76, 6);
            g.setColor(15131371);
            // Same bar rule for the A values: maxHpA must be at least 76.
            g.fillRect(85 + offsetX, 48 + offsetY, this.hpA / (this.maxHpA / 76), 1);
            g.setColor(16710398);
            g.fillRect(85 + offsetX, 49 + offsetY, this.hpA / (this.maxHpA / 76), 1);
            g.setColor(15131371);
            g.fillRect(85 + offsetX, 50 + offsetY, this.hpA / (this.maxHpA / 76), 1);
            g.setColor(13421772);
            g.fillRect(85 + offsetX, 51 + offsetY, this.hpA / (this.maxHpA / 76), 1);
            g.setColor(10327956);
            g.fillRect(85 + offsetX, 52 + offsetY, this.hpA / (this.maxHpA / 76), 1);
            g.setColor(2764346);
            g.fillRect(85 + offsetX, 53 + offsetY, this.hpA / (this.maxHpA / 76), 1);
            g.setClip(0, 0, 240, 320);
        }

        // The label index follows the view: 1 for the B view, 0 for the A view.
        if (this.showB) {
            this.gameMenu.drawLabelNarrow(g, 57 + offsetX, 27 + offsetY, 1);
        } else {
            this.gameMenu.drawLabelNarrow(g, 57 + offsetX, 27 + offsetY, 0);
        }

        // This cursor box is placed at the same point under layouts 0 and 1; only the offset used
        // for layout 2 moves it.
        this.gameMenu.drawCursorBox(g, 139 + offsetX, 194 + offsetY, 0);
        // screenLayout 1 moves this cursor box 7 pixels lower. This is separate from the offset
        // applied when screenLayout is 2.
        if (GameMidlet.screenLayout == 1) {
            this.gameMenu.drawCursorBox(g, 8 + offsetX, 88 + offsetY + 7, 8);
        } else {
            this.gameMenu.drawCursorBox(g, 8 + offsetX, 88 + offsetY, 8);
        }

    }

    /**
     * Only side 1, which reads attackA, and side 2, which reads attackB, are mapped; any other
     * side gives 0.
     */
    public int getAttack(int side) {
        int value = 0;
        if (side == 1) {
            value = this.attackA;
        } else if (side == 2) {
            value = this.attackB;
        }
        return value;
    }

    /**
     * Side 1 raises the A set and side 2 the B set: one level more, experience back to 0 and
     * 100 more needed for the next level. Maximum HP and MP and the four stats grow; the current
     * values and the speed stay as they are.
     */
    public void levelUp(int side) {
        // Set A gains 60 HP, 20 MP, 8 attack and 4 defense per level, and set B gains 50, 30, 7
        // and 3. Nothing here checks that expA has reached nextExpA, and any experience above the
        // requirement is lost when exp is reset to 0. Starting from a nextExpA of 300, one call
        // makes it 400.
        if (side == 1) {
            ++this.levelA;
            this.expA = 0;
            this.nextExpA += 100;
            // Raising the maximum can change the HP bar scale: going from 1000 to 1060 keeps the
            // divisor at 13, but going from 1020 to 1080 raises it from 13 to 14.
            this.maxHpA += 60;
            this.maxMpA += 20;
            this.attackA += 8;
            this.defenseA += 4;
            ++this.strengthA;
            ++this.constitutionA;
        } else if (side == 2) {
            ++this.levelB;
            this.expB = 0;
            this.nextExpB += 100;
            this.maxHpB += 50;
            this.maxMpB += 30;
            this.attackB += 7;
            this.defenseB += 3;
            ++this.strengthB;
            ++this.constitutionB;
        }
    }

    /**
     * Forwards the command to gameMenu.onSelect unchanged and keeps no state of its own.
     */
    public void sendCommand(int command) {
        this.gameMenu.onSelect(command);
    }

    /**
     * Any other key code is ignored. Each matching press flips the view, so two presses return to
     * the A set. Nothing here repaints, so the change appears at the next call to paint.
     */
    public void onKey(int keyCode) {
        // fire key (-5) or '5' (53) toggles between the two views
        if (keyCode == GameMidlet.KEY_FIRE || keyCode == Canvas.KEY_NUM5) {
            if (this.showB) {
                this.showB = false;
            } else {
                this.showB = true;
            }
        }

    }
}

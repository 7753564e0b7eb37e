package com.a.a.ui;

import javax.microedition.lcdui.Graphics;
import com.a.a.ui2.UiPainter;

import main.GameMidlet;

/**
 * Status screen with two parallel sets of values. The item and value fields are shown when
 * detailed is true; the alt fields are shown otherwise. Callers fill the public fields directly,
 * and detailed starts false, so the alt set is shown first.
 */
public class StatusPanel {

    MenuScreen painter;
    public int baseValue = 36;
    public int altSlot1;
    public int altSlot2;
    public int altSlot3;
    public int altSlot4;
    public int altSlot5;
    public int altSlot6;
    public int altSlot7;
    public int altSlot8;
    public int altSlot9;
    public int altSlot10;
    public int altValueMax;
    public int altValueCur;
    public int itemSlot6;
    public int slotExtra;
    public int itemSlot1;
    public int itemSlot2;
    public int itemSlot3;
    public int itemSlot4;
    public int itemSlot5;
    public int itemSlot7;
    public int itemSlot8;
    public int itemSlot9;
    public int itemSlot10;
    public int valueMax;
    public int valueCur;
    boolean detailed = false;

    public StatusPanel(MenuScreen screen) {
        this.painter = screen;
    }

    /**
     * Modes 0 and 2 give id plus half the id; any other mode doubles it. With an id of 7, modes 0
     * and 2 give 3 + 7 = 10 and mode 1 gives 14. An id of 0, including any slot other than 1 or 2,
     * gives 0.
     */
    public int calcBonus(int slot, int mode) {
        return mode != 0 && mode != 2 ? this.getSlotId(slot) << 1 : (this.getSlotId(slot) >> 1) + this.getSlotId(slot);
    }

    public void paint(Graphics g) {
        int exOffY;
        int exOffX;
        // layout offset used when GameMidlet.levelValue is 2
        if (GameMidlet.screenLayout == 2) {
            // Every element shifts 32 right and 50 down.
            exOffY = 50;
            exOffX = 32;
        } else {
            exOffY = 0;
            exOffX = 0;
        }

        UiPainter.drawSelectMenu(g, this.painter.menuImages[0], 61, 25);
        UiPainter.drawSelectMenuWide(g, this.painter.menuImages[0], 12, 111);
        // Pieces of the sheet in menuImages[10] are picked by setting a clip, then drawing the
        // whole sheet offset so that the wanted region falls inside the clip.
        g.setClip(107 + exOffX, 27 + exOffY, 25, 13);
        g.drawImage(this.painter.menuImages[10], 57 + exOffX, 27 + exOffY, 20);
        g.setClip(135 + exOffX, 29 + exOffY, 4, 8);
        // Example of the offset: the clip starts at (135, 29) and the sheet is drawn at (69, -98),
        // so sheet point (66, 127) lands at the clip corner and a 4x8 piece shows.
        g.drawImage(this.painter.menuImages[10], 69 + exOffX, exOffY - 98, 20);
        // Resets the clip to the full 240x320 area, or the boxes below would be cut to the last
        // clip rectangle.
        g.setClip(0, 0, 240, 320);
        UiPainter.drawBorderBox(g, 5 + exOffX, 23 + exOffY, 54, 64);
        UiPainter.drawBorderBox(g, 61 + exOffX, 25 + exOffY, 41, 17);
        UiPainter.drawBorderBox(g, 104 + exOffX, 25 + exOffY, 67, 17);
        UiPainter.drawBorderBox(g, 62 + exOffX, 56 + exOffY, 108, 17);
        UiPainter.drawBorderBox(g, 62 + exOffX, 72 + exOffY, 108, 17);
        UiPainter.drawBorderBox(g, 62 + exOffX, 88 + exOffY, 108, 17);
        UiPainter.drawBorderBox(g, 10 + exOffX, 109 + exOffY, 118, 91);
        g.setClip(72 + exOffX, 47 + exOffY, 50, 8);
        g.drawImage(this.painter.menuImages[10], 72 + exOffX, exOffY - 73, 20);
        g.setClip(122 + exOffX, 47 + exOffY, 40, 8);
        g.drawImage(this.painter.menuImages[10], 122 + exOffX, exOffY - 81, 20);
        g.setClip(66 + exOffX, 62 + exOffY, 7, 7);
        g.drawImage(this.painter.menuImages[10], 14 + exOffX, exOffY - 56, 20);
        g.setClip(66 + exOffX, 78 + exOffY, 7, 7);
        g.drawImage(this.painter.menuImages[10], 7 + exOffX, exOffY - 40, 20);
        g.setClip(66 + exOffX, 94 + exOffY, 7, 7);
        g.drawImage(this.painter.menuImages[10], 0 + exOffX, exOffY - 24, 20);
        g.setClip(74 + exOffX, 58 + exOffY, 25, 13);
        g.drawImage(this.painter.menuImages[10], 24 + exOffX, 45 + exOffY, 20);
        g.setClip(74 + exOffX, 74 + exOffY, 25, 13);
        g.drawImage(this.painter.menuImages[10], 24 + exOffX, 48 + exOffY, 20);
        g.setClip(74 + exOffX, 90 + exOffY, 25, 13);
        g.drawImage(this.painter.menuImages[10], 24 + exOffX, 51 + exOffY, 20);
        g.setClip(102 + exOffX, 61 + exOffY, 4, 8);
        g.drawImage(this.painter.menuImages[10], 36 + exOffX, exOffY - 66, 20);
        g.setClip(102 + exOffX, 76 + exOffY, 4, 8);
        g.drawImage(this.painter.menuImages[10], 36 + exOffX, exOffY - 51, 20);
        g.setClip(102 + exOffX, 92 + exOffY, 4, 8);
        g.drawImage(this.painter.menuImages[10], 36 + exOffX, exOffY - 35, 20);
        g.setClip(131 + exOffX, 59 + exOffY, 5, 10);
        g.drawImage(this.painter.menuImages[10], 61 + exOffX, exOffY - 67, 20);
        g.setClip(131 + exOffX, 75 + exOffY, 5, 10);
        g.drawImage(this.painter.menuImages[10], 61 + exOffX, exOffY - 51, 20);
        g.setClip(131 + exOffX, 91 + exOffY, 5, 10);
        g.drawImage(this.painter.menuImages[10], 61 + exOffX, exOffY - 35, 20);
        g.setClip(12 + exOffX, 111 + exOffY, 15, 15);
        g.drawImage(this.painter.menuImages[10], -63 + exOffX, 20 + exOffY, 20);
        g.setClip(12 + exOffX, 129 + exOffY, 15, 15);
        g.drawImage(this.painter.menuImages[10], -63 + exOffX, 23 + exOffY, 20);
        g.setClip(12 + exOffX, 147 + exOffY, 10, 15);
        g.drawImage(this.painter.menuImages[10], -78 + exOffX, 41 + exOffY, 20);
        g.setClip(22 + exOffX, 147 + exOffY, 5, 15);
        g.drawImage(this.painter.menuImages[10], -73 + exOffX, 26 + exOffY, 20);
        g.setClip(12 + exOffX, 165 + exOffY, 10, 15);
        g.drawImage(this.painter.menuImages[10], -78 + exOffX, 74 + exOffY, 20);
        g.setClip(22 + exOffX, 165 + exOffY, 5, 15);
        g.drawImage(this.painter.menuImages[10], -68 + exOffX, 44 + exOffY, 20);
        g.setClip(12 + exOffX, 183 + exOffY, 15, 15);
        g.drawImage(this.painter.menuImages[10], -63 + exOffX, 62 + exOffY, 20);
        g.setClip(31 + exOffX, 112 + exOffY, 25, 13);
        g.drawImage(this.painter.menuImages[10], -19 + exOffX, 60 + exOffY, 20);
        g.setClip(31 + exOffX, 130 + exOffY, 25, 13);
        g.drawImage(this.painter.menuImages[10], -19 + exOffX, 65 + exOffY, 20);
        g.setClip(31 + exOffX, 148 + exOffY, 25, 13);
        g.drawImage(this.painter.menuImages[10], -19 + exOffX, 70 + exOffY, 20);
        g.setClip(31 + exOffX, 166 + exOffY, 25, 13);
        g.drawImage(this.painter.menuImages[10], -19 + exOffX, 75 + exOffY, 20);
        g.setClip(31 + exOffX, 184 + exOffY, 25, 13);
        g.drawImage(this.painter.menuImages[10], -19 + exOffX, 80 + exOffY, 20);
        g.setClip(59 + exOffX, 115 + exOffY, 4, 8);
        g.drawImage(this.painter.menuImages[10], -7 + exOffX, exOffY - 12, 20);
        g.setClip(59 + exOffX, 133 + exOffY, 4, 8);
        g.drawImage(this.painter.menuImages[10], -7 + exOffX, exOffY + 6, 20);
        g.setClip(59 + exOffX, 151 + exOffY, 4, 8);
        g.drawImage(this.painter.menuImages[10], -7 + exOffX, exOffY + 24, 20);
        g.setClip(59 + exOffX, 169 + exOffY, 4, 8);
        g.drawImage(this.painter.menuImages[10], -7 + exOffX, exOffY + 42, 20);
        g.setClip(59 + exOffX, 187 + exOffY, 4, 8);
        g.drawImage(this.painter.menuImages[10], -7 + exOffX, exOffY + 60, 20);
        g.setClip(0, 0, 240, 320);
        if (this.detailed) {
            // The same 50x60 clip is used in both views. This branch draws the sheet unshifted;
            // the other branch draws it 60 higher, so the two views show stacked regions of the
            // sheet.
            g.setClip(7 + exOffX, 25 + exOffY, 50, 60);
            g.drawImage(this.painter.menuImages[10], 7 + exOffX, 25 + exOffY, 20);
            g.setClip(0, 0, 240, 320);
            this.painter.drawNumber(this.painter.menuImages[6], g, this.itemSlot1, 143 + exOffX, 29 + exOffY, true);
            this.painter.drawNumber(this.painter.menuImages[6], g, this.valueCur, 124 + exOffX, 60 + exOffY, false);
            this.painter.drawNumber(this.painter.menuImages[6], g, this.valueMax, 136 + exOffX, 60 + exOffY, true);
            this.painter.drawNumber(this.painter.menuImages[6], g, this.itemSlot2, 124 + exOffX, 76 + exOffY, false);
            this.painter.drawNumber(this.painter.menuImages[6], g, this.itemSlot3, 136 + exOffX, 76 + exOffY, true);
            this.painter.drawNumber(this.painter.menuImages[6], g, this.itemSlot4, 124 + exOffX, 92 + exOffY, false);
            this.painter.drawNumber(this.painter.menuImages[6], g, this.itemSlot5, 136 + exOffX, 92 + exOffY, true);
            this.painter.drawNumber(this.painter.menuImages[6], g, this.itemSlot6, 66 + exOffX, 114 + exOffY, true);
            this.painter.drawNumber(this.painter.menuImages[6], g, this.itemSlot7, 66 + exOffX, 132 + exOffY, true);
            this.painter.drawNumber(this.painter.menuImages[6], g, this.itemSlot8, 66 + exOffX, 150 + exOffY, true);
            this.painter.drawNumber(this.painter.menuImages[6], g, this.itemSlot9, 66 + exOffX, 168 + exOffY, true);
            this.painter.drawNumber(this.painter.menuImages[6], g, this.itemSlot10, 66 + exOffX, 186 + exOffY, true);
            // The bar is six one-pixel rows, 48 to 53, matching the clip height of 6. The 76-pixel
            // clip width keeps rounded-up widths inside the bar.
            g.setClip(85 + exOffX, 48 + exOffY, 76, 6);
            g.setColor(15131371);
            // Width is valueCur / (valueMax / 76) in integer math. With 500 of 1000, the divisor
            // is 13 and the width is 38. With 1100 of 1100, the divisor is 14 and the width is 78,
            // which the clip cuts to 76. valueMax must be at least 76, or the divisor is 0 and an
            // ArithmeticException is thrown.
            g.fillRect(85 + exOffX, 48 + exOffY, this.valueCur / (this.valueMax / 76), 1);
            g.setColor(16710398);
            g.fillRect(85 + exOffX, 49 + exOffY, this.valueCur / (this.valueMax / 76), 1);
            g.setColor(15131371);
            g.fillRect(85 + exOffX, 50 + exOffY, this.valueCur / (this.valueMax / 76), 1);
            g.setColor(13421772);
            g.fillRect(85 + exOffX, 51 + exOffY, this.valueCur / (this.valueMax / 76), 1);
            g.setColor(10327956);
            g.fillRect(85 + exOffX, 52 + exOffY, this.valueCur / (this.valueMax / 76), 1);
            g.setColor(2764346);
            g.fillRect(85 + exOffX, 53 + exOffY, this.valueCur / (this.valueMax / 76), 1);
            g.setClip(0, 0, 240, 320);
        } else {
            g.setClip(7 + exOffX, 25 + exOffY, 50, 60);
            g.drawImage(this.painter.menuImages[10], 7 + exOffX, exOffY + 25 - 60, 20);
            g.setClip(0, 0, 240, 320);
            this.painter.drawNumber(this.painter.menuImages[6], g, this.altSlot1, 143 + exOffX, 29 + exOffY, true);
            this.painter.drawNumber(this.painter.menuImages[6], g, this.altValueCur, 124 + exOffX, 60 + exOffY, false);
            this.painter.drawNumber(this.painter.menuImages[6], g, this.altValueMax, 136 + exOffX, 60 + exOffY, true);
            this.painter.drawNumber(this.painter.menuImages[6], g, this.altSlot2, 124 + exOffX, 76 + exOffY, false);
            this.painter.drawNumber(this.painter.menuImages[6], g, this.altSlot3, 136 + exOffX, 76 + exOffY, true);
            this.painter.drawNumber(this.painter.menuImages[6], g, this.altSlot4, 124 + exOffX, 92 + exOffY, false);
            this.painter.drawNumber(this.painter.menuImages[6], g, this.altSlot5, 136 + exOffX, 92 + exOffY, true);
            this.painter.drawNumber(this.painter.menuImages[6], g, this.altSlot6, 66 + exOffX, 114 + exOffY, true);
            this.painter.drawNumber(this.painter.menuImages[6], g, this.altSlot7, 66 + exOffX, 132 + exOffY, true);
            this.painter.drawNumber(this.painter.menuImages[6], g, this.altSlot8, 66 + exOffX, 150 + exOffY, true);
            this.painter.drawNumber(this.painter.menuImages[6], g, this.altSlot9, 66 + exOffX, 168 + exOffY, true);
            this.painter.drawNumber(this.painter.menuImages[6], g, this.altSlot10, 66 + exOffX, 186 + exOffY, true);
            g.setClip(85 + exOffX, 48 + exOffY, 76, 6);
            g.setColor(15131371);
            // Same bar rule for the alt values: altValueMax must be at least 76.
            g.fillRect(85 + exOffX, 48 + exOffY, this.altValueCur / (this.altValueMax / 76), 1);
            g.setColor(16710398);
            g.fillRect(85 + exOffX, 49 + exOffY, this.altValueCur / (this.altValueMax / 76), 1);
            g.setColor(15131371);
            g.fillRect(85 + exOffX, 50 + exOffY, this.altValueCur / (this.altValueMax / 76), 1);
            g.setColor(13421772);
            g.fillRect(85 + exOffX, 51 + exOffY, this.altValueCur / (this.altValueMax / 76), 1);
            g.setColor(10327956);
            g.fillRect(85 + exOffX, 52 + exOffY, this.altValueCur / (this.altValueMax / 76), 1);
            g.setColor(2764346);
            g.fillRect(85 + exOffX, 53 + exOffY, this.altValueCur / (this.altValueMax / 76), 1);
            g.setClip(0, 0, 240, 320);
        }

        // The label index follows the view: 1 for detailed, 0 for the alt view.
        if (this.detailed) {
            this.painter.drawLabelNarrow(g, 57 + exOffX, 27 + exOffY, 1);
        } else {
            this.painter.drawLabelNarrow(g, 57 + exOffX, 27 + exOffY, 0);
        }

        this.painter.drawCursorBox(g, 139 + exOffX, 194 + exOffY, 0);
        // levelValue 1 moves this cursor box 7 pixels lower. This is separate from the offset
        // applied when levelValue is 2.
        if (GameMidlet.screenLayout == 1) {
            this.painter.drawCursorBox(g, 8 + exOffX, 88 + exOffY + 7, 8);
        } else {
            this.painter.drawCursorBox(g, 8 + exOffX, 88 + exOffY, 8);
        }

    }

    /**
     * Only slot 1, which reads altSlot6, and slot 2, which reads itemSlot6, are mapped; any other
     * slot gives 0.
     */
    public int getSlotId(int slot) {
        int value = 0;
        if (slot == 1) {
            value = this.altSlot6;
        } else if (slot == 2) {
            value = this.itemSlot6;
        }
        return value;
    }

    /**
     * Side 1 raises the alt set and side 2 the item set: one level more, experience back to 0 and
     * 100 more needed for the next level. Maximum HP and MP and the four stats grow; the current
     * values and the speed in slot 10 stay as they are.
     */
    public void levelUp(int side) {
        if (side == 1) {
            ++this.altSlot1;
            this.altSlot4 = 0;
            this.altSlot5 += 100;
            this.altValueMax += 60;
            this.altSlot3 += 20;
            this.altSlot6 += 8;
            this.altSlot7 += 4;
            ++this.altSlot8;
            ++this.altSlot9;
        } else if (side == 2) {
            ++this.itemSlot1;
            this.itemSlot4 = 0;
            this.itemSlot5 += 100;
            this.valueMax += 50;
            this.itemSlot3 += 30;
            this.itemSlot6 += 7;
            this.itemSlot7 += 3;
            ++this.itemSlot8;
            ++this.itemSlot9;
        }
    }

    /**
     * Passes the command straight to the owning MenuScreen.
     */
    public void sendCommand(int command) {
        this.painter.onSelect(command);
    }

    public void onKey(int keyCode) {
        // fire key (-5) or '5' (53) toggles between the two views
        if (keyCode == GameMidlet.KEY_FIRE || keyCode == 53) {
            // Only these two keys change state; every other key is ignored. The new view appears
            // on the next paint.
            if (this.detailed) {
                this.detailed = false;
            } else {
                this.detailed = true;
            }
        }

    }
}

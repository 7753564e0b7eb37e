/*
 * Drives the equipment screen: draw paints four labelled rows, a page image that shows which set
 * is active, an arrow on the cursor row and the stored description of the item in the cursor's
 * slot, while onKey moves the cursor, flips between sets and unequips. Unequipping returns the
 * item to the item menu's inventory by name and reports it to the menu through notifyUnequip,
 * which turns the slot's itemNames index into a position in gearNames. Item names, descriptions
 * and the description scrollOffset all belong to gameMenu.itemMenu.inventory and are shared with
 * that menu.
 */
package com.a.a.ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import com.a.a.ui2.UiPainter;

import main.GameMidlet;

/**
 * Two sets of four equipment slots, A and B. Each slot holds an index into the item menu's
 * itemNames, or -1 when empty. showB selects set B.
 */
public class EquipPanel {
    public boolean showB;
    /**
     * Not filled in here; it must be set before any unequip, since indexOfItem reads its length
     * and entries.
     */
    public String[] gearNames;
    public int[] slotsA = new int[4];
    public int[] slotsB = new int[4];
    /**
     * Row under the arrow, 0 to 3; onKey clamps it to that range, and both sets share it.
     */
    public int cursor = 0;
    MenuScreen gameMenu;

    public EquipPanel(MenuScreen gameMenu) {
        this.gameMenu = gameMenu;

        // Java fills new int arrays with 0, which is a valid itemNames index, so every slot is
        // marked empty with -1 explicitly.
        for(int i = 0; i < 4; ++i) {
            this.slotsA[i] = -1;
            this.slotsB[i] = -1;
        }

    }

    /**
     * Returns the position in gearNames of the item in the given slot, or -1 if it is not there;
     * the last match wins. The slot must not be -1, because its value indexes itemNames directly.
     */
    private int indexOfItem(boolean isB, int slot) {
        int found = -1;

        for(int i = 0; i < this.gearNames.length; ++i) {
            if (isB) {
                if (this.gameMenu.itemMenu.inventory.itemNames[this.slotsB[slot]].equals(this.gearNames[i])) {
                    found = i;
                }
            } else if (this.gameMenu.itemMenu.inventory.itemNames[this.slotsA[slot]].equals(this.gearNames[i])) {
                found = i;
            }
        }

        return found;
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

        UiPainter.drawBorderBox(g, offsetX + 5, offsetY + 23, 54, 64);
        UiPainter.drawListPanel(g, this.gameMenu.menuImages[0], 88, 23);
        UiPainter.drawInventoryPanel(g, this.gameMenu.menuImages[0], 9, 115);
        g.setClip(0, 0, 240, 320);
        // The four rows sit 20 px apart, matching the arrow at 30 + cursor * 20: cursor 2 puts the
        // arrow at y 70, beside the label at 68 and the icon at 67.
        this.gameMenu.drawLabelNarrow(g, offsetX + 114, offsetY + 28, 2);
        this.gameMenu.drawLabelNarrow(g, offsetX + 114, offsetY + 48, 3);
        this.gameMenu.drawLabelNarrow(g, offsetX + 114, offsetY + 68, 4);
        this.gameMenu.drawLabelNarrow(g, offsetX + 114, offsetY + 88, 5);
        this.gameMenu.drawIconAt(g, offsetX + 92, offsetY + 27, 0);
        this.gameMenu.drawIconAt(g, offsetX + 92, offsetY + 47, 1);
        this.gameMenu.drawIconAt(g, offsetX + 92, offsetY + 67, 2);
        this.gameMenu.drawIconAt(g, offsetX + 92, offsetY + 87, 3);
        if (this.showB) {
            // The same image is shown through a 50×60 clip; set B shows its top 60 px band, and
            // set A draws it 60 px higher so the band below shows instead.
            g.setClip(offsetX + 7, offsetY + 25, 50, 60);
            g.drawImage(this.gameMenu.menuImages[10], offsetX + 7, offsetY + 25, 20);
            g.setClip(0, 0, 240, 320);
        } else {
            g.setClip(offsetX + 7, offsetY + 25, 50, 60);
            g.drawImage(this.gameMenu.menuImages[10], offsetX + 7, offsetY + 25 - 60, 20);
            g.setClip(0, 0, 240, 320);
        }

        if (this.showB) {
            this.gameMenu.drawLabelNarrow(g, offsetX + 6, offsetY + 91, 1);
        } else {
            this.gameMenu.drawLabelNarrow(g, offsetX + 6, offsetY + 91, 0);
        }

        this.gameMenu.drawArrow(g, offsetX + 68, 30 + this.cursor * 20 + offsetY);
        if (this.showB) {
            if (this.slotsB[this.cursor] == -1) {
                g.setColor(GameMidlet.textColor);
                g.drawString("<当前无装备>", offsetX + 88, offsetY + 147 - GameMidlet.font.getHeight() / 2, 17);
            } else {
                // While the menu's inSubMenu flag is set, every frame lowers the shared
                // scrollOffset by 2 before drawing, so the description keeps moving; onKey puts it
                // back to 0 when the cursor moves.
                if (this.gameMenu.inSubMenu) {
                    this.gameMenu.itemMenu.inventory.scrollOffset -= 2;
                }

                this.gameMenu.itemMenu.inventory.drawDescription(g, this.gameMenu.itemMenu.inventory.itemDescriptions[this.slotsB[this.cursor]]);
            }
        } else if (this.slotsA[this.cursor] == -1) {
            g.setColor(GameMidlet.textColor);
            g.drawString("<当前无装备>", offsetX + 88, offsetY + 147 - GameMidlet.font.getHeight() / 2, 17);
        } else {
            if (this.gameMenu.inSubMenu) {
                this.gameMenu.itemMenu.inventory.scrollOffset -= 2;
            }

            this.gameMenu.itemMenu.inventory.drawDescription(g, this.gameMenu.itemMenu.inventory.itemDescriptions[this.slotsA[this.cursor]]);
        }

        this.gameMenu.drawCursorBox(g, offsetX + 139, offsetY + 194, 0);
        this.gameMenu.drawCursorBox(g, offsetX + 8, offsetY + 194, 1);
        this.gameMenu.drawCursorBox(g, offsetX + 64, offsetY + 194, 8);
    }

    /**
     * Must run while the slot still holds the item, since indexOfItem reads the slot; onUnequip
     * gets -1 when the item's name is not in gearNames.
     */
    public void notifyUnequip(boolean isB, int slot) {
        this.gameMenu.onUnequip(isB, this.indexOfItem(isB, slot));
    }

    public void onKey(int key) {
        switch(key) {
            case GameMidlet.KEY_SOFT_LEFT:
                if (this.showB) {
                    // The item goes back to the inventory and notifyUnequip is called before the
                    // slot is cleared.
                    if (this.slotsB[this.cursor] != -1) {
                        this.gameMenu.itemMenu.inventory.addItem(this.gameMenu.itemMenu.inventory.itemNames[this.slotsB[this.cursor]]);
                        this.notifyUnequip(this.showB, this.cursor);
                        this.slotsB[this.cursor] = -1;
                    }
                } else if (this.slotsA[this.cursor] != -1) {
                    this.gameMenu.itemMenu.inventory.addItem(this.gameMenu.itemMenu.inventory.itemNames[this.slotsA[this.cursor]]);
                    this.notifyUnequip(this.showB, this.cursor);
                    this.slotsA[this.cursor] = -1;
                }
                break;
            // Only the page flips; cursor and scrollOffset stay as they are, so the same row of
            // the other set is shown.
            case GameMidlet.KEY_FIRE:
            case Canvas.KEY_NUM5:
                if (this.showB) {
                    this.showB = false;
                } else {
                    this.showB = true;
                }
                break;
            case GameMidlet.KEY_DOWN:
            case Canvas.KEY_NUM8:
                // At the last row the press is undone and scrollOffset is left alone: cursor 3
                // becomes 4, is clamped back to 3, and the description keeps its scroll. Only a
                // real move resets it.
                ++this.cursor;
                if (this.cursor > 3) {
                    this.cursor = 3;
                } else {
                    this.gameMenu.itemMenu.inventory.scrollOffset = 0;
                }
                break;
            case GameMidlet.KEY_UP:
            case Canvas.KEY_NUM2:
                --this.cursor;
                if (this.cursor < 0) {
                    this.cursor = 0;
                } else {
                    this.gameMenu.itemMenu.inventory.scrollOffset = 0;
                }
        }

    }
}

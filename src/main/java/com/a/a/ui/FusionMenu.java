/*
 * Runs the inventory screen, where items are used, equipped or fused. In the base state draw
 * paints gold and the 4×9 grid, and a confirm on a usable item shows a two-row tip leading to
 * confirmItemA or confirmItemB. With fusionEnabled, a confirm on cell 0 sets open; the next draw
 * creates board, and keys then go to handleSubKey, which only raises fusePending or exitPending so
 * that draw performs the fusion or exit after painting. fuseByKind maps the board selection to
 * ingredients for fuseRecipe, and each tip confirm or fusion starts a four-frame flash during
 * which onKey drops keys.
 */
package com.a.a.ui;

import com.game.config.SmsShop;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import com.a.a.ui2.UiPainter;

import main.GameMidlet;

/**
 * Fusion screen over the player's inventory. In the base state the 4×9 inventory grid is shown.
 * While open is set, board lists the fusion results; it is created on demand and released on exit.
 * flashLabel selects the label that drawFlash shows.
 */
public class FusionMenu {
    /**
     * Frame counter for drawFlash; it goes back to 0 when a flash ends.
     */
    byte blinkTick;
    int flashLabel;
    /**
     * Set by onKey on cell 0; while set, board exists or is created on the next draw, and onKey
     * routes keys to handleSubKey.
     */
    boolean open;
    /**
     * Set by soft-right on the board; draw closes the board on a later frame, once no dialog is
     * open.
     */
    boolean exitPending;
    public InventoryPanel board;
    /**
     * Exists only while subDialogOpen is set: draw creates it on one frame and releases it once
     * its done flag is set.
     */
    SmsShop dialog;
    boolean tipVisible;
    private boolean flashing;
    /**
     * Set on a board confirm when enableEffects is on; draw calls fuseByKind once and clears it.
     */
    boolean fusePending;
    boolean subDialogOpen;
    public boolean fusionEnabled;
    /**
     * Arrow Y for the tip: 59 beside the first row (label at 57) and 80 beside the second (label
     * at 78). It also chooses which slot set equipItem fills.
     */
    public int tipCursorY = 59;
    public MenuScreen gameMenu;
    /**
     * Base inventory whose selection, cursor and contents every use, equip and fusion act on; it
     * is a separate object from board.
     */
    public InventoryPanel inventory;

    public FusionMenu(MenuScreen gameMenu) {
        this.gameMenu = gameMenu;
        this.inventory = new InventoryPanel();
    }

    /**
     * Called from draw on the first frame after open is set, so that frame still paints the base
     * screen; board is a fresh InventoryPanel each time.
     */
    private void openBoard() {
        this.board = new InventoryPanel();
        this.gameMenu.refresh();
    }

    /**
     * Only draw's exit path calls this, inside the branch where board is non-null; clearing open
     * returns keys and drawing to the base state.
     */
    private void closeBoard() {
        this.board.releaseResources();
        this.board = null;
        this.open = false;
    }

    /**
     * Uses the inventory selection on set A through useItemOnA; on success consumeSelection passes
     * the same findItemIndex value to consumeOrEquip.
     */
    private void confirmItemA() {
        // The flash starts before the call, so label flashLabel shows whether or not the selection
        // is consumed.
        this.flashing = true;
        if (this.gameMenu.useItemOnA(this.inventory.findItemIndex())) {
            this.consumeSelection();
        }

        // flashLabel 1 is only chosen if the tip is still visible after the call above.
        if (this.tipVisible) {
            this.flashLabel = 1;
        }

    }

    /**
     * Same as confirmItemA, through useItemOnB.
     */
    private void confirmItemB() {
        this.flashing = true;
        if (this.gameMenu.useItemOnB(this.inventory.findItemIndex())) {
            this.consumeSelection();
        }

        if (this.tipVisible) {
            this.flashLabel = 1;
        }

    }

    // Removes the ingredient items from the inventory and adds the selected result;
    // with a full inventory the result's existing count is raised instead.
    private void fuseRecipe(String first, String second, String third) {
        // outcome 1 means a normal fusion, 2 a full grid where the result's count was raised, -1
        // neither possible. flashLabel starts at 4 and stays there when an ingredient is missing,
        // because nothing below changes it in that case.
        byte outcome = 1;
        int scan = 0;
        this.flashLabel = 4;
        int thirdSlot = -1;
        int secondSlot = -1;
        int firstSlot = -1;

        // Finds each ingredient's slot; with no break, the last slot holding that name is kept.
        // Null slots are empty and skipped.
        for(int i = 0; i < this.inventory.slotNames.length; ++i) {
            if (this.inventory.slotNames[i] != null) {
                if (this.inventory.slotNames[i].equals(first)) {
                    firstSlot = i;
                }

                if (this.inventory.slotNames[i].equals(second)) {
                    secondSlot = i;
                }

                if (third != null && this.inventory.slotNames[i].equals(third)) {
                    thirdSlot = i;
                }
            }
        }

        if (third == null) {
            if (firstSlot != -1 && secondSlot != -1) {
                // 36 is the full 4×9 grid. With no free slot the result cannot be added, so its
                // existing count is raised instead. If that fails, nothing is removed and
                // flashLabel becomes 2.
                if (this.gameMenu.itemMenu.inventory.countFilledSlots() >= 36) {
                    if (this.gameMenu.itemMenu.inventory.incrementItemCount(this.board.itemNames[this.board.selectedIndex])) {
                        this.inventory.selectedIndex = firstSlot;
                        this.updateSlotCoords();
                        this.inventory.removeSelectedItem();
                        outcome = 2;
                    } else {
                        outcome = -1;
                    }
                } else {
                    // updateSlotCoords runs before each removal so the cursor stands on the cell
                    // being removed and matches selectedIndex.
                    this.inventory.selectedIndex = firstSlot;
                    this.updateSlotCoords();
                    this.inventory.removeSelectedItem();
                }

                if (outcome != -1) {
                    // The second ingredient is searched again after the first removal, with scan
                    // starting at 0, instead of reusing secondSlot, so the index points at that
                    // name whatever the removal did to the slots.
                    while(scan < this.inventory.slotNames.length) {
                        if (this.inventory.slotNames[scan] != null && this.inventory.slotNames[scan].equals(second)) {
                            secondSlot = scan;
                        }

                        ++scan;
                    }

                    this.inventory.selectedIndex = secondSlot;
                    this.updateSlotCoords();
                    this.inventory.removeSelectedItem();
                    // With outcome 2 the result was already counted by incrementItemCount, so it
                    // is not added again. Example: 36 filled slots and a successful increment
                    // remove both ingredients and add nothing.
                    if (outcome != 2) {
                        this.inventory.addItem(this.board.itemNames[this.board.selectedIndex]);
                    }

                    // flashLabel 6 is the label flashed after a successful fusion.
                    this.flashLabel = 6;
                } else {
                    this.flashLabel = 2;
                }
            }
        } else if (firstSlot != -1 && secondSlot != -1 && thirdSlot != -1) {
            byte tripleOutcome;
            if (this.gameMenu.itemMenu.inventory.countFilledSlots() >= 36) {
                if (this.gameMenu.itemMenu.inventory.incrementItemCount(this.board.itemNames[this.board.selectedIndex])) {
                    this.inventory.selectedIndex = firstSlot;
                    this.updateSlotCoords();
                    this.inventory.removeSelectedItem();
                    tripleOutcome = 2;
                } else {
                    tripleOutcome = -1;
                }
            } else {
                this.inventory.selectedIndex = firstSlot;
                this.updateSlotCoords();
                this.inventory.removeSelectedItem();
                tripleOutcome = 1;
            }

            if (tripleOutcome != -1) {
                // As above, second and then third are searched again after each removal.
                for(int i = 0; i < this.inventory.slotNames.length; ++i) {
                    if (this.inventory.slotNames[i] != null && this.inventory.slotNames[i].equals(second)) {
                        secondSlot = i;
                    }
                }

                this.inventory.selectedIndex = secondSlot;
                this.updateSlotCoords();
                this.inventory.removeSelectedItem();

                int j;
                for(j = 0; j < this.inventory.slotNames.length; ++j) {
                    if (this.inventory.slotNames[j] != null && this.inventory.slotNames[j].equals(third)) {
                        thirdSlot = j;
                    }
                }

                this.inventory.selectedIndex = thirdSlot;
                this.updateSlotCoords();
                this.inventory.removeSelectedItem();
                if (tripleOutcome != 2) {
                    this.inventory.addItem(this.board.itemNames[this.board.selectedIndex]);
                }

                this.flashLabel = 6;
            } else {
                this.flashLabel = 2;
            }
        }

    }

    private void consumeSelection() {
        this.gameMenu.consumeOrEquip(this.inventory.findItemIndex());
    }

    /**
     * Maps selectedIndex to a cell position; cells are 17 px apart and rows hold 9 cells starting
     * at Y 42. Index 2 gives (44, 42). Index 0 gives (10, 42), the cell that opens the board
     * when fusionEnabled is set.
     */
    private void updateSlotCoords() {
        this.inventory.cursorX = this.inventory.selectedIndex % 9 * 17 + 10;
        this.inventory.cursorY = this.inventory.selectedIndex / 9 * 17 + 42;
    }

    /**
     * Keys while the board is open. An open dialog takes every key until it is done; until draw
     * has created it, keys are dropped. Exit and fusion are only flagged here; draw performs them
     * after painting the board.
     */
    private void handleSubKey(int key) {
        if (this.subDialogOpen) {
            if (this.dialog != null) {
                this.dialog.onKey(key);
            }
        } else if (key == GameMidlet.KEY_SOFT_RIGHT) {
            if (!this.exitPending) {
                this.exitPending = true;
            }
        } else {
            if (key == GameMidlet.KEY_SOFT_LEFT || key == GameMidlet.KEY_FIRE || key == Canvas.KEY_NUM5) {
                // Without enableEffects, a confirm opens the SmsShop dialog instead of fusing.
                if (this.gameMenu.game.enableEffects) {
                    if (!this.fusePending) {
                        this.fusePending = true;
                    }
                } else {
                    this.subDialogOpen = true;
                }
            }

            // Every key but soft-right reaches the board, confirms included; fuseByKind later
            // reads the board's selection in draw.
            this.board.handleKey(key);
        }

    }

    /**
     * Checked before the tip is shown, so the tip only opens for items the menu accepts.
     */
    boolean canUseSelection() {
        return this.gameMenu.isItemUsable(this.inventory.findItemIndex());
    }

    /**
     * Drops the selected item and returns to the base state, with no tip and flashLabel 0.
     */
    public void removeUsedItem() {
        this.inventory.removeSelectedItem();
        this.tipVisible = false;
        this.flashLabel = 0;
    }

    /**
     * Board positions 0–18 each give a recipe's ingredients in removal order; positions 4, 5 and
     * 13–18 take three. flashing is set first, so any other position just flashes the current
     * flashLabel unchanged.
     */
    void fuseByKind() {
        this.flashing = true;
        switch(this.board.findItemIndex()) {
            case 0:
                this.fuseRecipe("生辰草", "行军散", null);
                break;
            case 1:
                this.fuseRecipe("灵归散", "丹砂", null);
                break;
            case 2:
                this.fuseRecipe("飞火石", "无双戒", null);
                break;
            case 3:
                this.fuseRecipe("八卦石", "磐紋玉", null);
                break;
            case 4:
                this.fuseRecipe("雷鸣石", "嗜血珠", "太虚丹");
                break;
            case 5:
                this.fuseRecipe("嗜血珠", "雷鸣石", "玉刚酒");
                break;
            case 6:
                this.fuseRecipe("飞火石", "草药", null);
                break;
            case 7:
                this.fuseRecipe("飞火石", "酒", null);
                break;
            case 8:
                this.fuseRecipe("飞火石", "龙角散", null);
                break;
            case 9:
                this.fuseRecipe("八卦石", "丹砂", null);
                break;
            case 10:
                this.fuseRecipe("八卦石", "人参", null);
                break;
            case 11:
                this.fuseRecipe("八卦石", "窃仙草", null);
                break;
            case 12:
                this.fuseRecipe("雷鸣石", "仙人酒", null);
                break;
            case 13:
                this.fuseRecipe("雷鸣石", "百辟刀", "嗜血珠");
                break;
            case 14:
                this.fuseRecipe("嗜血珠", "七圣杖", "雷鸣石");
                break;
            case 15:
                this.fuseRecipe("雷鸣石", "细鳞甲", "嗜血珠");
                break;
            case 16:
                this.fuseRecipe("嗜血珠", "白蛟甲", "雷鸣石");
                break;
            case 17:
                this.fuseRecipe("雷鸣石", "定天盔", "嗜血珠");
                break;
            case 18:
                this.fuseRecipe("嗜血珠", "风驰盔", "雷鸣石");
        }

    }

    /**
     * Runs every frame. When screenLayout is 2, the whole layout is shifted by (32, 50).
     */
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

        // While open, this branch paints only the board screen and returns; the base screen below
        // is drawn only when closed or on the frame that creates the board.
        if (this.open) {
            if (this.board != null) {
                UiPainter.drawGridPanel(g, this.gameMenu.menuImages[0]);
                g.setClip(0, 0, 240, 320);

                for(int row = 0; row < 4; ++row) {
                    for(int col = 0; col < 9; ++col) {
                        // Cell backgrounds at 17 px steps from (11, 42): with no offset, column 2
                        // of row 1 is at (45, 59).
                        g.drawImage(this.gameMenu.menuImages[4], offsetX + 11 + col * 17, offsetY + 42 + row * 17, 20);
                    }
                }

                this.gameMenu.drawLabelNarrow(g, offsetX + 45, offsetY + 5, 20);
                this.drawFrame(g);
                // The 15×15 clip shows only the top-left corner of menuImages[7] at that spot.
                g.setClip(offsetX + 27, offsetY + 4, 15, 15);
                g.drawImage(this.gameMenu.menuImages[7], offsetX + 27, offsetY + 4, 20);
                UiPainter.drawInventoryPanel(g, this.gameMenu.menuImages[0], 9, 115);
                g.setClip(0, 0, 240, 320);
                this.gameMenu.drawCursorBox(g, offsetX + 139, offsetY + 194, 0);
                this.gameMenu.drawCursorBox(g, offsetX + 8, offsetY + 194, 4);
                this.board.paintInventory(g, this.gameMenu.menuImages[7], this.gameMenu.menuImages[8], this.gameMenu.menuImages[9]);
                // Drawn after the board so the flash sits on top of it.
                this.drawFlash(g);
                // Fusion runs after this frame's drawFlash, so the label it picks first shows on
                // the next frame.
                if (this.fusePending) {
                    this.fuseByKind();
                    this.fusePending = false;
                }

                if (this.subDialogOpen) {
                    UiPainter.drawGridPanel(g, this.gameMenu.menuImages[0]);
                    // The dialog is created and opened with 37 on one frame and drawn from the
                    // next; once it reports done it is released and dropped, so a later confirm
                    // makes a new one.
                    if (this.dialog == null) {
                        this.dialog = new SmsShop(this.gameMenu.game);
                        this.dialog.open(37);
                    } else {
                        this.dialog.updateAndDraw(g);
                        if (this.dialog.done) {
                            this.subDialogOpen = false;
                            this.dialog.release();
                            this.dialog = null;
                        }
                    }
                } else if (this.exitPending) {
                    this.exitPending = false;
                    this.closeBoard();
                    // Resets the base view to cell 0 at (10, 42) and the first tip row, clearing
                    // scroll and selectedItem; with fusionEnabled that cell reopens the board on
                    // confirm.
                    this.tipCursorY = 59;
                    this.inventory.cursorX = 10;
                    this.inventory.cursorY = 42;
                    this.inventory.selectedIndex = 0;
                    this.inventory.scrollOffset = 0;
                    this.inventory.selectedItem = -1;
                }
                return;
            }

            // No return here, so this frame goes on to paint the base screen.
            this.openBoard();
        }

        this.drawFlash(g);
        // The inventory panel's scrolling follows the menu's inSubMenu flag.
        if (this.gameMenu.inSubMenu) {
            this.inventory.scrolling = true;
        } else {
            this.inventory.scrolling = false;
        }

        this.gameMenu.drawCursorBox(g, offsetX + 139, offsetY + 194, 0);
        this.gameMenu.drawCursorBox(g, offsetX + 8, offsetY + 194, 2);
        UiPainter.drawInventoryPanel(g, this.gameMenu.menuImages[0], 9, 115);
        // Two small clipped windows show parts of menuImages[10]; the image is drawn well above
        // its clip, so only one band of it lands inside.
        g.setClip(offsetX + 104, offsetY + 25, 25, 13);
        g.drawImage(this.gameMenu.menuImages[10], offsetX + 29, -53 + offsetY, 20);
        g.setClip(offsetX + 132, offsetY + 28, 4, 8);
        g.drawImage(this.gameMenu.menuImages[10], offsetX + 66, -99 + offsetY, 20);
        g.setClip(0, 0, 240, 320);
        this.gameMenu.drawNumber(this.gameMenu.menuImages[6], g, this.gameMenu.stats.gold, offsetX + 139, offsetY + 28, true);
        this.gameMenu.drawIconAt(g, offsetX + 88, offsetY + 24, 12);

        for(int row = 0; row < 4; ++row) {
            for(int col = 0; col < 9; ++col) {
                g.drawImage(this.gameMenu.menuImages[4], col * 17 + 11 + offsetX, row * 17 + 42 + offsetY, 20);
            }
        }

        this.inventory.paintInventory(g, this.gameMenu.menuImages[7], this.gameMenu.menuImages[8], this.gameMenu.menuImages[9]);
        // Tip panel: label 0 at y 57 and label 1 at y 78, with the arrow at tipCursorY (59 or 80)
        // beside one of them.
        if (this.tipVisible) {
            UiPainter.drawDialogPanel(g, this.gameMenu.menuImages[0], offsetX + 53, offsetY + 50);
            this.gameMenu.drawLabelNarrow(g, offsetX + 73, offsetY + 57, 0);
            this.gameMenu.drawLabelNarrow(g, offsetX + 73, offsetY + 78, 1);
            this.gameMenu.drawArrow(g, offsetX + 57, this.tipCursorY + offsetY);
        }

    }

    /**
     * Moves the selected inventory item into slotsA[slot]. An item already there goes back to the
     * inventory first. notifyUnequip must run before the slot is overwritten, because it looks up
     * the old item through the slot's index.
     */
    public void equipItemA(int slot, int itemIndex) {
        if (this.gameMenu.equipPanel.slotsA[slot] != -1) {
            this.inventory.addItem(this.inventory.itemNames[this.gameMenu.equipPanel.slotsA[slot]]);
            this.gameMenu.equipPanel.notifyUnequip(false, slot);
        }

        this.inventory.removeSelectedItem();
        this.gameMenu.equipPanel.slotsA[slot] = itemIndex;
        this.tipVisible = false;
        this.flashLabel = 0;
    }

    /**
     * Four one-pixel lines at y 19–22 that widen from 162 to 170 px around the same centre, x 88
     * with no offset, drawn below the label painted at y 5.
     */
    public void drawFrame(Graphics g) {
        byte offsetY;
        byte offsetX;
        if (GameMidlet.screenLayout == 2) {
            offsetX = 32;
            offsetY = 50;
        } else {
            offsetY = 0;
            offsetX = 0;
        }

        g.setColor(0);
        g.fillRect(offsetX + 7, offsetY + 19, 162, 1);
        g.setColor(14738850);
        g.fillRect(offsetX + 6, offsetY + 20, 164, 1);
        g.setColor(7369302);
        g.fillRect(offsetX + 5, offsetY + 21, 166, 1);
        g.setColor(0);
        g.fillRect(offsetX + 3, offsetY + 22, 170, 1);
    }

    /**
     * Same as equipItemA, for slotsB and notifyUnequip(true, …).
     */
    public void equipItemB(int slot, int itemIndex) {
        if (this.gameMenu.equipPanel.slotsB[slot] != -1) {
            this.inventory.addItem(this.inventory.itemNames[this.gameMenu.equipPanel.slotsB[slot]]);
            this.gameMenu.equipPanel.notifyUnequip(true, slot);
        }

        this.inventory.removeSelectedItem();
        this.gameMenu.equipPanel.slotsB[slot] = itemIndex;
        this.tipVisible = false;
        this.flashLabel = 0;
    }

    /**
     * Draws label flashLabel for four frames: blinkTick counts 1–4 and the fourth call clears
     * flashing. onKey ignores all keys until then.
     */
    void drawFlash(Graphics g) {
        byte offsetX;
        byte offsetY;
        if (GameMidlet.screenLayout == 2) {
            offsetX = 32;
            offsetY = 50;
        } else {
            offsetY = 0;
            offsetX = 0;
        }

        if (this.flashing) {
            // Three nested rectangles, each inset 1 px, form the frame behind the label.
            g.setColor(3224101);
            g.fillRect(offsetX + 11, offsetY + 22, 61, 19);
            g.setColor(14408652);
            g.fillRect(offsetX + 12, offsetY + 23, 59, 17);
            g.setColor(7632232);
            g.fillRect(offsetX + 13, offsetY + 24, 57, 15);
            this.gameMenu.drawLabelWide(g, offsetX + 14, offsetY + 25, this.flashLabel);
            ++this.blinkTick;
            if (this.blinkTick > 3) {
                this.blinkTick = 0;
                this.flashing = false;
            }
        }

    }

    /**
     * tipCursorY 59 picks slotsA and any other value picks slotsB. Otherwise this behaves like
     * equipItemA/B.
     */
    public void equipItem(int slot, int itemIndex) {
        if (this.tipCursorY == 59) {
            if (this.gameMenu.equipPanel.slotsA[slot] != -1) {
                this.inventory.addItem(this.inventory.itemNames[this.gameMenu.equipPanel.slotsA[slot]]);
                this.gameMenu.equipPanel.notifyUnequip(false, slot);
            }

            this.inventory.removeSelectedItem();
            this.gameMenu.equipPanel.slotsA[slot] = itemIndex;
        } else {
            if (this.gameMenu.equipPanel.slotsB[slot] != -1) {
                this.inventory.addItem(this.inventory.itemNames[this.gameMenu.equipPanel.slotsB[slot]]);
                this.gameMenu.equipPanel.notifyUnequip(true, slot);
            }

            this.inventory.removeSelectedItem();
            this.gameMenu.equipPanel.slotsB[slot] = itemIndex;
        }

        // Clearing tipVisible sends the next keys back to the base inventory branch of onKey.
        this.tipVisible = false;
        this.flashLabel = 0;
    }

    public void onKey(int key) {
        if (!this.flashing) {
            if (this.open) {
                this.handleSubKey(key);
            } else if (this.tipVisible) {
                // Up and down both toggle, since the tip has only two rows.
                switch(key) {
                    case GameMidlet.KEY_UP:
                    case GameMidlet.KEY_DOWN:
                    case Canvas.KEY_NUM2:
                    case Canvas.KEY_NUM8:
                        if (this.tipCursorY == 59) {
                            this.tipCursorY = 80;
                        } else {
                            this.tipCursorY = 59;
                        }
                        break;
                    case GameMidlet.KEY_SOFT_RIGHT:
                        // Closes only the tip; the inventory selection stays.
                        this.tipVisible = false;
                        break;
                    case GameMidlet.KEY_SOFT_LEFT:
                    case GameMidlet.KEY_FIRE:
                    case Canvas.KEY_NUM5:
                        if (this.tipCursorY == 59) {
                            this.confirmItemA();
                        } else {
                            this.confirmItemB();
                        }
                }
            } else {
                if (key == GameMidlet.KEY_SOFT_LEFT || key == GameMidlet.KEY_FIRE || key == Canvas.KEY_NUM5) {
                    if (this.fusionEnabled) {
                        // With fusionEnabled, a confirm on slot 0 (cursor at 10, 42) opens the
                        // fusion board instead of the tip.
                        if (this.inventory.cursorX == 10 && this.inventory.cursorY == 42) {
                            this.open = true;
                        } else if (this.canUseSelection()) {
                            this.tipVisible = true;
                        }
                    } else if (this.canUseSelection()) {
                        this.tipVisible = true;
                    }
                } else if (key == GameMidlet.KEY_SOFT_RIGHT) {
                    // Soft-right in the base state clears the menu's inSubMenu flag; the key is
                    // still passed to the inventory below.
                    this.gameMenu.inSubMenu = false;
                }

                // Every base-state key, confirms included, goes to the inventory after the checks
                // above, so the cell-0 test uses the cursor position from before this key.
                this.inventory.handleKey(key);
            }
        }

    }
}

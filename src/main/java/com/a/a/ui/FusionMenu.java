package com.a.a.ui;

import com.game.config.SmsShop;
import javax.microedition.lcdui.Graphics;
import com.a.a.ui2.UiPainter;

import main.GameMidlet;

/**
 * Fusion screen over the player's inventory. In the base state the 4×9 inventory grid is shown.
 * While open is set, board lists the fusion results; it is created on demand and released on exit.
 * stage selects the label that drawFlash shows.
 */
public class FusionMenu {
    byte blinkTick;
    int stage;
    boolean open;
    boolean exitPending;
    public InventoryPanel board;
    SmsShop dialog;
    boolean tipVisible;
    private boolean flashing;
    boolean recipeDirty;
    boolean subDialogOpen;
    public boolean quickMode;
    /**
     * Also serves as the Y position of the tip arrow. 59 points at the first tip row (label at 57)
     * and 80 at the second (label at 78). The confirm keys and equipItem test it against 59.
     */
    public int cursorMode = 59;
    public MenuScreen game;
    public InventoryPanel player;

    public FusionMenu(MenuScreen screen) {
        this.game = screen;
        this.player = new InventoryPanel();
    }

    /**
     * Called from draw on the first frame after open is set. Until it has run, the base inventory
     * screen is drawn.
     */
    private void openBoard() {
        this.board = new InventoryPanel();
        this.game.refresh();
    }

    /**
     * Clearing open makes the next draw show the inventory again. board is null afterwards and
     * must not be used until openBoard runs.
     */
    private void closeBoard() {
        this.board.releaseResources();
        this.board = null;
        this.open = false;
    }

    private void confirmItemA() {
        // The flash starts before the call, so the stage label shows whether or not the selection
        // is consumed.
        this.flashing = true;
        if (this.game.handleSpecialKey(this.player.findItemIndex())) {
            this.consumeSelection();
        }

        // Stage 1 is only chosen if the tip is still visible after the call above.
        if (this.tipVisible) {
            this.stage = 1;
        }

    }

    private void confirmItemB() {
        this.flashing = true;
        if (this.game.isKeyHeld(this.player.findItemIndex())) {
            this.consumeSelection();
        }

        if (this.tipVisible) {
            this.stage = 1;
        }

    }

    // Removes the ingredient items from the inventory and adds the selected result;
    // with a full inventory the result's existing count is raised instead.
    private void fuseRecipe(String first, String second, String third) {
        byte outcome = 1;
        int scan = 0;
        // Stays 4 when any ingredient is missing; in that case nothing is removed.
        this.stage = 4;
        int thirdSlot = -1;
        int secondSlot = -1;
        int firstSlot = -1;

        // Each name keeps its last matching slot, so duplicates resolve to the highest index.
        for(int i = 0; i < this.player.slotNames.length; ++i) {
            if (this.player.slotNames[i] != null) {
                if (this.player.slotNames[i].equals(first)) {
                    firstSlot = i;
                }

                if (this.player.slotNames[i].equals(second)) {
                    secondSlot = i;
                }

                if (third != null && this.player.slotNames[i].equals(third)) {
                    thirdSlot = i;
                }
            }
        }

        if (third == null) {
            if (firstSlot != -1 && secondSlot != -1) {
                // 36 is the full 4×9 grid. With no free slot the result cannot be added, so its
                // existing count is raised instead. If that fails, nothing is removed and stage
                // becomes 2.
                if (this.game.itemMenu.player.countFilledSlots() >= 36) {
                    if (this.game.itemMenu.player.incrementItemCount(this.board.itemNames[this.board.selectedIndex])) {
                        this.player.selectedIndex = firstSlot;
                        this.updateSlotCoords();
                        this.player.removeSelectedItem();
                        // Outcome 2 means the result is already counted, so addItem is skipped
                        // below.
                        outcome = 2;
                    } else {
                        outcome = -1;
                    }
                } else {
                    this.player.selectedIndex = firstSlot;
                    this.updateSlotCoords();
                    this.player.removeSelectedItem();
                }

                if (outcome != -1) {
                    // After the first removal, the second ingredient is looked up again so its
                    // removal works on the current inventory, not the index found before.
                    while(scan < this.player.slotNames.length) {
                        if (this.player.slotNames[scan] != null && this.player.slotNames[scan].equals(second)) {
                            secondSlot = scan;
                        }

                        ++scan;
                    }

                    this.player.selectedIndex = secondSlot;
                    this.updateSlotCoords();
                    this.player.removeSelectedItem();
                    if (outcome != 2) {
                        this.player.addItem(this.board.itemNames[this.board.selectedIndex]);
                    }

                    // Stage 6 is the label flashed after a successful fusion.
                    this.stage = 6;
                } else {
                    this.stage = 2;
                }
            }
        } else if (firstSlot != -1 && secondSlot != -1 && thirdSlot != -1) {
            // Same flow as the two-item case, with outcome 1 set explicitly when there is room.
            byte tripleOutcome;
            if (this.game.itemMenu.player.countFilledSlots() >= 36) {
                if (this.game.itemMenu.player.incrementItemCount(this.board.itemNames[this.board.selectedIndex])) {
                    this.player.selectedIndex = firstSlot;
                    this.updateSlotCoords();
                    this.player.removeSelectedItem();
                    tripleOutcome = 2;
                } else {
                    tripleOutcome = -1;
                }
            } else {
                this.player.selectedIndex = firstSlot;
                this.updateSlotCoords();
                this.player.removeSelectedItem();
                tripleOutcome = 1;
            }

            if (tripleOutcome != -1) {
                for(int i = 0; i < this.player.slotNames.length; ++i) {
                    if (this.player.slotNames[i] != null && this.player.slotNames[i].equals(second)) {
                        secondSlot = i;
                    }
                }

                this.player.selectedIndex = secondSlot;
                this.updateSlotCoords();
                this.player.removeSelectedItem();

                int j;
                // The third ingredient is rescanned after the second removal for the same reason.
                for(j = 0; j < this.player.slotNames.length; ++j) {
                    if (this.player.slotNames[j] != null && this.player.slotNames[j].equals(third)) {
                        thirdSlot = j;
                    }
                }

                this.player.selectedIndex = thirdSlot;
                this.updateSlotCoords();
                this.player.removeSelectedItem();
                if (tripleOutcome != 2) {
                    this.player.addItem(this.board.itemNames[this.board.selectedIndex]);
                }

                this.stage = 6;
            } else {
                this.stage = 2;
            }
        }

    }

    private void consumeSelection() {
        this.game.onTabChanged(this.player.findItemIndex());
    }

    /**
     * Maps selectedIndex to a cell position; cells are 17 px apart and rows hold 9 cells starting
     * at Y 42. Index 2 gives (44, 42). Index 0 gives (10, 42), the cell that opens the board in
     * quick mode.
     */
    private void updateSlotCoords() {
        this.player.cursorX = this.player.selectedIndex % 9 * 17 + 10;
        this.player.cursorY = this.player.selectedIndex / 9 * 17 + 42;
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
            if (key == GameMidlet.KEY_SOFT_LEFT || key == GameMidlet.KEY_FIRE || key == 53) {
                // Without enableEffects, a confirm opens the SmsShop dialog instead of fusing.
                if (this.game.gameCanvas.enableEffects) {
                    if (!this.recipeDirty) {
                        this.recipeDirty = true;
                    }
                } else {
                    this.subDialogOpen = true;
                }
            }

            // The board also receives confirm keys.
            this.board.handleKey(key);
        }

    }

    boolean canUseSelection() {
        return this.game.isCommandAllowed(this.player.findItemIndex());
    }

    /**
     * Drops the selected item and returns to the base state, with no tip and stage 0.
     */
    public void reset() {
        this.player.removeSelectedItem();
        this.tipVisible = false;
        this.stage = 0;
    }

    /**
     * The board's selected index picks the recipe, and the board's selected item name is the
     * result. Recipes with a third name need all three items. Indices outside 0–18 fuse nothing
     * but still start the flash.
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
     * Runs every frame. When levelValue is 2, the whole layout is shifted by (32, 50).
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

        if (this.open) {
            // On the frame open is set, board is still null. openBoard runs and the base screen is
            // drawn below; the board appears from the next frame.
            if (this.board != null) {
                UiPainter.drawGridPanel(g, this.game.menuImages[0]);
                // Restores the full 240×320 clip after a clipped draw.
                g.setClip(0, 0, 240, 320);

                for(int row = 0; row < 4; ++row) {
                    for(int col = 0; col < 9; ++col) {
                        g.drawImage(this.game.menuImages[4], offsetX + 11 + col * 17, offsetY + 42 + row * 17, 20);
                    }
                }

                this.game.drawLabelNarrow(g, offsetX + 45, offsetY + 5, 20);
                this.drawFrame(g);
                g.setClip(offsetX + 27, offsetY + 4, 15, 15);
                g.drawImage(this.game.menuImages[7], offsetX + 27, offsetY + 4, 20);
                UiPainter.drawInventoryPanel(g, this.game.menuImages[0], 9, 115);
                g.setClip(0, 0, 240, 320);
                this.game.drawCursorBox(g, offsetX + 139, offsetY + 194, 0);
                this.game.drawCursorBox(g, offsetX + 8, offsetY + 194, 4);
                this.board.paintInventory(g, this.game.menuImages[7], this.game.menuImages[8], this.game.menuImages[9]);
                this.drawFlash(g);
                // Fusion runs after the flash has been painted, so its label first shows on the
                // next frame.
                if (this.recipeDirty) {
                    this.fuseByKind();
                    this.recipeDirty = false;
                }

                if (this.subDialogOpen) {
                    UiPainter.drawGridPanel(g, this.game.menuImages[0]);
                    // The dialog is created on one frame and first drawn on the next. Once done it
                    // is released and keys go back to the board.
                    if (this.dialog == null) {
                        this.dialog = new SmsShop(this.game.gameCanvas);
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
                    this.cursorMode = 59;
                    this.player.cursorX = 10;
                    this.player.cursorY = 42;
                    this.player.selectedIndex = 0;
                    this.player.scrollOffset = 0;
                    this.player.selectedItem = -1;
                }
                return;
            }

            this.openBoard();
        }

        this.drawFlash(g);
        if (this.game.inSubMenu) {
            this.player.scrolling = true;
        } else {
            this.player.scrolling = false;
        }

        this.game.drawCursorBox(g, offsetX + 139, offsetY + 194, 0);
        this.game.drawCursorBox(g, offsetX + 8, offsetY + 194, 2);
        UiPainter.drawInventoryPanel(g, this.game.menuImages[0], 9, 115);
        // The clips cut regions out of image 10. This one shows image columns 75–99 and rows
        // 78–90. The next shows columns 66–69 and rows 127–134.
        g.setClip(offsetX + 104, offsetY + 25, 25, 13);
        g.drawImage(this.game.menuImages[10], offsetX + 29, -53 + offsetY, 20);
        g.setClip(offsetX + 132, offsetY + 28, 4, 8);
        g.drawImage(this.game.menuImages[10], offsetX + 66, -99 + offsetY, 20);
        g.setClip(0, 0, 240, 320);
        this.game.drawNumber(this.game.menuImages[6], g, this.game.mainMenu.slotExtra, offsetX + 139, offsetY + 28, true);
        this.game.drawIconAt(g, offsetX + 88, offsetY + 24, 12);

        for(int row = 0; row < 4; ++row) {
            for(int col = 0; col < 9; ++col) {
                g.drawImage(this.game.menuImages[4], col * 17 + 11 + offsetX, row * 17 + 42 + offsetY, 20);
            }
        }

        this.player.paintInventory(g, this.game.menuImages[7], this.game.menuImages[8], this.game.menuImages[9]);
        if (this.tipVisible) {
            UiPainter.drawDialogPanel(g, this.game.menuImages[0], offsetX + 53, offsetY + 50);
            this.game.drawLabelNarrow(g, offsetX + 73, offsetY + 57, 0);
            this.game.drawLabelNarrow(g, offsetX + 73, offsetY + 78, 1);
            this.game.drawArrow(g, offsetX + 57, this.cursorMode + offsetY);
        }

    }

    /**
     * Moves the selected inventory item into slotsA[slot]. An item already there goes back to the
     * inventory first. unequipSlot must run before the slot is overwritten, because it looks up
     * the old item through the slot's index.
     */
    public void equipItemA(int slot, int itemIndex) {
        if (this.game.skillMenu.slotsA[slot] != -1) {
            this.player.addItem(this.player.itemNames[this.game.skillMenu.slotsA[slot]]);
            this.game.skillMenu.unequipSlot(false, slot);
        }

        this.player.removeSelectedItem();
        this.game.skillMenu.slotsA[slot] = itemIndex;
        this.tipVisible = false;
        this.stage = 0;
    }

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
     * Same as equipItemA, for slotsB and unequipSlot(true, …).
     */
    public void equipItemB(int slot, int itemIndex) {
        if (this.game.skillMenu.slotsB[slot] != -1) {
            this.player.addItem(this.player.itemNames[this.game.skillMenu.slotsB[slot]]);
            this.game.skillMenu.unequipSlot(true, slot);
        }

        this.player.removeSelectedItem();
        this.game.skillMenu.slotsB[slot] = itemIndex;
        this.tipVisible = false;
        this.stage = 0;
    }

    /**
     * Draws the stage label for four frames: blinkTick counts 1–4 and the fourth call clears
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
            g.setColor(3224101);
            g.fillRect(offsetX + 11, offsetY + 22, 61, 19);
            g.setColor(14408652);
            g.fillRect(offsetX + 12, offsetY + 23, 59, 17);
            g.setColor(7632232);
            g.fillRect(offsetX + 13, offsetY + 24, 57, 15);
            this.game.drawLabelWide(g, offsetX + 14, offsetY + 25, this.stage);
            ++this.blinkTick;
            if (this.blinkTick > 3) {
                this.blinkTick = 0;
                this.flashing = false;
            }
        }

    }

    /**
     * cursorMode 59 picks slotsA and any other value picks slotsB. Otherwise this behaves like
     * equipItemA/B.
     */
    public void equipItem(int slot, int itemIndex) {
        if (this.cursorMode == 59) {
            if (this.game.skillMenu.slotsA[slot] != -1) {
                this.player.addItem(this.player.itemNames[this.game.skillMenu.slotsA[slot]]);
                this.game.skillMenu.unequipSlot(false, slot);
            }

            this.player.removeSelectedItem();
            this.game.skillMenu.slotsA[slot] = itemIndex;
        } else {
            if (this.game.skillMenu.slotsB[slot] != -1) {
                this.player.addItem(this.player.itemNames[this.game.skillMenu.slotsB[slot]]);
                this.game.skillMenu.unequipSlot(true, slot);
            }

            this.player.removeSelectedItem();
            this.game.skillMenu.slotsB[slot] = itemIndex;
        }

        this.tipVisible = false;
        this.stage = 0;
    }

    /**
     * Input is dropped while a label is flashing.
     */
    public void onKey(int key) {
        if (!this.flashing) {
            if (this.open) {
                this.handleSubKey(key);
            } else if (this.tipVisible) {
                switch(key) {
                    // 50, 53 and 56 are the character codes of '2', '5' and '8'. Up or down flips
                    // between the only two tip rows.
                    case GameMidlet.KEY_UP:
                    case GameMidlet.KEY_DOWN:
                    case 50:
                    case 56:
                        if (this.cursorMode == 59) {
                            this.cursorMode = 80;
                        } else {
                            this.cursorMode = 59;
                        }
                        break;
                    case GameMidlet.KEY_SOFT_RIGHT:
                        this.tipVisible = false;
                        break;
                    case GameMidlet.KEY_SOFT_LEFT:
                    case GameMidlet.KEY_FIRE:
                    case 53:
                        if (this.cursorMode == 59) {
                            this.confirmItemA();
                        } else {
                            this.confirmItemB();
                        }
                }
            } else {
                if (key == GameMidlet.KEY_SOFT_LEFT || key == GameMidlet.KEY_FIRE || key == 53) {
                    if (this.quickMode) {
                        // In quick mode, a confirm on slot 0 (cursor at 10, 42) opens the fusion
                        // board instead of the tip.
                        if (this.player.cursorX == 10 && this.player.cursorY == 42) {
                            this.open = true;
                        } else if (this.canUseSelection()) {
                            this.tipVisible = true;
                        }
                    } else if (this.canUseSelection()) {
                        this.tipVisible = true;
                    }
                } else if (key == GameMidlet.KEY_SOFT_RIGHT) {
                    this.game.inSubMenu = false;
                }

                // The inventory sees every key, including the confirm that just opened the tip or
                // board.
                this.player.handleKey(key);
            }
        }

    }
}

/*
 * Lets the player move through an in-game menu over a MenuScreen, and save or load a game from it.
 * paint runs once per frame and draws whatever the flags select, and onKey only changes those
 * flags. Saving and loading happen inside paint: onKey sets saveInProgress, and the next paints
 * either call GameSaver or raise the load request on gameMenu.game, counting frames in tickCount
 * to time the notices. The slot and help screens read static state held on GameMidlet and
 * com.game.menu.MenuScreen, such as the save flags, slot text, help text ranges and scroll speed.
 */
package com.a.a.ui;

import com.game.config.SmsShop;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import com.a.a.ui2.GameSaver;
import com.a.a.ui2.UiPainter;
import main.BaseScene;
import main.GameMidlet;

/**
 * Six-entry menu for MenuScreen with sub menus for save slots (1), music (2), the scrolling help
 * text (3) and the about lines (4). Its state is the set of flags below, which paint and onKey both read and
 * change.
 */
public class SaveMenu {
    /**
     * Frame counter shared by the "saving" and "saved" notices and the no-save notice. Each of
     * these paths resets it to 0 when its notice ends, so only one of them should be running at a
     * time.
     */
    int tickCount;
    /**
     * True while the save/load dialog is shown over the slot list. Up and down move between its
     * two options, and fire starts the chosen action.
     */
    boolean confirming;
    boolean subPanelOpen;
    /**
     * Picks which subPanel paint creates: 43 when true, 44 when false.
     */
    boolean loadMode;
    SmsShop subPanel;
    boolean subMenuOpen;
    int selectedSlot;
    /**
     * Selects the lower (load) option of the dialog. When false, the upper (save) option is
     * selected.
     */
    boolean loadSelected;
    /**
     * While set, onKey drops every key, and paint runs the save or load step once per frame.
     */
    boolean saveInProgress;
    int menuIndex;
    MenuScreen gameMenu;
    /**
     * Help text baseline. Text is drawn at scrollY + 50, so 188 places the first line at y 238,
     * just inside the bottom of the clip area (76 + 165 = 241), and the text scrolls up into view
     * from there.
     */
    int scrollY = 188;

    public SaveMenu(MenuScreen gameMenu) {
        this.gameMenu = gameMenu;
    }

    // '+' in the text starts a new line
    private void drawWrappedText(Graphics g, String text, int x, int y) {
        // Each character is drawn on its own, so the text does not break by width, only at '+'.
        // For example, "AB+C" draws A and B on one row, then C at the original x and 20 px lower.
        // The '+' itself is skipped because i is advanced past it.
        StringBuffer buffer = new StringBuffer(text);
        int xPos = 0;
        for (int i = 0; i < buffer.length(); i++) {
            if (buffer.charAt(i) == '+') {
                y += 20;
                xPos = 0;
                i++;
            }
            // Anchor 20 is TOP|LEFT, so y is the top of the character cell and xPos adds up the
            // font's advance widths.
            g.drawChar(buffer.charAt(i), xPos + x, y, 20);
            xPos += GameMidlet.font.charWidth(buffer.charAt(i));
        }
    }

    public void paint(Graphics g) {
        int bx, by;
        // In screenLayout 2 the panel is drawn offset by (32, 50).
        if (GameMidlet.screenLayout == 2) {
            bx = 32;
            by = 50;
        } else {
            bx = 0;
            by = 0;
        }

        // subMenuOpen picks between a sub menu for entries 1 to 4 and the six-entry main list
        // drawn in the else branch.
        if (subMenuOpen) {
            switch (menuIndex) {
            case 1:
                // Save-slot screen: three 54 px bands between the dividers at 19, 73, 127 and 181.
                // Each slot's text starts 7 px below its divider.
                UiPainter.drawGridPanel(g, gameMenu.menuImages[0]);
                gameMenu.drawLabelNarrow(g, bx + 45, by + 5, 15);
                drawDivider(g, bx + 3, by + 19);
                drawDivider(g, bx + 3, by + 73);
                drawDivider(g, bx + 3, by + 127);
                drawDivider(g, bx + 3, by + 181);
                gameMenu.drawIconAt(g, bx + 27, by + 4, 14);
                gameMenu.drawCursorBox(g, bx + 139, by + 194, 0);
                gameMenu.drawCursorBox(g, bx + 8, by + 194, 3);
                if (GameMidlet.slot0Saved) {
                    // Every text is drawn twice, first in dark olive one pixel down and right,
                    // then in white, to give a drop shadow.
                    g.setColor(0x2f301f);
                    drawWrappedText(g, GameMidlet.slot0Info, bx + 29, by + 26);
                    g.setColor(0xffffff);
                    drawWrappedText(g, GameMidlet.slot0Info, bx + 28, by + 25);
                } else {
                    g.setColor(0x2f301f);
                    // Anchor 17 is HCENTER|TOP, so x 88 is the centre of the text.
                    g.drawString("<存档1>", bx + 89, by + 26, 17);
                    g.drawString(GameMidlet.slot0Info, bx + 89, by + 46, 17);
                    g.setColor(0xffffff);
                    g.drawString("<存档1>", bx + 88, by + 25, 17);
                    g.drawString(GameMidlet.slot0Info, bx + 88, by + 45, 17);
                }
                if (GameMidlet.slot1Saved) {
                    g.setColor(0x2f301f);
                    drawWrappedText(g, GameMidlet.slot1Info, bx + 29, by + 80);
                    g.setColor(0xffffff);
                    drawWrappedText(g, GameMidlet.slot1Info, bx + 28, by + 79);
                } else {
                    // Without enableTouch, an empty second or third slot shows the fixed "not yet
                    // activated" line instead of its slot text.
                    if (gameMenu.game.enableTouch) {
                        g.setColor(0x2f301f);
                        g.drawString("<存档2>", bx + 89, by + 80, 17);
                        g.drawString(GameMidlet.slot1Info, bx + 89, by + 100, 17);
                        g.setColor(0xffffff);
                        g.drawString("<存档2>", bx + 88, by + 79, 17);
                        g.drawString(GameMidlet.slot1Info, bx + 88, by + 99, 17);
                    } else {
                        g.setColor(0x2f301f);
                        g.drawString("<存档2>", bx + 89, by + 80, 17);
                        g.drawString("尚未激活", bx + 89, by + 100, 17);
                        g.setColor(0xffffff);
                        g.drawString("<存档2>", bx + 88, by + 79, 17);
                        g.drawString("尚未激活", bx + 88, by + 99, 17);
                    }
                }
                if (GameMidlet.slot2Saved) {
                    g.setColor(0x2f301f);
                    drawWrappedText(g, GameMidlet.slot2Info, bx + 29, by + 134);
                    g.setColor(0xffffff);
                    drawWrappedText(g, GameMidlet.slot2Info, bx + 28, by + 133);
                } else {
                    if (gameMenu.game.enableTouch) {
                        g.setColor(0x2f301f);
                        g.drawString("<存档3>", bx + 89, by + 134, 17);
                        g.drawString(GameMidlet.slot2Info, bx + 89, by + 154, 17);
                        g.setColor(0xffffff);
                        g.drawString("<存档3>", bx + 88, by + 133, 17);
                        g.drawString(GameMidlet.slot2Info, bx + 88, by + 153, 17);
                    } else {
                        g.setColor(0x2f301f);
                        g.drawString("<存档3>", bx + 89, by + 134, 17);
                        g.drawString("尚未激活", bx + 89, by + 154, 17);
                        g.setColor(0xffffff);
                        g.drawString("<存档3>", bx + 88, by + 133, 17);
                        g.drawString("尚未激活", bx + 88, by + 153, 17);
                    }
                }
                if (confirming) {
                    if (saveInProgress) {
                        // With the lower option (loadSelected), a slot that holds a save only
                        // raises exitRequested, loadRequested and loadSlot for gameMenu.game to
                        // act on. An empty slot leaves noSave true and shows the notice.
                        if (loadSelected)  {
                            boolean noSave = true;
                            if (selectedSlot == 0) {
                                if (GameMidlet.slot0Saved) {
                                    gameMenu.game.exitRequested = true;
                                    gameMenu.game.loadRequested = true;
                                    gameMenu.game.loadSlot = 0;
                                    noSave = false;
                                }
                            } else if (selectedSlot == 1) {
                                if (GameMidlet.slot1Saved) {
                                    gameMenu.game.exitRequested = true;
                                    gameMenu.game.loadRequested = true;
                                    gameMenu.game.loadSlot = 1;
                                    noSave = false;
                                }
                            } else if (selectedSlot == 2) {
                                if (GameMidlet.slot2Saved) {
                                    gameMenu.game.exitRequested = true;
                                    gameMenu.game.loadRequested = true;
                                    gameMenu.game.loadSlot = 2;
                                    noSave = false;
                                }
                            } else {
                                noSave = false;
                            }
                            // The no-save notice stays for 16 frames: tickCount climbs from 1 and
                            // resets on the frame it passes 15. Then paint returns to the dialog
                            // with the save option selected.
                            if (noSave) {
                                g.setColor(0x000000);
                                g.fillRect(bx + 0, by + 102, 240, GameMidlet.font.getHeight() + 4);
                                g.setColor(0xffffff);
                                g.drawString("没有存档，不可读取！", bx + 88, by + 104, 17);
                                tickCount++;
                                if (tickCount > 15) {
                                    loadSelected = false;
                                    saveInProgress = false;
                                    tickCount = 0;
                                }
                            }
                        } else {
                            g.setColor(0x000000);
                            g.fillRect(0, by + 102, 240, GameMidlet.font.getHeight() + 4);
                            g.setColor(0xffffff);
                            // First frame (tickCount 0) shows "saving, please wait" and saves at
                            // once. Frames with tickCount 1 to 10 show "saved". When tickCount
                            // reaches 11, the dialog closes and the slot list is back in control.
                            if (tickCount != 0) {
                                g.drawString("存档成功！", 120, by + 104, 17);
                            }
                            if (tickCount == 0) {
                                g.drawString("存档中，请稍等...", 120, by + 104, 17);
                                // GameSaver gets the slot before saveGame is called, so it writes
                                // to selectedSlot.
                                GameSaver saver = new GameSaver(gameMenu.game);
                                saver.slot = selectedSlot;
                                saver.saveGame();
                                tickCount = 1;
                                // Each save uses up one timeLimit, held at 0 or more. Once
                                // timeLimit is 0, onKey can send the fire key to the subPanel
                                // instead of the dialog.
                                gameMenu.game.timeLimit--;
                                if (gameMenu.game.timeLimit <= 0) {
                                    gameMenu.game.timeLimit = 0;
                                }
                            } else {
                                tickCount++;
                                if (tickCount > 10) {
                                    saveInProgress = false;
                                    confirming = false;
                                    tickCount = 0;
                                }
                            }
                        }
                    } else {
                        // Dialog not yet confirmed: two labels at y 84 and 105, with the arrow
                        // beside the upper one (save) or the lower one (load).
                        UiPainter.drawDialogPanel(g, gameMenu.menuImages[0], bx + 54, by + 77);
                        gameMenu.drawLabelNarrow(g, bx + 85, by + 84, 25);
                        gameMenu.drawLabelNarrow(g, bx + 85, by + 105, 26);
                        if (loadSelected) {
                            gameMenu.drawArrow(g, bx + 59, by + 108);
                        } else {
                            gameMenu.drawArrow(g, bx + 59, by + 87);
                        }
                    }
                } else {
                    // Slot arrow y is by + 44 + slot * 54, so slots 0, 1 and 2 get 44, 98 and 152,
                    // each about in the middle of its band.
                    gameMenu.drawArrow(g, bx + 5, by + 44 + selectedSlot * 54);
                    if (subPanelOpen) {
                        UiPainter.drawGridPanel(g, gameMenu.menuImages[0]);
                        // The subPanel is created on the first paint after onKey opens it, and it
                        // is updated and drawn only from the next frame on. When it reports done,
                        // it is released and dropped, so the next opening builds a new one.
                        if (subPanel == null) {
                            subPanel = new SmsShop(gameMenu.game);
                            if (loadMode) {
                                subPanel.open(43);
                            } else {
                                subPanel.open(44);
                            }
                        } else {
                            subPanel.updateAndDraw(g);
                            if (subPanel.done) {
                                subPanelOpen = false;
                                subPanel.release();
                                subPanel = null;
                            }
                        }
                    }
                }
                break;
            case 4:
                UiPainter.drawGridPanel(g, gameMenu.menuImages[0]);
                gameMenu.drawLabelNarrow(g, bx + 45, by + 5, 18);
                drawDivider(g, bx + 3, by + 19);
                gameMenu.drawIconAt(g, bx + 27, by + 4, 17);
                gameMenu.drawCursorBox(g, bx + 139, by + 194, 0);
                // About lines go 20 px apart from by + 23. drawTitleText is given only a y, so
                // their x is set by MenuScreen.
                for (int i = 0; i < com.game.menu.MenuScreen.aboutLines.length; i++) {
                    com.game.menu.MenuScreen.drawTitleText(g, com.game.menu.MenuScreen.aboutLines[i], by + 23 + i * 20);
                }
                break;
            case 3:
                UiPainter.drawGridPanel(g, gameMenu.menuImages[0]);
                gameMenu.drawLabelNarrow(g, bx + 45, by + 5, 17);
                drawDivider(g, bx + 3, by + 19);
                gameMenu.drawIconAt(g, bx + 27, by + 4, 16);
                gameMenu.drawCursorBox(g, bx + 139, by + 194, 0);
                // textMode shows the scrolling text of the chosen help topic. Otherwise a four-row
                // topic list is drawn with 34 px rows.
                if (com.game.menu.MenuScreen.textMode) {
                    if (GameMidlet.screenLayout == 2) {
                        drawHelpText(g);
                    } else {
                        com.game.menu.MenuScreen.drawHelpText(g);
                    }
                } else {
                    gameMenu.drawCursorBox(g, bx + 8, by + 194, 3);
                    drawDivider(g, bx + 3, by + 53);
                    drawDivider(g, bx + 3, by + 87);
                    drawDivider(g, bx + 3, by + 121);
                    drawDivider(g, bx + 3, by + 155);
                    // Topic 0 is drawn only when layoutType is 4, which matches the range onKey
                    // allows for selectedIndex (0 to 3, or 1 to 3 otherwise).
                    if (com.game.menu.MenuScreen.layoutType == 4) {
                        com.game.menu.MenuScreen.drawTitleText(g, com.game.menu.MenuScreen.menuLabels[0], by + 38 - GameMidlet.font.getHeight() / 2);
                    }
                    // Each label is centred in its 34 px row: row centre minus half the font
                    // height.
                    com.game.menu.MenuScreen.drawTitleText(g, com.game.menu.MenuScreen.menuLabels[1], by + 72 - GameMidlet.font.getHeight() / 2);
                    com.game.menu.MenuScreen.drawTitleText(g, com.game.menu.MenuScreen.menuLabels[2], by + 106 - GameMidlet.font.getHeight() / 2);
                    com.game.menu.MenuScreen.drawTitleText(g, com.game.menu.MenuScreen.menuLabels[3], by + 140 - GameMidlet.font.getHeight() / 2);
                    // Highlight image row: by + 34 + selectedIndex * 34. For example, index 2
                    // gives by + 102, the top of the third band.
                    g.drawImage(gameMenu.menuImages[3], bx + 21, by + 34 + com.game.menu.MenuScreen.selectedIndex * 34, 20);
                }
                break;
            case 2:
                // Music screen: the current name between "<" and ">", which the left and right
                // keys change through changeMusicOption.
                com.game.menu.MenuScreen.drawTitleText(g, "音乐:< " + com.game.menu.MenuScreen.musicNames[com.game.menu.MenuScreen.musicIndex] + " >", by + 100);
                gameMenu.drawCursorBox(g, bx + 139, by + 194, 0);
                break;
            default:
                break;
            }
        } else {
            // Main list: six icons and labels 22 px apart from y 47. The arrow at by + 50 +
            // menuIndex * 22 lines up with row menuIndex.
            gameMenu.drawCursorBox(g, bx + 139, by + 194, 0);
            gameMenu.drawCursorBox(g, bx + 8, by + 194, 3);
            // The status panel is placed at fixed (23, 45) and is not shifted by bx and by like
            // the rest.
            UiPainter.drawStatusPanel(g, gameMenu.menuImages[0], 23, 45);
            gameMenu.drawIconAt(g, 55 + bx, 47 + by, 13);
            gameMenu.drawIconAt(g, 55 + bx, 69 + by, 14);
            gameMenu.drawIconAt(g, 55 + bx, 91 + by, 15);
            gameMenu.drawIconAt(g, 55 + bx, 113 + by, 16);
            gameMenu.drawIconAt(g, 55 + bx, 135 + by, 17);
            gameMenu.drawIconAt(g, 55 + bx, 157 + by, 18);
            gameMenu.drawLabelNarrow(g, 72 + bx, 48 + by, 14);
            gameMenu.drawLabelNarrow(g, 72 + bx, 70 + by, 15);
            gameMenu.drawLabelNarrow(g, 72 + bx, 92 + by, 16);
            gameMenu.drawLabelNarrow(g, 72 + bx, 114 + by, 17);
            gameMenu.drawLabelNarrow(g, 72 + bx, 136 + by, 18);
            gameMenu.drawLabelNarrow(g, 72 + bx, 158 + by, 19);
            gameMenu.drawArrow(g, bx + 33, by + 50 + menuIndex * 22);
        }
    }

    public void drawDivider(Graphics g, int x, int y) {
        // Only an absolute y of 19 gets the tapered top border (widths 162, 164, 166, 170).
        // Callers add by, so in screenLayout 2 the header divider lands at 69 and is drawn at the
        // full 170 width.
        if (y != 19) {
            g.setColor(0x000000);
            g.fillRect(x, y, 170, 1);
            g.setColor(0xe0e5a2);
            g.fillRect(x, y + 1, 170, 1);
            g.setColor(0x707256);
            g.fillRect(x, y + 2, 170, 1);
            g.setColor(0x000000);
            g.fillRect(x, y + 3, 170, 1);
        } else {
            g.setColor(0x000000);
            g.fillRect(x + 4, y, 162, 1);
            g.setColor(0xe0e5a2);
            g.fillRect(x + 3, y + 1, 164, 1);
            g.setColor(0x707256);
            g.fillRect(x + 2, y + 2, 166, 1);
            g.setColor(0x000000);
            g.fillRect(x, y + 3, 170, 1);
        }
    }

    /**
     * Draws the chosen help range, wrapping at 150 px of width with lines font height + 2 apart.
     * The text moves up by scrollSpeed on each call. It is used only in screenLayout 2 and draws
     * at fixed screen positions.
     */
    void drawHelpText(Graphics g) {
        int w, h;
        w = 0;
        h = 0;
        g.setColor(0xfffcd9);
        scrollY -= com.game.menu.MenuScreen.scrollSpeed;
        // The badge is drawn before the clip is set, so it lies outside the scrolling area and is
        // not cut off.
        g.drawImage(com.game.menu.MenuScreen.uiBadgeImage, 58, 244, 20);
        // The clip keeps scrolling text inside the panel. It is reset to the full 240x320 screen
        // on every path out of this method.
        g.setClip(37, 76, 168, 165);
        for (int i = com.game.menu.MenuScreen.textStart; i < com.game.menu.MenuScreen.textEnd; i++) {
            // '*' marks the end of the text
            if (GameMidlet.helpText.charAt(i) == '*') {
                // h at the marker is the height of the text laid out so far. Once the text bottom
                // is at or above -35, scrollY goes back to 188 and the text starts scrolling up
                // from the bottom again. Without a '*' in the range, this reset never runs.
                if (scrollY + h <= -35) {
                    scrollY = 188;
                }
                // The two closing lines follow the text 30 and 50 px below its last line, centred
                // on x 120.
                g.drawString("<星光工作室>", 120, scrollY + 50 + h + 30, 17);
                g.drawString("<2009版权所有>", 120, scrollY + 50 + h + 50, 17);
                break;
            }
            g.drawChar(GameMidlet.helpText.charAt(i), 37 + w, scrollY + 50 + h,
                  20);
            w += GameMidlet.font.charWidth(GameMidlet.helpText.charAt(i));
            // The line breaks after the character that reaches 150 px, so a line can end up to one
            // character wider than 150.
            if (w >= 150) {
                h += GameMidlet.font.getHeight() + 2;
                w = 0;
            }
        }
        g.setClip(0, 0, 240, 320);
    }

    /**
     * Gives keys to the sub panel, the save/load dialog, the open sub menu or the main list, in
     * that order of priority. saveInProgress blocks everything except the sub panel.
     */
    public void onKey(int keyCode) {
        // While the sub panel is open, every key goes to it. Keys before the paint that creates
        // it are dropped.
        if (subPanelOpen) {
            if (subPanel != null) {
                subPanel.onKey(keyCode);
            }
        } else {
            if (saveInProgress) {
                return;
            }
            if (subMenuOpen) {
                if (confirming) {
                    // Up, down, 2 and 8 all just swap between the two dialog options, since there
                    // are only two.
                    if (keyCode == GameMidlet.KEY_UP || keyCode == GameMidlet.KEY_DOWN || keyCode == Canvas.KEY_NUM2 ||
                        keyCode == Canvas.KEY_NUM8) {
                        if (loadSelected) {
                            loadSelected = false;
                        } else {
                            loadSelected = true;
                        }
                    } else if (keyCode == GameMidlet.KEY_FIRE || keyCode == GameMidlet.KEY_SOFT_LEFT || keyCode == Canvas.KEY_NUM5) {
                        // The action itself starts on the next paint, which reads loadSelected to
                        // pick between loading and saving.
                        saveInProgress = true;
                    } else if (keyCode == GameMidlet.KEY_SOFT_RIGHT) {
                        loadSelected = false;
                        confirming = false;
                    }
                } else {
                    // Help screen: in textMode, keys only change scroll speed. In the topic list,
                    // up and down wrap selectedIndex over 0 to 3 (layoutType 4) or 1 to 3.
                    if (menuIndex == 3) {
                        if (com.game.menu.MenuScreen.textMode) {
                            com.game.menu.MenuScreen.adjustScrollSpeed(keyCode);
                        } else {
                            if (keyCode == GameMidlet.KEY_UP || keyCode == Canvas.KEY_NUM2) {
                                if (com.game.menu.MenuScreen.layoutType == 4) {
                                    if (--com.game.menu.MenuScreen.selectedIndex < 0) {
                                        com.game.menu.MenuScreen.selectedIndex = 3;
                                    }
                                } else {
                                    if (--com.game.menu.MenuScreen.selectedIndex < 1) {
                                        com.game.menu.MenuScreen.selectedIndex = 3;
                                    }
                                }
                            } else if (keyCode == GameMidlet.KEY_DOWN || keyCode == Canvas.KEY_NUM8) {
                                if (++com.game.menu.MenuScreen.selectedIndex > 3) {
                                    if (com.game.menu.MenuScreen.layoutType == 4) {
                                        com.game.menu.MenuScreen.selectedIndex = 0;
                                    } else {
                                        com.game.menu.MenuScreen.selectedIndex = 1;
                                    }
                                }
                            } else if (keyCode == GameMidlet.KEY_FIRE || keyCode == Canvas.KEY_NUM5 || keyCode == GameMidlet.KEY_SOFT_LEFT) {
                                // Fire copies the topic's start and end indexes from the parallel
                                // arrays. drawHelpText and MenuScreen.drawHelpText then walk
                                // helpText over [textStart, textEnd).
                                com.game.menu.MenuScreen.textStart = com.game.menu.MenuScreen.startIndexes[com.game.menu.MenuScreen.
                                        selectedIndex];
                                com.game.menu.MenuScreen.textEnd = com.game.menu.MenuScreen.endIndexes[com.game.menu.MenuScreen.
                                        selectedIndex];
                                com.game.menu.MenuScreen.textMode = true;
                            }
                        }
                    } else if (menuIndex == 1) {
                        // Slot selection wraps over 0 to 2. For example, up from 0 gives 2, and
                        // down from 2 gives 0.
                        if (keyCode == GameMidlet.KEY_UP || keyCode == Canvas.KEY_NUM2) {
                            if (--selectedSlot < 0) {
                                selectedSlot = 2;
                            }
                        } else if (keyCode == GameMidlet.KEY_DOWN || keyCode == Canvas.KEY_NUM8) {
                            if (++selectedSlot > 2) {
                                selectedSlot = 0;
                            }
                        }
                    } else if (menuIndex == 2) {
                        com.game.menu.MenuScreen.changeMusicOption(keyCode);
                    }

                    // This check runs for every sub menu after its own key handling, so fire acts
                    // only on the slot screen. Soft-right closes any sub menu, and the help screen
                    // first drops out of textMode.
                    if (keyCode == GameMidlet.KEY_FIRE || keyCode == GameMidlet.KEY_SOFT_LEFT || keyCode == Canvas.KEY_NUM5) {
                        if (menuIndex == 1) {
                            // With enableTouch, every slot opens the confirm dialog. The exception
                            // is when timeLimit is used up, sceneCount is at least 8 and
                            // enableMenuKeys is off: then the subPanel opens with loadMode false.
                            if (gameMenu.game.enableTouch) {
                                if (gameMenu.game.timeLimit <= 0 &&
                                    BaseScene.sceneCount >= 8 && !gameMenu.game.enableMenuKeys) {
                                    loadMode = false;
                                    subPanelOpen = true;
                                } else {
                                    confirming = true;
                                }
                            } else {
                                // Without enableTouch, slots 1 and 2 open the subPanel with
                                // loadMode true. Slot 0 follows the same timeLimit and sceneCount
                                // rule as above.
                                if (selectedSlot != 0) {
                                    if (gameMenu.game.enableTouch) {
                                        confirming = true;
                                    } else {
                                        subPanelOpen = true;
                                        loadMode = true;
                                    }
                                } else {
                                    if (gameMenu.game.timeLimit <= 0 &&
                                        BaseScene.sceneCount >= 8 &&
                                        !gameMenu.game.enableMenuKeys) {
                                        subPanelOpen = true;
                                        loadMode = false;
                                    } else {
                                        confirming = true;
                                    }
                                }
                            }
                        }
                    } else if (keyCode == GameMidlet.KEY_SOFT_RIGHT) {
                        if (menuIndex == 3) {
                            // Leaving the help text resets both scroll positions to 188 and the
                            // speed to 1, so the next topic starts from the bottom at normal
                            // speed.
                            com.game.menu.MenuScreen.menuTextY = 188;
                            com.game.menu.MenuScreen.scrollSpeed = 1;
                            scrollY = 188;
                            if (com.game.menu.MenuScreen.textMode) {
                                com.game.menu.MenuScreen.textMode = false;
                            } else {
                                // Closing the topic list sets selectedIndex back to the first
                                // topic allowed for the layoutType, so the next visit starts at
                                // the top.
                                if (com.game.menu.MenuScreen.layoutType == 4) {
                                    com.game.menu.MenuScreen.selectedIndex = 0;
                                } else {
                                    com.game.menu.MenuScreen.selectedIndex = 1;
                                }
                                selectedSlot = 0;
                                subMenuOpen = false;
                            }
                        } else {
                            selectedSlot = 0;
                            subMenuOpen = false;
                        }
                    }
                }
            } else {
                // Main list: up, down, 2 and 8 move the arrow, fire, left soft key and 5 choose,
                // and right soft key leaves gameMenu's sub menu.
                switch (keyCode) {
                case GameMidlet.KEY_UP:
                case Canvas.KEY_NUM2:
                    // menuIndex wraps within 0 to 5. Entry 0 returns through gameMenu.init, 5 sets
                    // exitRequested, and 1 to 4 open the sub menus paint draws.
                    if (--menuIndex < 0) {
                        menuIndex = 5;
                    }
                    break;
                case GameMidlet.KEY_DOWN:
                case Canvas.KEY_NUM8:
                    if (++menuIndex > 5) {
                        menuIndex = 0;
                    }
                    break;
                case GameMidlet.KEY_SOFT_LEFT:
                case GameMidlet.KEY_FIRE:
                case Canvas.KEY_NUM5:
                    if (menuIndex == 0) {
                        // Entry 0 clears inSubMenu before calling gameMenu.init, so gameMenu stops
                        // treating this menu as open.
                        gameMenu.inSubMenu = false;
                        gameMenu.init();
                    } else if (menuIndex == 5) {
                        gameMenu.game.exitRequested = true;
                    } else {
                        subMenuOpen = true;
                    }
                    break;
                case GameMidlet.KEY_SOFT_RIGHT:
                    // Only gameMenu's flag is cleared. menuIndex keeps its value, so the arrow is
                    // on the same entry the next time this menu is shown.
                    gameMenu.inSubMenu = false;
                    break;
                default:
                    break;
                }
            }
        }
    }
}

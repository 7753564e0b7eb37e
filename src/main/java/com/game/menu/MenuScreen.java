/*
 * Runs a game's main menu as a small state machine on a full-screen canvas. run() draws a frame
 * through drawScreen about every 33 ms, and keyPressed changes screenState, menuCursor and the
 * slot and list indexes that the next frame reads. screenState 0 and 1 ask about music, 2 is the
 * sliding title menu, 3 shows the help, music or about panel, 4 draws a loading bar that hands off
 * to the game, 5 lists three save slots and 6 shows a pause notice. Subclasses supply text and
 * layout through the abstract hooks and the set methods, which fill static fields that the static
 * drawing helpers also read.
 */
package com.game.menu;

import com.game.config.SmsShop;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import com.a.a.ui2.UiPainter;

import java.io.IOException;
import java.util.Random;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDletStateChangeException;

import main.GameMidlet;

/**
 * Passing false to GameCanvas keeps key events flowing to keyPressed. The class is its own
 * Runnable, so nothing is drawn and loading never finishes until startThread has been called.
 */
public abstract class MenuScreen extends GameCanvas implements Runnable
{
    /**
     * Top y of the scrolling help text. drawHelpText lowers it by scrollSpeed on each call, and it
     * is put back to 188, or 300 in layout 2, when the scroll restarts or a panel is left.
     */
    public static int menuTextY;
    public static boolean musicPlaying;
    /**
     * Text ranges into GameMidlet.helpText, one per help row, indexed by selectedIndex when a row
     * is opened. startIndexes holds the matching starts.
     */
    public static int[] endIndexes;
    public static String[] menuLabels;
    public static String[] aboutLines;
    public static Image uiBadgeImage;
    /**
     * Help list row. It runs 0 to 3 when layoutType is 4 and 1 to 3 otherwise, and it wraps at
     * both ends in keyPressed.
     */
    public static int selectedIndex;
    /**
     * True while a help entry scrolls in place of the help list. Up and down then change
     * scrollSpeed instead of moving selectedIndex.
     */
    public static boolean textMode;
    public static int layoutType;
    public static int[] startIndexes;
    /**
     * Pixels the help text moves per frame. adjustScrollSpeed keeps it between 1 and 3, and
     * leaving a panel resets it to 1.
     */
    public static int scrollSpeed = 1;
    public static int textStart;
    public static int textEnd;
    public static String[] musicNames;
    /**
     * 0 means music off and 1 means on. It indexes musicNames for the label in the music panel and
     * sets the volume level in changeMusicOption.
     */
    public static int musicIndex;
    /**
     * Shared counter with two uses. In screenState 4 it grows the loading bar, and in screenState
     * 5 it times the no-save message before being reset to 0.
     */
    private int animCounter;
    Image titleImage;
    Image cursorImage;
    Image arrowImage;
    Image prevButtonImage;
    /**
     * Set when a slot is confirmed. While it is true keyPressed ignores every key, until
     * drawScreen clears it or switches to loading.
     */
    boolean showNoSave;
    /**
     * Polled at the top of run(), which then stops any music and calls exitApp instead of drawing.
     */
    boolean exitRequested;
    Image menuBgImage;
    Image logo1Image;
    Image logo2Image;
    Image yesButtonImage;
    Image backgroundImage;
    Image wordImage;
    Image iconImage;
    Image logo3Image;
    Image headerImage;
    /**
     * Together with blinkOffset this bounces the menu arrows. blinkOffset climbs until it passes 3
     * (reaching 4), then falls until it drops below 0 (reaching -1), then climbs again.
     */
    boolean blinkReverse;
    int lastValue;
    boolean loadDone;
    private int logoCount;
    int blinkOffset;
    /**
     * Starts at 2, the title menu, unless the constructor chooses the loading path.
     */
    int screenState;
    /**
     * Loop flag for run(). It is cleared when loading ends and on exit. Once it is false,
     * hideNotify no longer stops the player.
     */
    public boolean running;
    String[][] storyTitles;
    String[] productCodes;
    final String deviceModel;
    int modeIndex;
    /**
     * Save slot from 0 to 2, wrapping both ways in screenState 5. It positions the slot cursor and
     * is passed to createGameScreen when loading from a save.
     */
    int selectedSlot;
    GameMidlet gameMidlet;
    Graphics screenGraphics;
    /**
     * Marks an instance built to go straight to the loading bar. showNotify then does not restart
     * the music.
     */
    boolean loadingScreen;
    Image loadingImage;
    /**
     * Main menu entry, from 0 up to 5, or up to 6 for one operator value. It also picks the title
     * row drawn, the panel opened in screenState 3 and the mode passed to createGameScreen.
     */
    private int menuCursor;
    
    /**
     * With loadingScreen true, only the loading image is loaded, and the screen opens in state 4
     * with menuCursor 1, so the bar runs at once and createGameScreen gets the given slot.
     * Otherwise loadData runs before the menu images are loaded. The four abstract hooks run last,
     * from inside this constructor, so a subclass's own field initializers have not yet run when
     * they are called.
     */
    public MenuScreen(final GameMidlet gameMidlet, final boolean showLogos, final boolean loadingScreen, final int selectedSlot) {
        super(false);
        this.screenState = 2;
        this.running = true;
        this.storyTitles = new String[][] { { "\u5929\u9b42\u6b87", "\u4e16\u95f4\u5371\u96be\u82f1\u96c4\u73b0", "\u65a9\u5c3d\u5996\u9b54\u95ee\u60c5\u7f18" }, { "\u5546\u4e1a\u5927\u4ea8-\u6211\u662fCEO", "\u4eca\u65e5\u7ecf\u8425\u767e\u8d27\u8d85\u5e02", "\u6210\u5c31\u660e\u5929\u91d1\u878d\u5e1d\u56fd" }, { "\u4ed9\u9b54\u52ab-\u80cc\u53db", "\u5996\u9b54\u6a2a\u884c\u52ab\u96be\u751f", "\u4ed9\u6cd5\u79d8\u672f\u4e86\u60c5\u7f18" } };
        this.productCodes = new String[] { "CONTENT_ID_1", "CONTENT_ID_2", "CONTENT_ID_3" };
        this.deviceModel = "N73";
        this.modeIndex = 0;
        this.selectedSlot = 0;
        this.gameMidlet = gameMidlet;
        this.setFullScreenMode(true);
        this.screenGraphics = this.getGraphics();
        // The font is set once on the shared buffer Graphics. The helpers that measure text use
        // GameMidlet.font, so measured widths match what is drawn.
        this.screenGraphics.setFont(GameMidlet.font);
        gameMidlet.playMusic("bei", true);
        // For one operator value, a player is created and realized only to read its volume
        // control, and the finally block closes it even after an exception. Music starts off in
        // that case; otherwise it starts on only when the device volume is above zero.
        if (SmsShop.operator.equals("CMCC")) {
            Player player = null;
            try {
                player = Manager.createPlayer("http://abc.wav");
                player.realize();
                ((VolumeControl) player.getControl("VolumeControl")).isMuted();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            catch (MediaException e) {
                e.printStackTrace();
            }
            finally {
                if (player != null) {
                    player.close();
                }
            }
            MenuScreen.musicIndex = 0;
        }
        else if (GameMidlet.getVolumeLevel() > 0) {
            MenuScreen.musicIndex = 1;
            MenuScreen.musicPlaying = true;
            GameMidlet.initVolume();
        }
        else {
            MenuScreen.musicIndex = 0;
        }
        // The scroll start is 188, or 300 in the screenLayout 2 layout. The same pair is restored
        // wherever the scroll restarts.
        MenuScreen.menuTextY = 188;
        if (GameMidlet.screenLayout == 2) {
            MenuScreen.menuTextY = 300;
        }
        // Loading path: images other than the bar are never loaded, so this instance must stay in
        // screenState 4 until the game starts.
        if (loadingScreen) {
            this.loadingScreen = true;
            try {
                this.loadingImage = Image.createImage("/menu/load.png");
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            this.screenState = 4;
            this.menuCursor = 1;
            this.selectedSlot = selectedSlot;
        }
        else {
            // Subclass data is loaded first, then volume setup, then the menu images, all before
            // the layout hooks below run.
            this.loadData();
            GameMidlet.initVolume();
            this.loadImages(false);
        }
        // The hook order is init, setupLayout, setupButtons, setupSprites. Subclasses can rely on
        // the images above being loaded when each hook runs.
        this.init();
        this.setupLayout();
        this.setupButtons();
        this.setupSprites();
    }
    
    /**
     * Fills the whole 240 by 320 screen and centers two lines at x 120; anchor 17 is TOP|HCENTER.
     * Any key in screenState 6 returns to the menu.
     */
    private void drawPauseScreen(final Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        graphics.setColor(16777215);
        graphics.drawString("\u6e38\u620f\u6682\u505c", 120, 150, 17);
        graphics.drawString("\u6309\u4efb\u610f\u952e\u6062\u590d", 120, 170, 17);
    }
    
    /**
     * Drops the menu image references once loading begins, so they can be collected before the
     * game screen is built. loadingImage, titleImage and uiBadgeImage are left in place.
     */
    private void clearImages() {
        this.menuBgImage = null;
        this.logo1Image = null;
        this.logo2Image = null;
        this.logo3Image = null;
        this.yesButtonImage = null;
        this.backgroundImage = null;
        this.cursorImage = null;
        this.arrowImage = null;
        this.prevButtonImage = null;
        this.wordImage = null;
        this.iconImage = null;
        this.headerImage = null;
    }
    
    /**
     * The dark pass sits one pixel below and right of the 0xFFFFFF pass, giving a drop shadow.
     * Text is placed at x 88, or 120 when screenLayout is 2.
     */
    public static void drawTitleText(final Graphics graphics, final String text, final int y) {
        int x = 88;
        if (GameMidlet.screenLayout == 2) {
            x = 120;
        }
        graphics.setColor(3092511);
        graphics.drawString(text, x, y, 17);
        graphics.setColor(16777215);
        graphics.drawString(text, x - 1, y - 1, 17);
    }
    
    // A '+' in the text starts a new line 20 pixels lower.
    private void drawWrappedText(final Graphics graphics, final String text, final int x, int y) {
        // Each '+' is skipped: i moves past it, and the next character is drawn at the start of a
        // new line. For "AB+CD" at y 10, A and B are drawn at y 10, and C and D start again at x
        // on y 30. k keeps the running pen offset from the font's character widths.
        final StringBuffer sb = new StringBuffer(text);
        int k = 0;
        for (int i = 0; i < sb.length(); ++i) {
            if (sb.charAt(i) == '+') {
                y += 20;
                ++i;
                k = 0;
            }
            graphics.drawChar(sb.charAt(i), k + x, y, 20);
            k += GameMidlet.font.charWidth(sb.charAt(i));
        }
    }
    
    /**
     * Four copies offset by one pixel left, right, down and up, then a 0xFFFFFF copy on top,
     * outline text centered at x 120, y 120.
     */
    private void drawOutlinedText(final String text, final Graphics graphics) {
        graphics.setColor(4013087);
        graphics.drawString(text, 121, 120, 17);
        graphics.drawString(text, 119, 120, 17);
        graphics.drawString(text, 120, 121, 17);
        graphics.drawString(text, 120, 119, 17);
        graphics.setColor(16777215);
        graphics.drawString(text, 120, 120, 17);
    }
    
    /**
     * Up or 2 speeds the scroll and down or 8 slows it, clamped to 1..3. Any other key leaves the
     * speed unchanged.
     */
    public static void adjustScrollSpeed(final int key) {
        if (key == GameMidlet.KEY_DOWN || key == GameCanvas.KEY_NUM8) {
            if (--MenuScreen.scrollSpeed < 1) {
                MenuScreen.scrollSpeed = 1;
            }
        }
        else if ((key == GameMidlet.KEY_UP || key == GameCanvas.KEY_NUM2) && ++MenuScreen.scrollSpeed > 3) {
            MenuScreen.scrollSpeed = 3;
        }
    }
    
    /**
     * Left and right clamp musicIndex to 0..1 rather than wrapping. Turning music off stops the
     * player only if it was playing. Turning it on starts it once through initVolume, then sets
     * the level again on every call while music is on, including keys that changed nothing.
     */
    public static void changeMusicOption(final int key) {
        if (key == GameMidlet.KEY_LEFT || key == GameCanvas.KEY_NUM4) {
            if (--MenuScreen.musicIndex < 0) {
                MenuScreen.musicIndex = 0;
            }
        }
        else if ((key == GameMidlet.KEY_RIGHT || key == GameCanvas.KEY_NUM6) && ++MenuScreen.musicIndex > 1) {
            MenuScreen.musicIndex = 1;
        }
        if (MenuScreen.musicIndex == 0) {
            if (MenuScreen.musicPlaying) {
                MenuScreen.musicPlaying = false;
                try {
                    GameMidlet.player.stop();
                }
                catch (MediaException e) {
                    e.printStackTrace();
                }
            }
        }
        else {
            if (!MenuScreen.musicPlaying) {
                MenuScreen.musicPlaying = true;
                GameMidlet.initVolume();
            }
            // The level is musicIndex times 30, so 30 whenever music is on.
            GameMidlet.volumeControl.setLevel(MenuScreen.musicIndex * 30);
        }
    }
    
    static {
        MenuScreen.textStart = 0;
        MenuScreen.textEnd = 0;
        // Labels for the music panel, indexed by musicIndex.
        MenuScreen.musicNames = new String[] { "\u5173", "\u5f00", "\u4e2d", "\u5927" };
        MenuScreen.musicIndex = 0;
    }
    
    /**
     * Draws one frame for screenState and also advances time-driven state. A frame may change
     * screenState, free images, create the game screen or start the game, so the order of calls
     * from run() matters.
     */
    private void drawScreen(final Graphics graphics) {
        switch (this.screenState) {
            case 0: {
                // State 0 draws nothing and moves straight to the music prompt on the next frame.
                this.screenState = 1;
                break;
            }
            case 1: {
                UiPainter.drawMainBackground(graphics, this.backgroundImage);
                this.drawOutlinedText("\u662f\u5426\u5f00\u542f\u6e38\u620f\u97f3\u4e50\uff1f", graphics);
                // The two buttons use frames 0 and 1 of yesButtonImage. In keyPressed soft left
                // turns music on and soft right leaves it off; both return to the menu.
                this.drawButton(graphics, 8, 194, 0, this.yesButtonImage);
                this.drawButton(graphics, 139, 194, 1, this.yesButtonImage);
                break;
            }
            case 2: {
                graphics.drawImage(this.menuBgImage, 0, 0, 20);
                // The offset moves one pixel per frame between -1 and 4, so the left arrow slides
                // right while the right arrow slides left, and then both slide back.
                if (this.blinkReverse) {
                    if (--this.blinkOffset < 0) {
                        this.blinkReverse = false;
                    }
                }
                else if (++this.blinkOffset > 3) {
                    this.blinkReverse = true;
                }
                // Entry 5 pushes both arrows 5 pixels farther apart, keeping them clear of that
                // entry's wider title row.
                if (this.menuCursor == 5) {
                    graphics.setClip(this.blinkOffset + 82 - 5, 289, 9, 9);
                    graphics.drawImage(this.arrowImage, this.blinkOffset + 82 - 5, 289, 20);
                    graphics.setClip(148 - this.blinkOffset + 5, 289, 9, 9);
                    graphics.drawImage(this.arrowImage, 139 - this.blinkOffset + 5, 289, 20);
                }
                else {
                    graphics.setClip(this.blinkOffset + 82, 289, 9, 9);
                    graphics.drawImage(this.arrowImage, this.blinkOffset + 82, 289, 20);
                    graphics.setClip(148 - this.blinkOffset, 289, 9, 9);
                    graphics.drawImage(this.arrowImage, 139 - this.blinkOffset, 289, 20);
                }
                graphics.setClip(0, 287, 240, 13);
                // titleImage is a column of 13-pixel rows. Drawing it at 287 - menuCursor*13
                // inside the 13-pixel clip shows row menuCursor: cursor 3 draws at y 248 and shows
                // image rows 39 to 51.
                graphics.drawImage(this.titleImage, 89, 287 - this.menuCursor * 13, 20);
                graphics.setClip(0, 0, 240, 320);
                break;
            }
            case 3: {
                if (GameMidlet.screenLayout == 2) {
                    UiPainter.drawMainBackground(graphics, this.backgroundImage);
                }
                else {
                    UiPainter.drawGridPanel(graphics, this.backgroundImage);
                }
                this.drawBorderLine(graphics, 3, 19);
                this.drawButton(graphics, 139, 194, 0, this.prevButtonImage);
                // menuCursor picks the panel: 2 is help, 3 is music and 4 is about, matching the
                // entries that keyPressed sends to screenState 3.
                switch (this.menuCursor) {
                    case 2: {
                        this.drawLabel(graphics, 45, 5, 17);
                        this.drawIconButton(graphics, 27, 4, 16);
                        // While an entry is open, only the scrolling text is drawn, and the left
                        // button and list are hidden.
                        if (MenuScreen.textMode) {
                            drawHelpText(graphics);
                            break;
                        }
                        this.drawButton(graphics, 8, 194, 3, this.prevButtonImage);
                        if (GameMidlet.screenLayout == 2) {
                            this.drawBorderLine(graphics, 3, 108);
                            this.drawBorderLine(graphics, 3, 142);
                            this.drawBorderLine(graphics, 3, 176);
                            this.drawBorderLine(graphics, 3, 210);
                            // Row 0 is drawn only when layoutType is 4, matching the range
                            // keyPressed allows for selectedIndex. Rows are 34 pixels apart, and
                            // each label is raised by half the font height to center it on its
                            // row.
                            if (MenuScreen.layoutType == 4) {
                                drawTitleText(graphics, MenuScreen.menuLabels[0], 93 - GameMidlet.font.getHeight() / 2);
                            }
                            drawTitleText(graphics, MenuScreen.menuLabels[1], 127 - GameMidlet.font.getHeight() / 2);
                            drawTitleText(graphics, MenuScreen.menuLabels[2], 161 - GameMidlet.font.getHeight() / 2);
                            drawTitleText(graphics, MenuScreen.menuLabels[3], 195 - GameMidlet.font.getHeight() / 2);
                            // Cursor y is 89 plus 34 per row, which is 55 below the other layout's
                            // 34 plus 34 per row. Row 2 lands at 157 here and at 102 there.
                            graphics.drawImage(this.cursorImage, 21, 89 + MenuScreen.selectedIndex * 34, 20);
                            break;
                        }
                        this.drawBorderLine(graphics, 3, 53);
                        this.drawBorderLine(graphics, 3, 87);
                        this.drawBorderLine(graphics, 3, 121);
                        this.drawBorderLine(graphics, 3, 155);
                        if (MenuScreen.layoutType == 4) {
                            drawTitleText(graphics, MenuScreen.menuLabels[0], 38 - GameMidlet.font.getHeight() / 2);
                        }
                        drawTitleText(graphics, MenuScreen.menuLabels[1], 72 - GameMidlet.font.getHeight() / 2);
                        drawTitleText(graphics, MenuScreen.menuLabels[2], 106 - GameMidlet.font.getHeight() / 2);
                        drawTitleText(graphics, MenuScreen.menuLabels[3], 140 - GameMidlet.font.getHeight() / 2);
                        graphics.drawImage(this.cursorImage, 21, 34 + MenuScreen.selectedIndex * 34, 20);
                        break;
                    }
                    case 3: {
                        this.drawLabel(graphics, 45, 5, 16);
                        this.drawIconButton(graphics, 27, 4, 15);
                        if (GameMidlet.screenLayout == 2) {
                            // The label shows the current musicNames entry between angle marks. It
                            // is redrawn each frame, so changeMusicOption shows up on the next
                            // frame.
                            drawTitleText(graphics, new StringBuffer().append("\u97f3\u4e50:< ").append(MenuScreen.musicNames[MenuScreen.musicIndex]).append(" >").toString(), 150);
                            break;
                        }
                        drawTitleText(graphics, new StringBuffer().append("\u97f3\u4e50:< ").append(MenuScreen.musicNames[MenuScreen.musicIndex]).append(" >").toString(), 100);
                        break;
                    }
                    case 4: {
                        this.drawLabel(graphics, 45, 5, 18);
                        this.drawIconButton(graphics, 27, 4, 17);
                        int shiftY = 0;
                        if (GameMidlet.screenLayout == 2) {
                            shiftY = 50;
                        }
                        // Each about line is 20 pixels below the previous one, starting at y 23,
                        // or 73 in layout 2. The array length decides how many are drawn.
                        for (int i = 0; i < MenuScreen.aboutLines.length; ++i) {
                            drawTitleText(graphics, MenuScreen.aboutLines[i], shiftY + 23 + i * 20);
                        }
                        break;
                    }
                }
                break;
            }
            case 4: {
                // Loading bar: the clip widens with animCounter to reveal the second image draw.
                this.animCounter += Math.abs(new Random().nextInt() % 3);
                // Runs on the first loading frame only, because clearImages nulls menuBgImage.
                if (this.menuBgImage != null) {
                    this.clearImages();
                }
                graphics.setColor(0);
                graphics.fillRect(0, 0, 240, 320);
                graphics.setColor(3815994);
                int shiftY = 0;
                int shiftX = 0;
                if (GameMidlet.screenLayout == 2) {
                    shiftY = 50;
                    shiftX = 32;
                }
                // The first 61 image rows are drawn in full as the empty bar. The second draw
                // shifts the image up 61 rows, so its second bar shows only within a clip as wide
                // as animCounter: at 88 the left 88 columns are filled.
                graphics.setClip(0 + shiftX, 60 + shiftY, 176, 61);
                graphics.drawImage(this.loadingImage, 0 + shiftX, 60 + shiftY, 20);
                graphics.setClip(0 + shiftX, 60 + shiftY, this.animCounter, 61);
                graphics.drawImage(this.loadingImage, 0 + shiftX, shiftY - 1, 20);
                graphics.setClip(0, 0, 240, 320);
                // createGameScreen runs once, guarded by loadDone, while the counter is between 86
                // and 149. menuCursor 1 means the slot-select path, which passes the chosen slot;
                // any other cursor starts with slot 0.
                if (this.animCounter > 85 && this.animCounter < 150) {
                    if (!this.loadDone) {
                        this.loadDone = true;
                        if (this.menuCursor == 1) {
                            this.gameMidlet.createGameScreen(true, this.selectedSlot);
                        }
                        else {
                            this.gameMidlet.createGameScreen(false, 0);
                        }
                    }
                    break;
                }
                // Past 176 the loop flag is cleared and startGame takes over. run() flushes this
                // frame, sleeps, and then returns at its next check.
                if (this.animCounter > 176) {
                    this.loadingImage = null;
                    this.running = false;
                    this.gameMidlet.startGame();
                    break;
                }
                break;
            }
            case 5: {
                if (GameMidlet.screenLayout == 2) {
                    UiPainter.drawMainBackground(graphics, this.backgroundImage);
                }
                else {
                    UiPainter.drawGridPanel(graphics, this.backgroundImage);
                }
                int shiftX;
                int shiftY;
                if (GameMidlet.screenLayout == 2) {
                    shiftX = 32;
                    shiftY = 50;
                }
                else {
                    shiftX = 0;
                    shiftY = 0;
                }
                this.drawBorderLine(graphics, 3, 19 + shiftY);
                this.drawBorderLine(graphics, 3, 73 + shiftY);
                this.drawBorderLine(graphics, 3, 127 + shiftY);
                this.drawBorderLine(graphics, 3, 181 + shiftY);
                this.drawButton(graphics, 139, 194, 0, this.prevButtonImage);
                this.drawButton(graphics, 8, 194, 3, this.prevButtonImage);
                // A saved slot shows its info text split on '+', with a one-pixel shadow. An empty
                // slot shows a numbered slot title above its info text, centered at x 88.
                if (GameMidlet.slot0Saved) {
                    graphics.setColor(4013087);
                    this.drawWrappedText(graphics, GameMidlet.slot0Info, 29 + shiftX, 26 + shiftY);
                    graphics.setColor(16777215);
                    this.drawWrappedText(graphics, GameMidlet.slot0Info, 28 + shiftX, 25 + shiftY);
                }
                else {
                    graphics.setColor(4013087);
                    graphics.drawString("<\u5b58\u6863" + 1 + ">", 89 + shiftX, 26 + shiftY, 17);
                    graphics.drawString(GameMidlet.slot0Info, 89 + shiftX, 46 + shiftY, 17);
                    graphics.setColor(16777215);
                    graphics.drawString("<\u5b58\u6863" + 1 + ">", 88 + shiftX, 25 + shiftY, 17);
                    graphics.drawString(GameMidlet.slot0Info, 88 + shiftX, 45 + shiftY, 17);
                }
                if (GameMidlet.slot1Saved) {
                    graphics.setColor(4013087);
                    this.drawWrappedText(graphics, GameMidlet.slot1Info, 29 + shiftX, 80 + shiftY);
                    graphics.setColor(16777215);
                    this.drawWrappedText(graphics, GameMidlet.slot1Info, 28 + shiftX, 79 + shiftY);
                }
                else {
                    graphics.setColor(4013087);
                    graphics.drawString("<\u5b58\u6863" + 2 + ">", 89 + shiftX, 80 + shiftY, 17);
                    graphics.drawString(GameMidlet.slot1Info, 89 + shiftX, 100 + shiftY, 17);
                    graphics.setColor(16777215);
                    graphics.drawString("<\u5b58\u6863" + 2 + ">", 88 + shiftX, 79 + shiftY, 17);
                    graphics.drawString(GameMidlet.slot1Info, 88 + shiftX, 99 + shiftY, 17);
                }
                if (GameMidlet.slot2Saved) {
                    graphics.setColor(4013087);
                    this.drawWrappedText(graphics, GameMidlet.slot2Info, 29 + shiftX, 134 + shiftY);
                    graphics.setColor(16777215);
                    this.drawWrappedText(graphics, GameMidlet.slot2Info, 28 + shiftX, 133 + shiftY);
                }
                else {
                    graphics.setColor(4013087);
                    graphics.drawString("<\u5b58\u6863" + 3 + ">", 89 + shiftX, 134 + shiftY, 17);
                    graphics.drawString(GameMidlet.slot2Info, 89 + shiftX, 154 + shiftY, 17);
                    graphics.setColor(16777215);
                    graphics.drawString("<\u5b58\u6863" + 3 + ">", 88 + shiftX, 133 + shiftY, 17);
                    graphics.drawString(GameMidlet.slot2Info, 88 + shiftX, 153 + shiftY, 17);
                }
                // Slot rows are 54 pixels apart, matching the border lines at 19, 73, 127 and 181.
                // Slot 2 puts the cursor at y 152, plus shiftY.
                graphics.drawImage(this.cursorImage, 5, this.selectedSlot * 54 + 44 + shiftY, 20);
                // This check waits one frame after the key press, and the slot chosen at that
                // moment decides the outcome.
                if (this.showNoSave) {
                    boolean slotEmpty = false;
                    if (this.selectedSlot == 0) {
                        if (!GameMidlet.slot0Saved) {
                            slotEmpty = true;
                        }
                    }
                    else if (this.selectedSlot == 1) {
                        if (!GameMidlet.slot1Saved) {
                            slotEmpty = true;
                        }
                    }
                    else if (this.selectedSlot == 2 && !GameMidlet.slot2Saved) {
                        slotEmpty = true;
                    }
                    if (slotEmpty) {
                        graphics.setColor(0);
                        // A black band sits behind the message. It stays for 16 frames while
                        // animCounter climbs past 15; then showNoSave clears and keys work again.
                        graphics.fillRect(0, shiftY + 102, 240, GameMidlet.font.getHeight() + 4);
                        graphics.setColor(16777215);
                        graphics.drawString("\u6ca1\u6709\u5b58\u6863\uff0c\u4e0d\u53ef\u8bfb\u53d6\uff01", shiftX + 88, shiftY + 104, 17);
                        if (++this.animCounter > 15) {
                            this.animCounter = 0;
                            this.showNoSave = false;
                        }
                        break;
                    }
                    // A slot that has a save goes straight to the loading bar. menuCursor is still
                    // 1 here, so createGameScreen receives selectedSlot.
                    this.screenState = 4;
                    break;
                }
                break;
            }
            case 6: {
                // Only a key press in keyPressed leaves this state, back to the main menu.
                this.drawPauseScreen(graphics);
                break;
            }
        }
    }
    
    /**
     * One try covers every load, so a failing resource skips all the loads after it and leaves
     * those fields null. logoCount, from setLogoCount, decides how many logo images load in the
     * logo branch.
     */
    private void loadImages(final boolean showLogos) {
        try {
            if (showLogos) {
                this.screenState = 0;
                if (this.logoCount > 0) {
                    this.logo1Image = Image.createImage("/menu/logo1.png");
                }
                if (this.logoCount > 1) {
                    this.logo2Image = Image.createImage("/menu/logo2.png");
                }
                if (this.logoCount > 2) {
                    this.logo3Image = Image.createImage("/menu/logo3.png");
                }
                this.yesButtonImage = Image.createImage("/menu/yes.png");
                MenuScreen.uiBadgeImage = Image.createImage("/ui/jj.png");
            }
            this.yesButtonImage = Image.createImage("/menu/yes.png");
            MenuScreen.uiBadgeImage = Image.createImage("/ui/jj.png");
            this.backgroundImage = Image.createImage("/ui/bei.png");
            this.menuBgImage = Image.createImage("/menu/menu.png");
            this.titleImage = Image.createImage("/menu/word.png");
            this.cursorImage = Image.createImage("/ui/ch.png");
            this.arrowImage = Image.createImage("/menu/ch.png");
            this.prevButtonImage = Image.createImage("/ui/pre.png");
            this.wordImage = Image.createImage("/ui/word.png");
            this.iconImage = Image.createImage("/ui/icon.png");
            this.loadingImage = Image.createImage("/menu/load.png");
            this.headerImage = Image.createImage("/menu/t1.png");
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Static, and reads only static fields and GameMidlet. It draws the badge and the slice of
     * GameMidlet.helpText from textStart to textEnd, moving the text up scrollSpeed pixels per
     * call, so it must be called once per frame to scroll evenly.
     */
    public static void drawHelpText(final Graphics graphics) {
        graphics.setColor(16776409);
        MenuScreen.menuTextY -= MenuScreen.scrollSpeed;
        if (GameMidlet.screenLayout == 2) {
            graphics.drawImage(MenuScreen.uiBadgeImage, 26, 294, 20);
        }
        else if (GameMidlet.screenLayout == 1) {
            graphics.drawImage(MenuScreen.uiBadgeImage, 26, 187, 20);
        }
        else {
            graphics.drawImage(MenuScreen.uiBadgeImage, 26, 194, 20);
        }
        // The clip and the wrap width both depend on screenLayout, and text outside the clip is
        // cut off as it scrolls.
        int maxWidth = 150;
        if (GameMidlet.screenLayout == 2) {
            graphics.setClip(5, 26, 238, 255);
            maxWidth = 220;
        }
        else if (GameMidlet.screenLayout == 1) {
            graphics.setClip(5, 26, 168, 158);
        }
        else {
            graphics.setClip(5, 26, 168, 165);
        }
        int i = MenuScreen.textStart;
        int offsetX = 0;
        int offsetY = 0;
        // Characters from textStart up to textEnd are laid out left to right. A line breaks once
        // its width reaches 150 pixels, or 220 when screenLayout is 2, and lines are the font
        // height plus 2 apart.
        while (i < MenuScreen.textEnd) {
            // A '*' inside the range acts as the end marker. Characters after it are never drawn,
            // and it decides when the scroll loops.
            if (GameMidlet.helpText.charAt(i) != '*') {
                graphics.drawChar(GameMidlet.helpText.charAt(i), 5 + offsetX, MenuScreen.menuTextY + offsetY, 20);
                offsetX += GameMidlet.font.charWidth(GameMidlet.helpText.charAt(i));
                if (offsetX >= maxWidth) {
                    offsetY += GameMidlet.font.getHeight() + 2;
                    offsetX = 0;
                }
                ++i;
            }
            else {
                // A '*' ends the text; restart the scroll once it has left the top.
                if (MenuScreen.menuTextY + offsetY <= -35) {
                    MenuScreen.menuTextY = 188;
                    if (GameMidlet.screenLayout == 2) {
                        MenuScreen.menuTextY = 300;
                    }
                }
                break;
            }
        }
        graphics.setClip(0, 0, 240, 320);
    }
    
    /**
     * First of the four hooks the constructor calls, after images and data are loaded.
     */
    public abstract void init();
    
    /**
     * The image is a row of 29-pixel frames picked by frame; frame 7 uses a 47-pixel clip.
     * screenLayout 1 moves buttons up 7, and screenLayout 2 moves them down 100 and moves the
     * right button at x 139 right by 64. Frame 3 at x 8 draws the image at -79, showing columns
     * 87 to 115.
     */
    public void drawButton(final Graphics graphics, int x, int y, final int frame, final Image image) {
        if (GameMidlet.screenLayout == 1) {
            y -= 7;
        }
        else if (GameMidlet.screenLayout == 2) {
            y += 100;
            if (x == 139) {
                x += 64;
            }
        }
        if (frame == 7) {
            graphics.setClip(x, y, 47, 18);
            graphics.drawImage(image, x - frame * 29, y, 20);
        }
        else {
            graphics.setClip(x, y, 29, 18);
            graphics.drawImage(image, x - frame * 29, y, 20);
        }
        graphics.setClip(0, 0, 240, 320);
    }
    
    /**
     * Copies both arrays into new static arrays sized by starts, so ends must be at least as long.
     * selectedIndex reaches 3, so both need at least four entries.
     */
    public void setRanges(final int[] starts, final int[] ends) {
        MenuScreen.startIndexes = new int[starts.length];
        MenuScreen.endIndexes = new int[ends.length];
        for (int i = 0; i < MenuScreen.startIndexes.length; ++i) {
            MenuScreen.startIndexes[i] = starts[i];
            MenuScreen.endIndexes[i] = ends[i];
        }
    }
    
    @Override
    protected void keyPressed(final int key) {
        if (!this.showNoSave) {
            if (this.screenState == 1) {
                if (key == GameMidlet.KEY_SOFT_LEFT) {
                    MenuScreen.musicIndex = 1;
                    MenuScreen.musicPlaying = true;
                    GameMidlet.initVolume();
                    this.screenState = 2;
                }
                else if (key == GameMidlet.KEY_SOFT_RIGHT) {
                    MenuScreen.musicIndex = 0;
                    this.screenState = 2;
                }
            }
            else if (this.screenState == 2) {
                switch (key) {
                    // Entries 2, 3 and 4 open their panel in screenState 3. Entry 0 starts a new
                    // game through the loading bar, stopping music first, and entry 1 opens slot
                    // selection.
                    case GameMidlet.KEY_SOFT_LEFT:
                    case GameMidlet.KEY_FIRE:
                    case GameCanvas.KEY_NUM5: {
                        if (this.menuCursor != 2 && this.menuCursor != 3 && this.menuCursor != 4) {
                            if (this.menuCursor == 0) {
                                this.screenState = 4;
                                if (MenuScreen.musicPlaying) {
                                    try {
                                        GameMidlet.player.stop();
                                    }
                                    catch (MediaException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                }
                                break;
                            }
                            else if (this.menuCursor == 1) {
                                this.screenState = 5;
                                break;
                            }
                            else if (this.menuCursor == 5) {
                                // Entry 5 opens a web page through the midlet for one operator
                                // value. For others it ends the app through exitRequested.
                                if (SmsShop.operator.equals("CMCC")) {
                                    this.gameMidlet.openUrl("http://g.10086.cn/e/action/middle");
                                    break;
                                }
                                this.exitRequested = true;
                                break;
                            }
                            else if (this.menuCursor == 6) {
                                // Entry 6, which only exists for that operator value, calls
                                // destroyApp and then shows the pause screen.
                                try {
                                    this.gameMidlet.destroyApp(true);
                                }
                                catch (MIDletStateChangeException e) {
                                    e.printStackTrace();
                                }
                                this.screenState = 6;
                                break;
                            }
                            else {
                                if (this.menuCursor == 7) {
                                    this.exitRequested = true;
                                    break;
                                }
                                break;
                            }
                        }
                        else {
                            this.screenState = 3;
                            break;
                        }
                    }
                    case GameMidlet.KEY_RIGHT:
                    case GameCanvas.KEY_NUM6: {
                        // Right wraps from the last entry, 6 for one operator value and 5
                        // otherwise, back to 0. Left wraps from 0 to that last entry.
                        if (++this.menuCursor > (SmsShop.operator.equals("CMCC") ? 6 : 5)) {
                            this.menuCursor = 0;
                            break;
                        }
                        break;
                    }
                    case GameMidlet.KEY_LEFT:
                    case GameCanvas.KEY_NUM4: {
                        if (--this.menuCursor < 0) {
                            this.menuCursor = (SmsShop.operator.equals("CMCC") ? 6 : 5);
                            break;
                        }
                        break;
                    }
                }
            }
            else if (this.screenState == 3) {
                if (this.menuCursor == 2) {
                    if (MenuScreen.textMode) {
                        adjustScrollSpeed(key);
                    }
                    else if (key == GameMidlet.KEY_UP || key == GameCanvas.KEY_NUM2) {
                        // Up wraps to row 3 from the first valid row: 0 when layoutType is 4, and
                        // 1 otherwise.
                        if (MenuScreen.layoutType == 4) {
                            if (--MenuScreen.selectedIndex < 0) {
                                MenuScreen.selectedIndex = 3;
                            }
                        }
                        else if (--MenuScreen.selectedIndex < 1) {
                            MenuScreen.selectedIndex = 3;
                        }
                    }
                    else if (key == GameMidlet.KEY_DOWN || key == GameCanvas.KEY_NUM8) {
                        if (++MenuScreen.selectedIndex > 3) {
                            if (MenuScreen.layoutType == 4) {
                                MenuScreen.selectedIndex = 0;
                            }
                            else {
                                MenuScreen.selectedIndex = 1;
                            }
                        }
                    }
                    else if (key == GameMidlet.KEY_FIRE || key == GameCanvas.KEY_NUM5 || key == GameMidlet.KEY_SOFT_LEFT) {
                        // Opens the chosen entry: its range becomes textStart and textEnd, and
                        // textMode switches drawing to the scroll.
                        MenuScreen.textStart = MenuScreen.startIndexes[MenuScreen.selectedIndex];
                        MenuScreen.textEnd = MenuScreen.endIndexes[MenuScreen.selectedIndex];
                        MenuScreen.textMode = true;
                    }
                }
                else if (this.menuCursor == 3) {
                    changeMusicOption(key);
                }
                // Each soft right press puts the scroll back at its start with speed 1. The first
                // press leaves an open entry; the next returns to the main menu, with the list
                // index reset to its first valid row.
                if (key == GameMidlet.KEY_SOFT_RIGHT) {
                    MenuScreen.menuTextY = 188;
                    if (GameMidlet.screenLayout == 2) {
                        MenuScreen.menuTextY = 300;
                    }
                    MenuScreen.scrollSpeed = 1;
                    if (MenuScreen.textMode) {
                        MenuScreen.textMode = false;
                    }
                    else {
                        this.screenState = 2;
                        if (MenuScreen.layoutType == 4) {
                            MenuScreen.selectedIndex = 0;
                        }
                        else {
                            MenuScreen.selectedIndex = 1;
                        }
                    }
                }
            }
            else if (this.screenState == 5) {
                // Up and down wrap across the three slots: up from 0 goes to 2, and down from 2
                // goes to 0.
                if (key == GameMidlet.KEY_UP || key == GameCanvas.KEY_NUM2) {
                    if (--this.selectedSlot < 0) {
                        this.selectedSlot = 2;
                    }
                }
                else if (key == GameMidlet.KEY_DOWN || key == GameCanvas.KEY_NUM8) {
                    if (++this.selectedSlot > 2) {
                        this.selectedSlot = 0;
                    }
                }
                else if (key == GameMidlet.KEY_FIRE || key == GameMidlet.KEY_SOFT_LEFT || key == GameCanvas.KEY_NUM5) {
                    // Confirming does not load directly. The next frame checks the slot and either
                    // shows the no-save message or switches to loading.
                    this.showNoSave = true;
                }
                else if (key == GameMidlet.KEY_SOFT_RIGHT) {
                    this.screenState = 2;
                }
            }
            else if (this.screenState == 6) {
                // Any key leaves the pause screen for the main menu.
                this.screenState = 2;
            }
        }
    }
    
    public void setLogoCount(final int logoCount) {
        this.logoCount = logoCount;
    }
    
    /**
     * Type 3 starts the help list at row 1. Type 4 is the only value that makes row 0 reachable
     * and drawn.
     */
    public void setLayoutType(final int type) {
        MenuScreen.layoutType = type;
        if (MenuScreen.layoutType == 3) {
            MenuScreen.selectedIndex = 1;
        }
    }
    
    /**
     * y 19 gets a tapered top edge starting at x. Any other y gets four full-width rows starting
     * at x 3, 64 pixels wider when screenLayout is 2.
     */
    public void drawBorderLine(final Graphics graphics, final int x, final int y) {
        int extraWidth;
        if (GameMidlet.screenLayout == 2) {
            extraWidth = 64;
        }
        else {
            extraWidth = 0;
        }
        if (y == 19) {
            graphics.setColor(0);
            graphics.fillRect(x + 4, y, extraWidth + 162, 1);
            graphics.setColor(14738850);
            graphics.fillRect(x + 3, y + 1, extraWidth + 164, 1);
            graphics.setColor(7369302);
            graphics.fillRect(x + 2, y + 2, extraWidth + 166, 1);
            graphics.setColor(0);
            graphics.fillRect(x, y + 3, extraWidth + 170, 1);
        }
        else {
            graphics.setColor(0);
            graphics.fillRect(3, y, extraWidth + 166 + 4, 1);
            graphics.setColor(14738850);
            graphics.fillRect(3, y + 1, extraWidth + 166 + 4, 1);
            graphics.setColor(7369302);
            graphics.fillRect(3, y + 2, extraWidth + 166 + 4, 1);
            graphics.setColor(0);
            graphics.fillRect(3, y + 3, extraWidth + 166 + 4, 1);
        }
    }
    
    /**
     * wordImage is a stack of 13-pixel rows, and row picks the one shown in a 55 by 13 clip.
     */
    public void drawLabel(final Graphics graphics, final int x, final int y, final int row) {
        graphics.setClip(x, y, 55, 13);
        graphics.drawImage(this.wordImage, x, y - row * 13, 20);
        graphics.setClip(0, 0, 240, 320);
    }
    
    @Override
    protected void hideNotify() {
        if (this.running && MenuScreen.musicPlaying) {
            try {
                GameMidlet.player.stop();
            }
            catch (MediaException e) {
                e.printStackTrace();
            }
        }
    }
    
    @Override
    protected void showNotify() {
        if (MenuScreen.musicPlaying && !this.loadingScreen) {
            GameMidlet.initVolume();
        }
    }
    
    /**
     * Each call starts another thread running run(); the constructor does not start one.
     */
    public void startThread() {
        new Thread(this).start();
    }
    
    public abstract void loadData();
    
    public abstract void setupLayout();
    
    public abstract void setupButtons();
    
    public abstract void setupSprites();
    
    /**
     * iconImage is a row of 15-pixel frames, and frame picks the one shown.
     */
    public void drawIconButton(final Graphics graphics, final int x, final int y, final int frame) {
        graphics.setClip(x, y, 15, 15);
        graphics.drawImage(this.iconImage, x - frame * 15, y, 20);
        graphics.setClip(0, 0, 240, 320);
    }
    
    /**
     * Copies the labels into a new static array. drawScreen reads index 3 in every layout, so at
     * least four entries are needed.
     */
    public void setMenuLabels(final String[] labels) {
        MenuScreen.menuLabels = new String[labels.length];
        for (int i = 0; i < MenuScreen.menuLabels.length; ++i) {
            MenuScreen.menuLabels[i] = labels[i];
        }
    }
    
    public void setAboutLines(final String[] lines) {
        MenuScreen.aboutLines = new String[lines.length];
        for (int i = 0; i < MenuScreen.aboutLines.length; ++i) {
            MenuScreen.aboutLines[i] = lines[i];
        }
    }
    
    @Override
    public void run() {
        while (true) {
            if (!this.running) {
                return;
            }
            if (this.exitRequested) {
                this.running = false;
                if (MenuScreen.musicPlaying) {
                    try {
                        GameMidlet.player.stop();
                    }
                    catch (MediaException e) {
                        e.printStackTrace();
                    }
                }
                this.gameMidlet.exitApp();
                return;
            }
            this.drawScreen(this.screenGraphics);
            this.flushGraphics();
            try {
                Thread.sleep(33L);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}

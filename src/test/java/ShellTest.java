/*
 * Drives the running MIDlet with key presses through the title menu, a new game, the shop popup on
 * the map and its SMS offers, checking the menu, game and billing state each step leaves. Drawn
 * text is captured by swapping a screen's Graphics for a TextRecorder, which forwards every call
 * to the wrapped Graphics and appends each drawn character to a shared buffer. frames() clears
 * that buffer, waits while the paint thread draws, and returns what was drawn, so a test must
 * install the recorder before pressing the keys whose screens it reads. Paid offers depend on the
 * static flag set through SmsBilling.setPaid.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;

import com.game.config.SmsBilling;
import com.game.menu.MenuScreen;

import main.GameMidlet;

/**
 * The program shell: the title menu, a new game, the shop popup on the map and the SMS offers it
 * opens. Text on screen is read by handing the screen a Graphics that notes every character drawn.
 */
public class ShellTest extends GameTestSupport {

    /**
     * Each test opens its own session with start, so stop is called after every test, failing ones
     * included.
     */
    @After
    public void tearDown() {
        stop();
    }

    // ---------------------------------------------------------------- title menu

    @Test
    public void helpTopicsShowTheirOwnPartOfTheHelpText() throws Exception {
        start();
        // The recorder goes in before any key is pressed so that every later frame of the title
        // screen is captured.
        TextRecorder shown = recordTitle();
        // Two RIGHT presses from the first title entry, then FIRE, open the help menu, whose first
        // FIRE shows topic 0.
        press(RIGHT);
        press(RIGHT);
        press(FIRE);
        String help = GameMidlet.helpText.toString();
        // The help text holds its topics between '*' marks: for "A*B*C*" the three slices are A
        // (before the first mark), B (between the first and second) and C (from after the second
        // mark up to the last one).
        String[] topics = { help.substring(0, help.indexOf('*')),
                help.substring(help.indexOf('*') + 1, help.indexOf('*', help.indexOf('*') + 1)),
                help.substring(help.indexOf('*', help.indexOf('*') + 1) + 1, help.lastIndexOf('*')) };
        // Each pass opens the selected topic, reads a few frames and checks that only that topic's
        // slice appears; SOFT_RIGHT then returns to the list and DOWN selects the next topic.
        for (int t = 0; t < 3; t++) {
            press(FIRE);
            String text = shown.frames();
            assertTrue("topic " + t + " shows " + text, text.contains(topics[t]));
            for (int u = 0; u < 3; u++) {
                if (u != t) {
                    assertFalse("topic " + t + " shows topic " + u, text.contains(topics[u]));
                }
            }
            press(SOFT_RIGHT);
            press(DOWN);
        }
    }

    @Test
    public void aboutListsTheEntriesOfAboutTxt() throws Exception {
        start();
        TextRecorder shown = recordTitle();
        // Four RIGHT presses from the first title entry reach the about entry.
        for (int i = 0; i < 4; i++) {
            press(RIGHT);
        }
        press(FIRE);
        String text = shown.frames();
        Vector entries = aboutEntries();
        // An empty list would make the loop below pass vacuously, so at least one entry is
        // required.
        assertTrue(entries.size() > 0);
        for (int i = 0; i < entries.size(); i++) {
            assertTrue(entries.elementAt(i) + " in " + text, text.contains((String) entries.elementAt(i)));
        }
    }

    @Test
    public void musicEntryTurnsMusicOnAndOff() {
        start();
        // Three RIGHT presses and FIRE open the music entry; RIGHT must then switch music on with
        // index 1, and LEFT switch it off with index 0.
        for (int i = 0; i < 3; i++) {
            press(RIGHT);
        }
        press(FIRE);
        press(RIGHT);
        assertTrue(MenuScreen.musicPlaying);
        assertEquals(1, MenuScreen.musicIndex);
        press(LEFT);
        assertFalse(MenuScreen.musicPlaying);
        assertEquals(0, MenuScreen.musicIndex);
    }

    @Test
    public void exitEndsTheMidlet() {
        final MyMidlet m = start();
        press(LEFT); // the cursor wraps from 新游戏 to 退出
        // The key goes straight to the display, and the test then polls until the bridge reports a
        // different current MIDlet before checking the title menu's running flag.
        display().keyPressed(FIRE);
        waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != m);
        assertFalse(m.titleMenu.running);
    }

    // ---------------------------------------------------------------- game screen

    @Test
    public void newGameFromTheTitleReachesTheGameScreen() {
        start();
        // FIRE on the first title entry starts a new game; the title menu must be released and the
        // map, game menu and hero all built.
        press(FIRE);
        waitFor("the game screen", () -> current() instanceof GameScreen && midlet.game.running);
        assertNull(midlet.titleMenu);
        assertTrue(midlet.game.map != null && midlet.game.gameMenu != null && midlet.game.hero != null);
    }

    // ---------------------------------------------------------------- shop popup and SMS offers

    @Test
    public void shopPopupOpensOnTheIdleMapPagesItsRowsAndCloses() {
        GameScreen game = toIdleMap();
        // SOFT_RIGHT on the idle map opens the shop; the wait needs both the shown flag and a
        // ShopScreen popup.
        press(SOFT_RIGHT);
        waitFor("the shop popup", () -> game.popupShown && game.popup instanceof ShopScreen);
        ShopScreen shop = (ShopScreen) game.popup;
        // Down walks the rows 0, 1, 3, 4 (row 2 has no entry); right moves to the second column.
        press(DOWN);
        assertEquals(1, shop.menuIndex);
        press(DOWN);
        assertEquals(3, shop.menuIndex);
        press(RIGHT);
        assertEquals(1, shop.subMenuIndex);
        // From row 3 in the second column, two DOWN presses must leave the cursor on row 4.
        press(DOWN);
        press(DOWN);
        assertEquals(4, shop.menuIndex);
        // Closing is awaited on both the popup field and the shown flag, since the map reads keys
        // again only then.
        press(SOFT_RIGHT);
        waitFor("the popup to close", () -> game.popup == null && !game.popupShown);
        // The map takes keys again: the popup opens anew.
        press(SOFT_RIGHT);
        waitFor("the shop popup again", () -> game.popupShown && game.popup instanceof ShopScreen);
    }

    @Test
    public void unpaidOfferShowsItsFeeGrantsNothingAndEnds() {
        GameScreen game = toIdleMap();
        // Recording starts before the offer opens so that the fee page's text is in the frames
        // read.
        TextRecorder shown = recordGame(game);
        // Gold is recorded first so that the checks below can show the unpaid offer granted
        // nothing.
        int gold = game.gameMenu.stats.gold;
        press(SOFT_RIGHT);
        waitFor("the shop popup", () -> game.popup instanceof ShopScreen);
        ShopScreen shop = (ShopScreen) game.popup;
        // FIRE on row 0, column 0 opens the gold offer's fee page; the message box draws each
        // character twice, hence twice().
        press(FIRE);
        String text = shown.frames();
        assertTrue(text, text.contains(twice("5000银两需支付信息费2元，需发送1条短信，2元/条(不含通讯费)")));
        // Confirming with billing unpaid must end the offer, leave gold unchanged and keep the
        // shop popup open.
        press(FIRE);
        waitFor("the offer to end", () -> !shop.showingSubScreen);
        assertEquals(gold, game.gameMenu.stats.gold);
        assertTrue(game.popupShown);

        // Back on the fee page ends the offer without asking the billing, even one that would pay.
        SmsBilling.setPaid(true);
        press(FIRE);
        press(SOFT_RIGHT);
        waitFor("the offer to end", () -> !shop.showingSubScreen);
        assertEquals(gold, game.gameMenu.stats.gold);
    }

    @Test
    public void paidOffersGrantWhatTheyGuard() {
        GameScreen game = toIdleMap();
        int gold = game.gameMenu.stats.gold;
        // The paid flag is set before the shop opens, so each confirmed offer below grants its
        // reward.
        SmsBilling.setPaid(true);
        press(SOFT_RIGHT);
        waitFor("the shop popup", () -> game.popup instanceof ShopScreen);
        ShopScreen shop = (ShopScreen) game.popup;
        // The first FIRE opens the gold offer's fee page and the second confirms it, adding 5000
        // gold.
        press(FIRE);
        press(FIRE);
        waitFor("the offer to end", () -> !shop.showingSubScreen);
        assertEquals(gold + 5000, game.gameMenu.stats.gold);

        // Row 3, first column: double experience, a flag the battles read and the options keep.
        assertFalse(game.canMove);
        // Two DOWN presses from row 0 land on row 3, since row 2 is skipped.
        press(DOWN);
        press(DOWN);
        press(FIRE);
        press(FIRE);
        waitFor("the offer to end", () -> !shop.showingSubScreen);
        assertTrue(game.canMove);
        // The field is cleared and the options loaded back through a new GameSaver, so the flag
        // comes back only if it was stored.
        game.canMove = false;
        new com.a.a.ui2.GameSaver(game).loadOptions();
        assertTrue(game.canMove);
    }

    // ---------------------------------------------------------------- helpers

    private TextRecorder recordTitle() {
        // The title menu's screenGraphics field is read and replaced reflectively; the recorder
        // wraps the old Graphics, so the menu still draws to the screen.
        TextRecorder r = new TextRecorder((Graphics) get(midlet.titleMenu, "screenGraphics"));
        set(midlet.titleMenu, "screenGraphics", r);
        return r;
    }

    private TextRecorder recordGame(GameScreen game) {
        // Same swap as recordTitle, on the game screen's public graphics field.
        TextRecorder r = new TextRecorder(game.graphics);
        game.graphics = r;
        return r;
    }

    /** The message box draws every character twice, as shadow and as text. */
    private static String twice(String s) {
        // Doubles every character, so "ab" becomes "aabb", to match the message box's
        // shadow-then-text drawing.
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            b.append(s.charAt(i)).append(s.charAt(i));
        }
        return b.toString();
    }

    private static Vector aboutEntries() throws Exception {
        // The whole resource is read byte by byte and decoded as UTF-8; a leading byte-order mark
        // U+FEFF is dropped so it does not stick to the first entry.
        InputStream in = ShellTest.class.getResourceAsStream("/about.txt");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int c = in.read(); c >= 0; c = in.read()) {
            out.write(c);
        }
        String text = new String(out.toByteArray(), "UTF-8");
        // An empty file makes charAt(0) throw StringIndexOutOfBoundsException.
        if (text.charAt(0) == '\uFEFF') {
            text = text.substring(1);
        }
        Vector entries = new Vector();
        // Entries end with '#': "A#B#" gives A and B, and any text after the last '#' is dropped,
        // so "A#B" gives only A.
        for (int i = text.indexOf('#'); i >= 0; i = text.indexOf('#')) {
            entries.addElement(text.substring(0, i));
            text = text.substring(i + 1);
        }
        return entries;
    }

    /** Draws through to the screen's own Graphics and notes the text drawn. */
    static class TextRecorder extends Graphics {
        /**
         * Every call, drawing or state, is passed on to this Graphics, so the clip, colour and
         * font live there.
         */
        final Graphics g;
        /**
         * Written by the paint thread and read by the test thread, so every access synchronizes on
         * it.
         */
        final StringBuffer text = new StringBuffer();

        TextRecorder(Graphics g) {
            this.g = g;
        }

        /** The text of the next few frames. */
        String frames() {
            // Clearing first discards frames drawn before the call; the 200 ms sleep lets the
            // paint thread draw a few frames into the buffer.
            synchronized (text) {
                text.setLength(0);
            }
            sleep(200);
            synchronized (text) {
                return text.toString();
            }
        }

        /**
         * Each text-drawing method appends its characters before forwarding, so the captured text
         * keeps drawing order.
         */
        public void drawChar(char c, int x, int y, int a) {
            synchronized (text) {
                text.append(c);
            }
            g.drawChar(c, x, y, a);
        }

        public void drawString(String s, int x, int y, int a) {
            synchronized (text) {
                text.append(s);
            }
            g.drawString(s, x, y, a);
        }

        public void drawChars(char[] d, int o, int l, int x, int y, int a) {
            synchronized (text) {
                text.append(d, o, l);
            }
            g.drawChars(d, o, l, x, y, a);
        }

        public void drawSubstring(String s, int o, int l, int x, int y, int a) {
            synchronized (text) {
                // Only the drawn slice is recorded: offset 2 and length 3 of "abcdef" append
                // "cde".
                text.append(s.substring(o, o + l));
            }
            g.drawSubstring(s, o, l, x, y, a);
        }

        /**
         * The remaining methods forward unchanged and record nothing.
         */
        public void clipRect(int x, int y, int w, int h) { g.clipRect(x, y, w, h); }
        public void setClip(int x, int y, int w, int h) { g.setClip(x, y, w, h); }
        public int getClipX() { return g.getClipX(); }
        public int getClipY() { return g.getClipY(); }
        public int getClipWidth() { return g.getClipWidth(); }
        public int getClipHeight() { return g.getClipHeight(); }
        public void translate(int x, int y) { g.translate(x, y); }
        public int getTranslateX() { return g.getTranslateX(); }
        public int getTranslateY() { return g.getTranslateY(); }
        public void setColor(int c) { g.setColor(c); }
        public void setColor(int r, int gr, int b) { g.setColor(r, gr, b); }
        public int getColor() { return g.getColor(); }
        public int getRedComponent() { return g.getRedComponent(); }
        public int getGreenComponent() { return g.getGreenComponent(); }
        public int getBlueComponent() { return g.getBlueComponent(); }
        public void setGrayScale(int v) { g.setGrayScale(v); }
        public int getGrayScale() { return g.getGrayScale(); }
        public void setFont(Font f) { g.setFont(f); }
        public Font getFont() { return g.getFont(); }
        public void setStrokeStyle(int s) { g.setStrokeStyle(s); }
        public int getStrokeStyle() { return g.getStrokeStyle(); }
        public int getDisplayColor(int c) { return g.getDisplayColor(c); }
        public void drawImage(Image i, int x, int y, int a) { g.drawImage(i, x, y, a); }
        public void drawRegion(Image i, int sx, int sy, int w, int h, int t, int x, int y, int a) { g.drawRegion(i, sx, sy, w, h, t, x, y, a); }
        public void drawRGB(int[] d, int o, int s, int x, int y, int w, int h, boolean p) { g.drawRGB(d, o, s, x, y, w, h, p); }
        public void drawLine(int a, int b, int c, int d) { g.drawLine(a, b, c, d); }
        public void drawRect(int x, int y, int w, int h) { g.drawRect(x, y, w, h); }
        public void fillRect(int x, int y, int w, int h) { g.fillRect(x, y, w, h); }
        public void drawRoundRect(int x, int y, int w, int h, int a, int b) { g.drawRoundRect(x, y, w, h, a, b); }
        public void fillRoundRect(int x, int y, int w, int h, int a, int b) { g.fillRoundRect(x, y, w, h, a, b); }
        public void drawArc(int x, int y, int w, int h, int a, int b) { g.drawArc(x, y, w, h, a, b); }
        public void fillArc(int x, int y, int w, int h, int a, int b) { g.fillArc(x, y, w, h, a, b); }
        public void fillTriangle(int a, int b, int c, int d, int e, int f) { g.fillTriangle(a, b, c, d, e, f); }
        public void copyArea(int x, int y, int w, int h, int dx, int dy, int a) { g.copyArea(x, y, w, h, dx, dy, a); }
    }
}

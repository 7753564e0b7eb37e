import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.game.config.SmsBilling;

import static org.junit.Assert.fail;

/**
 * Starts MyMidlet in MicroEmulator, headless, on a 240x320 device with record stores in memory,
 * and drives it as a player would: keys go through the emulator's display to the current screen;
 * the game's own objects and the screen's pixels come back out.
 * <p>
 * Use: {@code MyMidlet m = GameTestSupport.start();} then {@code press(k)}, {@code waitFor(...)};
 * call {@link #stop()} in an {@code @After} method. {@link #newGame()} and {@link #toIdleMap()}
 * start the program and take it to the prologue or the idle map; {@link #get} and {@link #set}
 * reach the fields the game keeps to itself, and {@link #count} reads the bag.
 */
public class GameTestSupport {

    public static final int SOFT_LEFT = -6, SOFT_RIGHT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

    public static MyMidlet midlet;

    /** Starts a new MyMidlet and waits until its title menu is on screen. */
    public static MyMidlet start() {
        midlet = null;
        Headless.main(new String[] { "--appclassloader", "system", "--resizableDevice", "240", "320", "MyMidlet" });
        waitFor("MyMidlet to start", () -> MIDletBridge.getCurrentMIDlet() instanceof MyMidlet
                && ((MyMidlet) MIDletBridge.getCurrentMIDlet()).titleMenu != null);
        midlet = (MyMidlet) MIDletBridge.getCurrentMIDlet();
        return midlet;
    }

    /** Ends the game loops and the MIDlet, and sets the SMS billing back to answering unpaid. */
    public static void stop() {
        SmsBilling.setPaid(false);
        if (midlet == null) return;
        if (midlet.titleMenu != null) midlet.titleMenu.running = false;
        if (midlet.game != null) midlet.game.running = false;
        midlet.notifyDestroyed();
        midlet = null;
        sleep(100);
    }

    /** Starts the program and picks 开始游戏; the game screen opens on the prologue. */
    public static GameScreen newGame() {
        MyMidlet m = start();
        waitFor("a new game", () -> {
            if (m.game == null) press(FIRE);
            return m.game != null;
        });
        GameScreen game = (GameScreen) m.game;
        waitFor("the game screen", () -> current() == game && game.running);
        return game;
    }

    /**
     * A new game left on the idle map. The prologue is skipped as a player would (right soft key);
     * the first story, which plays for most of a minute, is ended at once: what it gives (the
     * cauldron, which also turns on the bag's fusion) is given, then the game's own
     * end-of-story switch leaves the idle map. StoryTest pages through that story itself.
     */
    public static GameScreen toIdleMap() {
        GameScreen game = newGame();
        sleep(300);
        press(SOFT_RIGHT);
        waitFor("story 1", () -> game.overlay instanceof DialogScene);
        game.gameMenu.addItem("乾坤鼎");
        game.gameMenu.setFusionEnabled(true);
        game.pendingSceneSwitch = true;
        waitFor("the idle map", () -> idle(game) && game.subOverlay == null && !game.map.changingMap);
        return game;
    }

    /** No story, battle or talk holds the map, and the hero stands still. */
    public static boolean idle(GameScreen game) {
        return game.overlay == null && game.map != null && game.hero != null && !game.inStory
                && !game.inTalk && game.hero.moveState == 0;
    }

    /** How many of the item the bag holds, over all its slots. */
    public static int count(GameScreen game, String item) {
        com.a.a.ui.InventoryPanel bag = game.gameMenu.itemMenu.inventory;
        int n = 0;
        for (int i = 0; i < bag.slotNames.length; i++) {
            if (item.equals(bag.slotNames[i])) {
                n += bag.slotCounts[i];
            }
        }
        return n;
    }

    /** A field of the object, declared by its class or a superclass, whatever its access. */
    public static Object get(Object owner, String name) {
        try {
            return field(owner.getClass(), name).get(owner);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Sets a field of the object, declared by its class or a superclass, whatever its access. */
    public static void set(Object owner, String name, Object value) {
        try {
            field(owner.getClass(), name).set(owner, value);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private static Field field(Class<?> c, String name) throws NoSuchFieldException {
        for (; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    public static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    public static Displayable current() {
        return display().getCurrent();
    }

    /** Presses and releases a key, then lets the game run a few frames. */
    public static void press(int keyCode) {
        display().keyPressed(keyCode);
        sleep(80);
        display().keyReleased(keyCode);
        sleep(80);
    }

    /** Holds a key down for the given time, then releases it. */
    public static void hold(int keyCode, long millis) {
        display().keyPressed(keyCode);
        sleep(millis);
        display().keyReleased(keyCode);
        sleep(80);
    }

    /** Waits up to ten seconds until the condition holds; fails the test otherwise. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        RuntimeException last = null;
        while (System.currentTimeMillis() < end) {
            try {
                if (condition.getAsBoolean()) return;
            } catch (RuntimeException e) {
                last = e;
            }
            sleep(20);
        }
        fail("timed out waiting for " + what + (last == null ? "" : ": " + last));
    }

    /** The current screen as the device shows it. */
    public static int[] screen() {
        Image image = Image.createImage(240, 320);
        Graphics g = image.getGraphics();
        display().paint(g);
        int[] rgb = new int[240 * 320];
        image.getRGB(rgb, 0, 240, 0, 0, 240, 320);
        return rgb;
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}

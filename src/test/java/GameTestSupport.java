import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.fail;

/**
 * Starts MyMidlet in MicroEmulator, headless, on a 240x320 device with record stores in memory,
 * and drives it as a player would: keys go through the emulator's display to the current screen;
 * the game's own objects and the screen's pixels come back out.
 * <p>
 * Use: {@code MyMidlet m = GameTestSupport.start();} then {@code press(k)}, {@code waitFor(...)};
 * call {@link #stop()} in an {@code @After} method.
 */
public class GameTestSupport {

    public static final int SOFT_LEFT = -6, SOFT_RIGHT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

    public static MyMidlet midlet;

    /** Starts a new MyMidlet and waits until its title menu is on screen. */
    public static MyMidlet start() {
        midlet = null;
        Headless.main(new String[] { "--appclassloader", "system", "--resizableDevice", "240", "320", "MyMidlet" });
        waitFor("MyMidlet to start", () -> MIDletBridge.getCurrentMIDlet() instanceof MyMidlet
                && ((MyMidlet) MIDletBridge.getCurrentMIDlet()).mediaHelper != null);
        midlet = (MyMidlet) MIDletBridge.getCurrentMIDlet();
        return midlet;
    }

    /** Ends the game loops and the MIDlet. */
    public static void stop() {
        if (midlet == null) return;
        if (midlet.mediaHelper != null) midlet.mediaHelper.running = false;
        if (midlet.canvas != null) midlet.canvas.running = false;
        midlet.notifyDestroyed();
        midlet = null;
        sleep(100);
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

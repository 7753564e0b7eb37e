/*
 * Checks the game's sprite classes and its resources against the MicroEmulator device, started
 * once for the class. Sprite's tests step actions with nextFrame and compare getFrame against
 * expected frames, including the exact frames the battle code waits for in each shipped ".sprite"
 * file. Sprite2's test paints cells of a generated colour sheet and reads back a pixel to see
 * which cell is shown. The resource test scans the main sources with regular expressions, builds a
 * sorted set of resource paths, and requires each one to be found on the classpath.
 */
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.a.a.ui2.Sprite;
import com.a.a.ui2.Sprite2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Sprites and the resources the game loads: Sprite's actions step by their delays and hold their
 * last frame, the shipped ".sprite" data reaches every frame the battles wait for, Sprite2 follows
 * its setFrame/nextFrame rules, and every resource the code names is shipped.
 */
public class SpriteTest {

    @BeforeClass
    public static void startEmulator() {
        // Images need MicroEmulator's device.
        GameTestSupport.start();
    }

    /**
     * Stopped once, after every test in the class has run.
     */
    @AfterClass
    public static void stopEmulator() {
        GameTestSupport.stop();
    }

    @Test
    public void actionStepsByItsDelaysAndHoldsItsLastFrame() {
        // mon5: action 0 loops 4 frames of 2 paints each, action 1 runs 7 frames of 1 paint once.
        Sprite sprite = new Sprite("/monspx/mon5.sprite", "/monster/mon5.png");
        // Action 0's frames wrap from 3 back to 0, showing that the action loops.
        int[] expected = { 0, 1, 1, 2, 2, 3, 3, 0, 0 };
        for (int i = 0; i < expected.length; i++) {
            sprite.nextFrame();
            assertEquals("paint " + (i + 1), expected[i], sprite.getFrame());
        }
        // setAction must reset the frame to 0.
        sprite.setAction(1);
        assertEquals(1, sprite.getAction());
        assertEquals(0, sprite.getFrame());
        // Twenty paints exceed action 1's seven one-paint frames, so the frame must stay on 6, its
        // last.
        for (int i = 0; i < 20; i++) sprite.nextFrame();
        assertEquals(6, sprite.getFrame());
    }

    /**
     * Battles end an action when a sprite shows an exact frame (BossStage's code sets, BattleHud's
     * victory holds, Monster's stop and attack frames, the downed-monster effect, the powder
     * scene); a shorter action hangs the battle.
     */
    @Test
    public void shippedActionsReachTheFramesTheirCallersWaitFor() {
        // Each row gives a sprite path without extension, the action to run and the frame that
        // action must reach.
        Object[][] waits = {
                { "/sprite/role1_gj", 0, 11 }, { "/sprite/role1_s1", 0, 17 }, { "/sprite/role1_s2", 0, 32 },
                { "/sprite/role1_s3", 0, 26 }, { "/sprite/role1_s4", 0, 34 }, { "/sprite/role1_fz", 0, 15 },
                { "/sprite/role1_sl", 0, 21 }, { "/sprite/role2_gj", 0, 15 }, { "/sprite/role2_s1", 0, 23 },
                { "/sprite/role2_s2", 0, 15 }, { "/sprite/role2_s3", 0, 19 }, { "/sprite/role2_s4", 0, 23 },
                { "/sprite/role2_fz", 0, 15 }, { "/sprite/role2_sl", 0, 9 }, { "/sprite/role2_gjx", 0, 9 },
                { "/sprite/role1_s1x", 0, 14 }, { "/sprite/role1_s3x", 0, 16 }, { "/sprite/role1_s4x", 0, 14 },
                { "/sprite/role2_s1x", 0, 14 }, { "/sprite/role2_s2x", 0, 15 }, { "/sprite/role2_s3x", 0, 14 },
                { "/sprite/role2_s4x", 0, 15 }, { "/sprite/fz", 0, 14 }, { "/sprite/xp", 0, 17 },
                { "/sprite/sw", 0, 15 }, { "/monspx/hll", 1, 27 },
                { "/monspx/mon1", 1, 7 }, { "/monspx/mon2", 1, 7 }, { "/monspx/mon3", 1, 7 },
                { "/monspx/mon4", 1, 7 }, { "/monspx/mon9", 1, 7 }, { "/monspx/mon14", 1, 7 },
                { "/monspx/mon5", 1, 5 }, { "/monspx/mon5x", 0, 11 }, { "/monspx/mon6", 1, 5 },
                { "/monspx/mon6x", 0, 11 }, { "/monspx/mon7", 1, 4 }, { "/monspx/mon7x", 0, 17 },
                { "/monspx/mon8", 1, 7 }, { "/monspx/mon8x", 0, 15 }, { "/monspx/mon10", 1, 8 },
                { "/monspx/mon10x", 0, 11 }, { "/monspx/mon11", 1, 4 }, { "/monspx/mon11x", 0, 15 },
                { "/monspx/mon12", 1, 8 }, { "/monspx/mon12x", 0, 8 }, { "/monspx/mon13", 1, 10 },
                { "/monspx/mon13x", 0, 13 } };
        for (Object[] wait : waits) {
            String path = (String) wait[0];
            // Both "/sprite/" and "/monspx/" are 8 characters, so substring(8) keeps the name:
            // "/sprite/role1_gj" pairs with "/img/role1_gj.png" and "/monspx/mon5" with
            // "/monster/mon5.png".
            String image = path.startsWith("/sprite/") ? "/img/" + path.substring(8) : "/monster/" + path.substring(8);
            Sprite sprite = new Sprite(path + ".sprite", image + ".png");
            sprite.setAction(((Integer) wait[1]).intValue());
            int target = ((Integer) wait[2]).intValue();
            // Stepping stops at the target or after 200 paints; a looping action may reach the
            // target on any pass, and one that never does fails with its path.
            for (int paint = 0; paint < 200 && sprite.getFrame() != target; paint++) sprite.nextFrame();
            assertEquals(path, target, sprite.getFrame());
        }
    }

    @Test
    public void sprite2ShowsTheSetCellAndStepsOnThroughItsSequence() {
        // Builds a 100 by 10 sheet of five 20-pixel cells, each a distinct colour, so the painted
        // colour shows which cell is drawn.
        int[] colours = { 0xff0000, 0x00ff00, 0x0000ff, 0xffff00, 0xff00ff };
        Image sheet = Image.createImage(100, 10);
        Graphics sg = sheet.getGraphics();
        for (int cell = 0; cell < colours.length; cell++) {
            sg.setColor(colours[cell]);
            sg.fillRect(cell * 20, 0, 20, 10);
        }
        Sprite2 sprite = new Sprite2(sheet, 20, 10);
        // getFrame reports the position in this sequence, while the cell drawn is the value there:
        // position 0 draws cell 1.
        sprite.setFrameSequence(new int[] { 1, 1, 2, 2 });
        assertEquals(0, sprite.getFrame());
        assertEquals(colours[1], shownColour(sprite));
        // Two steps move to position 2, which draws cell 2.
        sprite.nextFrame();
        sprite.nextFrame();
        assertEquals(2, sprite.getFrame());
        assertEquals(colours[2], shownColour(sprite));
        // setFrame shows that cell of the sheet, outside the sequence, and reports it
        sprite.setFrame(4);
        assertEquals(4, sprite.getFrame());
        assertEquals(colours[4], shownColour(sprite));
        // the walk goes on where it was
        sprite.nextFrame();
        assertEquals(3, sprite.getFrame());
        assertEquals(colours[2], shownColour(sprite));
        sprite.nextFrame();
        assertEquals(0, sprite.getFrame());
        assertEquals(colours[1], shownColour(sprite));

        // an image that failed to load draws nothing and keeps the same rules
        Sprite2 blank = new Sprite2(null, 16, 32);
        blank.setFrameSequence(new int[] { 7, 8 });
        blank.nextFrame();
        assertEquals(1, blank.getFrame());
        blank.setFrame(11);
        assertEquals(11, blank.getFrame());
        blank.paint(Image.createImage(20, 10).getGraphics());
    }

    private static int shownColour(Sprite2 sprite) {
        // Paints the sprite at the origin of a cell-sized image and reads the pixel at (10, 5),
        // the cell's middle, masking off alpha to compare plain RGB.
        Image target = Image.createImage(20, 10);
        sprite.setPosition(0, 0);
        sprite.paint(target.getGraphics());
        int[] rgb = new int[1];
        target.getRGB(rgb, 0, 1, 10, 5, 1, 1);
        return rgb[0] & 0xffffff;
    }

    /**
     * Reads the resource paths out of the sources: literal paths, and the names the code builds
     * paths from (story images, music, effects, battle backdrops, monsters, NPCs, talk heads and
     * names, maps and their map sprites).
     */
    @Test
    public void everyResourceTheCodeNamesIsShipped() throws Exception {
        // A TreeSet removes duplicate paths and keeps them sorted, so the failure message lists
        // missing files in order.
        TreeSet<String> paths = new TreeSet<String>();
        List<File> files = new ArrayList<File>();
        collect(new File("src/main/java"), files);
        for (File file : files) {
            String code = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            // Quoted literal paths starting with '/' and ending in .png, .sprite, .txt or .mid are
            // taken as they are.
            add(paths, code, "\"(/[\\w/]+\\.(?:png|sprite|txt|mid))\"", "", "");
            // A literal "npc/x" or "cg/x" becomes "/npc/x.png" or "/cg/x.png".
            add(paths, code, "\"((?:npc|cg)/\\w+)\"", "/", ".png");
            add(paths, code, "(?:playMusic|applySoundEffect)\\(\\s*\"(\\w+)\"", "/music/", ".mid");
            // Each effect name needs both its frame data under /sprite/ and its image under /img/.
            add(paths, code, "loadEffect\\(\\s*\"(\\w+)\"", "/sprite/", ".sprite");
            add(paths, code, "loadEffect\\(\\s*\"(\\w+)\"", "/img/", ".png");
            add(paths, code, "applyEffect\\(\\s*\"(\\w+)\"", "/fight/", ".png");
            // Only the argument text up to the closing ");" is searched, where monster names need
            // both their monspx sprite and their monster image.
            Matcher configure = Pattern.compile("configure\\(([^;]*)\\);").matcher(code);
            while (configure.find()) {
                add(paths, configure.group(1), "\"(mon\\d+x?)\"", "/monspx/", ".sprite");
                add(paths, configure.group(1), "\"(mon\\d+x?)\"", "/monster/", ".png");
            }
            // String arrays passed to loadNpcs or assigned to names each list NPC image names.
            Matcher npcs = Pattern.compile("(?:loadNpcs\\(|names = )new String\\[\\]\\s*\\{([^}]*)\\}").matcher(code);
            while (npcs.find()) add(paths, npcs.group(1), "\"(\\w+)\"", "/npc/", ".png");
            // Head and name images are only collected from DialogBox subclasses: "h3" becomes
            // /head/h3.png and "n3" becomes /name/n3.png.
            if (code.contains("extends DialogBox")) {
                add(paths, code, "\"(h\\d+)\"", "/head/", ".png");
                add(paths, code, "\"(n\\d+)\"", "/name/", ".png");
            }
        }
        String maps = new String(Files.readAllBytes(new File("src/main/java/MapScene.java").toPath()), StandardCharsets.UTF_8);
        // The text is cut to onMove's body, from its header to the first closing brace indented
        // four spaces.
        maps = maps.substring(maps.indexOf("public void onMove("));
        maps = maps.substring(0, maps.indexOf("\n    }\n"));
        Matcher mapCase = Pattern.compile("case (\\d+):").matcher(maps);
        List<int[]> cases = new ArrayList<int[]>();
        while (mapCase.find()) cases.add(new int[] { Integer.parseInt(mapCase.group(1)), mapCase.end() });
        for (int i = 0; i < cases.size(); i++) {
            // Case 13 is checked against map 14's files; a case's body runs to the end of the next
            // label, or to the end of the method for the last one.
            int id = cases.get(i)[0] == 13 ? 14 : cases.get(i)[0];
            String body = maps.substring(cases.get(i)[1], i + 1 < cases.size() ? cases.get(i + 1)[1] : maps.length());
            paths.add("/map/map" + id + ".png");
            // A case that calls enterMap with a true argument followed by a further argument also
            // needs the map's mapc sprite and image.
            if (Pattern.compile("enterMap\\([^)]*,\\s*true\\s*,").matcher(body).find()) {
                paths.add("/map/mapc" + id + ".sprite");
                paths.add("/map/mapc" + id + ".png");
            }
        }
        // The floor of 200 paths stops a scan whose patterns match nothing from passing with an
        // empty set.
        assertTrue("too few paths read: " + paths, paths.size() > 200);
        List<String> missing = new ArrayList<String>();
        for (String path : paths) {
            if (SpriteTest.class.getResource(path) == null) missing.add(path);
        }
        // Comparing against an empty list makes a failure print every missing path at once.
        assertEquals("missing resources", new ArrayList<String>(), missing);
    }

    private static void collect(File dir, List<File> files) {
        // listFiles returns null when the directory does not exist, so this needs the tests to run
        // from the project root.
        for (File file : dir.listFiles()) {
            if (file.isDirectory()) collect(file, files);
            else if (file.getName().endsWith(".java")) files.add(file);
        }
    }

    /**
     * group(1) of each match is wrapped in the prefix and suffix and added to the set.
     */
    private static void add(TreeSet<String> paths, String code, String regex, String prefix, String suffix) {
        Matcher m = Pattern.compile(regex).matcher(code);
        while (m.find()) paths.add(prefix + m.group(1) + suffix);
    }
}

import java.util.HashSet;
import java.util.Set;

import javax.microedition.lcdui.Graphics;

import org.junit.After;
import org.junit.Test;

import com.gui.screen.DialogBox;

import main.BaseScene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The story: a new game's prologue, the cut-scenes with their dialogue turned by FIRE, the story
 * counter that picks what follows a scene, the hand-over to a battle, and the ending.
 */
public class StoryTest extends GameTestSupport {

    @After
    public void tearDown() {
        stop();
    }

    @Test
    public void newGamePlaysPrologueThenStoriesOneAndTwoAndReturnsToMap() throws Exception {
        GameScreen game = newGame();
        assertTrue(text(game).startsWith("前情提要"));
        assertNull(game.overlay);
        assertEquals(0, game.gameMenu.getStoryCount());

        press(SOFT_RIGHT);
        waitFor("story 1", () -> game.overlay instanceof DialogScene);
        assertEquals(1, game.subOverlay.kind);
        assertEquals(1, game.gameMenu.getStoryCount());

        Set<Integer> stories = playStory(game);
        assertTrue(stories.contains(1));
        assertTrue(stories.contains(2));
        // Story 2 runs inside story 1's scene, so the counter counts the pair once.
        assertEquals(1, game.gameMenu.getStoryCount());
        assertFalse(game.inStory);
        assertNull(game.subOverlay);
        assertNotNull(game.map);
        assertEquals(2, game.map.mapId);
        assertNull(game.battle);
        // Story 1 gives the cauldron.
        assertEquals("乾坤鼎", game.gameMenu.itemMenu.inventory.slotNames[0]);
        assertTrue(game.gameMenu.itemMenu.fusionEnabled);
    }

    @Test
    public void storyTextGivesTheFullScreenBackBetweenFrames() throws Exception {
        GameScreen game = newGame();
        sleep(500);
        // The prologue's text is drawn through the story window; the rest of the frame, and the
        // next one, draw on the whole screen. Most of a frame is the wait after drawing, so most
        // looks at the game's clip must find the full screen.
        int full = 0, looks = 0;
        for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; looks++) {
            Graphics g = game.graphics;
            if (g.getClipX() == 0 && g.getClipY() == 0 && g.getClipWidth() == 240 && g.getClipHeight() == 320) full++;
            sleep(2);
        }
        assertTrue("full-screen clip in " + full + " of " + looks + " looks", full * 2 > looks);
    }

    @Test
    public void storyThatAdvancesItselfCountsTwice() throws Exception {
        GameScreen game = toIdleMap();
        // Story 13 starts at 11 and advances once more itself: story 14's trigger waits for 13.
        game.gameMenu.textPanel.storyCount = 11;
        game.startStory(13);
        playStory(game);
        assertEquals(13, game.gameMenu.getStoryCount());
        assertNotNull(game.map);
        assertNull(game.battle);
    }

    @Test
    public void storyEndingOnBattlePageHandsOverToBattle() throws Exception {
        GameScreen game = toIdleMap();
        // Story 29 starts at 28 as the map's trigger has it, and leaves story count 29, a battle's.
        game.gameMenu.textPanel.storyCount = 28;
        game.startStory(29);
        playStory(game);
        waitFor("the battle", () -> game.battle instanceof BossStage);
        assertEquals(29, game.gameMenu.getStoryCount());
        assertNull(game.map);
    }

    @Test
    public void lastStoryShowsEndingText() throws Exception {
        GameScreen game = toIdleMap();
        game.gameMenu.textPanel.storyCount = 35;
        game.startStory(37);
        playStory(game);
        assertEquals(36, game.gameMenu.getStoryCount());
        waitFor("the ending text", () -> text(game) != null);
        assertTrue(text(game).startsWith("　　王忠嗣回到朝廷后"));
    }

    /**
     * Turns the running story's pages with FIRE until it ends, and returns the story ids whose
     * dialogue was made. A page the scene waits for is held a few frames before it is turned, so
     * that the scene takes it: no player turns two pages within one frame.
     */
    private static Set<Integer> playStory(GameScreen game) {
        Set<Integer> stories = new HashSet<Integer>();
        Set<Integer> taken = new HashSet<Integer>();
        long end = System.currentTimeMillis() + 90000;
        while (game.overlay != null) {
            DialogBox box = game.subOverlay;
            if (System.currentTimeMillis() > end) fail("the story did not end: step " + game.overlay.step
                    + (box == null ? "" : ", story " + box.kind + " at " + box.textPos + (box.paused ? " (held)" : "")));
            if (box != null) {
                stories.add(box.kind);
                int at = box.kind * 10000 + box.textPos;
                boolean awaited = false;
                for (int start : DialogueScript.PAGE_STARTS[box.kind]) {
                    if (start == box.textPos) awaited = true;
                }
                if (awaited && !taken.contains(at)) {
                    // The scene takes the page within a frame or two, and may give the box back
                    // in the same frame.
                    sleep(300);
                    taken.add(at);
                } else if (!box.paused) {
                    display().keyPressed(FIRE);
                    sleep(20);
                    display().keyReleased(FIRE);
                }
            }
            sleep(20);
        }
        return stories;
    }

    /** The text the intro block scrolls: the prologue, or the ending at story count 36. */
    private static String text(BaseScene game) {
        Object text = get(game, "storyText");
        return text == null ? null : text.toString();
    }
}

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.a.a.map.DialogBox;
import com.a.a.map.MapNpc;
import com.a.a.ui2.UseItemPanel;

import main.BaseScene;

/**
 * The map: walking, exits, the collision grid's edge, talk with an NPC, chests and the shop
 * keepers' popup. One new game serves every test: it is started and taken to the idle map once,
 * its first story ended at once (StoryTest pages through it). Each test then enters its map
 * through onMove, as the game's own exits do (between two frames of the game loop), places the
 * hero and drives him with keys.
 */
public class MapTest extends GameTestSupport {

    static GameScreen game;

    @BeforeClass
    public static void toTheMap() {
        game = toIdleMap();
    }

    @AfterClass
    public static void tearDown() {
        stop();
    }

    // ---------------------------------------------------------------- walking and exits

    @Test
    public void walkingIntoAnExitEntersTheNextMap() {
        enter(3, 3, 1);
        // Map 3's door: x 105-120, y 231 and below, walking down; it leads to map 2, variant 2.
        game.hero.placeAt(111, 213, 1);
        hold(DOWN, 600);
        waitFor("map 2", () -> game.map.mapId == 2);
        assertEquals(2, game.map.mapVariant);
        assertEquals(108, game.hero.getX());
        assertEquals(102, game.hero.getY());
        assertEquals(0, game.hero.moveState);
        // The hero walks on in the new map.
        hold(LEFT, 300);
        assertTrue("walked left from 108 to " + game.hero.getX(), game.hero.getX() < 108);
    }

    @Test
    public void arrowKeysMoveTheHerosSpriteAndTurnIt() {
        enter(3, 3, 1);
        game.hero.placeAt(111, 180, 1);
        hold(RIGHT, 300);
        assertTrue("walked right", game.hero.sprite.getX() > 111);
        assertEquals(16, game.hero.sprite.getFrame());
        int x = game.hero.sprite.getX();
        hold(LEFT, 300);
        assertTrue("walked left", game.hero.sprite.getX() < x);
        assertEquals(11, game.hero.sprite.getFrame());
    }

    @Test
    public void theGridsEdgeStopsTheHeroInsideIt() {
        enter(3, 3, 1);
        game.hero.placeAt(60, 60, 11);
        hold(LEFT, 1500);
        hold(UP, 2000);
        // Left stops at x 0 and up once the feet probe reaches the top row; the loop runs on.
        assertEquals(0, game.hero.getX());
        assertEquals(-27, game.hero.getY());
        hold(DOWN, 300);
        assertTrue("the game still runs", game.hero.getY() > -27);
    }

    @Test
    public void mapFiveAtStageTwentySevenLoadsTheImagesItDraws() {
        enter(27, 5, 1);
        // Stages 26 and 27 draw the two-image layout, so both load both images.
        assertEquals(2, game.map.npcImages.length);
        hold(UP, 300);
        assertTrue("the game still runs", game.hero.getY() < 276);
    }

    @Test
    public void mapOneAtStageThirtySixLetsTheShiftedFirstNpcWalkRight() {
        enter(36, 1, 1);
        pause(game);
        // The first NPC stands at x 126 in a range shifted right by 72: 81 to 150.
        MapNpc npc = game.map.npcGroup.npcs[0];
        npc.sprite.setPosition(100 + game.map.offsetX, npc.sprite.getY());
        set(npc, "direction", 4);
        set(npc, "wandering", true);
        set(npc, "moveTimer", 10);
        npc.update();
        int x = npc.sprite.getX();
        game.startThread();
        assertEquals(101 + game.map.offsetX, x);
    }

    // ---------------------------------------------------------------- talk

    @Test
    public void fireFacingATalkingNpcOpensTheTalkBoxAndPagesItToItsEnd() {
        enter(3, 3, 1);
        // The father in the hall: x 99-123, y 135-141, facing up.
        game.hero.placeAt(111, 138, 6);
        sleep(100);
        press(FIRE);
        DialogBox talk = game.map.talkBox;
        assertTrue(game.map.talkOpen);
        assertTrue(game.inTalk);
        String line = talk.text.toString();
        assertTrue(line, line.equals("既然由我负责镇守此镇，一定不能出任何事情。/*")
                || line.equals("这几天吐蕃动向也有些不明，若被他们趁虚而入就糟了。/*")
                || line.equals("辅熙，记得别太勉强了，若有危险一定要回来。/*"));
        // While the box is up, arrows do not walk.
        press(DOWN);
        assertEquals(138, game.hero.getY());
        // Fire first shows the whole page, then turns it; the '*' after it closes the box.
        int presses = 0;
        while (game.map.talkOpen && presses < 10) {
            press(FIRE);
            presses++;
        }
        assertFalse(game.map.talkOpen);
        assertFalse(game.inTalk);
        assertTrue("pages taken " + presses, presses >= 2);
        assertEquals(0, talk.textPos);
        hold(DOWN, 300);
        assertTrue("walks again", game.hero.getY() > 138);
    }

    // ---------------------------------------------------------------- chests

    @Test
    public void anUnlockedChestGivesItsItemOnceAndSetsItsFlag() {
        enter(3, 8, 1);
        game.enableSound = true;
        // Map 8's chest: x 108-120, y 99-102, facing up; container 12 holds one 窃仙草.
        game.hero.placeAt(111, 102, 6);
        game.flags[12] = false;
        int before = count(game, "窃仙草");
        press(FIRE);
        assertTrue(game.inMessage);
        assertTrue(game.flags[12]);
        assertEquals(before + 1, count(game, "窃仙草"));
        closeMessage(game);
        press(FIRE);
        assertTrue(game.inMessage);
        assertEquals(before + 1, count(game, "窃仙草"));
        closeMessage(game);
    }

    @Test
    public void aLockedChestOffersTheUnlockAndGivesNothingUnpaid() {
        enter(3, 8, 1);
        game.enableSound = false;
        game.flags[12] = false;
        game.hero.placeAt(111, 102, 6);
        int before = count(game, "窃仙草");
        // Two keys before the offer's first frame: the second must not reach a page not yet made.
        pause(game);
        game.map.keyPressed(FIRE);
        assertTrue(game.map.dialogOpen);
        assertTrue(game.map.dialogQuest);
        game.map.keyPressed(FIRE);
        game.startThread();
        sleep(200);
        press(FIRE);
        waitFor("the offer to end", () -> !game.map.dialogOpen);
        assertFalse(game.flags[12]);
        assertFalse(game.enableSound);
        assertEquals(before, count(game, "窃仙草"));
    }

    // ---------------------------------------------------------------- shop keepers

    @Test
    public void aShopKeepersPopupOpensTheBuyListAndTheSellList() throws Exception {
        enter(3, 55, 1);
        // The apothecary: x 99-135, y 147 and above, facing up; choice 19 carries selection 2.
        game.hero.placeAt(111, 144, 6);
        sleep(100);
        press(FIRE);
        assertTrue(game.map.talkOpen);
        toPopup(game);
        press(FIRE);
        waitFor("the buy list", () -> get(game, "shopPanel") instanceof ItemTable);
        press(SOFT_RIGHT);
        // Leaving the list brings the keeper's farewell.
        waitFor("the farewell", () -> get(game, "shopPanel") == null && farewell(game));
        endTalk(game);

        press(FIRE);
        toPopup(game);
        press(DOWN);
        press(FIRE);
        waitFor("the sell list", () -> get(game, "dialog") instanceof UseItemPanel);
        press(SOFT_RIGHT);
        waitFor("the farewell", () -> get(game, "dialog") == null && farewell(game));
        endTalk(game);
    }

    // ---------------------------------------------------------------- helpers

    /** Stops the game loop after its current frame. */
    private static void pause(BaseScene game) {
        game.running = false;
        sleep(200);
    }

    /** Enters a map as an exit does, between two frames of the game loop. */
    private static void enter(int stage, int mapId, int variant) {
        pause(game);
        game.gameMenu.textPanel.storyCount = stage;
        game.map.onMove(mapId, variant);
        game.startThread();
        sleep(200);
        assertTrue(idle(game));
    }

    /** Fire until the keeper's page has turned and the buy/sell popup is up. */
    private static void toPopup(GameScreen game) {
        DialogBox talk = game.map.talkBox;
        int presses = 0;
        while (!Boolean.TRUE.equals(get(talk, "showingChoice")) && presses < 10) {
            press(FIRE);
            presses++;
        }
        assertTrue(game.map.talkOpen);
        assertEquals(Boolean.TRUE, get(talk, "showingChoice"));
    }

    private static boolean farewell(GameScreen game) {
        return game.map.talkOpen && "公子走好，欢迎再来。/*".equals(game.map.talkBox.text.toString());
    }

    private static void endTalk(GameScreen game) {
        for (int i = 0; game.map.talkOpen && i < 10; i++) {
            press(FIRE);
        }
        assertFalse(game.map.talkOpen);
        assertFalse(game.inTalk);
    }

    private static void closeMessage(GameScreen game) {
        waitFor("the message to be typed out", () -> game.map.containers.pageEnd);
        press(FIRE);
        assertFalse(game.inMessage);
    }
}

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.a.a.ui.FusionMenu;
import com.a.a.ui.InventoryPanel;
import com.a.a.ui.OptionPanel;
import com.a.a.ui.SaveMenu;
import com.a.a.ui.StatusPanel;
import com.a.a.ui2.GameSaver;

import main.GameMidlet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The in-game menu (status, equipment and item tabs, the fusion board), the town shops and
 * level-up, on a new game standing on the map. Every test opens what it uses with the player's
 * keys and leaves the game back on the idle map.
 */
public class MenusTest {

    static GameScreen game;
    static StatusPanel stats;
    static InventoryPanel bag;

    @BeforeClass
    public static void newGameOnTheMap() {
        game = GameTestSupport.toIdleMap();
        stats = game.gameMenu.stats;
        bag = game.gameMenu.itemMenu.inventory;
    }

    @AfterClass
    public static void stop() {
        GameTestSupport.stop();
    }

    @Test
    public void statusTabShowsBothHeroes() {
        assertEquals(1, stats.levelA);
        assertEquals(1, stats.levelB);
        assertTrue(stats.maxHpA >= 76 && stats.maxHpB >= 76);
        assertTrue(stats.attackA > 0 && stats.attackB > 0);
        stats.hpA = stats.maxHpA;
        stats.hpB = stats.maxHpB / 2;
        openMenu();
        GameTestSupport.press(GameTestSupport.FIRE);
        // The HP bar of the hero shown: row 48 is drawn 15131371, cur / (max / 76) wide (the
        // screen is read until a whole frame shows).
        GameTestSupport.waitFor("王辅熙's full HP bar", () -> hpBarWidth() == 76);
        GameTestSupport.press(GameTestSupport.FIRE);
        int half = Math.min(76, stats.hpB / (stats.maxHpB / 76));
        GameTestSupport.waitFor("小鹤's half HP bar", () -> hpBarWidth() == half);
        GameTestSupport.press(GameTestSupport.SOFT_RIGHT);
        closeMenu();
    }

    @Test
    public void townShopTakesGoldForAnItemAndRefusesWithTooLittle() {
        stats.gold = 500;
        int herbs = count("草药");
        openShop(2);
        // Row 0 of the herb shop is 草药 at 200.
        GameTestSupport.press(GameTestSupport.FIRE);
        assertEquals(300, stats.gold);
        assertEquals(herbs + 1, count("草药"));
        GameTestSupport.sleep(200);
        stats.gold = 100;
        GameTestSupport.press(GameTestSupport.FIRE);
        assertEquals(100, stats.gold);
        assertEquals(herbs + 1, count("草药"));
        // Too little gold then shows the gold purchase view; -7 closes it, then the shop.
        GameTestSupport.sleep(200);
        GameTestSupport.press(GameTestSupport.SOFT_RIGHT);
        leaveShop();
    }

    @Test
    public void shopBackKeyReturnsToTheMap() {
        openShop(1);
        leaveShop();
        assertFalse(game.exitRequested);
        assertSame(game, GameTestSupport.current());
        assertTrue(game.running);
        openMenu();
        closeMenu();
    }

    @Test
    public void sellScreenPaysHalfTheCostAndKeepsTheCauldron() {
        game.gameMenu.addItem("丹砂");
        stats.gold = 1000;
        // What the shopkeeper's 出售 choice does.
        game.shopMode = 2;
        game.pendingDialogOpen = true;
        GameTestSupport.waitFor("the sell screen", () -> !game.pendingDialogOpen);
        // The first cell is the cauldron: refused.
        GameTestSupport.press(GameTestSupport.FIRE);
        assertEquals(1000, stats.gold);
        assertEquals("乾坤鼎", bag.slotNames[0]);
        GameTestSupport.sleep(200);
        int cinnabar = count("丹砂");
        select("丹砂");
        GameTestSupport.press(GameTestSupport.FIRE);
        assertEquals(1000 + 450 / 2, stats.gold);
        assertEquals(cinnabar - 1, count("丹砂"));
        GameTestSupport.sleep(200);
        leaveShop();
    }

    @Test
    public void herbRaisesHpUpToItsMaximum() {
        int max = stats.maxHpA;
        stats.hpA = max - 250;
        for (int i = 0; i < 3; i++) game.gameMenu.addItem("草药");
        int herbs = count("草药");
        openItems();
        select("草药");
        useOnHeroA();
        assertEquals(max - 70, stats.hpA);
        useOnHeroA();
        assertEquals(max, stats.hpA);
        assertEquals(herbs - 2, count("草药"));
        // At full HP the herb is refused and stays in the bag.
        useOnHeroA();
        assertEquals(max, stats.hpA);
        assertEquals(herbs - 2, count("草药"));
        leaveItems();
        closeMenu();
    }

    @Test
    public void weaponRaisesAttackAndUnequippingTakesItOff() {
        int attackA = stats.attackA;
        int attackB = stats.attackB;
        game.gameMenu.addItem("凤仪刀");
        openItems();
        select("凤仪刀");
        // [王辅熙专用]: 小鹤 (the tip's second row) cannot take it.
        GameTestSupport.press(GameTestSupport.FIRE);
        GameTestSupport.press(GameTestSupport.DOWN);
        GameTestSupport.press(GameTestSupport.FIRE);
        GameTestSupport.sleep(150);
        assertEquals(attackB, stats.attackB);
        assertEquals(1, count("凤仪刀"));
        GameTestSupport.press(GameTestSupport.UP);
        GameTestSupport.press(GameTestSupport.FIRE);
        GameTestSupport.sleep(150);
        assertEquals(attackA + 70, stats.attackA);
        assertEquals(0, count("凤仪刀"));
        assertEquals(2, game.gameMenu.equipPanel.slotsA[0]);
        leaveItems();
        // Equipment tab, weapon slot: -6 takes it off.
        GameTestSupport.press(GameTestSupport.LEFT);
        GameTestSupport.press(GameTestSupport.LEFT);
        GameTestSupport.press(GameTestSupport.FIRE);
        GameTestSupport.press(GameTestSupport.SOFT_LEFT);
        assertEquals(attackA, stats.attackA);
        assertEquals(-1, game.gameMenu.equipPanel.slotsA[0]);
        assertEquals(1, count("凤仪刀"));
        GameTestSupport.press(GameTestSupport.SOFT_RIGHT);
        closeMenu();
    }

    @Test
    public void fusionMakesItsResultOnlyFromItsIngredients() throws Exception {
        // The fusion offer, bought.
        game.enableEffects = true;
        game.gameMenu.addItem("生辰草");
        game.gameMenu.addItem("行军散");
        int made = count("灵归散");
        openItems();
        // With fusionEnabled, confirm on the first cell, the cauldron, opens the board.
        assertEquals("乾坤鼎", bag.slotNames[0]);
        FusionMenu fusion = openFusion();
        // Recipe 0: 生辰草 + 行军散 gives 灵归散.
        GameTestSupport.press(GameTestSupport.FIRE);
        GameTestSupport.sleep(150);
        assertEquals(made + 1, count("灵归散"));
        assertEquals(0, count("生辰草"));
        assertEquals(0, count("行军散"));
        assertEquals(6, flashLabel(fusion));
        GameTestSupport.press(GameTestSupport.FIRE);
        GameTestSupport.sleep(150);
        assertEquals(made + 1, count("灵归散"));
        assertEquals(4, flashLabel(fusion));
        closeFusion(fusion);
    }

    @Test
    public void levelUpRaisesLevelAndStats() {
        // A panel of its own, with the new game's values, so the party is left as it is.
        StatusPanel panel = new StatusPanel(game.gameMenu);
        panel.levelA = 1;
        panel.expA = 100;
        panel.nextExpA = 100;
        panel.maxHpA = 300;
        panel.attackA = 60;
        panel.levelUp(1);
        assertEquals(2, panel.levelA);
        assertEquals(0, panel.expA);
        assertTrue(panel.nextExpA > 100 && panel.maxHpA > 300 && panel.attackA > 60);
        panel.levelUp(2);
        assertEquals(1, panel.levelB);
        assertTrue(panel.nextExpB > 0 && panel.maxHpB > 0 && panel.attackB > 0);
        assertEquals(2, panel.levelA);
    }

    /** The left soft key on the idle map opens the menu on tab 0. */
    private static void openMenu() {
        GameTestSupport.press(GameTestSupport.SOFT_LEFT);
        GameTestSupport.waitFor("the menu", () -> game.inMenu);
    }

    private static void closeMenu() {
        GameTestSupport.press(GameTestSupport.SOFT_RIGHT);
        GameTestSupport.waitFor("the menu to close", () -> !game.inMenu);
    }

    private static void openItems() {
        openMenu();
        for (int i = 0; i < 3; i++) GameTestSupport.press(GameTestSupport.RIGHT);
        GameTestSupport.press(GameTestSupport.FIRE);
    }

    /** Leaves the item tab's grid; the menu stays open on tab 3. */
    private static void leaveItems() {
        GameTestSupport.press(GameTestSupport.SOFT_RIGHT);
        GameTestSupport.waitFor("the tab row", () -> !game.gameMenu.inSubMenu);
    }

    /** Moves the bag cursor right onto the item's cell. */
    private static void select(String name) {
        while (!name.equals(bag.slotNames[bag.selectedIndex])) GameTestSupport.press(GameTestSupport.RIGHT);
    }

    /** Confirm opens the tip, confirm on its first row uses the item on 王辅熙. */
    private static void useOnHeroA() {
        GameTestSupport.press(GameTestSupport.FIRE);
        GameTestSupport.press(GameTestSupport.FIRE);
        GameTestSupport.sleep(150);
        if ((Boolean) GameTestSupport.get(game.gameMenu.itemMenu, "tipVisible")) {
            // A refused use leaves the tip open; -7 closes it.
            GameTestSupport.press(GameTestSupport.SOFT_RIGHT);
        }
    }

    /** What the shopkeeper's 购买 choice does. */
    private static void openShop(int mode) {
        game.shopMode = mode;
        game.pendingShopOpen = true;
        GameTestSupport.waitFor("the shop", () -> shop() != null);
    }

    /**
     * -7 closes the shop's buy or sell screen; the shopkeeper's farewell shows, and FIRE ends it
     * on the map.
     */
    private static void leaveShop() {
        GameTestSupport.press(GameTestSupport.SOFT_RIGHT);
        GameTestSupport.waitFor("the farewell", () -> shop() == null && game.inTalk);
        GameTestSupport.waitFor("the map", () -> {
            if (game.inTalk) GameTestSupport.press(GameTestSupport.FIRE);
            return !game.inTalk;
        });
    }

    private static int count(String name) {
        return GameTestSupport.count(game, name);
    }

    /** Width of the status tab's HP bar on the screen. */
    private static int hpBarWidth() {
        int x = 85, y = 48;
        if (GameMidlet.screenLayout == 2) {
            x += 32;
            y += 50;
        }
        int[] rgb = GameTestSupport.screen();
        int w = 0;
        while (w < 80 && (rgb[y * 240 + x + w] & 0xFFFFFF) == 15131371) w++;
        return w;
    }

    private static Object shop() {
        return GameTestSupport.get(game, "shopPanel");
    }

    private static int flashLabel(FusionMenu fusion) {
        return (Integer) GameTestSupport.get(fusion, "flashLabel");
    }

    /** Confirm on the cauldron, with fusionEnabled set, opens the fusion board. */
    private static FusionMenu openFusion() {
        GameTestSupport.press(GameTestSupport.FIRE);
        FusionMenu fusion = game.gameMenu.itemMenu;
        GameTestSupport.waitFor("the fusion board", () -> fusion.board != null);
        return fusion;
    }

    /** Back closes the board; then the bag and the menu are left. */
    private static void closeFusion(FusionMenu fusion) {
        GameTestSupport.press(GameTestSupport.SOFT_RIGHT);
        GameTestSupport.waitFor("the board to close", () -> fusion.board == null);
        leaveItems();
        closeMenu();
    }

    @Test
    public void saverLoadsASlotTwiceAndLabelsOnlyAWrittenSave() {
        GameSaver saver = new GameSaver(game);
        saver.slot = 2;
        saver.saveGame();
        String[] names = bag.slotNames.clone();
        int[] counts = bag.slotCounts.clone();
        saver.loadGame();
        saver.loadGame();
        assertArrayEquals(names, bag.slotNames);
        assertArrayEquals(counts, bag.slotCounts);
        // A gap before a named item: the item record cannot be written, so slot 1 stays unsaved.
        GameMidlet.slot1Saved = false;
        bag.slotNames[35] = bag.slotNames[0];
        bag.slotNames[0] = null;
        saver.slot = 1;
        try {
            saver.saveGame();
        } finally {
            bag.slotNames[0] = bag.slotNames[35];
            bag.slotNames[35] = null;
        }
        assertFalse(GameMidlet.slot1Saved);
    }

    @Test
    public void saveMenuDropsAKeyBeforeItsSubPanelIsCreated() {
        SaveMenu menu = new SaveMenu(game.gameMenu);
        // As confirm leaves it: the sub panel is open, and only the next paint creates it.
        GameTestSupport.set(menu, "subPanelOpen", true);
        menu.onKey(GameTestSupport.FIRE);
        assertTrue((Boolean) GameTestSupport.get(menu, "subPanelOpen"));
    }

    @Test
    public void removingTheOnlyItemLeavesTheCursorOnTheFirstCell() {
        InventoryPanel panel = new InventoryPanel();
        panel.loadItems(new String[] { "草药" }, new String[] { "<草药>*" }, new int[] { 32 });
        panel.addItem("草药");
        panel.removeSelectedItem();
        assertEquals(0, panel.countFilledSlots());
        assertEquals(0, panel.selectedIndex);
        assertEquals(10, panel.cursorX);
        assertEquals(42, panel.cursorY);
        panel.removeSelectedItem();
        assertEquals(0, panel.selectedIndex);
    }

    @Test
    public void textsBreakLinesAtEveryMarkerUpToTheirLastCharacter() {
        Graphics g = Image.createImage(240, 320).getGraphics();
        new OptionPanel(game.gameMenu).drawText(g, "<弧月斩>//单体攻击。/");
        new InventoryPanel().drawDescription(g, "<草药>//生命值+180/");
    }

    @Test
    public void fusionFromTheSecondRowLeavesTheBagCursorOnItsCell() {
        game.enableEffects = true;
        // Ten more kinds put the ingredients of recipe 0 past the first row.
        for (String name : new String[] { "草药", "龙角散", "酒", "丹砂", "人参", "窃仙草", "仙人酒", "太虚丹", "玉刚酒", "烈火酒" }) {
            game.gameMenu.addItem(name);
        }
        game.gameMenu.addItem("生辰草");
        game.gameMenu.addItem("行军散");
        openItems();
        while (bag.selectedIndex > 0) GameTestSupport.press(GameTestSupport.LEFT);
        FusionMenu fusion = openFusion();
        GameTestSupport.press(GameTestSupport.FIRE);
        GameTestSupport.sleep(150);
        assertEquals(6, flashLabel(fusion));
        assertTrue(bag.selectedIndex >= 9);
        assertEquals(10 + bag.selectedIndex % 9 * 17, bag.cursorX);
        assertEquals(42 + bag.selectedIndex / 9 * 17, bag.cursorY);
        closeFusion(fusion);
    }

    @Test
    public void keyBeforeTheNextDrawOpensTheFusionOfferIsDropped() {
        // A board of its own, which the game does not draw, without the fusion offer bought:
        // confirm leaves the offer to the next draw, and a second key comes first.
        boolean bought = game.enableEffects;
        game.enableEffects = false;
        try {
            FusionMenu fusion = new FusionMenu(game.gameMenu);
            fusion.board = new InventoryPanel();
            GameTestSupport.set(fusion, "open", true);
            fusion.onKey(GameTestSupport.FIRE);
            fusion.onKey(GameTestSupport.FIRE);
            assertTrue((Boolean) GameTestSupport.get(fusion, "subDialogOpen"));
        } finally {
            game.enableEffects = bought;
        }
    }
}

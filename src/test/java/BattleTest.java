import java.util.Random;

import org.junit.After;
import org.junit.Test;

import com.a.a.ui.StatusPanel;
import com.game.app.battle.BattleScene;
import com.game.app.battle.Monster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Battles: a random encounter on map 5, attacks and their damage, victory back to the map with
 * exp, gold and loot, the blocked escape of a boss fight, and a defeat that declines the revive.
 * <p>
 * game.random is replaced by {@link FixedRandom}, whose every draw is one chosen value, so each
 * roll's outcome is set by the test: a value divisible by 5 makes the walk's encounter roll hit,
 * and value % 3 then picks how many monsters come (value % 3 + 1) and which entry of the map's
 * pool each is. In the battle, value % 10 of 0 misses (and crits), % 2 of 0 sends the monster
 * against hero A, and % 4 of 0 drops loot.
 */
public class BattleTest extends GameTestSupport {

    static class FixedRandom extends Random {
        volatile int value;

        FixedRandom(int value) {
            this.value = value;
        }

        @Override
        public int nextInt() {
            return value;
        }
    }

    @After
    public void tearDown() {
        stop();
    }

    @Test
    public void walkingOnMap5MeetsMonstersFromItsPool() throws Exception {
        GameScreen game = onMap5(1, new FixedRandom(5));
        BattleScene battle = encounter(game);
        assertTrue(battle instanceof BossStage);
        assertEquals(5, game.savedMapId);
        assertNull(game.map);
        assertFalse(battle.escapeBlocked);
        // 5 % 3 = 2: three monsters, each the pool's third entry, the rat (type 2) of map 5's
        // {毒蛾 10, 僵尸 0, 鼠 2}.
        Monster[] monsters = monsters(battle);
        assertEquals(3, monsters.length);
        for (Monster m : monsters) {
            assertEquals(2, m.type);
            assertEquals(150, m.hp);
        }
    }

    @Test
    public void attackTakesAttackStatOffTheTargetAndDoubleOnCrit() throws Exception {
        GameScreen game = onMap5(1, new FixedRandom(5));
        BattleScene battle = encounter(game);
        FixedRandom random = (FixedRandom) game.random;
        // 1: no miss, no crit, monsters strike hero B.
        random.value = 1;
        StatusPanel stats = game.gameMenu.stats;
        stats.maxHpB = stats.hpB = 9999;
        Monster target = monsters(battle)[0];
        int attack = stats.attackA;

        int before = attackAsHeroA(battle, target);
        waitFor("the hit", () -> target.hp < before);
        assertEquals(before - attack, target.hp);

        // A crit charge (破甲丹) makes 0 and 1 crit, so value 1 now doubles the next hit.
        set(battle, "critBuffA", 3);
        int beforeCrit = attackAsHeroA(battle, target);
        waitFor("the crit", () -> target.hp < beforeCrit);
        assertEquals(beforeCrit - 2 * attack, target.hp);
    }

    @Test
    public void victoryGivesSummedExpGoldAndLootAndReturnsToMap() throws Exception {
        GameScreen game = onMap5(1, new FixedRandom(5));
        BattleScene battle = encounter(game);
        FixedRandom random = (FixedRandom) game.random;
        random.value = 1;
        StatusPanel stats = game.gameMenu.stats;
        stats.maxHpB = stats.hpB = 9999;
        stats.attackA = stats.attackB = 1000;
        // Hero A is one short of the next level; B and the gold show the sums.
        stats.expA = stats.nextExpA - 1;
        int levelA = stats.levelA;
        int expB = stats.expB;
        int gold = stats.gold;

        long end = System.currentTimeMillis() + 30000;
        while (!(Boolean) get(battle, "battleEnding")) {
            if (System.currentTimeMillis() > end) fail("the monsters did not fall");
            if (heroTurn(battle) != 0) {
                press(FIRE);
                press(FIRE);
            }
            sleep(20);
        }
        // 0 drops the loot, the first of map 5's four: 生辰草.
        random.value = 0;
        int herbs = count(game, "生辰草");
        waitFor("the map", () -> {
            if (game.battle != null) press(FIRE);
            return game.battle == null && game.map != null;
        });
        // Three rats: 3 x 25 exp and 3 x 70 gold.
        assertEquals(levelA + 1, stats.levelA);
        assertEquals(0, stats.expA);
        assertEquals(expB + 75, stats.expB);
        assertEquals(gold + 210, stats.gold);
        assertEquals(herbs + 1, count(game, "生辰草"));
        assertEquals(5, game.map.mapId);
        // The battle's own release ran: its monsters are dropped.
        for (Monster m : monsters(battle)) {
            assertNull(m);
        }
    }

    @Test
    public void escapeIsRefusedInBossFight() throws Exception {
        // Story count 3 is a boss story count: its battle is the zombie boss alone.
        GameScreen game = onMap5(3, new FixedRandom(5));
        BattleScene battle = encounter(game);
        ((FixedRandom) game.random).value = 1;
        game.gameMenu.stats.hpB = game.gameMenu.stats.maxHpB = 9999;
        assertTrue(battle.escapeBlocked);
        assertEquals(1, monsters(battle).length);

        waitFor("hero A's turn", () -> heroTurn(battle) == 1);
        press(DOWN);
        press(DOWN);
        press(DOWN);
        press(FIRE);
        // The notice "当前不能逃跑" shows, and the turn stays with A.
        assertTrue((Integer) get(battle, "waitTimer") >= 0);
        sleep(1000);
        assertSame(battle, game.battle);
        assertEquals(1, heroTurn(battle));
        assertEquals((byte) 0, get(battle, "phase"));
    }

    @Test
    public void defeatWithoutPaymentEndsOnTitleMenu() throws Exception {
        GameScreen game = onMap5(1, new FixedRandom(5));
        BattleScene battle = encounter(game);
        ((FixedRandom) game.random).value = 1;
        StatusPanel stats = game.gameMenu.stats;
        stats.hpA = 1;
        stats.hpB = 1;

        long end = System.currentTimeMillis() + 30000;
        while (!(Boolean) get(battle, "resultPending")) {
            if (System.currentTimeMillis() > end) fail("the heroes did not fall");
            if (heroTurn(battle) != 0) {
                press(FIRE);
                press(FIRE);
            }
            sleep(20);
        }
        // The revive offer (SMS 38): confirming asks the billing, which answers unpaid.
        waitFor("the offer", () -> get(battle, "resultPanel") != null);
        assertEquals(38, get(get(battle, "resultPanel"), "offer"));
        press(FIRE);
        waitFor("the defeat banner", () -> (Boolean) get(battle, "defeatPending"));
        assertEquals(0, stats.hpA);
        press(FIRE);
        waitFor("the poem", () -> game.gameOver instanceof MenuScene);
        long until = System.currentTimeMillis() + 20000;
        while (!(midlet.game == null && current() == midlet.titleMenu)) {
            if (System.currentTimeMillis() > until) fail("no title menu after the poem");
            sleep(50);
        }
        assertNotNull(midlet.titleMenu);
    }

    @Test
    public void monsterOnHeroAUsesAsDodgeCharge() throws Exception {
        GameScreen game = onMap5(1, new FixedRandom(5));
        BattleScene battle = encounter(game);
        StatusPanel stats = game.gameMenu.stats;
        stats.maxHpA = stats.hpA = 9999;
        stats.maxHpB = stats.hpB = 9999;
        // 2: the monster turns to hero A, and with a charge 2 is a hit, no dodge.
        set(battle, "dodgeBuffA", 3);
        set(battle, "dodgeBuffB", 3);
        ((FixedRandom) game.random).value = 2;
        waitFor("a strike on A", () -> {
            if (heroTurn(battle) != 0) {
                press(FIRE);
                press(FIRE);
            }
            return stats.hpA < 9999;
        });
        assertEquals(2, get(battle, "dodgeBuffA"));
        assertEquals(3, get(battle, "dodgeBuffB"));
    }

    @Test
    public void poisonKillingHeroAKeepsHeroBStatusTurns() throws Exception {
        GameScreen game = onMap5(1, new FixedRandom(5));
        BattleScene battle = encounter(game);
        ((FixedRandom) game.random).value = 1;
        StatusPanel stats = game.gameMenu.stats;
        stats.maxHpB = stats.hpB = 9999;
        stats.speedB = 0;
        stats.hpA = 1;
        Object hud = get(battle, "battleHud");
        // A poisoned (1), B stunned (2), three turns each; A's gauge is one tick from full.
        hud.getClass().getMethod("setStatus", int.class, int.class).invoke(hud, 1, 1);
        hud.getClass().getMethod("setStatus", int.class, int.class).invoke(hud, 2, 2);
        set(hud, "gaugeA", 34);
        waitFor("A to fall to the poison", () -> stats.hpA == 0
                && !(Boolean) get(battle, "actionInProgress"));
        assertEquals(2, get(hud, "statusB"));
        assertEquals(3, get(hud, "statusTurnsB"));
    }

    @Test
    public void attackPoseTableCoversTheLastMonsterType() throws Exception {
        GameScreen game = onMap5(1, new FixedRandom(5));
        BattleScene battle = encounter(game);
        // Hero A's attack pose over a type 13 in the second or third slot: none (-1), as for 12.
        for (int slot = 1; slot < 3; slot++) {
            assertEquals(battle.attackPosA(slot, 12, 0), battle.attackPosA(slot, 13, 0));
        }
    }

    /**
     * A new game left on map 5 at the given story count, with game.random replaced. The game is
     * taken to the idle map ({@link #toIdleMap()}); then the map moves to map 5 as map 4's door
     * does, taken off the game loop meanwhile so that no frame paints it half-built.
     */
    private static GameScreen onMap5(int storyCount, FixedRandom random) {
        GameScreen game = toIdleMap();
        game.gameMenu.textPanel.storyCount = storyCount;
        game.random = random;
        com.a.a.map.MapScene map = game.map;
        game.map = null;
        sleep(200);
        map.onMove(5, 1);
        game.map = map;
        // The arrival holds the hero (blocked) for a few frames; a key held from then moves nothing.
        waitFor("the hero free", () -> !game.hero.blocked);
        sleep(200);
        return game;
    }

    /** Walks on the map until the encounter roll starts a battle. */
    private static BattleScene encounter(GameScreen game) {
        display().keyPressed(LEFT);
        try {
            waitFor("a battle", () -> game.battle != null);
        } finally {
            display().keyReleased(LEFT);
        }
        return game.battle;
    }

    /** 1 or 2 while that hero's command menu waits for keys, else 0. */
    private static int heroTurn(BattleScene battle) {
        byte side = (Byte) get(battle, "side");
        boolean waiting = (Boolean) get(battle, "actionInProgress") && !(Boolean) get(battle, "turnPending")
                && (Integer) get(battle, "menuState") == 0;
        return waiting ? side : 0;
    }

    /**
     * Waits for hero A's turn (B, if its turn comes first, attacks too) and has A attack the
     * first monster standing, target: attack, then confirm. Returns target's HP before A's hit.
     */
    private static int attackAsHeroA(BattleScene battle, Monster target) {
        waitFor("hero A's turn", () -> {
            int turn = heroTurn(battle);
            if (turn == 2) {
                press(FIRE);
                press(FIRE);
            }
            return turn == 1;
        });
        int hp = target.hp;
        press(FIRE);
        press(FIRE);
        return hp;
    }

    private static Monster[] monsters(BattleScene battle) {
        return (Monster[]) get(battle, "monsters");
    }
}

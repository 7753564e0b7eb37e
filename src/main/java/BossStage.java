/*
 * Sets up one battle by overriding BattleScene hooks. The constructor passes 30 to setLevelCap,
 * each init method hands literal arrays or strings to the matching base setter, and each position
 * method forwards slot, type and axis with six parallel 14-entry tables to positionFromTable or
 * secondaryPositionFromTable. chooseMonsters reads the story count from game.gameMenu and the
 * mapId, fills monsterTypes, poisonDamage and escapeBlocked, then sizes monsters and lets
 * spawnMonsters fill it. openSpecial creates the tile and the two sprites that drawSpecial moves
 * and paints each frame, and isSpecialDone watches the main sprite. drawSpecial reads those
 * sprites and the monsters array, so openSpecial and chooseMonsters must run before it.
 */
import com.game.app.battle.BattleScene;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.a.a.ui.MenuScreen;
import com.a.a.ui2.Sprite;
import main.BaseScene;

import java.io.IOException;

/**
 * Battle scene that hands fixed tables to the BattleScene set* methods through its setup hooks.
 * chooseMonsters builds the enemy lineup from the story count, and drawSpecial scrolls a tiled
 * backdrop while two sprites slide across it.
 */
public class BossStage extends BattleScene {

    /**
     * drawSpecial draws this 32 times per call, in two rows of 16. It stays null when the load in
     * openSpecial fails.
     */
    Image backgroundTile;
    /**
     * This is the type pool handed to spawnMonsters. Every chooseMonsters call replaces it with a
     * new array of one or three entries, chosen by story count or mapId.
     */
    int[] monsterTypes;

    /**
     * This is the horizontal backdrop shift in pixels. drawSpecial adds 8 after drawing and resets
     * it on reaching 16, so successive frames draw at offsets 0, 8, 0, 8 and the backdrop
     * alternates between two positions 8 px apart.
     */
    int scrollOffset = 0;

    /**
     * mapId goes only to the BattleScene constructor. setLevelCap runs after the base constructor
     * has finished.
     */
    public BossStage(BaseScene xyqGame, MenuScreen gameMenu, int mapId) {
        super(xyqGame, gameMenu, mapId);
        this.setLevelCap(30);
    }

    /**
     * Fills every slot of monsters, which the caller must size first. With inOrder, slot i takes
     * types[i] at position i + 1, so types needs at least monsters.length entries. Otherwise each
     * slot draws a type at random, and an empty types array makes the remainder throw
     * ArithmeticException.
     */
    private void spawnMonsters(int[] types, boolean inOrder) {
        int index = 0;
        if (inOrder) {
            while (index < this.monsters.length) {
                this.monsters[index] = new MonsterSpawner(this, types[index], index + 1);
                index++;
            }
            return;
        }
        // With exactly two monsters, the random branch places them at positions 2 and 3 instead of
        // 1 and 2. chooseMonsters reaches this for story counts 21 and 27, and on the non-boss
        // path when the random count is 2.
        if (this.monsters.length == 2) {
            // The remainder is taken before Math.abs, so the index stays within 0 to length - 1
            // even for Integer.MIN_VALUE. For example, nextInt() = -7 with three types gives -7 %
            // 3 = -1, so the index is 1.
            this.monsters[0] = new MonsterSpawner(
                    this,
                    types[Math.abs(this.game.random.nextInt() % types.length)],
                    2
            );
            this.monsters[1] = new MonsterSpawner(
                    this,
                    types[Math.abs(this.game.random.nextInt() % types.length)],
                    3
            );
            return;
        }
        // This path is reached for one or three monsters. Positions follow the slot index, 1 to 3,
        // and each slot picks its type independently, so the same type can repeat.
        while (index < this.monsters.length) {
            this.monsters[index] = new MonsterSpawner(
                    this,
                    types[Math.abs(this.game.random.nextInt() % types.length)],
                    index + 1
            );
            index++;
        }
    }

    /**
     * Each call draws afresh from the pool, so repeated calls with the same mapId may return
     * different materials. mapId = 5 and any unlisted value share the four-item pool, 8 to 11
     * add two more items, and 16 has the widest pool.
     */
    @Override
    public String getRewardName(int mapId) {
        String materials;
        // mapIds 8 to 11 form the same group that chooseBackground sends to "slzd". Only 16 draws
        // from the seven-item pool.
        switch (mapId) {
            case 5:
                materials = pickRandomString(
                        new String[] { "生辰草", "草药", "酒", "丹砂" }
                );
                break;
            case 8:
            case 9:
            case 10:
            case 11:
                materials = pickRandomString(
                        new String[] {
                                "生辰草", "草药", "酒", "丹砂", "人参", "龙角散"
                        }
                );
                break;
            case 16:
                materials = pickRandomString(
                        new String[] {
                                "太虚丹", "龙角散", "窃仙草", "生辰草", "草药", "酒", "丹砂"
                        }
                );
                break;
            default:
                materials = pickRandomString(
                        new String[] { "生辰草", "草药", "酒", "丹砂" }
                );
        }
        return materials;
    }

    /**
     * The six tables are parallel and read at the same index. In the last four tables, the -1
     * entries sit at the same positions in every position method, so keep them aligned when editing
     * a column. In every positionFromTable call in this class, the method's third parameter, axis,
     * goes in the second argument slot. The secondaryPositionFromTable calls pass the parameters in
     * declared order.
     */
    @Override
    public int attackPosA(int slot, int type, int axis) {
        // In the last four tables here, indices 8, 9, 11, 12 and 13 hold -1. The first two tables
        // are filled at all 14 indices.
        return positionFromTable(
                slot,
                axis,
                type,
                new int[] {
                        101, 95, 108, 95, 83, 94, 91,
                        104, 98, 103, 94, 96, 101, 91
                },
                new int[] {
                        129, 128, 125, 135, 127, 132, 129,
                        128, 128, 128, 126, 126, 140, 129
                },
                new int[] {
                        77, 72, 91, 78, 79, 78, 82,
                        81, -1, -1, 75, -1, -1, -1
                },
                new int[] {
                        102, 102, 93, 104, 100, 100, 101,
                        100, -1, -1, 96, -1, -1, -1
                },
                new int[] {
                        80, 73, 91, 78, 79, 78, 82,
                        81, -1, -1, 75, -1, -1, -1
                },
                new int[] {
                        166, 166, 157, 168, 164, 164, 166,
                        164, -1, -1, 164, -1, -1, -1
                }
        );
    }

    @Override
    public void initFramesA() {
        // Five arrays of lengths 2, 4, 2, 3 and 4 are passed to the setter in this order.
        setFramesA(
                new int[] { 5, 11 },
                new int[] { 17, 18, 26, 34 },
                new int[] { 4, 17 },
                new int[] { 3, 5, 4 },
                new int[] { 14, 32, 16, 14 }
        );
    }

    @Override
    public void initFramesB() {
        // The first three arrays have five entries each, while the last two hold a single value.
        setFramesB(
                new int[] { 12, 20, 15, 15, 14 },
                new int[] { 9, 14, 15, 14, 15 },
                new int[] { 15, 23, 15, 19, 23 },
                new int[] { 4 },
                new int[] { 4 }
        );
    }


    @Override
    public void initItemIdsA() {
        // These ids, 44 to 50, are the same seven ids initShopItems lists, in the same order.
        setItemIdsA(
                new int[] {
                        44, 45, 46, 47, 48, 49, 50
                }
        );
    }

    @Override
    public void initItemIdsB() {
        // Together with initItemIdsC, these seven ids cover 32 to 43 once each, twelve ids in all,
        // though this array is not sorted.
        setItemIdsB(
                new int[] {
                        32, 33, 34, 36, 43, 35, 37
                }
        );
    }

    @Override
    public void initItemIdsC() {
        setItemIdsC(
                new int[] {
                        38, 39, 40, 41, 42
                }
        );
    }

    @Override
    public void initItemIdsD() {
        setItemIdsD(
                new int[] {
                        1
                }
        );
    }

    @Override
    public void initSpecialTexts() {
        // There are three strings, and the third is wrapped in angle brackets like the names in
        // initActionNames.
        setSpecialTexts(
                new String[] {
                        "霸气惊天，威武夺人",
                        "突火成炎，炽焰照天",
                        "<火药机>"
                }
        );
    }

    @Override
    public void initItemValues() {
        // There are twelve values, the same count as the ids given to initItemIdsB and
        // initItemIdsC together.
        setItemValues(
                new int[] {
                        180, 50, 350, 130, 500, 250,
                        1500, 1200, 1000, 2500, 500, 1000
                }
        );
    }

    @Override
    public void initCharacterA() {
        // The two nine-entry arrays are read in step, and index 2 is 0 in both.
        setCharacterA(
                new int[] { 152, 152, 0, 152, 152, 146, 152, 144, 108 },
                new int[] { 100, 100, 0, 99, 100, 100, 100, 100, 87 },
                "王辅熙"
        );
    }

    @Override
    public void initActionNames() {
        // Nine names: three plain entries followed by six in the 领悟<...> form.
        setActionNames(
                new String[] {
                        "眩晕", "封印", "中毒", "领悟<弧月斩>", "领悟<天冰刃>",
                        "领悟<诛仙雷>", "领悟<爆炎龙>", "领悟<绝天流>", "领悟<荒龙舞>"
                }
        );
    }

    @Override
    public void initExpLevels() {
        setExpLevels(
                new int[] { 5, 13, 23 }
        );
    }

    @Override
    public void initCharacterB() {
        // Each array has ten entries, one more than the arrays in initCharacterA.
        setCharacterB(
                new int[] {
                        148, 148, 135, 145, 148, 150, 138, 145, 148, 95
                },
                new int[] {
                        164, 164, 164, 164, 164, 163, 164, 166, 164, 151
                },
                "小鹤"
        );
    }

    @Override
    public void initEffectLayoutA() {
        // These use the same 14-entry layout as the position methods, with -1 at indices 8, 9, 11,
        // 12 and 13 of the last four arrays. Layouts B, C and D follow the same pattern.
        setLayoutA(
                new int[] {
                        51, 52, 51, 40, 37, 44, 35,
                        47, 48, 50, 50, 45, 58, 46
                },
                new int[] {
                        125, 129, 126, 135, 128, 132, 130,
                        127, 128, 128, 128, 127, 135, 130
                },
                new int[] {
                        29, 29, 36, 24, 27, 28, 26,
                        26, -1, -1, 31, -1, -1, -1
                },
                new int[] {
                        98, 103, 96, 102, 98, 94, 102,
                        101, -1, -1, 97, -1, -1, -1
                },
                new int[] {
                        29, 29, 37, 24, 27, 28, 26,
                        25, -1, -1, 31, -1, -1, -1
                },
                new int[] {
                        160, 167, 160, 164, 162, 164, 167, 165, -1, -1, 165, -1,
                        -1, -1
                }
        );
    }

    @Override
    public void initEffectLayoutB() {
        setLayoutB(
                new int[] {
                        46, 49, 51, 37, 36, 36, 34, 47, 48, 48, 43, 49, 55, 47
                },
                new int[] {
                        127, 128, 125, 135, 128, 132, 129, 127, 128, 128, 128, 127, 140, 129
                },
                new int[] {
                        24, 26, 33, 24, 27, 24, 27, 25, -1, -1, 28, -1, -1, -1
                },
                new int[] {
                        98, 102, 93, 102, 100, 100, 101, 100, -1, -1, 96, -1, -1, -1
                },
                new int[] {
                        24, 26, 33, 24, 27, 24, 26, 25, -1, -1, 28, -1, -1, -1
                },
                new int[] {
                        164, 166, 157, 164, 164, 164, 167, 164, -1, -1, 164, -1, -1, -1
                }
        );
    }

    @Override
    public void initEffectLayoutC() {
        setLayoutC(
                new int[] {
                        49, 49, 55, 44, 35, 39, 37, 47, 47, 49, 47, 48, 58, 47
                },
                new int[] {
                        128, 129, 122, 134, 127, 130, 129, 127, 128, 127, 127, 128, 140, 129
                },
                new int[] {
                        26, 26, 37, 25, 28, 23, 28, 26, -1, -1, 28, -1, -1, -1
                },
                new int[] {
                        101, 103, 93, 103, 100, 98, 100, 100, -1, -1, 95, -1, -1, -1
                },
                new int[] {
                        26, 26, 37, 25, 28, 23, 28, 26, -1, -1, 28, -1, -1, -1
                },
                new int[] {
                        165, 167, 157, 165, 164, 162, 165, 164, -1, -1, 163, -1, -1, -1
                }
        );
    }

    @Override
    public void initEffectLayoutD() {
        setLayoutD(
                new int[] {
                        48, 49, 57, 40, 35, 43, 34, 49, 46, 50, 44, 48, 55, 47
                },
                new int[] {
                        130, 129, 128, 138, 127, 133, 132, 130, 129, 129, 129, 130,
                        141, 129
                },
                new int[] {
                        28, 27, 39, 27, 26, 30, 27, 27, -1, -1, 27, -1, -1, -1
                },
                new int[] {
                        103, 103, 96, 108, 101, 105, 101, 103, -1, -1, 98, -1, -1,
                        -1
                },
                new int[] {
                        28, 27, 39, 27, 26, 30, 27, 26, -1, -1, 27, -1, -1, -1
                },
                new int[] {
                        167, 167, 160, 170, 166, 169, 166, 167, -1, -1, 166, -1, -1,
                        -1
                }
        );
    }

    @Override
    public void initPositionsA() {
        setPositionsA(
                136, 35, 126, 35, 141, 36, 162, 45
        );
    }

    @Override
    public void initPositionsB() {
        setPositionsB(
                138, 94, 128, 94, 143, 98, 162, 99
        );
    }

    @Override
    public void initItemEffectPositions() {
        setEffectPositions(
                143, 107, 141, 166, 17
        );
    }

    @Override
    public void initPartyEffectPositions() {
        setPartyEffectPositions(
                146, 73, 147, 137, 15, 15, 1, 14
        );
    }

    /**
     * The four arrays are parallel: name, description, price and id share an index. The ids match
     * the ones given to initItemIdsA, and each description repeats its name and price. A
     * change to one array needs the matching edit in the others.
     */
    @Override
    public void initShopItems() {
        setShopItems(
                new String[] { "太虚丹", "玉刚酒", "烈火酒", "破甲丹", "寸心丹", "飞云丹", "无依丹" },
                new String[] {
                        "<太虚丹>/极其罕有的疗伤圣药。/全体生命+50%/全体真气+50%/价格：3000/[秘制仙丹]*",
                        "<玉刚酒>/使肉身坚硬如铁的酒。/3回合内全体防御+50%/价格：3000/[秘制仙丹]*",
                        "<烈火酒>/使全身气力倍增的酒。/3回合内全体攻击+50%/价格：3000/[秘制仙丹]*",
                        "<破甲丹>/服用后力可穿石的药。/3回合内全体暴击率+50%/价格：3000/[秘制仙丹]*",
                        "<寸心丹>/服用后感官敏锐的药。/3回合内全体闪避率+50%/价格：3000/[秘制仙丹]*",
                        "<飞云丹>/服用后健步如飞的药。/3回合内全体速度+50%/价格：3000/[秘制仙丹]*",
                        "<无依丹>/服后百邪不侵的金丹。/3回合内全体异常状态免疫。/价格：3000/[秘制仙丹]*"
                },
                new int[] { 3000, 3000, 3000, 3000, 3000, 3000, 3000 },
                new int[] { 44, 45, 46, 47, 48, 49, 50 }
        );
    }

    /**
     * Story count 24 is also one of the boss story counts in chooseMonsters.
     */
    @Override
    public boolean isScriptedDefeat() {
        return this.game.gameMenu.getStoryCount() == 24;
    }

    @Override
    public boolean isImmune() {
        // Story count 0 is not in the boss list of chooseMonsters, so a fight at that count goes
        // through the random lineup path.
        return this.game.gameMenu.getStoryCount() == 0;
    }

    /**
     * A failed background load is only logged, and the two sprites are created regardless.
     * specialSprite starts off the left edge at x = -176, and drawSpecial slides it in.
     */
    @Override
    public void openSpecial() {
        try {
            // Every openSpecial call loads the image again and builds new sprites, replacing the
            // ones from an earlier call.
            this.backgroundTile = Image.createImage("/monster/b1.png");
        }
        catch (IOException ioe) {
            ioe.printStackTrace();
        }
        this.specialSprite = new Sprite(
                "/monspx/hll.sprite",
                "/monster/hll.png"
        );
        this.specialSideSprite = new Sprite(
                "/monspx/hy.sprite",
                "/monster/hy.png"
        );
        this.specialSprite.setPosition(-176, 152);
        // The side sprite starts at x = 168. drawSpecial steps it left each frame and wraps it
        // back to 140.
        this.specialSideSprite.setPosition(168, 67);
    }

    @Override
    public void openSecondSpecial() {

    }

    /**
     * True only after specialSprite has slid back past its start. drawSpecial moves it +26 while x <
     * 115, so from -176 it stops at 136 after 12 frames. Once its frame reaches 27, it moves -30
     * per frame and passes -180 after 11 more frames, at -194.
     */
    @Override
    public boolean isSpecialDone() {
        return this.specialSprite.getX() < -180;
    }

    @Override
    public boolean isSecondSpecialDone() {
        return false;
    }

    @Override
    public int skillTwoPosA(int slot, int type, int axis) {
        return positionFromTable(
                slot,
                axis,
                type,
                new int[] {
                        89, 91, 104, 81, 71, 82, 86,
                        90, 85, 89, 86, 90, 105, 89
                },
                new int[] {
                        127, 128, 122, 134, 127, 131, 129,
                        127, 127, 127, 126, 127, 140, 129
                },
                new int[] {
                        66, 67, 85, 65, 70, 66, 81,
                        67, -1, -1, 67, -1, -1, -1
                },
                new int[] {
                        100, 102, 93, 101, 100, 99, 101,
                        100, -1, -1, 95, -1, -1, -1
                },
                new int[] {
                        66, 67, 86, 65, 70, 66, 81,
                        67, -1, -1, 67, -1, -1, -1
                },
                new int[] {
                        164, 166, 157, 164, 164, 162, 166,
                        164, -1, -1, 164, -1, -1, -1
                }
        );
    }

    @Override
    public void initFloatPositions() {
        setFloatPositions(
                128, 34, 128, 93
        );
    }

    @Override
    public void initMarkerPositions() {
        // The marker tables keep the same -1 indices, 8, 9, 11, 12 and 13, as the layout and
        // position tables.
        setMarkerPositions(
                new int[] {
                        69, 68, 89, 58, 54, 80, 68,
                        69, 71, 71, 67, 89, 90, 76
                },
                new int[] {
                        66, 80, 96, 78, 69, 73, 72,
                        66, 77, 68, 88, 51, 102, 73
                },
                new int[] {
                        47, 45, 71, 43, 46, 64, 60,
                        47, -1, -1, 48, -1, -1, -1
                },
                new int[] {
                        38, 54, 67, 45, 43, 40, 45,
                        39, -1, -1, 57, -1, -1, -1
                },
                new int[] {
                        47, 46, 73, 43, 46, 64, 60,
                        47, -1, -1, 48, -1, -1, -1
                },
                new int[] {
                        103, 118, 131, 107, 107, 105, 110,
                        104, -1, -1, 125, -1, -1, -1
                }
        );
    }

    @Override
    public int skillOneEffectPosA(int slot, int type, int axis) {
        return positionFromTable(
                slot,
                axis,
                type,
                new int[] {
                        94, 95, 107, 89, 84, 92, 90,
                        97, 96, 103, 91, 100, 106, 95
                },
                new int[] {
                        129, 128, 123, 135, 127, 132, 129,
                        127, 127, 127, 126, 126, 140, 129
                },
                new int[] {
                        74, 72, 89, 73, 75, 76, 81,
                        75, -1, -1, 72, -1, -1, -1
                },
                new int[] {
                        102, 102, 94, 102, 100, 100, 101,
                        100, -1, -1, 95, -1, -1, -1
                },
                new int[] {
                        74, 72, 89, 73, 75, 76, 81,
                        75, -1, -1, 72, -1, -1, -1
                },
                new int[] { 166, 166, 158, 165, 164, 164, 166, 164, -1, -1, 163, -1, -1, -1 }
        );
    }

    @Override
    public int skillTwoEffectPosA(int slot, int type, int axis) {
        // The x tables here run about 50 lower than in skillOneEffectPosA at each index, while the
        // y tables run about 3 higher.
        return positionFromTable(
                slot,
                axis,
                type,
                new int[] {
                        44, 45, 57, 39, 34, 42, 40,
                        47, 46, 53, 41, 50, 56, 45
                },
                new int[] {
                        132, 131, 126, 138, 130, 135, 132,
                        130, 130, 130, 129, 129, 143, 132
                },
                new int[] {
                        24, 22, 39, 23, 25, 26, 31,
                        25, -1, -1, 22, -1, -1, -1
                },
                new int[] {
                        105, 105, 97, 105, 103, 103, 104,
                        103, -1, -1, 98, -1, -1, -1
                },
                new int[] {
                        24, 22, 39, 23, 25, 26, 31,
                        25, -1, -1, 22, -1, -1, -1
                },
                new int[] {
                        169, 169, 161, 168, 167, 167, 169,
                        167, -1, -1, 166, -1, -1, -1
                }
        );
    }

    /**
     * Builds monsterTypes and monsters for this fight. Story counts outside the listed set get 1
     * to 3 random enemies drawn from three types chosen by mapId. Listed story counts are boss
     * fights whose size and types are fixed per story count.
     */
    @Override
    public void chooseMonsters(int mapId) {
        // This stays 3 only for story counts 16 and 18, because the first boss switch leaves
        // bossCount alone in those cases.
        int bossCount = 3;
        // Every single-type boss case clears this, so its lone type is drawn at random for each
        // slot instead of read by index.
        boolean fixedOrder = true;
        boolean inOrder = false;
        // Math.abs of a remainder mod 3 is 0 to 2, so this gives 1 to 3 monsters. The boss path
        // overwrites it with bossCount.
        int monsterCount = Math.abs(this.game.random.nextInt() % 3) + 1;
        // story counts listed here have a fixed boss lineup
        if (this.game.gameMenu.getStoryCount() != 3
                && this.game.gameMenu.getStoryCount() != 5
                && this.game.gameMenu.getStoryCount() != 6
                && this.game.gameMenu.getStoryCount() != 9
                && this.game.gameMenu.getStoryCount() != 14
                && this.game.gameMenu.getStoryCount() != 16
                && this.game.gameMenu.getStoryCount() != 18
                && this.game.gameMenu.getStoryCount() != 21
                && this.game.gameMenu.getStoryCount() != 24
                && this.game.gameMenu.getStoryCount() != 27
                && this.game.gameMenu.getStoryCount() != 29
                && this.game.gameMenu.getStoryCount() != 31
                && this.game.gameMenu.getStoryCount() != 33
                && this.game.gameMenu.getStoryCount() != 34) {
            // This path always gets three types, even when only one monster spawns, so a lone
            // enemy can be any of the three.
            this.monsterTypes = new int[3];
            switch (mapId) {
            // mapId 5 and unlisted mapIds both set poison 90. They differ only in the second and
            // third type: 0 and 2 for mapId 5, 1 and 5 otherwise.
            case 5:
                this.poisonDamage = 90;
                this.monsterTypes[0] = 10;
                this.monsterTypes[1] = 0;
                this.monsterTypes[2] = 2;
                break;
            case 16:
                // Only mapId 16 depends on the story count: story counts from 26 on get 130
                // instead of 50.
                if (this.game.gameMenu.getStoryCount() >= 26) {
                    this.poisonDamage = 130;
                }
                else {
                    this.poisonDamage = 50;
                }
                this.monsterTypes[0] = 7;
                this.monsterTypes[1] = 3;
                this.monsterTypes[2] = 4;
                break;
            default:
                this.poisonDamage = 90;
                this.monsterTypes[0] = 10;
                this.monsterTypes[1] = 1;
                this.monsterTypes[2] = 5;
                break;
            }
        }
        else {
            // bossCount below becomes the monsters length. monsterTypes must be sized here, before
            // the second switch writes into it.
            this.escapeBlocked = true;
            switch (this.game.gameMenu.getStoryCount()) {
            case 3:
            case 5:
            case 6:
            case 9:
            case 14:
            case 24:
            case 29:
            case 31:
            case 33:
            case 34:
                // These ten story counts spawn a single boss.
                this.monsterTypes = new int[1];
                bossCount = 1;
                break;
            // These two story counts get three slots filled in array order, so monsterTypes
            // needs three entries to match the three monsters.
            case 16:
            case 18:
                this.monsterTypes = new int[3];
                break;
            // One type but two monsters. Random picks from a single-entry array give both slots the
            // same type, at positions 2 and 3.
            case 21:
            case 27:
                this.monsterTypes = new int[1];
                bossCount = 2;
                break;
            default:
                bossCount = monsterCount;
                break;
            }
            // Every single-type story count clears fixedOrder. Only 16 and 18 keep it true and are
            // spawned in array order.
            switch (this.game.gameMenu.getStoryCount()) {
            // The boss path sets poisonDamage only for 9, 14 and 33. Every other story count here
            // leaves the value it had before this call.
            case 3:
                this.monsterTypes[0] = 0;
                fixedOrder = false;
                break;
            case 5:
            case 6:
                this.monsterTypes[0] = 6;
                fixedOrder = false;
                break;
            case 9:
                // Story counts 9 and 33 share type 9 and differ only in poison, 110 against 500.
                this.poisonDamage = 110;
                this.monsterTypes[0] = 9;
                fixedOrder = false;
                break;
            case 33:
                this.poisonDamage = 500;
                this.monsterTypes[0] = 9;
                fixedOrder = false;
                break;
            case 14:
                this.poisonDamage = 35;
                this.monsterTypes[0] = 4;
                fixedOrder = false;
                break;
            // Type 7 takes slot 0 at position 1, and two copies of type 1 follow at positions 2
            // and 3.
            case 16:
                this.monsterTypes[0] = 7;
                this.monsterTypes[1] = 1;
                this.monsterTypes[2] = 1;
                break;
            case 18:
                // This has the same shape as story count 16, with type 13 in the lead.
                this.monsterTypes[0] = 13;
                this.monsterTypes[1] = 1;
                this.monsterTypes[2] = 1;
                break;
            case 21:
                this.monsterTypes[0] = 1;
                fixedOrder = false;
                break;
            case 24:
                this.monsterTypes[0] = 8;
                fixedOrder = false;
                break;
            case 27:
                this.monsterTypes[0] = 6;
                fixedOrder = false;
                break;
            case 29:
                this.monsterTypes[0] = 8;
                fixedOrder = false;
                break;
            case 31:
                this.monsterTypes[0] = 11;
                fixedOrder = false;
                break;
            // Story count 34 has no break and falls into default, which clears fixedOrder just as
            // the other single-type cases do.
            case 34:
                this.monsterTypes[0] = 12;
            default:
                fixedOrder = false;
                break;
            }
            // inOrder is passed on to spawnMonsters. On the non-boss path it stays false,
            // which lets three types fill 1 to 3 random slots.
            inOrder = fixedOrder;
            // For story count 16 this gives three monsters with inOrder true, so spawnMonsters
            // places types 7, 1 and 1 at positions 1, 2 and 3.
            monsterCount = bossCount;
        }
        // Each call creates a fresh array, so monsters from an earlier call are dropped before
        // spawnMonsters fills the new slots.
        this.monsters = new MonsterSpawner[monsterCount];
        spawnMonsters(this.monsterTypes, inOrder);
    }

    @Override
    public int monsterNumberPos(int slot, int type, int axis) {
        return positionFromTable(
                slot,
                axis,
                type,
                new int[] {
                        49, 50, 57, 41, 39, 49, 35,
                        50, 53, 51, 47, 47, 48, 45
                },
                new int[] {
                        81, 89, 101, 94, 77, 81, 85,
                        84, 86, 81, 96, 64, 80, 85
                },
                new int[] {
                        27, 29, 39, 24, 29, 33, 27,
                        29, -1, -1, 28, -1, -1, -1
                },
                new int[] {
                        54, 60, 68, 64, 54, 49, 55,
                        58, -1, -1, 65, -1, -1, -1
                },
                new int[] {
                        27, 29, 39, 24, 29, 33, 27,
                        27, -1, -1, 28, -1, -1, -1
                },
                new int[] {
                        118, 124, 132, 126, 118, 113, 120,
                        122, -1, -1, 133, -1, -1, -1
                }
        );
    }

    /**
     * mapId values not listed fall to the default music name rather than failing.
     */
    @Override
    public void chooseMusic(int mapId) {
        // Across the hooks, mapId 16 plays "cld", loads the default "dxzd" background, draws
        // rewards from the seven-item pool, and in a non-boss fight spawns from types 7, 3 and 4.
        switch (mapId) {
            case 2:
            case 4:
            case 141:
                playMusic(
                        "sn"
                );
                break;
            case 5:
                playMusic(
                        "dx"
                );
                break;
            case 12:
            case 16:
                playMusic(
                        "cld"
                );
                break;
            default:
                playMusic(
                        "sz"
                );
        }
    }

    @Override
    public int monsterDeathPos(int slot, int type, int axis) {
        return positionFromTable(
                slot,
                axis,
                type,
                new int[] {
                        49, 50, 55, 43, 36, 40, 35,
                        49, 49, 49, 46, 43, 47, 46
                },
                new int[] {
                        103, 111, 118, 120, 110, 117, 108,
                        110, 114, 110, 114, 98, 110, 108
                },
                new int[] {
                        26, 28, 38, 28, 26, 25, 25,
                        27, -1, -1, 25, -1, -1, -1
                },
                new int[] {
                        76, 85, 87, 89, 81, 85, 78,
                        82, -1, -1, 82, -1, -1, -1
                },
                new int[] {
                        26, 28, 38, 28, 26, 23, 25,
                        26, -1, -1, 25, -1, -1, -1
                },
                new int[] {
                        140, 149, 151, 152, 145, 149, 144,
                        145, -1, -1, 150, -1, -1, -1
                }
        );
    }




    /**
     * mapId values not listed fall to the default background name.
     */
    @Override
    public void chooseBackground(int mapId) {
        // mapIds 8 to 11 are grouped here as in getRewardName. mapId 2 picks "jz" here but "sn" in
        // chooseMusic.
        switch (mapId) {
            case 2:
            case 7:
            case 13:
                loadBackground(
                        "jz"
                );
                break;
            case 8:
            case 9:
            case 10:
            case 11:
                loadBackground(
                        "slzd"
                );
                break;
            default:
                loadBackground(
                        "dxzd"
                );
        }
    }

    @Override
    public int attackEffectPosB(int slot, int type, int axis) {
        return positionFromTable(
                slot,
                axis,
                type,
                new int[] {
                        49, 52, 57, 42, 35, 40, 37,
                        51, 46, 48, 48, 50, 60,48
                },
                new int[] {
                        129, 129, 124, 136, 130, 133, 131,
                        129, 129, 129, 129, 129, 142, 129
                },
                new int[] {
                        27, 30, 40, 26, 28, 23, 28,
                        27, -1, -1, 31, -1, -1, -1
                },
                new int[] {
                        102, 103, 94, 104, 100, 98, 102,
                        103, -1, -1, 98, -1, -1, -1
                },
                new int[] {
                        27, 30, 41, 26, 28, 23, 28,
                        26, -1, -1, 31, -1, -1, -1
                },
                new int[] {
                        167, 167, 158, 166, 164, 163, 167,
                        167, -1, -1, 166, -1, -1, -1
                }
            );
    }

    @Override
    public int skillOneEffectPosB(int slot, int type, int axis) {
        // Unlike attackEffectPosB just above, this helper takes type before axis. Switching
        // between the two helpers means reordering those two arguments as well.
        return secondaryPositionFromTable(
            slot,
            type,
            axis,
            new int[] {
                    68, 51, 51, 61, 35, 44, 36,
                    52, 64, 57, 39, 40, 58, 59
            },
            new int[] {
                    127, 128, 122, 135, 127, 132, 129,
                    127, 127, 127, 126, 128, 140, 129
            },
            new int[] {
                    46, 28, 33, 45, 26, 28, 27,
                    30, -1, -1, 20, -1, -1, -1
            },
            new int[] {
                    100, 102, 93, 101, 100, 100, 101,
                    102, -1, -1, 95, -1, -1, -1
            },
            new int[] {
                    46, 29, 33, 45, 26, 28, 27,
                    30, -1, -1, 20, -1, -1, -1
            },
            new int[] {
                    164, 166, 157, 164, 164, 164, 166,
                    164, -1, -1, 163, -1, -1, -1
            }
        );
    }

    @Override
    public int monsterPos(int slot, int type, int axis) {
        // This uses the same secondary helper and argument order as skillOneEffectPosB, though its
        // first two tables hold much smaller values than the effect tables.
        return secondaryPositionFromTable(
                slot,
                type,
                axis,
                new int[] {
                        31, 35, 39, 29, 22, 31, 20,
                        34, 33, 28, 30, 31, 40, 36
                },
                new int[] {
                        39, 55, 73, 57, 46, 41, 40,
                        45, 43, 33, 67, 18, 33, 44
                },
                new int[] {
                        10, 13, 21, 13, 13, 15, 6,
                        12, -1, -1, 19, -1, -1, -1
                },
                new int[] {
                        12, 29, 44, 23, 19, 9, 11,
                        20, -1, -1, 36, -1, -1, -1
                },
                new int[] {
                        10, 13, 21, 13, 13, 15, 6,
                        12, -1, -1, 19, -1, -1, -1
                },
                new int[] {
                        77, 93, 108, 86, 83, 73, 76,
                        82, -1, -1, 104, -1, -1, -1
                }
        );

    }

    @Override
    public int skillTwoEffectPosB(int slot, int type, int axis) {
        return secondaryPositionFromTable(
            slot,
            type,
            axis,
            new int[] {
                    51, 45, 56, 40, 34, 42, 36,
                    48, 46, 48, 41, 41, 54, 46
            },
            new int[] {
                    136, 134, 131, 141, 137, 142, 131,
                    133, 133, 137, 132, 132, 144, 135
            },
            new int[] {
                    29, 27, 38, 25, 25, 26, 27,
                    26, -1, -1, 21, -1, -1, -1
            },
            new int[] {
                    109, 108, 99, 111, 110, 110, 107,
                    106, -1, -1, 101, -1, -1, -1
            },
            new int[] {
                    29, 27, 38, 25, 25, 26, 27,
                    25, -1, -1, 21, -1, -1, -1
            },
            new int[] {
                    173, 172, 163, 174, 174, 174, 172,
                    170, -1, -1, 169, -1, -1, -1
            }
        );
    }

    @Override
    public void drawSpecial(Graphics graphics) {
        int tileX = 0;
        // tileX runs from 0 to 240 in steps of 16, so each row starts at x = -16 + scrollOffset
        // and its last tile starts at 224 + scrollOffset. Anchor 20 is Graphics.TOP |
        // Graphics.LEFT.
        for (int tileIndex = 0; tileIndex < 16; ++tileIndex) {
            graphics.drawImage(this.backgroundTile, tileX - 16 + scrollOffset, -170, 20);
            graphics.drawImage(this.backgroundTile, tileX - 16 + scrollOffset, 50, 20);
            tileX += 16;
        }
        this.scrollOffset += 8;
        // After the loop tileX is 256, so this test reduces to scrollOffset >= 16. The offset goes
        // to 8, then to 16, which resets it to 0.
        if (tileX - 16 + this.scrollOffset >= 256) {
            this.scrollOffset = 0;
        }
        // The slide advances only while the action is 0. Once x reaches 115, the sprite switches
        // to action 1, and nothing in this class sets the action back to 0, so the slide does not
        // resume.
        if (this.specialSprite.getX() < 115 && this.specialSprite.getAction() == 0) {
            this.specialSprite.move(26, 0);
        }
        else if (this.specialSprite.getAction()==0) {
            this.specialSprite.setAction(1);
        }
        // Later draws cover earlier ones, so slot 1 sits beneath slot 0 and slot 2 is drawn last.
        // Arrays longer than 3 draw nothing, and chooseMonsters never makes one.
        if (this.monsters.length == 1) {
            this.monsters[0].paint(graphics);
        }
        else if (this.monsters.length == 2) {
            this.monsters[1].paint(graphics);
            this.monsters[0].paint(graphics);
        }
        else if (this.monsters.length == 3) {
            this.monsters[1].paint(graphics);
            this.monsters[0].paint(graphics);
            this.monsters[2].paint(graphics);
        }
        // From 168 the sprite steps 140, 112, and so on down to -112. At -112 this test passes, so
        // it is reset to 140 and moved to 112 in the same frame, and the cycle repeats.
        if (this.specialSideSprite.getX() < -100) {
            this.specialSideSprite.setPosition(140, 67);
        }
        this.specialSideSprite.move(-28, 0);
        // The side sprite advances a frame on every call, unlike specialSprite, which stops
        // advancing at frame 27.
        this.specialSideSprite.nextFrame();
        this.specialSideSprite.paint(graphics);
        // The animation holds at frame 27, and from then on the sprite leaves to the left at 30 px
        // per frame; isSpecialDone watches for this.
        if (this.specialSprite.getFrame() != 27) {
            this.specialSprite.nextFrame();
        }
        else {
            this.specialSprite.move(-30, 0);
        }
        // It is painted last, so it covers the monsters and the side sprite.
        this.specialSprite.paint(graphics);
    }

    @Override
    public void drawSecondSpecial(Graphics graphics) {

    }

    /**
     * helpIndex must be 0 to 7: the first four entries use getSkillCostA(1..4) and the last four
     * getSkillCostB(1..4). Anything else throws ArrayIndexOutOfBoundsException. Costs are read on
     * each call, so the text follows their current values.
     */
    @Override
    public String getSkillHelp(int helpIndex) {
        // All eight strings are built on every call, even though only one is returned, so each
        // call reads all eight skill costs.
        String[] helpText = {
                "真气消耗：" + this.getSkillCostA(1) + "；单体攻击；以疾风迅火之势快速挥刀，以强力的刀气重创敌人。",
                "真气消耗：" + this.getSkillCostA(2) + "；单体攻击；迅速接近敌人，在敌人猝不可防之时挥刀重斩。",
                "真气消耗：" + this.getSkillCostA(3) + "；群体攻击；发出凌冽的寒气使敌人受到冰刃攻击。",
                "真气消耗：" + this.getSkillCostA(4) + "；群体攻击；驱动风雷五行之术，召唤天地怒雷殛灭一切敌人。",
                "真气消耗：" + this.getSkillCostB(1) + "；单体攻击；心念五行天雷之咒，唤出天雷攻击敌人。",
                "真气消耗：" + this.getSkillCostB(2) + "；单体攻击；心念五行火焰之咒，召唤地火灼烧敌人。",
                "真气消耗：" + this.getSkillCostB(3) + "；群体攻击；心念五行水流之咒，召唤浪潮冲击敌人。",
                "真气消耗：" + this.getSkillCostB(4) + "；群体攻击；心念五行狂风之咒，召唤龙卷之威，席卷地面一切生灵。"
        };
        return helpText[helpIndex];
    }
}

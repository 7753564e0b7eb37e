/*
 * Runs one turn-based fight between two player characters and one to three monsters. The
 * constructor calls the subclass hooks, which fill layout tables, frame numbers, item ids and
 * texts through the set* helpers, and then it sums the rewards. Each frame, paint lets
 * checkTurnStart hand a turn to a monster, draws the field, then runs whichever stage is live:
 * monster damage, the player action (updateTurnAction), the damage count (drawAttackAnim), a
 * command menu, or the victory screen. Flags such as actionInProgress, turnPending, animActive and
 * battleEnding gate these stages, and endAction and resetTurnState together hand the turn back.
 * While resultPending is set, an SmsShop panel takes over both painting and keys.
 */
package com.game.app.battle;

import com.a.a.ui.InventoryPanel;
import com.a.a.ui.MenuScreen;
import com.a.a.ui2.Sprite;
import com.a.a.ui2.UiPainter;
import com.game.config.SmsShop;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import java.io.IOException;

import main.BaseScene;
import main.GameMidlet;

/**
 * Abstract turn-based battle screen, advanced once per frame by paint and by handleKey. Subclasses
 * supply per-stage data through the abstract hooks and the set* helpers. side 1 and 2 are the two
 * player characters, whose HP, MP and gold live in gameMenu.stats. side 0 means no character is
 * choosing. Units in monsters lose hp as damage and count as down at 0 or below.
 * GameMidlet.screenLayout 2 selects the larger layout, and every set* method adds fixed offsets for
 * it.
 */
public abstract class BattleScene {

	/**
	 * Step counter for drawBouncingImage, cycling 0 to 3. Steps 0 and 1 draw at x and steps 2 and
	 * 3 draw at x + 2, so the pointer shifts right every two frames.
	 */
	private byte drawPhase;
	/**
	 * Set when a player action hands its damage to drawAttackAnim. drawAttackAnim then calls
	 * resetTurnState when the count ends, and resetTurnState clears this flag again.
	 */
	boolean turnFinished;
	Image bgImage;
	Image bgBarImage;
	Image beiImage;
	Image wordImage;
	Image chImage;
	Image markerImage;
	Image preImage;
	Image chDownImage;
	Image numImage;
	Image missImage;
	Image heImage;
	Image nnImage;
	Image icImage;
	Image adwImage;
	Image huiImage;
	Image hunImage;
	Image hImage;
	Image zeroImage;
	Image tsImage;
	/**
	 * Filled by the subclass in chooseMonsters. Every loop and layout branch here handles lengths
	 * 1, 2 and 3; several branches draw nothing for any other length.
	 */
	protected Monster[] monsters;
	/**
	 * Null except while resultPending is set. paint creates it on the first such frame and
	 * releases and nulls it once the panel reports done.
	 */
	SmsShop resultPanel;
	boolean shopPopup;
	String[] shopItemNames;
	Sprite deathAnim;
	/**
	 * Charges of the attack buff. applyItemEffect sets each to 3, and drawAttackAnim spends one
	 * per player attack while adding half again to the damage. For example, 40 becomes 60.
	 */
	int attackBuffA;
	int attackBuffB;
	/**
	 * Charges read by applyDefense. While one remains, a hit costs a charge and the damage after
	 * defense is halved.
	 */
	int defenseBuffA;
	int defenseBuffB;
	int hasteBuffA;
	int hasteBuffB;
	/**
	 * Charges read by rollCrit. While nonzero, the crit chance rises from 1 in 10 to 2 in 10.
	 * drawAttackAnim spends one charge per player attack.
	 */
	int critBuffA;
	int critBuffB;
	/**
	 * Charges read by rollEnemyAttack. Each monster attack on that character spends one and raises
	 * the miss chance to 2 in 10.
	 */
	int dodgeBuffA;
	int dodgeBuffB;
	int spareCounter;
	boolean poisonHit;
	/**
	 * Damage of the current monster attack. checkTurnStart sets it from the monster's attackPower,
	 * and applyDefense lowers it once before drawEnemyDamage shows and subtracts it.
	 */
	int damage;
	boolean enemyAttackActive;
	/**
	 * Which character (1 or 2) the pending monster attack lands on. It is read by applyDefense and
	 * drawEnemyDamage.
	 */
	byte attackedSide;
	/**
	 * Outcome of a monster attack: 0 normal, 1 doubled, 2 missed. rollEnemyAttack sets it, and
	 * drawEnemyDamage resets it to 0 after the damage lands.
	 */
	int enemyAttackMode;
	/**
	 * shakeOffset and shakeTimer drive the wobble of floating numbers in drawItemAction,
	 * drawEnemyDamage and drawPoisonDamage. Each of them resets both to 0 when it finishes.
	 */
	int shakeOffset;
	int shakeTimer;
	/**
	 * Makes applyDefense run once per monster attack, not once per frame, since drawEnemyDamage is
	 * called on every frame of the display.
	 */
	boolean enemyDamageReady;
	/**
	 * Set when the fight is lost. drawBattleContent shows banner 16, and handleKey turns the next
	 * confirm key into exitBattle.
	 */
	boolean defeatPending;
	/**
	 * Level at which handleEndingKey stops adding experience and drawResult shows a gain of 0. It
	 * is set through setLevelCap.
	 */
	int levelCap;
	String rewardText;
	boolean actionInProgress;
	byte side;
	/**
	 * True once a player has committed an action. paint then calls updateTurnAction every frame
	 * and hides the menus, and endAction clears it.
	 */
	boolean turnPending;
	/**
	 * The committed action kind: 0 attack, 1 skill, 2 item, 3 escape, 4 special attack.
	 * updateTurnAction and drawAttackAnim branch on it.
	 */
	byte phase;
	/**
	 * Monster index fixed when a single-target action is confirmed. Animations and damage read it,
	 * while targetIndex is only the cursor.
	 */
	int currentTarget;
	boolean animInit;
	InventoryPanel shopMenu;
	int[] shopItemCosts;
	boolean showingItemValue;
	boolean battleEnding;
	boolean healHp;
	boolean restoreMp;
	/**
	 * While set, paint runs drawAttackAnim each frame and checkTurnStart hands out no turns.
	 * drawAttackAnim clears it when the damage count and any death animation end.
	 */
	boolean animActive;
	/**
	 * Makes the crit roll and the spending of attack and crit charges happen once per damage
	 * count, on its first frame.
	 */
	boolean critRolled;
	boolean missed;
	boolean critHit;
	/**
	 * Frame counter for the damage-number bob in drawAttackAnim, reset to 0 when the count ends.
	 */
	int bobPhase;
	int[] returnFramesB;
	int[] skillThreeHitFramesB;
	int[] skillFourHitFramesB;
	/**
	 * Four-step counter for the arrow over the character chosen for an item. Steps 0–1 draw at y
	 * and 2–3 at y + 2.
	 */
	int blinkFrame;
	/**
	 * Character (1 or 2) that receives a group B or C item. It starts as the acting side, and
	 * handleItemTargetKey can switch it to the other living character.
	 */
	int actionSide;
	/**
	 * Cursor over the monsters during target choice. It is copied to currentTarget on confirm.
	 */
	int targetIndex;
	/**
	 * Highlighted skill. Indexes 0 and 1 hit one target; 2 and 3 hit every monster.
	 * handleTargetKey forces it below 2 before a single-target action.
	 */
	int skillIndex;
	/**
	 * Current menu. -3 shows poison damage, -1 the status banner, 0 the command list, 1 skills, 2
	 * items, 3 the item target, 4 the special-attack banners, 5 the shop, and 6 the monster
	 * target.
	 */
	int menuState;
	/**
	 * MP price of the chosen skill. canUseSkill sets it, and it is subtracted when the action is
	 * confirmed.
	 */
	int skillCost;
	boolean noPowerFlag;
	int noPowerTimer;
	/**
	 * Label index for the item-panel popup; 0 means no popup. useSelectedItem sets 1 when nothing
	 * matches and 7 when the rage gauge is not full. paint shows the popup for four frames and
	 * then resets it to 0.
	 */
	int itemState;
	int itemTimer;
	int selectedItem;
	boolean partyItemChosen;
	/**
	 * Amount restored by the chosen group B or C item, taken from itemValues. drawItemAction shows
	 * it and adds it.
	 */
	int itemEffect;
	boolean curesStatus;
	/**
	 * Which SmsShop panel paint opens when resultPending is set: 0 from the shop, 1 after a full
	 * defeat, 2 and 3 from the locked item and skill paths.
	 */
	int resultType;
	boolean resultPending;
	int[] itemIdsA;
	int[] itemIdsB;
	int[] itemIdsC;
	int[] itemIdsD;
	String[] specialTexts;
	int[] itemValues;
	boolean useSecondSpecial;
	/**
	 * Step of the victory screen, from 0 to 12. handleEndingKey advances it and drawResult shows
	 * the matching message.
	 */
	byte resultPhase;
	int battleState;
	boolean escapeSucceeded;
	boolean escapeRolled;
	/**
	 * Frames since the escape result banner appeared. It is reset only on failure.
	 */
	int escapeTimer;
	public boolean escapeBlocked;
	/**
	 * Latched in drawBattleContent state 3 once a monster starts dying, so the death sprite keeps
	 * drawing over it after the monster sprite hides. drawAttackAnim clears all three flags
	 * whenever a new death begins.
	 */
	boolean monsterDown1;
	boolean monsterDown0;
	boolean monsterDown2;
	/**
	 * Frames the status banner (menuState -1) has shown; it ends the turn after 16.
	 */
	int statusTimer;
	protected Sprite specialSprite;
	protected Sprite specialSideSprite;
	boolean specialActive;
	/**
	 * Shared counter. paint uses it for the 30-frame shake before a special, and paint case 4 uses
	 * it for the 60-frame banner sequence before that.
	 */
	protected int specialTimer;
	int[] attackFramesA;
	int[] skillEffectFramesA;
	int[] skillTwoHitFramesA;
	int[] skillHitFramesA;
	int[] skillEndFramesA;
	int[] effectFramesB;
	int[] endFramesB;
	int effectPosBY;
	int itemEffectFrame;
	int partyEffectPosAX;
	int partyEffectPosAY;
	int partyEffectPosBX;
	int partyEffectPosBY;
	int effectStartA;
	int effectStartB;
	int effectMidFrame;
	int effectEndFrame;
	int floatPosAX;
	int floatPosAY;
	int floatPosBX;
	int floatPosBY;
	/**
	 * itemPending and buyPending defer a confirm key to the next paint. drawItemPanel and
	 * drawShopPanel act on them after drawing, so the key handlers never touch the inventory
	 * directly.
	 */
	boolean itemPending;
	/**
	 * Popup label after a purchase: 0 bought, 2 no room, 3 not enough gold.
	 */
	int shopResult;
	boolean buyPending;
	String characterNameA;
	String characterNameB;
	String[] actionNames;
	/**
	 * Three levels that unlock skill counts 2, 3 and 4 in handleEndingKey.
	 */
	int[] expLevels;
	int damagePosAX;
	int damagePosAY;
	int damagePosBX;
	int damagePosBY;
	int missPosAX;
	int missPosAY;
	int missPosBX;
	int missPosBY;
	int arrowPosAX;
	int arrowPosAY;
	int arrowPosBX;
	int arrowPosBY;
	int statusPosAX;
	int statusPosAY;
	int statusPosBX;
	int statusPosBY;
	int effectPosAX;
	int effectPosAY;
	int effectPosBX;
	/**
	 * Command-list cursor, 0 to 4, wrapping at both ends.
	 */
	int menuCursor;
	/**
	 * Left edge of the scrolling skill help text. drawSkillHelp moves it 2 px left per frame.
	 */
	int textX = 200;
	int popupTimer = 0;
	int floatY = 0;
	int bobOffset = 0;
	int pendingDamage = 0;
	int faceFrameA = 0;
	int faceFrameB = 0;
	public int poisonDamage = 0;
	/**
	 * -1 means idle. Any other value counts frames of the cannot-escape banner, and command keys
	 * are ignored until it returns to -1.
	 */
	int waitTimer = -1;
	/**
	 * animCounter and animFrame are the shared frame clock of drawAnimFrame.
	 */
	int animCounter = 0;
	int animFrame = 0;
	String[] offerTexts = new String[]{"\u89c9\u5f97\u94f6\u4e24\u4e0d\u591f\u7528\uff1f\u5151\u63625000\u94f6\u4e24\u3002",
			"\u5168\u4f53\u9635\u4ea1\uff01\u600e\u4e48\u80fd\u51fa\u5e08\u672a\u6377\u8eab\u5148\u6b7b\uff01\u7acb\u523b\u539f\u5730\u590d\u6d3b\u5168\u4f53\u91cd\u65b0\u8d77\u6765\u6218\u6597\u5427\uff01\u751f\u547d\u771f\u6c14\u5168\u90e8\u52a0\u6ee1\uff0c\u5e76\u8d60\u9001\u73b2\u73d1\u4e392\u4e2a\u3002",
			"\u9738\u6c14\u60ca\u5929\uff0c\u5a01\u6b66\u593a\u4eba\uff01\u7a81\u706b\u6210\u708e\uff0c\u70bd\u7130\u7167\u5929\uff01\u8d85\u7eda\u7684\u6548\u679c\uff01\u8d85\u5f3a\u7684\u653b\u51fb\u529b\uff01\u5feb\u6fc0\u6d3b\u706b\u836f\u673a\u5427\uff01",
			"\u60f3\u8981\u4f53\u9a8c\u66f4\u9ad8\u7ea7\u66f4\u7eda\u4e3d\u5f3a\u5927\u7684\u6cd5\u672f\uff1f\u7acb\u523b\u6fc0\u6d3b\u5168\u4f53\u6240\u6709\u6cd5\u672f\u5427\uff01\u5e76\u8d60\u90012000\u94f6\u4e24\u3002"};
	/**
	 * Vertical offset of the background, toggled between 0 and 2 during the pre-special shake.
	 */
	int bgOffsetY = 0;
	public BaseScene game;
	MenuScreen gameMenu;
	int mapId;
	BattleHud battleHud;
	/**
	 * Totals of monster exp and gold, possibly doubled in the constructor. handleEndingKey adds
	 * them and drawResult shows them.
	 */
	protected int expGain;
	protected int goldGain;
	/**
	 * Offset added to every menu panel position; non-zero only on layout 2.
	 */
	int panelX;
	int panelY;

	/**
	 * Builds the fight for one map. The hooks run first because they fill the tables later steps
	 * read; rewards are summed last, once monsters exists.
	 */
	public BattleScene(BaseScene game, MenuScreen menu, int mapId) {
		this.game = game;
		gameMenu = menu;
		this.mapId = mapId;
		battleHud = new BattleHud(this, menu.stats);
		// battleHud must exist before these hooks, since the set* helpers write into it. One of
		// them must fill monsters before setMarkerPositions is used and before the reward loop
		// below.
		initCharacterA();
		initCharacterB();
		initEffectLayoutA();
		initEffectLayoutB();
		initEffectLayoutC();
		initEffectLayoutD();
		initFramesA();
		initFramesB();
		initPositionsA();
		initPositionsB();
		initItemEffectPositions();
		initPartyEffectPositions();
		initFloatPositions();
		initItemIdsA();
		initItemIdsB();
		initItemIdsC();
		initItemIdsD();
		initSpecialTexts();
		initItemValues();
		initActionNames();
		initExpLevels();
		// Runs after the character and layout hooks, so it sees the hero and effect tables they
		// wrote.
		battleHud.updateAnimations();
		chooseMonsters(mapId);
		// Also chooses music, builds the shop through initShopItems and picks the background, in
		// that order.
		loadBattleAssets(mapId);
		// Must come after chooseMonsters, because setMarkerPositions loops over monsters and
		// writes into each entry.
		initMarkerPositions();
		// Rewards are summed over all monsters: exp feeds experience, gold feeds gold. Two
		// monsters with exp 30 and 45 give expGain 75, or 150 when game.canMove doubles it.
		for (int i = 0; i < monsters.length; i++) {
			expGain += monsters[i].exp;
			goldGain += monsters[i].gold;
		}
		if (game.canMove) {
			expGain *= 2;
		}
		// For example, monsters worth 20 and 35 gold give 55, or 110 when game.canUseItem is set.
		if (game.canUseItem) {
			goldGain *= 2;
		}
		// Layout 2 shifts every menu panel by (32, 50); other layouts keep panelX and panelY
		// at 0.
		if (GameMidlet.screenLayout == 2) {
			panelX = 32;
			panelY = 50;
		}
	}

	/**
	 * Command list (menuState 0). Confirm turns menuCursor 0–4 into attack targeting, the skill
	 * list, the item panel, an escape try, or the shop (menuState 5).
	 */
	private void handleCommandKey(int keyCode) {
		if (waitTimer == -1) {
			switch (keyCode) {
				case GameMidlet.KEY_SOFT_LEFT:
				case GameMidlet.KEY_FIRE:
				case '5':
					switch (menuCursor) {
						// Plain attack (phase 0, getAttack) goes straight to target choice,
						// starting on the first monster still up.
						case 0:
							phase = 0;
							menuState = 6;
							selectFirstAlive();
							break;
						case 1:
							// Restarts the skill help text from x 176 for the newly opened list.
							textX = 176;
							phase = 1;
							menuState = 1;
							break;
						case 2:
							phase = 2;
							menuState = 2;
							partyItemChosen = false;
							gameMenu.itemMenu.inventory.scrolling = true;
							break;
						case 3:
							if (escapeBlocked) {
								// Starts the cannot-escape banner. paint counts waitTimer up and
								// returns it to -1 after 16 frames, and until then this handler
								// ignores every key.
								waitTimer = 0;
								break;
							}
							phase = 3;
							// Escape needs no target, so the action starts at once and
							// updateTurnAction sends it to drawEscape.
							turnPending = true;
							break;
						case 4:
							phase = 4;
							menuState = 5;
							break;
						default:
							break;
					}
					break;
				case GameMidlet.KEY_DOWN:
				case '8':
					// Wraps the cursor, so Down on 4 goes to 0 and Up on 0 goes to 4.
					if (++menuCursor > 4) {
						menuCursor = 0;
					}
					break;
				case GameMidlet.KEY_UP:
				case '2':
					if (--menuCursor < 0) {
						menuCursor = 4;
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Chooses which monster a single-target action hits. Navigation skips monsters at 0 or below.
	 * targetIndex stays put when no other monster is up, and with one monster it never moves.
	 */
	private void handleTargetKey(int keyCode) {
		switch (keyCode) {
			case GameMidlet.KEY_SOFT_RIGHT:
				// The cancel key returns to whichever list opened targeting: command cursor 0
				// (attack) goes back to the command list, and cursor 1 (skill) goes back to the
				// skill list.
				if (menuCursor == 0) {
					menuState = 0;
					break;
				}
				if (menuCursor == 1) {
					menuState = 1;
				}
				break;
			case GameMidlet.KEY_SOFT_LEFT:
			case GameMidlet.KEY_FIRE:
			case '5':
				switch (side) {
					case 1:
						if (phase == 1) {
							// MP is only paid here, on confirm, so cancelling costs nothing. For
							// example, character A with max MP 120 pays 120 / 6 + 20 = 40 for
							// skill 0.
							gameMenu.stats.mpA -= skillCost;
						}
						break;
					case 2:
						if (phase == 1) {
							gameMenu.stats.mpB -= skillCost;
						}
						break;
					default:
						break;
				}
				// Keeps skillIndex below 2 so drawAttackAnim treats the hit as single-target.
				if (skillIndex > 1) {
					skillIndex = 0;
				}
				// From here on, the animations and drawAttackAnim use currentTarget; targetIndex
				// is only the cursor.
				currentTarget = targetIndex;
				turnPending = true;
				break;
			case GameMidlet.KEY_DOWN:
			case '8':
				// Down key with three monsters cycles 0→2→1→0, falling back to the remaining monster
				// when the preferred one is down. With two monsters either key toggles.
				if (monsters.length == 2) {
					if (targetIndex == 0) {
						if (monsters[1].hp > 0) {
							targetIndex = 1;
						}
						break;
					}
					if (monsters[0].hp > 0) {
						targetIndex = 0;
					}
					break;
				}
				if (monsters.length == 3) {
					if (targetIndex == 0) {
						if (monsters[2].hp > 0) {
							targetIndex = 2;
							break;
						}
						if (monsters[1].hp > 0) {
							targetIndex = 1;
						}
						break;
					}
					if (targetIndex == 1) {
						if (monsters[0].hp > 0) {
							targetIndex = 0;
							break;
						}
						if (monsters[2].hp > 0) {
							targetIndex = 2;
						}
						break;
					}
					if (targetIndex == 2) {
						if (monsters[1].hp > 0) {
							targetIndex = 1;
							break;
						}
						if (monsters[0].hp > 0) {
							targetIndex = 0;
						}
					}
				}
				break;
			case GameMidlet.KEY_UP:
			case '2':
				// Up key with three monsters cycles the other way, 0→1→2→0, with the same fallback.
				if (monsters.length == 2) {
					if (targetIndex == 0) {
						if (monsters[1].hp > 0) {
							targetIndex = 1;
						}
						break;
					}
					if (monsters[0].hp > 0) {
						targetIndex = 0;
					}
					break;
				}
				if (monsters.length == 3) {
					if (targetIndex == 0) {
						if (monsters[1].hp > 0) {
							targetIndex = 1;
							break;
						}
						if (monsters[2].hp > 0) {
							targetIndex = 2;
						}
						break;
					}
					if (targetIndex == 1) {
						if (monsters[2].hp > 0) {
							targetIndex = 2;
							break;
						}
						if (monsters[0].hp > 0) {
							targetIndex = 0;
						}
						break;
					}
					if (targetIndex == 2) {
						if (monsters[0].hp > 0) {
							targetIndex = 0;
							break;
						}
						if (monsters[1].hp > 0) {
							targetIndex = 1;
						}
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Skill list (menuState 1). While noPowerFlag is up, every key is dropped until
	 * drawNoPowerNotice clears it after eleven frames.
	 */
	private void handleSkillKey(int keyCode) {
		if (!noPowerFlag) {
			switch (keyCode) {
				case GameMidlet.KEY_SOFT_RIGHT:
					menuState = 0;
					break;
				case GameMidlet.KEY_SOFT_LEFT:
				case GameMidlet.KEY_FIRE:
				case '5':
					// canUseSkill also stores skillCost, which handleTargetKey or the code below
					// later subtracts.
					if (!canUseSkill()) {
						noPowerFlag = true;
						break;
					}
					// Skills 0 and 1 need a target. Skills 2 and 3 hit every monster and pay at once.
					if (skillIndex < 2) {
						menuState = 6;
						selectFirstAlive();
						break;
					}
					// Without game.enableDraw, the area skills open result panel type 3
					// instead, and nothing is paid.
					if (game.enableDraw) {
						if (side == 1) {
							gameMenu.stats.mpA -= skillCost;
						} else {
							gameMenu.stats.mpB -= skillCost;
						}
						currentTarget = targetIndex;
						turnPending = true;
						break;
					}
					resultType = 3;
					resultPending = true;
					break;
				case GameMidlet.KEY_DOWN:
				case '8':
					// With more than one skill, moving the cursor restarts the help text scroll at
					// x 176.
					if (side == 1) {
						if (gameMenu.skillPanel.skillCountA > 1) {
							textX = 176;
						}
					} else if (gameMenu.skillPanel.skillCountB > 1) {
						textX = 176;
					}
					if (side == 1) {
						// Wraps at the character's skill count. For example, with three skills,
						// Down from 2 returns to 0.
						if (++skillIndex >= gameMenu.skillPanel.skillCountA) {
							skillIndex = 0;
						}
						break;
					}
					if (++skillIndex >= gameMenu.skillPanel.skillCountB) {
						skillIndex = 0;
					}
					break;
				case GameMidlet.KEY_UP:
				case '2':
					if (side == 1) {
						if (gameMenu.skillPanel.skillCountA > 1) {
							textX = 176;
						}
					} else if (gameMenu.skillPanel.skillCountB > 1) {
						textX = 176;
					}
					// Up from 0 wraps to the last unlocked skill of the acting character.
					if (--skillIndex < 0) {
						if (side == 1) {
							skillIndex = gameMenu.skillPanel.skillCountA - 1;
							break;
						}
						skillIndex = gameMenu.skillPanel.skillCountB - 1;
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Item panel (menuState 2). While a popup shows (itemState not 0) no key is handled. Otherwise
	 * every key also goes to the inventory's own handler, and confirm only marks itemPending for
	 * drawItemPanel.
	 */
	private void handleItemKey(int keyCode) {
		if (itemState == 0) {
			if (keyCode != GameMidlet.KEY_SOFT_LEFT && keyCode != GameMidlet.KEY_FIRE && keyCode != '5') {
				if (keyCode == GameMidlet.KEY_SOFT_RIGHT) {
					menuState = 0;
				}
			} else if (!itemPending) {
				itemPending = true;
			}
			gameMenu.itemMenu.inventory.handleKey(keyCode);
		}
	}

	/**
	 * Item target (menuState 3). Confirm consumes the item and starts the turn. drawItemAction
	 * then applies itemEffect to actionSide.
	 */
	private void handleItemTargetKey(int keyCode) {
		switch (keyCode) {
			case GameMidlet.KEY_SOFT_RIGHT:
				menuState = 2;
				break;
			case GameMidlet.KEY_SOFT_LEFT:
			case GameMidlet.KEY_FIRE:
			case '5':
				gameMenu.itemMenu.inventory.removeSelectedItem();
				turnPending = true;
				break;
			case GameMidlet.KEY_DOWN:
			case GameMidlet.KEY_UP:
			case '2':
			case '8':
				// Up and down both swap to the other character, but only if that character's HP is
				// above 0; otherwise actionSide stays.
				if (actionSide == 2) {
					if (gameMenu.stats.hpA > 0) {
						actionSide = 1;
					}
					break;
				}
				if (gameMenu.stats.hpB > 0) {
					actionSide = 2;
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Shop (menuState 5). Keys are ignored while the purchase popup shows. Cancel returns to the
	 * command list, and '0' opens result panel type 0.
	 */
	private void handleShopKey(int keyCode) {
		if (!shopPopup) {
			shopMenu.handleKey(keyCode);
			if (keyCode != GameMidlet.KEY_SOFT_LEFT && keyCode != GameMidlet.KEY_FIRE && keyCode != '5') {
				if (keyCode == GameMidlet.KEY_SOFT_RIGHT) {
					phase = 0;
					menuState = 0;
				} else if (keyCode == '0') {
					resultPending = true;
					resultType = 0;
				}
			} else if (!buyPending) {
				// The purchase itself runs in drawShopPanel on the next paint, through buyItem.
				buyPending = true;
			}
		}
	}

	/**
	 * Top message bar. type is usually the current menuState, and unknown types draw only the
	 * empty frame. Width is 176, or 240 on layout 2; height follows GameMidlet.font's height
	 * plus 5.
	 */
	private void drawBanner(Graphics g, int type) {
		String message = null;
		// The same banner frame is drawn by drawResult, so any size change here should be repeated
		// there.
		int panelWidth = 176;
		if (GameMidlet.screenLayout == 2) {
			panelWidth = 240;
		}
		g.setColor(5527103);
		g.fillRect(0, 0, panelWidth, GameMidlet.font.getHeight() + 5);
		g.setColor(14408652);
		g.drawRect(1, 1, panelWidth - 3, GameMidlet.font.getHeight() + 3);
		g.setColor(3224101);
		g.drawRect(0, 0, panelWidth - 1, GameMidlet.font.getHeight() + 5);
		g.setColor(15658683);
		switch (type) {
			case 0:
				if (side == 1) {
					message = characterNameA + "\u884c\u52a8\u4e2d";
					break;
				}
				message = characterNameB + "\u884c\u52a8\u4e2d";
				break;
			case 3:
				if (actionSide == 1) {
					message = "\u9009\u62e9\u76ee\u6807-" + characterNameA;
					break;
				}
				message = "\u9009\u62e9\u76ee\u6807-" + characterNameB;
				break;
			case 6:
				message = "\u9009\u62e9\u76ee\u6807-" + monsters[targetIndex].name;
				break;
			case 7:
				if (side == 1) {
					message = characterNameA + "-" + actionNames[0];
					break;
				}
				message = characterNameB + "-" + actionNames[0];
				break;
			case 8:
				if (side == 1) {
					message = characterNameA + "-" + actionNames[1];
					break;
				}
				message = characterNameB + "-" + actionNames[1];
				break;
			case 9:
				if (side == 1) {
					message = characterNameA + "-" + actionNames[2];
					break;
				}
				message = characterNameB + "-" + actionNames[2];
				break;
			case 10:
				message = "\u9003\u8dd1\u5931\u8d25";
				break;
			case 11:
				message = "\u9003\u8dd1\u6210\u529f";
				break;
			case 12:
				message = "\u5f53\u524d\u4e0d\u80fd\u9003\u8dd1";
				break;
			case 13:
				// Types 13 to 15 read specialTexts[0..2], or [3..5] for the second special, so
				// specialTexts needs six entries.
				if (useSecondSpecial) {
					message = specialTexts[3];
					break;
				}
				message = specialTexts[0];
				break;
			case 14:
				if (useSecondSpecial) {
					message = specialTexts[4];
					break;
				}
				message = specialTexts[1];
				break;
			case 15:
				if (useSecondSpecial) {
					message = specialTexts[5];
					break;
				}
				message = specialTexts[2];
				break;
			case 16:
				message = "\u6218\u6597\u5931\u8d25";
				break;
			default:
				break;
		}
		if (message != null) {
			// Anchor 17 is Graphics.TOP | Graphics.HCENTER, so the text centres on panelWidth / 2.
			g.drawString(message, panelWidth >> 1, 4, 17);
		}
	}

	// 数字图按状态取行：1 回血，2 回气，3 中毒，4 暴击
	private void drawClippedImage(Graphics g, Image img, int clipX, int clipY, int x, int y, int w, int h) {
		// Row precedence is MP restore, then HP heal, then poison, then crit. A heal that also
		// has critHit set uses row 1, with the strip drawn 10 px higher. The clip is reset to the
		// full 240 × 320 screen afterwards.
		int row = restoreMp ? 2 : healHp ? 1 : poisonHit ? 3 : critHit ? 4 : 0;
		// Drawing the whole sheet shifted left by clipX and up by clipY puts only the wanted glyph
		// inside the w × h clip.
		g.setClip(x, y, w, h);
		g.drawImage(img, x - clipX, y - clipY - row * 10, 20);
		g.setClip(0, 0, 240, 320);
	}

	/**
	 * Both portraits come from one strip in heImage: A's frames start at 0, B's at frame 4. Frames
	 * are 45 px wide on layout 2 and 32 px otherwise. For example, faceFrameB 1 at 32 px draws the
	 * strip at 72 - 5*32 = -88. Layout 1 lifts both icons by 12 px.
	 */
	private void drawFaceIcon(Graphics g, boolean first) {
		// Layout 1 lifts the portrait 12 px; layout 2 uses its own fixed coordinates and larger
		// frames.
		int offsetY;
		if (GameMidlet.screenLayout == 1) {
			offsetY = -12;
		} else {
			offsetY = 0;
		}
		if (first) {
			if (GameMidlet.screenLayout == 2) {
				g.setClip(3, 256, 45, 61);
				g.drawImage(heImage, 3 - faceFrameA * 45, 256, 20);
			} else {
				g.setClip(3, offsetY + 174, 32, 43);
				g.drawImage(heImage, 3 - faceFrameA * 32, offsetY + 174, 20);
			}
		} else if (GameMidlet.screenLayout == 2) {
			g.setClip(93, 256, 45, 61);
			g.drawImage(heImage, 93 - (faceFrameB + 4) * 45, 256, 20);
		} else {
			g.setClip(72, offsetY + 174, 32, 43);
			g.drawImage(heImage, 72 - (faceFrameB + 4) * 32, offsetY + 174, 20);
		}
		g.setClip(0, 0, 240, 320);
	}

	/**
	 * Each frame is shown for two calls, so frameCount 2 runs 0, 0, 1, 1 and repeats. animFrame
	 * and animCounter are shared, so only one animation at a time may use this.
	 */
	private void drawAnimFrame(Image img, int x, int y, int w, int h, Graphics g, int frameCount) {
		g.setClip(x, y, w, h);
		g.drawImage(img, x - animFrame * w, y, 20);
		g.setClip(0, 0, 240, 320);
		// animCounter counts calls. animFrame advances on every second one and wraps at
		// frameCount.
		if (++animCounter % 2 == 0) {
			animFrame++;
		}
		if (animFrame == frameCount) {
			animFrame = 0;
			animCounter = 0;
		}
	}

	/**
	 * Ends the special attack: drops both special sprites, empties the rage gauge and sets
	 * animActive, so drawAttackAnim applies the phase 4 damage.
	 */
	private void finishSpecialAttack() {
		specialActive = false;
		specialTimer = 0;
		specialSprite.image = null;
		specialSprite = null;
		if (specialSideSprite != null) {
			specialSideSprite.image = null;
			specialSideSprite = null;
		}
		// The turn is freed first; animActive then lets drawAttackAnim apply the special's damage
		// with phase still 4.
		endAction(1);
		animActive = true;
		turnFinished = true;
		gameMenu.stats.rage = 0;
	}

	/**
	 * Picks the lowest-index monster above 0. With a single monster, or none up, targetIndex keeps
	 * its value.
	 */
	private void selectFirstAlive() {
		if (monsters.length == 2) {
			if (monsters[0].hp > 0) {
				targetIndex = 0;
			} else if (monsters[1].hp > 0) {
				targetIndex = 1;
			}
		} else if (monsters.length == 3) {
			if (monsters[0].hp > 0) {
				targetIndex = 0;
			} else if (monsters[1].hp > 0) {
				targetIndex = 1;
			} else if (monsters[2].hp > 0) {
				targetIndex = 2;
			}
		}
	}

	/**
	 * Sorts the selected inventory id into item groups A–D. Group A starts a party-wide action at
	 * once. Groups B and C open target choice with itemEffect taken from itemValues. Group D ids
	 * start a special attack when the rage gauge is full.
	 */
	private void useSelectedItem() {
		curesStatus = false;
		partyItemChosen = false;
		// Starts as popup 1. If the id is in no group, it stays 1 and the item panel shows label 1
		// for four frames.
		itemState = 1;
		for (int i = 0; i < itemIdsA.length; i++) {
			if (gameMenu.itemMenu.inventory.findItemIndex() == itemIdsA[i]) {
				// Group A skips target choice. partyItemChosen sends drawItemAction down the animated
				// path, where applyItemEffect does the work.
				selectedItem = gameMenu.itemMenu.inventory.findItemIndex();
				gameMenu.itemMenu.inventory.removeSelectedItem();
				turnPending = true;
				actionSide = side;
				partyItemChosen = true;
				itemState = 0;
				return;
			}
		}
		for (int i = 0; i < itemIdsB.length; i++) {
			if (gameMenu.itemMenu.inventory.findItemIndex() == itemIdsB[i]) {
				itemState = 0;
				selectedItem = gameMenu.itemMenu.inventory.findItemIndex();
				menuState = 3;
				actionSide = side;
				if (selectedItem == itemIdsB[0]) {
					// Group B reads itemValues 0, 2, 4, 7, 6, 8 and 9, and group C reads 1, 3, 5,
					// 10 and 11, so itemValues must hold all twelve set by setItemValues.
					itemEffect = itemValues[0];
				} else if (selectedItem == itemIdsB[1]) {
					itemEffect = itemValues[2];
				} else if (selectedItem == itemIdsB[2]) {
					itemEffect = itemValues[4];
				} else if (selectedItem == itemIdsB[3]) {
					// curesStatus also makes drawItemAction call clearStatus for the healed
					// character.
					curesStatus = true;
					itemEffect = itemValues[7];
				} else if (selectedItem == itemIdsB[4]) {
					// critHit here marks the item that restores HP and MP together;
					// drawItemAction's critHit branch adds itemEffect to both. It is the only
					// group B item that skips healHp.
					critHit = true;
					itemEffect = itemValues[6];
				} else if (selectedItem == itemIdsB[5]) {
					itemEffect = itemValues[8];
				} else if (selectedItem == itemIdsB[6]) {
					itemEffect = itemValues[9];
				}
				if (selectedItem != itemIdsB[4]) {
					healHp = true;
				}
				return;
			}
		}
		for (int i = 0; i < itemIdsC.length; i++) {
			if (gameMenu.itemMenu.inventory.findItemIndex() == itemIdsC[i]) {
				itemState = 0;
				selectedItem = gameMenu.itemMenu.inventory.findItemIndex();
				menuState = 3;
				actionSide = side;
				if (selectedItem == itemIdsC[0]) {
					itemEffect = itemValues[1];
				} else if (selectedItem == itemIdsC[1]) {
					itemEffect = itemValues[3];
				} else if (selectedItem == itemIdsC[2]) {
					itemEffect = itemValues[5];
				} else if (selectedItem == itemIdsC[3]) {
					itemEffect = itemValues[10];
				} else if (selectedItem == itemIdsC[4]) {
					itemEffect = itemValues[11];
				}
				// restoreMp makes drawItemAction add the value to MP instead of HP.
				restoreMp = true;
			}
		}
		if (gameMenu.itemMenu.inventory.findItemIndex() == itemIdsD[0]) {
			// Outside story count 6 and without game.enableInput, result panel type 2 opens
			// instead.
			if (!game.enableInput && game.gameMenu.getStoryCount() != 6) {
				resultType = 2;
				resultPending = true;
				itemState = 0;
			} else if (gameMenu.stats.rage != 36) {
				itemState = 7;
			} else {
				// The first special uses openSpecial and specialTexts 0 to 2. menuState 4 plays
				// the three banners in paint before phase 4 starts.
				useSecondSpecial = false;
				menuState = 4;
				itemState = 0;
			}
		}
		if (itemIdsD.length > 1 && gameMenu.itemMenu.inventory.findItemIndex() == itemIdsD[1]) {
			if (gameMenu.stats.rage != 36) {
				itemState = 7;
				return;
			}
			useSecondSpecial = true;
			menuState = 4;
			itemState = 0;
		}
	}

	/**
	 * Runs one purchase. The popup then shows shopResult for four frames. With 36 or more filled
	 * slots, the buy goes ahead only if incrementItemCount accepts the name, else result 2. For
	 * example, gold 500 and cost 300 leave 200.
	 */
	private void buyItem() {
		shopPopup = true;
		// The shop index from findItemIndex indexes shopItemCosts and shopItemNames in parallel,
		// as built by setShopItems.
		if (gameMenu.stats.gold < shopItemCosts[shopMenu.findItemIndex()]) {
			shopResult = 3;
		} else if (gameMenu.itemMenu.inventory.countFilledSlots() >= 36) {
			if (gameMenu.itemMenu.inventory.incrementItemCount(shopItemNames[shopMenu.findItemIndex()])) {
				gameMenu.stats.gold -= shopItemCosts[shopMenu.findItemIndex()];
				shopResult = 0;
			} else {
				shopResult = 2;
			}
		} else {
			gameMenu.stats.gold -= shopItemCosts[shopMenu.findItemIndex()];
			gameMenu.itemMenu.inventory.addItem(shopItemNames[shopMenu.findItemIndex()]);
			shopResult = 0;
		}
	}

	/**
	 * Runs every frame. The first monster in index order whose advanceProgress returns true takes
	 * the turn: side becomes 0 and its attackPower becomes damage. At most one monster starts per
	 * frame.
	 * While an action or animation runs, advanceProgress is not called at all.
	 */
	private void checkTurnStart() {
		// Monsters can only start a turn while at least one character lives, the fight is not
		// ending and no action or damage count is running.
		if ((gameMenu.stats.hpA > 0 || gameMenu.stats.hpB > 0) && !battleEnding && !animActive && !actionInProgress) {
			for (int i = 0; i < monsters.length; i++) {
				if (monsters[i].advanceProgress()) {
					actionInProgress = true;
					battleState = 0;
					monsters[i].active = true;
					damage = monsters[i].attackPower;
					side = 0;
					menuState = 0;
					return;
				}
			}
			// Reached only when no monster started a turn this frame.
			battleHud.update();
		}
	}

	/**
	 * +3 per damaging hit, up to the cap of 36, so 12 single hits fill the gauge. An area skill
	 * adds 3 for each monster it damages. Phase 4 adds nothing.
	 */
	private void addRage() {
		if (phase != 4) {
			gameMenu.stats.rage += 3;
			if (gameMenu.stats.rage > 36) {
				gameMenu.stats.rage = 36;
			}
		}
	}

	/**
	 * Victory is declared once every monster sprite is hidden. drawAttackAnim hides them at
	 * death-animation frame 10.
	 */
	private void checkBattleEnd() {
		boolean allDead = true;
		for (int i = 0; i < monsters.length; i++) {
			if (monsters[i].sprite.isVisible()) {
				allDead = false;
			}
		}
		if (allDead) {
			// Victory music starts and battleHud plays its victory pose. With battleEnding set,
			// paint draws drawResult and keys go to handleEndingKey.
			game.midlet.playMusic("ok", false);
			GameMidlet.initVolume();
			battleEnding = true;
			battleHud.playVictory();
		}
	}

	/**
	 * Reached from handleKey when defeatPending is set and a confirm key is pressed. A scripted
	 * defeat ends the battle normally through pendingBattleEnd; otherwise keepAlive and
	 * exitRequested are set on the scene.
	 */
	private void exitBattle() {
		if (isScriptedDefeat()) {
			game.pendingBattleEnd = true;
		} else {
			game.keepAlive = true;
			game.exitRequested = true;
		}
	}

	/**
	 * Both characters must be at 0 or below. Story count 24 skips the result panel and shows the
	 * defeat banner at once. Elsewhere, result panel type 1 comes first, and paint sets
	 * defeatPending after it closes only if HP A is still 0. This may run twice in one frame.
	 */
	private void checkDefeat() {
		if (gameMenu.stats.hpA <= 0 && gameMenu.stats.hpB <= 0) {
			if (game.gameMenu.getStoryCount() == 24) {
				defeatPending = true;
			} else {
				resultType = 1;
				resultPending = true;
			}
		}
	}

	/**
	 * Rolls once per escape try. The abs of nextInt modulo 2 is 0 or 1, so success is about even.
	 * escapeRolled is cleared only on failure, so a success stays decided.
	 */
	private void rollEscape() {
		if (!escapeRolled) {
			if (Math.abs(game.random.nextInt() % 2) == 0) {
				escapeSucceeded = true;
			}
			escapeRolled = true;
		}
	}

	private void startSpecialAttack() {
		// The guard relies on openSpecial and openSecondSpecial assigning specialSprite. If they
		// leave it null, the special is reopened every frame and finishSpecialAttack fails on
		// specialSprite.image.
		if (specialSprite == null) {
			if (useSecondSpecial) {
				openSecondSpecial();
			} else {
				openSpecial();
			}
			specialActive = true;
		}
	}

	/**
	 * The text rises 1 px per call, and frame picks a 13 px row of adwImage. A character in
	 * HUD state 2 (dead) is skipped, as elsewhere in this class.
	 */
	private void drawFloatingText(Graphics g, int frame) {
		floatY--;
		if (battleHud.stateA != 2) {
			g.setClip(floatPosAX, floatPosAY + floatY, 34, 13);
			g.drawImage(adwImage, floatPosAX, floatPosAY - frame * 13 + floatY, 20);
			g.setClip(0, 0, 240, 320);
		}
		if (battleHud.stateB != 2) {
			g.setClip(floatPosBX, floatPosBY + floatY, 34, 13);
			g.drawImage(adwImage, floatPosBX, floatPosBY - frame * 13 + floatY, 20);
			g.setClip(0, 0, 240, 320);
		}
	}

	/**
	 * target 1 uses character A's arrow position, and any other value uses B's.
	 */
	private void drawBlinkEffect(Graphics g, int target) {
		int x;
		int y;
		if (target == 1) {
			x = arrowPosAX;
			y = arrowPosAY;
		} else {
			x = arrowPosBX;
			y = arrowPosBY;
		}
		if (blinkFrame >= 0 && blinkFrame < 2) {
			g.drawImage(chDownImage, x, y, 20);
		} else if (blinkFrame >= 2 && blinkFrame < 4) {
			g.drawImage(chDownImage, x, y + 2, 20);
		}
		if (blinkFrame++ == 3) {
			blinkFrame = 0;
		}
	}

	/**
	 * Draws a 9 × 4 slot grid at 17 px steps. For example, column 2, row 1 lands at (45 + panelX,
	 * 59 + panelY). The pending confirm is handled after drawing, so its effect shows from the
	 * next frame.
	 */
	private void drawItemPanel(Graphics g) {
		UiPainter.drawGridPanel(g, gameMenu.menuImages[0]);
		gameMenu.itemMenu.drawFrame(g);
		for (int row = 0; row < 4; row++) {
			for (int col = 0; col < 9; col++) {
				g.drawImage(gameMenu.menuImages[4], col * 17 + 11 + panelX, row * 17 + 42 + panelY, 20);
			}
		}
		gameMenu.drawIconAt(g, panelX + 27, panelY + 4, 22);
		gameMenu.drawLabelNarrow(g, panelX + 45, panelY + 5, 23);
		gameMenu.drawIconAt(g, panelX + 88, panelY + 24, 12);
		gameMenu.drawNumber(gameMenu.menuImages[6], g, gameMenu.stats.gold, panelX + 139, panelY + 28, true);
		UiPainter.drawInventoryPanel(g, game.gameMenu.menuImages[0], 9, 115);
		drawScrollArrow(g, panelX + 139, panelY + 194, 1);
		drawScrollArrow(g, panelX + 8, panelY + 194, 2);
		g.setClip(panelX + 105, panelY + 26, 30, 11);
		g.drawImage(preImage, panelX + 17, panelY + 22, 20);
		gameMenu.itemMenu.inventory.paintInventory(g, gameMenu.itemMenu.gameMenu.menuImages[7], gameMenu.itemMenu.gameMenu.menuImages[8], gameMenu.itemMenu.gameMenu.menuImages[9]);
		if (itemPending) {
			useSelectedItem();
			itemPending = false;
		}
	}

	/**
	 * Same frame and grid as drawItemPanel, with the shop's own title, the zero image and the shop
	 * list. Layout 1 draws the zero image at fixed (46, 187) instead of panel-relative.
	 */
	private void drawShopPanel(Graphics g) {
		UiPainter.drawGridPanel(g, gameMenu.menuImages[0]);
		gameMenu.itemMenu.drawFrame(g);
		for (int row = 0; row < 4; row++) {
			for (int col = 0; col < 9; col++) {
				g.drawImage(gameMenu.menuImages[4], col * 17 + 11 + panelX, row * 17 + 42 + panelY, 20);
			}
		}
		gameMenu.drawIconAt(g, panelX + 27, panelY + 4, 23);
		gameMenu.drawLabelNarrow(g, panelX + 45, panelY + 5, 27);
		gameMenu.drawIconAt(g, panelX + 88, panelY + 24, 12);
		gameMenu.drawNumber(gameMenu.menuImages[6], g, gameMenu.stats.gold, panelX + 139, panelY + 28, true);
		UiPainter.drawInventoryPanel(g, game.gameMenu.menuImages[0], 9, 115);
		drawScrollArrow(g, panelX + 139, panelY + 194, 1);
		drawScrollArrow(g, panelX + 8, panelY + 194, 0);
		g.setClip(panelX + 105, panelY + 26, 30, 11);
		g.drawImage(preImage, panelX + 17, panelY + 22, 20);
		g.setClip(0, 0, 240, 320);
		if (GameMidlet.screenLayout == 1) {
			g.drawImage(zeroImage, 46, 187, 20);
		} else {
			g.drawImage(zeroImage, panelX + 46, panelY + 194, 20);
		}
		shopMenu.paintInventory(g, gameMenu.menuImages[7], gameMenu.menuImages[8], gameMenu.menuImages[9]);
		if (shopPopup) {
			g.setColor(3224101);
			g.fillRect(panelX + 11, panelY + 22, 61, 19);
			g.setColor(14408652);
			g.fillRect(panelX + 12, panelY + 23, 59, 17);
			g.setColor(7632232);
			g.fillRect(panelX + 13, panelY + 24, 57, 15);
			gameMenu.drawLabelWide(g, panelX + 14, panelY + 25, shopResult);
			// The popup shows for four frames. A failed purchase for lack of gold then opens
			// result panel type 0.
			if (++popupTimer > 3) {
				popupTimer = 0;
				shopPopup = false;
				if (shopResult == 3) {
					resultPending = true;
					resultType = 0;
				}
			}
		}
		if (buyPending) {
			buyItem();
			buyPending = false;
		}
	}

	/**
	 * Three paths. partyItemChosen plays group A's defend pose and effect, and applies at
	 * effectEndFrame. The last branch plays the "xp" effect on the target until itemEffectFrame.
	 * showingItemValue then shows the value for 10 frames and adds it, capped at the maximum.
	 */
	private void drawItemAction(Graphics g) {
		if (partyItemChosen) {
			if (side == 1) {
				if (!animInit) {
					battleHud.playDefendA();
					animInit = true;
				}
				// Group A items: the effect loads when A's defend pose reaches effectStartA, and
				// the item applies when the effect sprite reaches effectEndFrame.
				if (battleHud.spriteA.getFrame() == effectStartA) {
					battleHud.updateAnimations();
					battleHud.loadEffect("fz");
					battleHud.effectVisible = true;
				}
				if (battleHud.effectVisible) {
					if (battleHud.effectSprite.getFrame() > effectMidFrame) {
						drawFloatingText(g, selectedItem - 45);
					}
					if (battleHud.effectSprite.getFrame() == effectEndFrame) {
						applyItemEffect();
						endAction(1);
						battleHud.clearEffect();
						battleHud.effectVisible = false;
						floatY = 0;
						battleHud.updateAnimations();
						resetTurnState();
					}
				}
			} else {
				if (!animInit) {
					battleHud.playDefendB();
					animInit = true;
				}
				if (battleHud.spriteB.getFrame() == effectStartB) {
					battleHud.updateAnimations();
					battleHud.loadEffect("fz");
					battleHud.effectVisible = true;
				}
				if (battleHud.effectVisible) {
					if (battleHud.effectSprite.getFrame() > effectMidFrame) {
						drawFloatingText(g, selectedItem - 45);
					}
					if (battleHud.effectSprite.getFrame() == effectEndFrame) {
						applyItemEffect();
						endAction(1);
						battleHud.clearEffect();
						battleHud.effectVisible = false;
						floatY = 0;
						resetTurnState();
					}
				}
			}
		} else if (showingItemValue) {
			switch (actionSide) {
				case 1:
					drawNumber(g, itemEffect, damagePosAX, damagePosAY + shakeOffset);
					break;
				case 2:
					drawNumber(g, itemEffect, damagePosBX, damagePosBY + shakeOffset);
					break;
				default:
					break;
			}
			// shakeTimer is bumped before the switch, so case 0 never runs. Frames 1–5 alternate
			// +1 and −1, then from frame 6 the offset falls 1 px per frame. For example, 0, −1,
			// −2, −3, −4 up to frame 10, where the value lands.
			shakeTimer++;
			switch (shakeTimer) {
				case 0:
				case 2:
				case 4:
					shakeOffset = -1;
					break;
				case 1:
				case 3:
				case 5:
					shakeOffset = 1;
					break;
				default:
					shakeOffset--;
					break;
			}
			if (shakeTimer >= 10) {
				shakeOffset = 0;
				shakeTimer = 0;
				// Capped at the maximum. For example, HP 80 of 100 plus 50 becomes 100.
				if (healHp) {
					if (actionSide == 1) {
						gameMenu.stats.hpA += itemEffect;
						if (gameMenu.stats.hpA > gameMenu.stats.maxHpA) {
							gameMenu.stats.hpA = gameMenu.stats.maxHpA;
						}
						if (curesStatus) {
							battleHud.clearStatus(1);
						}
					} else {
						gameMenu.stats.hpB += itemEffect;
						if (gameMenu.stats.hpB > gameMenu.stats.maxHpB) {
							gameMenu.stats.hpB = gameMenu.stats.maxHpB;
						}
						if (curesStatus) {
							battleHud.clearStatus(2);
						}
					}
					healHp = false;
				}
				if (restoreMp) {
					if (actionSide == 1) {
						gameMenu.stats.mpA += itemEffect;
						if (gameMenu.stats.mpA > gameMenu.stats.maxMpA) {
							gameMenu.stats.mpA = gameMenu.stats.maxMpA;
						}
					} else {
						gameMenu.stats.mpB += itemEffect;
						if (gameMenu.stats.mpB > gameMenu.stats.maxMpB) {
							gameMenu.stats.mpB = gameMenu.stats.maxMpB;
						}
					}
					restoreMp = false;
				}
				if (critHit) {
					if (actionSide == 1) {
						gameMenu.stats.hpA += itemEffect;
						if (gameMenu.stats.hpA > gameMenu.stats.maxHpA) {
							gameMenu.stats.hpA = gameMenu.stats.maxHpA;
						}
						gameMenu.stats.mpA += itemEffect;
						if (gameMenu.stats.mpA > gameMenu.stats.maxMpA) {
							gameMenu.stats.mpA = gameMenu.stats.maxMpA;
						}
					} else {
						gameMenu.stats.hpB += itemEffect;
						if (gameMenu.stats.hpB > gameMenu.stats.maxHpB) {
							gameMenu.stats.hpB = gameMenu.stats.maxHpB;
						}
						gameMenu.stats.mpB += itemEffect;
						if (gameMenu.stats.mpB > gameMenu.stats.maxMpB) {
							gameMenu.stats.mpB = gameMenu.stats.maxMpB;
						}
					}
				}
				showingItemValue = false;
				endAction(1);
				battleHud.updateAnimations();
				resetTurnState();
			}
		} else {
			// First frame of the target path: the "xp" effect is placed on whichever character
			// receives the item.
			if (!animInit) {
				battleHud.loadEffect("xp");
				if (actionSide == 1) {
					battleHud.effectSprite.setPosition(effectPosAX, effectPosAY);
				} else {
					battleHud.effectSprite.setPosition(effectPosBX, effectPosBY);
				}
				battleHud.effectActive = true;
				animInit = true;
			}
			// Once the effect reaches itemEffectFrame, the value display above takes over on the
			// next call.
			if (battleHud.effectSprite.getFrame() == itemEffectFrame) {
				showingItemValue = true;
				battleHud.clearEffect();
			}
		}
	}

	/**
	 * Returns menus, cursors, the item list selection and per-action flags to the start of a turn.
	 * turnPending and actionInProgress are left alone; endAction clears those.
	 */
	private void resetTurnState() {
		critRolled = false;
		missed = false;
		critHit = false;
		side = 0;
		menuState = 0;
		animInit = false;
		menuCursor = 0;
		skillIndex = 0;
		gameMenu.itemMenu.tipCursorY = 59;
		gameMenu.itemMenu.inventory.cursorX = 10;
		gameMenu.itemMenu.inventory.cursorY = 42;
		gameMenu.itemMenu.inventory.selectedIndex = 0;
		gameMenu.itemMenu.inventory.scrollOffset = 0;
		gameMenu.itemMenu.inventory.selectedItem = -1;
		turnFinished = false;
	}

	/**
	 * On success, pendingBattleEnd is set on every frame after the tenth. On failure, after 16
	 * frames the turn passes with nothing done.
	 */
	private void drawEscape(Graphics g) {
		rollEscape();
		if (escapeSucceeded) {
			drawBanner(g, 11);
			if (++escapeTimer > 10) {
				game.pendingBattleEnd = true;
			}
		} else {
			drawBanner(g, 10);
			if (++escapeTimer > 15) {
				escapeRolled = false;
				escapeTimer = 0;
				turnPending = false;
				actionInProgress = false;
				resetTurnState();
			}
		}
	}

	/**
	 * The fill's clip height equals rage, so the gauge grows upward. On layout 2 its bottom is at
	 * 313, so rage 12 clips y 301, height 12. A full gauge animates hImage over 2 frames.
	 */
	private void drawRageGauge(Graphics g) {
		int offsetY;
		if (GameMidlet.screenLayout == 1) {
			offsetY = -12;
		} else {
			offsetY = 0;
		}
		if (GameMidlet.screenLayout == 2) {
			g.drawImage(huiImage, 187, 271, 20);
		} else {
			g.drawImage(huiImage, 141, offsetY + 185, 20);
		}
		if (GameMidlet.screenLayout == 2) {
			g.setClip(196, 36 - gameMenu.stats.rage + 277, 37, gameMenu.stats.rage);
			g.drawImage(hunImage, 196, 277, 20);
		} else {
			g.setClip(148, 215 - gameMenu.stats.rage + offsetY, 25, gameMenu.stats.rage);
			g.drawImage(hunImage, 148, offsetY + 190, 20);
		}
		if (gameMenu.stats.rage == 36) {
			if (GameMidlet.screenLayout == 2) {
				drawAnimFrame(hImage, 205, 284, 20, 20, g, 2);
			} else {
				drawAnimFrame(hImage, 151, offsetY + 191, 20, 20, g, 2);
			}
		} else if (GameMidlet.screenLayout == 2) {
			g.setClip(205, 284, 20, 20);
			g.drawImage(hImage, 205, 284, 20);
		} else {
			g.setClip(151, offsetY + 191, 20, 20);
			g.drawImage(hImage, 151, offsetY + 191, 20);
		}
		g.setClip(0, 0, 240, 320);
	}

	/**
	 * Per-frame driver for the chosen player action. Hits and the end of the action are keyed to
	 * sprite frame numbers from setFramesA (character A) and setFramesB (B). Those values must
	 * be frames the animations actually reach, or the action never ends.
	 */
	private void updateTurnAction(Graphics g) {
		// Shared loop index for character A's multi-hit and area loops; each branch uses it at
		// most once per call.
		int i = 0;
		if (side == 1) {
			if (phase == 0) {
				if (!animInit) {
					battleHud.playAttackA(monsters[currentTarget].type, currentTarget);
					animInit = true;
					battleState = 1;
				}
				// The hit is flagged on the frame set by attackFramesA[0]; the swing ends on
				// attackFramesA[1].
				if (battleHud.spriteA.getFrame() == attackFramesA[0] && !rollMiss()) {
					monsters[currentTarget].hurting = true;
				}
				if (battleHud.spriteA.getFrame() == attackFramesA[1]) {
					battleHud.updateAnimations();
					endAction(1);
					animActive = true;
					// endAction frees the turn, animActive hands the damage to
					// drawAttackAnim, and turnFinished makes drawAttackAnim call resetTurnState
					// when it is done.
					turnFinished = true;
				}
			} else if (phase == 1) {
				switch (skillIndex) {
					case 0:
						if (!animInit) {
							battleHud.playSkillOneA(monsters[currentTarget].type, currentTarget);
							animInit = true;
							// Portrait frame 1 shows while casting; A's portrait returns to frame
							// 0 when the effect starts.
							faceFrameA = 1;
							battleState = 1;
						}
						if (battleHud.spriteA.getFrame() == skillEffectFramesA[0]) {
							faceFrameA = 0;
							battleHud.updateAnimations();
							battleHud.effectActive = true;
						}
						if (battleHud.effectSprite.getFrame() == skillHitFramesA[0] && !rollMiss()) {
							monsters[currentTarget].hurting = true;
						}
						if (battleHud.effectSprite.getFrame() == skillEndFramesA[0]) {
							battleHud.clearEffect();
							endAction(1);
							animActive = true;
							turnFinished = true;
						}
						break;
					case 1:
						if (!animInit) {
							battleHud.playSkillTwoA(monsters[currentTarget].type, currentTarget);
							animInit = true;
							faceFrameA = 1;
							battleState = 1;
						}
						// Skill two can hit several times, once for each frame listed in
						// skillTwoHitFramesA, always on the same target.
						for (; i < skillTwoHitFramesA.length; i++) {
							if (battleHud.spriteA.getFrame() == skillTwoHitFramesA[i] && !rollMiss()) {
								monsters[currentTarget].hurting = true;
							}
						}
						if (battleHud.spriteA.getFrame() == skillEffectFramesA[1]) {
							battleHud.effectActive = true;
						}
						if (battleHud.spriteA.getFrame() == skillEndFramesA[1]) {
							endAction(1);
							battleHud.clearEffect();
							battleHud.updateAnimations();
							animActive = true;
							turnFinished = true;
						}
						break;
					case 2:
						if (!animInit) {
							battleHud.playSkillThreeA();
							animInit = true;
							faceFrameA = 1;
							// battleState 2 makes drawBattleContent draw the area effect over
							// every visible monster.
							battleState = 2;
						}
						if (battleHud.spriteA.getFrame() == skillEffectFramesA[2]) {
							battleHud.updateAnimations();
							battleHud.effectLayersVisible = true;
						}
						if (battleHud.effectSprite.getFrame() == skillHitFramesA[1] && !rollMiss()) {
							for (; i < monsters.length; i++) {
								// Area hits flag every monster at 0 or above, including one already
								// at exactly 0.
								if (monsters[i].hp >= 0) {
									monsters[i].hurting = true;
								}
							}
						}
						if (battleHud.effectSprite.getFrame() == skillEndFramesA[2]) {
							battleHud.clearEffect();
							endAction(1);
							animActive = true;
							turnFinished = true;
						}
						break;
					case 3:
						if (!animInit) {
							battleHud.playSkillFourA();
							animInit = true;
							faceFrameA = 1;
							battleState = 2;
						}
						if (battleHud.spriteA.getFrame() == skillEffectFramesA[3]) {
							battleHud.updateAnimations();
							battleHud.effectLayersVisible = true;
						}
						if (battleHud.effectSprite.getFrame() == skillHitFramesA[2] && !rollMiss()) {
							for (; i < monsters.length; i++) {
								if (monsters[i].hp >= 0) {
									monsters[i].hurting = true;
								}
							}
						}
						if (battleHud.effectSprite.getFrame() == skillEndFramesA[3]) {
							battleHud.clearEffect();
							endAction(1);
							animActive = true;
							turnFinished = true;
						}
						break;
					default:
						break;
				}
			} else if (phase == 2) {
				drawItemAction(g);
			} else if (phase == 3) {
				drawEscape(g);
			} else if (phase == 4) {
				// Opens the special once; paint then runs it through specialActive and
				// finishSpecialAttack.
				startSpecialAttack();
			}
		} else if (phase == 0) {
			if (!animInit) {
				battleHud.playAttackB(monsters[currentTarget].type, currentTarget);
				animInit = true;
				battleState = 1;
			}
			// For character B the hit lands on the same frame its effect starts. The action ends
			// when the effect sprite reaches its end frame.
			if (battleHud.spriteB.getFrame() == effectFramesB[0]) {
				battleHud.effectActive = true;
				if (!rollMiss()) {
					monsters[currentTarget].hurting = true;
				}
			}
			if (battleHud.effectSprite.getFrame() == endFramesB[0]) {
				battleHud.clearEffect();
				endAction(2);
				animActive = true;
				turnFinished = true;
			}
			if (battleHud.spriteB.getFrame() == returnFramesB[0]) {
				battleHud.updateAnimations();
			}
		} else if (phase == 1) {
			switch (skillIndex) {
				case 0:
					if (!animInit) {
						battleHud.playSkillOneB(monsters[currentTarget].type, currentTarget);
						animInit = true;
						faceFrameB = 1;
						battleState = 1;
					}
					if (battleHud.spriteB.getFrame() == returnFramesB[1]) {
						battleHud.updateAnimations();
					}
					if (battleHud.spriteB.getFrame() == effectFramesB[1]) {
						battleHud.effectActive = true;
						if (!rollMiss()) {
							monsters[currentTarget].hurting = true;
						}
					}
					if (battleHud.effectSprite.getFrame() == endFramesB[1]) {
						battleHud.clearEffect();
						endAction(2);
						animActive = true;
						turnFinished = true;
					}
					break;
				case 1:
					if (!animInit) {
						battleHud.playSkillTwoB(monsters[currentTarget].type, currentTarget);
						animInit = true;
						faceFrameB = 1;
						battleState = 1;
					}
					if (battleHud.spriteB.getFrame() == effectFramesB[2]) {
						battleHud.effectActive = true;
						if (!rollMiss()) {
							monsters[currentTarget].hurting = true;
						}
					}
					if (battleHud.spriteB.getFrame() == returnFramesB[2]) {
						battleHud.updateAnimations();
					}
					if (battleHud.effectSprite.getFrame() == endFramesB[2]) {
						battleHud.clearEffect();
						endAction(2);
						animActive = true;
						turnFinished = true;
					}
					break;
				case 2:
					if (!animInit) {
						battleHud.playSkillThreeB();
						animInit = true;
						faceFrameB = 1;
						battleState = 2;
					}
					if (battleHud.spriteB.getFrame() == effectFramesB[3]) {
						battleHud.effectLayersVisible = true;
					}
					if (battleHud.spriteB.getFrame() == returnFramesB[3]) {
						battleHud.updateAnimations();
					}
					// Each frame listed in skillThreeHitFramesB is one area hit on every monster
					// whose HP is 0 or above.
					for (int k = 0; k < skillThreeHitFramesB.length; k++) {
						if (battleHud.effectSprite.getFrame() == skillThreeHitFramesB[k] && !rollMiss()) {
							for (int h = 0; h < monsters.length; h++) {
								if (monsters[h].hp >= 0) {
									monsters[h].hurting = true;
								}
							}
						}
					}
					if (battleHud.effectSprite.getFrame() == endFramesB[3]) {
						battleHud.clearEffect();
						endAction(2);
						animActive = true;
						turnFinished = true;
					}
					break;
				case 3:
					if (!animInit) {
						battleHud.playSkillFourB();
						animInit = true;
						faceFrameB = 1;
						battleState = 2;
					}
					if (battleHud.spriteB.getFrame() == effectFramesB[4]) {
						battleHud.effectLayersVisible = true;
					}
					if (battleHud.spriteB.getFrame() == returnFramesB[4]) {
						battleHud.updateAnimations();
					}
					for (int k = 0; k < skillFourHitFramesB.length; k++) {
						if (battleHud.effectSprite.getFrame() == skillFourHitFramesB[k] && !rollMiss()) {
							for (int h = 0; h < monsters.length; h++) {
								if (monsters[h].hp >= 0) {
									monsters[h].hurting = true;
								}
							}
						}
					}
					if (battleHud.effectSprite.getFrame() == endFramesB[4]) {
						battleHud.clearEffect();
						endAction(2);
						animActive = true;
						turnFinished = true;
					}
					break;
				default:
					break;
			}
		} else if (phase == 2) {
			drawItemAction(g);
		} else if (phase == 3) {
			drawEscape(g);
		} else if (phase == 4) {
			startSpecialAttack();
		}
	}

	/**
	 * Fixed 240 px wide, unlike drawBanner. It shows for eleven frames, then clears noPowerFlag so
	 * the skill list takes keys again.
	 */
	private void drawNoPowerNotice(Graphics g) {
		g.setColor(5527103);
		g.fillRect(0, 0, 240, GameMidlet.font.getHeight() + 5);
		g.setColor(14408652);
		g.drawRect(1, 1, 237, GameMidlet.font.getHeight() + 3);
		g.setColor(3224101);
		g.drawRect(0, 0, 239, GameMidlet.font.getHeight() + 5);
		g.setColor(15658683);
		g.drawString("\u771f\u6c14\u4e0d\u8db3\uff0c\u65e0\u6cd5\u91ca\u653e\uff01", 120, 4, 17);
		if (++noPowerTimer > 10) {
			noPowerTimer = 0;
			noPowerFlag = false;
		}
	}

	/**
	 * Steps through the result screen one key at a time. It goes from victory to A's experience,
	 * then B's, then gold and loot. Level-ups and skill unlocks are inserted between. Characters
	 * in HUD state 2 (dead) are skipped.
	 */
	void handleEndingKey(int keyCode) {
		if (keyCode == GameMidlet.KEY_FIRE || keyCode == GameMidlet.KEY_SOFT_LEFT || keyCode == '5' || keyCode == GameMidlet.KEY_DOWN || keyCode == '8') {
			switch (resultPhase) {
				case 0:
					if (battleHud.stateA != 2) {
						resultPhase = 1;
						break;
					}
					resultPhase = 2;
					break;
				case 1:
					if (gameMenu.stats.levelA != levelCap) {
						// At levelCap nothing is added, matching the +0 that drawResult shows.
						gameMenu.stats.expA += expGain;
					}
					// Experience is clamped to hero A's maximum (nextExpA) before levelUp(1). For example, 90 of 100
					// plus a gain of 30 is stored as 100.
					if (gameMenu.stats.expA >= gameMenu.stats.nextExpA) {
						gameMenu.stats.expA = gameMenu.stats.nextExpA;
						gameMenu.stats.levelUp(1);
						resultPhase = 4;
						break;
					}
					if (battleHud.stateB != 2) {
						resultPhase = 2;
						break;
					}
					resultPhase = 3;
					break;
				case 2:
					if (gameMenu.stats.levelB != levelCap) {
						gameMenu.stats.expB += expGain;
					}
					// Same clamp as for A. For example, 190 of 200 plus 40 is stored as 200 before
					// levelUp(2).
					if (gameMenu.stats.expB >= gameMenu.stats.nextExpB) {
						gameMenu.stats.expB = gameMenu.stats.nextExpB;
						gameMenu.stats.levelUp(2);
						resultPhase = 5;
						break;
					}
					resultPhase = 3;
					break;
				case 3:
					// Gold is capped at 99999. For example, 99950 plus 120 stores 99999.
					gameMenu.stats.gold += goldGain;
					if (gameMenu.stats.gold >= 99999) {
						gameMenu.stats.gold = 99999;
					}
					// rollLoot is always true when game.canSkip is set, and otherwise about 1 in
					// 4. The reward name is added to the inventory on the next key in phase 12.
					if (rollLoot()) {
						rewardText = getRewardName(mapId);
						resultPhase = 12;
						break;
					}
					game.pendingBattleEnd = true;
					break;
				case 4:
					// Reaching one of the three expLevels unlocks skill count 2, 3 or 4 and shows
					// the matching actionNames entry.
					if (gameMenu.stats.levelA == expLevels[0]) {
						resultPhase = 6;
						gameMenu.skillPanel.skillCountA = 2;
						break;
					}
					if (gameMenu.stats.levelA == expLevels[1]) {
						resultPhase = 7;
						gameMenu.skillPanel.skillCountA = 3;
						break;
					}
					if (gameMenu.stats.levelA == expLevels[2]) {
						resultPhase = 8;
						gameMenu.skillPanel.skillCountA = 4;
						break;
					}
					if (battleHud.stateB != 2) {
						resultPhase = 2;
						break;
					}
					resultPhase = 3;
					break;
				case 5:
					if (gameMenu.stats.levelB == expLevels[0]) {
						resultPhase = 9;
						gameMenu.skillPanel.skillCountB = 2;
						break;
					}
					if (gameMenu.stats.levelB == expLevels[1]) {
						resultPhase = 10;
						gameMenu.skillPanel.skillCountB = 3;
						break;
					}
					if (gameMenu.stats.levelB == expLevels[2]) {
						resultPhase = 11;
						gameMenu.skillPanel.skillCountB = 4;
						break;
					}
					resultPhase = 3;
					break;
				case 6:
				case 7:
				case 8:
					if (battleHud.stateB != 2) {
						resultPhase = 2;
						break;
					}
					resultPhase = 3;
					break;
				case 9:
				case 10:
				case 11:
					resultPhase = 3;
					break;
				case 12:
					gameMenu.itemMenu.inventory.addItem(rewardText);
					game.pendingBattleEnd = true;
					break;
				default:
					break;
			}
		}
	}

	public abstract String getRewardName(int index);

	/**
	 * index 1 to 4 matches skillIndex 0 to 3 in canUseSkill. For example, maxMpA 300 gives costs
	 * 70, 80, 95 and 60.
	 */
	public int getSkillCostA(int index) {
		int cost = 0;
		switch (index) {
			case 1:
				cost = game.gameMenu.stats.maxMpA / 6 + 20;
				break;
			case 2:
				cost = game.gameMenu.stats.maxMpA / 5 + 20;
				break;
			case 3:
				cost = game.gameMenu.stats.maxMpA / 4 + 20;
				break;
			case 4:
				cost = game.gameMenu.stats.maxMpA / 3 - 40;
				break;
			default:
				break;
		}
		return cost;
	}

	/**
	 * Same indexing as getSkillCostA with larger fixed parts. For example, maxMpB 300 gives 90,
	 * 110, 135 and 160.
	 */
	public int getSkillCostB(int index) {
		int cost = 0;
		switch (index) {
			case 1:
				cost = game.gameMenu.stats.maxMpB / 6 + 40;
				break;
			case 2:
				cost = game.gameMenu.stats.maxMpB / 5 + 50;
				break;
			case 3:
				cost = game.gameMenu.stats.maxMpB / 4 + 60;
				break;
			case 4:
				cost = game.gameMenu.stats.maxMpB / 3 + 60;
				break;
			default:
				break;
		}
		return cost;
	}

	public abstract int attackPosA(int slot, int type, int axis);

	/**
	 * Returns the x (axis 0) or y coordinate of a layout table entry. On layout 2 it adds the same
	 * offsets as setLayoutA–D and setMarkerPositions: x +18, and y +75, +65 or +83 for slot 0, 1
	 * or 2.
	 */
	public int positionFromTable(int slot, int axis, int type, int[] posX1, int[] posY1, int[] posX2, int[] posY2, int[] posX3, int[] posY3) {
		int result = 0;
		switch (slot) {
			case 0:
				result = axis == 0 ? GameMidlet.screenLayout == 2 ? posX1[type] + 18 : posX1[type] : GameMidlet.screenLayout == 2 ? posY1[type] + 75 : posY1[type];
				break;
			case 1:
				result = axis == 0 ? GameMidlet.screenLayout == 2 ? posX2[type] + 18 : posX2[type] : GameMidlet.screenLayout == 2 ? posY2[type] + 65 : posY2[type];
				break;
			case 2:
				result = axis == 0 ? GameMidlet.screenLayout == 2 ? posX3[type] + 18 : posX3[type] : GameMidlet.screenLayout == 2 ? posY3[type] + 83 : posY3[type];
				break;
			default:
				break;
		}
		return result;
	}

	/**
	 * Layout 2 offsets are +47, +64 for character A and +47, +82 for B. setPositionsA/B,
	 * setEffectPositions, setPartyEffectPositions and setCharacterA/B use the same ones.
	 */
	public void setFloatPositions(int floatPosAX, int floatPosAY, int floatPosBX, int floatPosBY) {
		if (GameMidlet.screenLayout == 2) {
			this.floatPosAX = floatPosAX + 47;
			this.floatPosAY = floatPosAY + 64;
			this.floatPosBX = floatPosBX + 47;
			this.floatPosBY = floatPosBY + 82;
		} else {
			this.floatPosAX = floatPosAX;
			this.floatPosAY = floatPosAY;
			this.floatPosBX = floatPosBX;
			this.floatPosBY = floatPosBY;
		}
	}

	/**
	 * itemEffectFrame is the "xp" effect frame at which drawItemAction switches to showing the
	 * restored value. The positions get the same layout 2 offsets as setFloatPositions.
	 */
	public void setEffectPositions(int effectPosAX, int effectPosAY, int effectPosBX, int effectPosBY, int itemEffectFrame) {
		if (GameMidlet.screenLayout == 2) {
			this.effectPosAX = effectPosAX + 47;
			this.effectPosAY = effectPosAY + 64;
			this.effectPosBX = effectPosBX + 47;
			this.effectPosBY = effectPosBY + 82;
		} else {
			this.effectPosAX = effectPosAX;
			this.effectPosAY = effectPosAY;
			this.effectPosBX = effectPosBX;
			this.effectPosBY = effectPosBY;
		}
		this.itemEffectFrame = itemEffectFrame;
	}

	/**
	 * For example, a damage position of (100, 20) on layout 2 is stored as (147, 84).
	 */
	public void setPositionsA(int damagePosAX, int damagePosAY, int missPosAX, int missPosAY, int arrowPosAX, int arrowPosAY, int statusPosAX, int statusPosAY) {
		if (GameMidlet.screenLayout == 2) {
			this.damagePosAX = damagePosAX + 47;
			this.damagePosAY = damagePosAY + 64;
			this.missPosAX = missPosAX + 47;
			this.missPosAY = missPosAY + 64;
			this.arrowPosAX = arrowPosAX + 47;
			this.arrowPosAY = arrowPosAY + 64;
			this.statusPosAX = statusPosAX + 47;
			this.statusPosAY = statusPosAY + 64;
		} else {
			this.damagePosAX = damagePosAX;
			this.damagePosAY = damagePosAY;
			this.missPosAX = missPosAX;
			this.missPosAY = missPosAY;
			this.arrowPosAX = arrowPosAX;
			this.arrowPosAY = arrowPosAY;
			this.statusPosAX = statusPosAX;
			this.statusPosAY = statusPosAY;
		}
	}

	/**
	 * preImage holds 29 px wide frames side by side. For example, frame 2 draws the sheet at x −
	 * 58. Layout 1 raises the arrow 7 px.
	 */
	public void drawScrollArrow(Graphics g, int x, int y, int frame) {
		if (GameMidlet.screenLayout == 1) {
			y -= 7;
		}
		g.setClip(x, y, 29, 18);
		g.drawImage(preImage, x - frame * 29, y, 20);
		g.setClip(0, 0, 240, 320);
	}

	/**
	 * Each call advances the shared drawPhase, so the menu pointer and the target marker share one
	 * rhythm.
	 */
	public void drawBouncingImage(Image img, Graphics g, int x, int y) {
		if (drawPhase >= 0 && drawPhase < 2) {
			g.drawImage(img, x, y, 20);
		} else if (drawPhase >= 2 && drawPhase < 4) {
			g.drawImage(img, x + 2, y, 20);
		}
		if (drawPhase++ == 3) {
			drawPhase = 0;
		}
	}

	/**
	 * Copies the ids. applyItemEffect compares against indexes 0 to 6 until one matches.
	 */
	public void setItemIdsA(int[] itemIds) {
		itemIdsA = new int[itemIds.length];
		for (int i = 0; i < itemIdsA.length; i++) {
			itemIdsA[i] = itemIds[i];
		}
	}

	/**
	 * Layout 2 shifts every entry by (+47, +64), the same as the other character A positions.
	 */
	public void setCharacterA(int[] posX, int[] posY, String characterName) {
		int i = 0;
		battleHud.heroAX = new int[posX.length];
		battleHud.heroAY = new int[posY.length];
		if (GameMidlet.screenLayout == 2) {
			for (int j = 0; j < posX.length; j++) {
				battleHud.heroAX[j] = posX[j] + 47;
			}
			for (; i < posY.length; i++) {
				battleHud.heroAY[i] = posY[i] + 64;
			}
		} else {
			for (int j = 0; j < posX.length; j++) {
				battleHud.heroAX[j] = posX[j];
			}
			for (; i < posY.length; i++) {
				battleHud.heroAY[i] = posY[i];
			}
		}
		characterNameA = characterName;
	}

	/**
	 * attackFramesA holds the attack's hit and end frames. skillEffectFramesA holds the frame each
	 * skill's effect starts on, skillTwoHitFramesA the extra hit frames of the second skill
	 * (skillIndex 1), skillHitFramesA the effect hit frames and skillEndFramesA the end frames.
	 * Skill k reads index k-ish, as updateTurnAction shows.
	 */
	public void setFramesA(int[] attackFramesA, int[] skillEffectFramesA, int[] skillTwoHitFramesA, int[] skillHitFramesA, int[] skillEndFramesA) {
		this.attackFramesA = new int[attackFramesA.length];
		this.skillEffectFramesA = new int[skillEffectFramesA.length];
		this.skillTwoHitFramesA = new int[skillTwoHitFramesA.length];
		this.skillHitFramesA = new int[skillHitFramesA.length];
		this.skillEndFramesA = new int[skillEndFramesA.length];
		for (int i = 0; i < this.attackFramesA.length; i++) {
			this.attackFramesA[i] = attackFramesA[i];
		}
		for (int i = 0; i < this.skillEffectFramesA.length; i++) {
			this.skillEffectFramesA[i] = skillEffectFramesA[i];
		}
		for (int i = 0; i < this.skillTwoHitFramesA.length; i++) {
			this.skillTwoHitFramesA[i] = skillTwoHitFramesA[i];
		}
		for (int i = 0; i < this.skillHitFramesA.length; i++) {
			this.skillHitFramesA[i] = skillHitFramesA[i];
		}
		for (int i = 0; i < this.skillEndFramesA.length; i++) {
			this.skillEndFramesA[i] = skillEndFramesA[i];
		}
	}

	/**
	 * One x/y table pair per monster slot table 0, 1 and 2, indexed by type. Layout 2 adds x +18
	 * and y +75, +65 or +83 per table, as positionFromTable does.
	 */
	public void setLayoutA(int[] x0, int[] y0, int[] x1, int[] y1, int[] x2, int[] y2) {
		int i = 0;
		battleHud.effect0AX = new int[x0.length];
		battleHud.effect0AY = new int[y0.length];
		if (GameMidlet.screenLayout == 2) {
			for (int j = 0; j < x0.length; j++) {
				battleHud.effect0AX[j] = x0[j] + 18;
				battleHud.effect0AY[j] = y0[j] + 75;
			}
		} else {
			for (int j = 0; j < x0.length; j++) {
				battleHud.effect0AX[j] = x0[j];
				battleHud.effect0AY[j] = y0[j];
			}
		}
		battleHud.effect1AX = new int[x1.length];
		battleHud.effect1AY = new int[y1.length];
		if (GameMidlet.screenLayout == 2) {
			for (int j = 0; j < x1.length; j++) {
				battleHud.effect1AX[j] = x1[j] + 18;
				battleHud.effect1AY[j] = y1[j] + 65;
			}
		} else {
			for (int j = 0; j < x1.length; j++) {
				battleHud.effect1AX[j] = x1[j];
				battleHud.effect1AY[j] = y1[j];
			}
		}
		battleHud.effect2AX = new int[x2.length];
		battleHud.effect2AY = new int[y2.length];
		if (GameMidlet.screenLayout == 2) {
			for (; i < x2.length; i++) {
				battleHud.effect2AX[i] = x2[i] + 18;
				battleHud.effect2AY[i] = y2[i] + 83;
			}
		} else {
			for (; i < x2.length; i++) {
				battleHud.effect2AX[i] = x2[i];
				battleHud.effect2AY[i] = y2[i];
			}
		}
	}

	/**
	 * Costs are copied per name, so itemCosts needs at least as many entries as itemNames. Every
	 * listed item is added once to the new shopMenu.
	 */
	public void setShopItems(String[] itemNames, String[] itemMsgs, int[] itemCosts, int[] itemIcons) {
		int i = 0;
		shopItemNames = new String[itemNames.length];
		shopItemCosts = new int[itemCosts.length];
		for (int j = 0; j < shopItemNames.length; j++) {
			shopItemNames[j] = itemNames[j];
			shopItemCosts[j] = itemCosts[j];
		}
		shopMenu = new InventoryPanel();
		shopMenu.scrolling = true;
		shopMenu.loadItems(itemNames, itemMsgs, itemIcons);
		for (; i < itemNames.length; i++) {
			shopMenu.addItem(itemNames[i]);
		}
	}

	// 全体复活：生命真气加满，并送两颗丹药
	public void resetBattleData() {
		// Revives both characters: dead images cleared, HP and MP full, two items given, and
		// statuses and their turn counters reset before the HUD is refreshed.
		battleHud.deadImageA = null;
		battleHud.deadImageB = null;
		game.gameMenu.stats.hpA = game.gameMenu.stats.maxHpA;
		game.gameMenu.stats.mpA = game.gameMenu.stats.maxMpA;
		game.gameMenu.stats.hpB = game.gameMenu.stats.maxHpB;
		game.gameMenu.stats.mpB = game.gameMenu.stats.maxMpB;
		game.gameMenu.addItem("\u73b2\u73d1\u4e39");
		game.gameMenu.addItem("\u73b2\u73d1\u4e39");
		battleHud.statusTurnsB = 0;
		battleHud.statusB = 0;
		battleHud.statusTurnsA = 0;
		battleHud.statusA = 0;
		battleHud.updateAnimations();
	}

	public abstract void initFramesA();

	public abstract void initFramesB();

	/**
	 * Sets skillCost as a side effect when it returns true. For example, with mpA 45 and a cost of
	 * 40 it returns true and stores 40.
	 */
	boolean canUseSkill() {
		if (side == 1) {
			switch (skillIndex) {
				case 0:
					if (gameMenu.stats.mpA >= getSkillCostA(1)) {
						skillCost = getSkillCostA(1);
						return true;
					}
					break;
				case 1:
					if (gameMenu.stats.mpA >= getSkillCostA(2)) {
						skillCost = getSkillCostA(2);
						return true;
					}
					break;
				case 2:
					if (gameMenu.stats.mpA >= getSkillCostA(3)) {
						skillCost = getSkillCostA(3);
						return true;
					}
					break;
				case 3:
					if (gameMenu.stats.mpA >= getSkillCostA(4)) {
						skillCost = getSkillCostA(4);
						return true;
					}
					break;
				default:
					break;
			}
		} else {
			switch (skillIndex) {
				case 0:
					if (gameMenu.stats.mpB >= getSkillCostB(1)) {
						skillCost = getSkillCostB(1);
						return true;
					}
					break;
				case 1:
					if (gameMenu.stats.mpB >= getSkillCostB(2)) {
						skillCost = getSkillCostB(2);
						return true;
					}
					break;
				case 2:
					if (gameMenu.stats.mpB >= getSkillCostB(3)) {
						skillCost = getSkillCostB(3);
						return true;
					}
					break;
				case 3:
					if (gameMenu.stats.mpB >= getSkillCostB(4)) {
						skillCost = getSkillCostB(4);
						return true;
					}
					break;
				default:
					break;
			}
		}
		return false;
	}

	public abstract void initItemIdsA();

	public abstract void initItemIdsB();

	public abstract void initItemIdsC();

	public abstract void initItemIdsD();

	public abstract void initSpecialTexts();

	public abstract void initItemValues();

	public abstract void initCharacterA();

	public abstract void initActionNames();

	public abstract void initExpLevels();

	public abstract void initCharacterB();

	public abstract void initEffectLayoutA();

	public abstract void initEffectLayoutB();

	public abstract void initEffectLayoutC();

	public abstract void initEffectLayoutD();

	public abstract void initPositionsA();

	public abstract void initPositionsB();

	public abstract void initItemEffectPositions();

	public abstract void initPartyEffectPositions();

	public abstract void initShopItems();

	/**
	 * Group A items affect both characters. The first one adds half of each maximum to HP and MP
	 * for every character not in HUD state 2 (dead); max HP 300 adds 150, capped. The others set
	 * a three-charge buff on both sides.
	 */
	void applyItemEffect() {
		if (selectedItem == itemIdsA[0]) {
			// Characters in HUD state 2 get nothing. Clamping to the maximum follows for all four
			// values.
			if (battleHud.stateA != 2) {
				gameMenu.stats.hpA += gameMenu.stats.maxHpA / 2;
				gameMenu.stats.mpA += gameMenu.stats.maxMpA / 2;
			}
			if (battleHud.stateB != 2) {
				gameMenu.stats.hpB += gameMenu.stats.maxHpB / 2;
				gameMenu.stats.mpB += gameMenu.stats.maxMpB / 2;
			}
			if (gameMenu.stats.hpA > gameMenu.stats.maxHpA) {
				gameMenu.stats.hpA = gameMenu.stats.maxHpA;
			}
			if (gameMenu.stats.hpB > gameMenu.stats.maxHpB) {
				gameMenu.stats.hpB = gameMenu.stats.maxHpB;
			}
			if (gameMenu.stats.mpA > gameMenu.stats.maxMpA) {
				gameMenu.stats.mpA = gameMenu.stats.maxMpA;
			}
			if (gameMenu.stats.mpB > gameMenu.stats.maxMpB) {
				gameMenu.stats.mpB = gameMenu.stats.maxMpB;
			}
		} else if (selectedItem == itemIdsA[1]) {
			defenseBuffA = 3;
			defenseBuffB = 3;
		} else if (selectedItem == itemIdsA[2]) {
			attackBuffA = 3;
			attackBuffB = 3;
		} else if (selectedItem == itemIdsA[3]) {
			critBuffA = 3;
			critBuffB = 3;
		} else if (selectedItem == itemIdsA[4]) {
			dodgeBuffA = 3;
			dodgeBuffB = 3;
		} else if (selectedItem == itemIdsA[5]) {
			hasteBuffA = 3;
			hasteBuffB = 3;
		} else if (selectedItem == itemIdsA[6]) {
			// Last group A item: the effect is handed to battleHud.applyLastingStatus.
			battleHud.applyLastingStatus();
		}
	}

	/**
	 * 1 in 10, and never at story count 6.
	 */
	boolean rollMiss() {
		if (Math.abs(game.random.nextInt() % 10) == 0 && game.gameMenu.getStoryCount() != 6) {
			missed = true;
			return true;
		}
		return false;
	}

	/**
	 * Decides how the pending monster attack lands on the character in target: mode 2 misses, mode 1
	 * doubles and sets critHit, mode 0 is left as is. Each call uses up one dodge charge while any
	 * remain.
	 */
	public void rollEnemyAttack(int target) {
		// A single roll of 0 to 9 serves both the dodge and the plain miss check.
		int roll = Math.abs(game.random.nextInt() % 10);
		if (target == 1) {
			if (dodgeBuffA != 0) {
				dodgeBuffA--;
				// With a dodge charge, rolls 0 and 1 miss, so 2 in 10. The early return also means
				// no crit while a charge is spent.
				if (roll != 0 && roll != 1) {
					return;
				}
				enemyAttackMode = 2;
				return;
			}
			if (roll == 0) {
				enemyAttackMode = 2;
				return;
			}
		} else {
			if (dodgeBuffB != 0) {
				dodgeBuffB--;
				if (roll != 0 && roll != 1) {
					return;
				}
				enemyAttackMode = 2;
				return;
			}
			if (roll == 0) {
				enemyAttackMode = 2;
				return;
			}
		}
		// Reached only without a dodge charge and on rolls 1 to 9. A further 1 in 5 doubles, so
		// about 18 percent of plain attacks double.
		if (Math.abs(game.random.nextInt() % 5) == 0) {
			enemyAttackMode = 1;
			critHit = true;
		}
	}

	/**
	 * `damage - defense >> 1` parses as (damage − defense) >> 1. For example, damage 50 and
	 * defense 10 give 20 with a defense charge, 40 without. Any result of 0 or below becomes 1.
	 */
	void applyDefense() {
		if (attackedSide == 1) {
			if (defenseBuffA != 0) {
				defenseBuffA--;
				damage = damage - gameMenu.stats.defenseA >> 1;
			} else {
				damage -= gameMenu.stats.defenseA;
			}
		} else if (attackedSide == 2) {
			if (defenseBuffB != 0) {
				defenseBuffB--;
				damage = damage - gameMenu.stats.defenseB >> 1;
			} else {
				damage -= gameMenu.stats.defenseB;
			}
		}
		if (damage <= 0) {
			damage = 1;
		}
	}

	public abstract boolean isScriptedDefeat();

	public abstract boolean isImmune();

	boolean rollLoot() {
		// With game.canSkip the roll is skipped and loot is always given.
		return (game.canSkip ? 0 : Math.abs(game.random.nextInt() % 4)) == 0;
	}

	public abstract void openSpecial();

	public abstract void openSecondSpecial();

	public abstract boolean isSpecialDone();

	public abstract boolean isSecondSpecialDone();

	public abstract int skillTwoPosA(int slot, int type, int axis);

	/**
	 * Same result as positionFromTable, but type comes before axis here. Swapping the two arguments
	 * between the methods reads the wrong entry.
	 */
	public int secondaryPositionFromTable(int slot, int type, int axis, int[] posX1, int[] posY1, int[] posX2, int[] posY2, int[] posX3, int[] posY3) {
		int result = 0;
		switch (slot) {
			case 0:
				result = axis == 0 ? GameMidlet.screenLayout == 2 ? posX1[type] + 18 : posX1[type] : GameMidlet.screenLayout == 2 ? posY1[type] + 75 : posY1[type];
				break;
			case 1:
				result = axis == 0 ? GameMidlet.screenLayout == 2 ? posX2[type] + 18 : posX2[type] : GameMidlet.screenLayout == 2 ? posY2[type] + 65 : posY2[type];
				break;
			case 2:
				result = axis == 0 ? GameMidlet.screenLayout == 2 ? posX3[type] + 18 : posX3[type] : GameMidlet.screenLayout == 2 ? posY3[type] + 83 : posY3[type];
				break;
			default:
				break;
		}
		return result;
	}

	/**
	 * Same as setPositionsA with B's layout 2 offsets (+47, +82).
	 */
	public void setPositionsB(int damagePosBX, int damagePosBY, int missPosBX, int missPosBY, int arrowPosBX, int arrowPosBY, int statusPosBX, int statusPosBY) {
		if (GameMidlet.screenLayout == 2) {
			this.damagePosBX = damagePosBX + 47;
			this.damagePosBY = damagePosBY + 82;
			this.missPosBX = missPosBX + 47;
			this.missPosBY = missPosBY + 82;
			this.arrowPosBX = arrowPosBX + 47;
			this.arrowPosBY = arrowPosBY + 82;
			this.statusPosBX = statusPosBX + 47;
			this.statusPosBY = statusPosBY + 82;
		} else {
			this.damagePosBX = damagePosBX;
			this.damagePosBY = damagePosBY;
			this.missPosBX = missPosBX;
			this.missPosBY = missPosBY;
			this.arrowPosBX = arrowPosBX;
			this.arrowPosBY = arrowPosBY;
			this.statusPosBX = statusPosBX;
			this.statusPosBY = statusPosBY;
		}
	}

	public void paint(Graphics g) {
		// A result panel replaces the whole battlefield. It is created and opened on its first
		// frame and drawn from the next.
		if (resultPending) {
			g.setColor(0);
			g.fillRect(0, 0, 240, 320);
			UiPainter.drawGridPanel(g, gameMenu.menuImages[0]);
			if (resultPanel == null) {
				resultPanel = new SmsShop(game);
				switch (resultType) {
					case 0:
						resultPanel.open(0);
						break;
					case 1:
						resultPanel.open(38);
						break;
					case 2:
						resultPanel.open(39);
						break;
					case 3:
						resultPanel.open(40);
						break;
					default:
						break;
				}
			} else {
				resultPanel.updateAndDraw(g);
				if (resultPanel.done) {
					resultPending = false;
					resultPanel.release();
					resultPanel = null;
					if (resultType == 1 && game.gameMenu.stats.hpA == 0) {
						defeatPending = true;
					}
				}
			}
		} else {
			g.drawImage(bgImage, 0, bgOffsetY, 20);
			// checkTurnStart runs before anything is drawn, so a monster that starts its turn this
			// frame is already active when the field is painted.
			checkTurnStart();
			// For the first 30 frames of a special the field shakes. After that the screen goes
			// black and the subclass draws the special until it reports done.
			if (specialActive) {
				specialTimer++;
				if (specialTimer > 30) {
					bgOffsetY = 0;
					g.setColor(0);
					g.fillRect(0, 0, 240, 320);
					if (useSecondSpecial) {
						drawSecondSpecial(g);
						if (isSecondSpecialDone()) {
							finishSpecialAttack();
						}
					} else {
						drawSpecial(g);
						if (isSpecialDone()) {
							finishSpecialAttack();
						}
					}
				} else {
					drawBattleContent(g);
					// 屏幕震动
					if (specialTimer % 2 == 0) {
						for (int i = 0; i < monsters.length; i++) {
							if (monsters[i].hp > 0) {
								monsters[i].sprite.move(0, 2);
							}
						}
						if (battleHud.stateA != 2) {
							battleHud.spriteA.move(0, 2);
						} else {
							battleHud.deadImageOffsetY = 2;
						}
						if (battleHud.stateB != 2) {
							battleHud.spriteB.move(0, 2);
						} else {
							battleHud.deadImageOffsetY = 2;
						}
						bgOffsetY = 2;
					} else {
						for (int i = 0; i < monsters.length; i++) {
							if (monsters[i].hp > 0) {
								monsters[i].sprite.move(0, -2);
							}
						}
						if (battleHud.stateA != 2) {
							battleHud.spriteA.move(0, -2);
						} else {
							battleHud.deadImageOffsetY = -2;
						}
						if (battleHud.stateB != 2) {
							battleHud.spriteB.move(0, -2);
						} else {
							battleHud.deadImageOffsetY = -2;
						}
						bgOffsetY = 0;
					}
				}
			} else {
				drawBattleContent(g);
			}
			if (GameMidlet.screenLayout == 1) {
				g.drawImage(bgBarImage, 0, 173, 20);
			} else if (GameMidlet.screenLayout == 2) {
				g.drawImage(bgBarImage, 0, 271, 20);
			} else {
				g.drawImage(bgBarImage, 0, 185, 20);
			}
			battleHud.drawBars(g);
			// The rage gauge only shows from story count 6 on.
			if (game.gameMenu.getStoryCount() >= 6) {
				drawRageGauge(g);
			}
			if (enemyAttackActive) {
				if (battleEnding) {
					// Once victory is declared, a live monster damage display stops the frame
					// here, before the portraits and the result banner.
					return;
				}
				drawEnemyDamage(g);
			}
			if (turnPending && !battleEnding) {
				updateTurnAction(g);
			}
			drawFaceIcon(g, true);
			drawFaceIcon(g, false);
			if (battleEnding) {
				drawResult(g);
			} else {
				if (animActive) {
					drawAttackAnim(g);
				}
				// tsImage is loaded only at story count 6, matching this condition.
				if (game.gameMenu.getStoryCount() == 6 && specialSprite == null && gameMenu.stats.rage == 36) {
					g.drawImage(tsImage, 47, 240, 20);
				}
				// Menus only show on a character's turn before an action is committed.
				if (actionInProgress && side != 0 && !turnPending) {
					switch (menuState) {
						case -3:
							drawPoisonDamage(g);
							drawBanner(g, 9);
							break;
						case -1:
							if (side == 1) {
								if (battleHud.statusA == 2) {
									drawBanner(g, 7);
								} else {
									drawBanner(g, 8);
								}
							} else if (battleHud.statusB == 2) {
								drawBanner(g, 7);
							} else {
								drawBanner(g, 8);
							}
							// The status banner lasts sixteen frames. The status ends once its
							// turn counter drops below 0; for example, statusTurnsA 0 becomes −1
							// and statusA is cleared.
							if (++statusTimer > 15) {
								if (side == 1) {
									if (--battleHud.statusTurnsA < 0) {
										battleHud.statusA = 0;
									}
								} else if (--battleHud.statusTurnsB < 0) {
									battleHud.statusB = 0;
								}
								statusTimer = 0;
								actionInProgress = false;
								menuState = 0;
							}
							break;
						case 0:
							UiPainter.drawCompactPanel(g, beiImage);
							g.drawImage(wordImage, panelX + 71, panelY + 49, 20);
							// The pointer sits 19 px per entry. For example, menuCursor 2 draws at
							// y 90 + panelY.
							drawBouncingImage(chImage, g, panelX + 48, menuCursor * 19 + 52 + panelY);
							if (waitTimer != -1) {
								if (++waitTimer > 15) {
									waitTimer = -1;
								}
								drawBanner(g, 12);
								break;
							}
							drawBanner(g, menuState);
							break;
						case 1: {
							UiPainter.drawCompactPanel(g, beiImage);
							// Skill rows are also 19 px apart. Each row is drawn only when the
							// character has unlocked that many skills.
							drawBouncingImage(chImage, g, panelX + 43 + 3, skillIndex * 19 + 49 + panelY);
							if (side == 1) {
								if (gameMenu.skillPanel.skillCountA >= 1) {
									gameMenu.drawIconAt(g, panelX + 65 + 2, panelY + 46, 4);
									gameMenu.drawLabelNarrow(g, panelX + 82, panelY + 47, 6);
								}
								if (gameMenu.skillPanel.skillCountA >= 2) {
									gameMenu.drawIconAt(g, panelX + 65 + 2, panelY + 65, 5);
									gameMenu.drawLabelNarrow(g, panelX + 82, panelY + 66, 7);
								}
								if (gameMenu.skillPanel.skillCountA >= 3) {
									gameMenu.drawIconAt(g, panelX + 65 + 2, panelY + 84, 6);
									gameMenu.drawLabelNarrow(g, panelX + 82, panelY + 85, 8);
								}
								if (gameMenu.skillPanel.skillCountA >= 4) {
									gameMenu.drawIconAt(g, panelX + 65 + 2, panelY + 103, 7);
									gameMenu.drawLabelNarrow(g, panelX + 82, panelY + 104, 9);
								}
							} else if (side == 2) {
								if (gameMenu.skillPanel.skillCountB >= 1) {
									gameMenu.drawIconAt(g, panelX + 65 + 2, panelY + 46, 8);
									gameMenu.drawLabelNarrow(g, panelX + 82, panelY + 47, 10);
								}
								if (gameMenu.skillPanel.skillCountB >= 2) {
									gameMenu.drawIconAt(g, panelX + 65 + 2, panelY + 65, 9);
									gameMenu.drawLabelNarrow(g, panelX + 82, panelY + 66, 11);
								}
								if (gameMenu.skillPanel.skillCountB >= 3) {
									gameMenu.drawIconAt(g, panelX + 65 + 2, panelY + 84, 10);
									gameMenu.drawLabelNarrow(g, panelX + 82, panelY + 85, 12);
								}
								if (gameMenu.skillPanel.skillCountB >= 4) {
									gameMenu.drawIconAt(g, panelX + 65 + 2, panelY + 103, 11);
									gameMenu.drawLabelNarrow(g, panelX + 82, panelY + 104, 13);
								}
							}
							int panelWidth = 176;
							if (GameMidlet.screenLayout == 2) {
								panelWidth = 240;
							}
							g.setColor(5527103);
							g.fillRect(0, 0, panelWidth, GameMidlet.font.getHeight() + 5);
							g.setColor(15658683);
							if (noPowerFlag) {
								drawNoPowerNotice(g);
							} else {
								drawSkillHelp(g);
							}
							g.setColor(14408652);
							g.drawRect(1, 1, panelWidth - 3, GameMidlet.font.getHeight() + 3);
							g.setColor(3224101);
							g.drawRect(0, 0, panelWidth - 1, GameMidlet.font.getHeight() + 5);
							g.setColor(0);
							g.fillRect(panelX + 83, panelY + 42 - 5, 3, 85);
							g.fillRect(panelX + 42 + 3, panelY + 119 + 2, 86, 3);
							g.setColor(14738850);
							g.fillRect(panelX + 84, panelY + 42 - 5, 1, 86);
							g.fillRect(panelX + 42 + 3, panelY + 120 + 2, 86, 1);
							g.setClip(panelX + 48 + 2, panelY + 124 + 7, 29, 17);
							g.drawImage(preImage, panelX - 10 + 2, panelY + 124 + 7, 20);
							g.setClip(panelX + 99 - 2, panelY + 124 + 7, 29, 17);
							g.drawImage(preImage, panelX + 70 - 2, panelY + 124 + 7, 20);
							g.setClip(0, 0, 240, 320);
							break;
						}
						case 2:
							drawItemPanel(g);
							if (itemState != 0) {
								g.setColor(3224101);
								g.fillRect(panelX + 11, panelY + 22, 61, 19);
								g.setColor(14408652);
								g.fillRect(panelX + 12, panelY + 23, 59, 17);
								g.setColor(7632232);
								g.fillRect(panelX + 13, panelY + 24, 57, 15);
								// The popup label number is itemState itself; it closes after four
								// frames.
								gameMenu.drawLabelWide(g, panelX + 14, panelY + 25, itemState);
								if (++itemTimer > 3) {
									itemTimer = 0;
									itemState = 0;
								}
							}
							break;
						case 3:
							drawBlinkEffect(g, actionSide);
							drawBanner(g, menuState);
							break;
						case 4:
							// specialTimer is shared with the special attack. It is reset to
							// 0 at 60 before phase 4 starts, so the shake in paint counts again
							// from 1.
							specialTimer++;
							if (specialTimer < 20) {
								drawBanner(g, 13);
								break;
							}
							if (specialTimer >= 20 && specialTimer < 40) {
								drawBanner(g, 14);
								break;
							}
							if (specialTimer >= 40 && specialTimer < 60) {
								drawBanner(g, 15);
								break;
							}
							if (specialTimer >= 60) {
								specialTimer = 0;
								turnPending = true;
								phase = 4;
							}
							break;
						case 5:
							drawShopPanel(g);
							break;
						case 6:
							// With one monster the marker comes from table 0. With two, monster 0
							// uses table 1 and monster 1 uses table 2. With three, each index uses
							// its own table.
							if (monsters.length == 1) {
								drawBouncingImage(markerImage, g, monsters[0].markerX0[monsters[0].type], monsters[0].markerY0[monsters[0].type]);
							} else if (monsters.length == 2) {
								if (targetIndex == 0) {
									drawBouncingImage(markerImage, g, monsters[0].markerX1[monsters[0].type], monsters[0].markerY1[monsters[0].type]);
								} else {
									drawBouncingImage(markerImage, g, monsters[1].markerX2[monsters[1].type], monsters[1].markerY2[monsters[1].type]);
								}
							} else if (monsters.length == 3) {
								if (targetIndex == 0) {
									drawBouncingImage(markerImage, g, monsters[0].markerX0[monsters[0].type], monsters[0].markerY0[monsters[0].type]);
								} else if (targetIndex == 1) {
									drawBouncingImage(markerImage, g, monsters[1].markerX1[monsters[1].type], monsters[1].markerY1[monsters[1].type]);
								} else if (targetIndex == 2) {
									drawBouncingImage(markerImage, g, monsters[2].markerX2[monsters[2].type], monsters[2].markerY2[monsters[2].type]);
								}
							}
							drawBanner(g, menuState);
							break;
						default:
							break;
					}
				}
			}
		}
	}

	/**
	 * Copies exactly seven ids, so the argument needs at least seven.
	 */
	public void setItemIdsB(int[] itemIds) {
		itemIdsB = new int[7];
		for (int i = 0; i < itemIdsB.length; i++) {
			itemIdsB[i] = itemIds[i];
		}
	}

	/**
	 * Layout 2 shifts every entry by (+47, +82), the same as the other character B positions.
	 */
	public void setCharacterB(int[] posX, int[] posY, String characterName) {
		int i = 0;
		battleHud.heroBX = new int[posX.length];
		battleHud.heroBY = new int[posY.length];
		if (GameMidlet.screenLayout == 2) {
			for (int j = 0; j < posX.length; j++) {
				battleHud.heroBX[j] = posX[j] + 47;
			}
			for (; i < posY.length; i++) {
				battleHud.heroBY[i] = posY[i] + 82;
			}
		} else {
			for (int j = 0; j < posX.length; j++) {
				battleHud.heroBX[j] = posX[j];
			}
			for (; i < posY.length; i++) {
				battleHud.heroBY[i] = posY[i];
			}
		}
		characterNameB = characterName;
	}

	/**
	 * effectFramesB, endFramesB and returnFramesB are read at index 0 for the attack and 1 to 4
	 * for the skills. The two hit arrays list the area hits of skills three and four.
	 */
	public void setFramesB(int[] effectFramesB, int[] endFramesB, int[] returnFramesB, int[] skillThreeHitFramesB, int[] skillFourHitFramesB) {
		this.effectFramesB = new int[effectFramesB.length];
		this.endFramesB = new int[endFramesB.length];
		this.returnFramesB = new int[returnFramesB.length];
		this.skillThreeHitFramesB = new int[skillThreeHitFramesB.length];
		this.skillFourHitFramesB = new int[skillFourHitFramesB.length];
		for (int i = 0; i < this.effectFramesB.length; i++) {
			this.effectFramesB[i] = effectFramesB[i];
		}
		for (int i = 0; i < this.endFramesB.length; i++) {
			this.endFramesB[i] = endFramesB[i];
		}
		for (int i = 0; i < this.returnFramesB.length; i++) {
			this.returnFramesB[i] = returnFramesB[i];
		}
		for (int i = 0; i < this.skillThreeHitFramesB.length; i++) {
			this.skillThreeHitFramesB[i] = skillThreeHitFramesB[i];
		}
		for (int i = 0; i < this.skillFourHitFramesB.length; i++) {
			this.skillFourHitFramesB[i] = skillFourHitFramesB[i];
		}
	}

	/**
	 * Same per-table offsets as setLayoutA, written to the B effect tables.
	 */
	public void setLayoutB(int[] x0, int[] y0, int[] x1, int[] y1, int[] x2, int[] y2) {
		int i = 0;
		battleHud.effect0BX = new int[x0.length];
		battleHud.effect0BY = new int[y0.length];
		if (GameMidlet.screenLayout == 2) {
			for (int j = 0; j < x0.length; j++) {
				battleHud.effect0BX[j] = x0[j] + 18;
				battleHud.effect0BY[j] = y0[j] + 75;
			}
		} else {
			for (int j = 0; j < x0.length; j++) {
				battleHud.effect0BX[j] = x0[j];
				battleHud.effect0BY[j] = y0[j];
			}
		}
		battleHud.effect1BX = new int[x1.length];
		battleHud.effect1BY = new int[y1.length];
		if (GameMidlet.screenLayout == 2) {
			for (int j = 0; j < x1.length; j++) {
				battleHud.effect1BX[j] = x1[j] + 18;
				battleHud.effect1BY[j] = y1[j] + 65;
			}
		} else {
			for (int j = 0; j < x1.length; j++) {
				battleHud.effect1BX[j] = x1[j];
				battleHud.effect1BY[j] = y1[j];
			}
		}
		battleHud.effect2BX = new int[x2.length];
		battleHud.effect2BY = new int[y2.length];
		if (GameMidlet.screenLayout == 2) {
			for (; i < x2.length; i++) {
				battleHud.effect2BX[i] = x2[i] + 18;
				battleHud.effect2BY[i] = y2[i] + 83;
			}
		} else {
			for (; i < x2.length; i++) {
				battleHud.effect2BX[i] = x2[i];
				battleHud.effect2BY[i] = y2[i];
			}
		}
	}

	public abstract void initFloatPositions();

	public abstract void initMarkerPositions();

	public abstract int skillOneEffectPosA(int slot, int type, int axis);

	/**
	 * The start frames and the middle and end frames time the group A item animation in
	 * drawItemAction.
	 */
	public void setPartyEffectPositions(int partyEffectPosAX, int partyEffectPosAY, int partyEffectPosBX, int partyEffectPosBY, int effectStartA, int effectStartB, int effectMidFrame, int effectEndFrame) {
		if (GameMidlet.screenLayout == 2) {
			this.partyEffectPosAX = partyEffectPosAX + 47;
			this.partyEffectPosAY = partyEffectPosAY + 64;
			this.partyEffectPosBX = partyEffectPosBX + 47;
			this.partyEffectPosBY = partyEffectPosBY + 82;
		} else {
			this.partyEffectPosAX = partyEffectPosAX;
			this.partyEffectPosAY = partyEffectPosAY;
			this.partyEffectPosBX = partyEffectPosBX;
			this.partyEffectPosBY = partyEffectPosBY;
		}
		this.effectStartA = effectStartA;
		this.effectStartB = effectStartB;
		this.effectMidFrame = effectMidFrame;
		this.effectEndFrame = effectEndFrame;
	}

	/**
	 * Copies exactly five ids for the MP items that useSelectedItem matches.
	 */
	public void setItemIdsC(int[] itemIds) {
		itemIdsC = new int[5];
		for (int i = 0; i < itemIdsC.length; i++) {
			itemIdsC[i] = itemIds[i];
		}
	}

	/**
	 * Same per-table offsets as setLayoutA, written to the C effect tables.
	 */
	public void setLayoutC(int[] x0, int[] y0, int[] x1, int[] y1, int[] x2, int[] y2) {
		int i = 0;
		battleHud.effect0CX = new int[x0.length];
		battleHud.effect0CY = new int[y0.length];
		if (GameMidlet.screenLayout == 2) {
			for (int j = 0; j < x0.length; j++) {
				battleHud.effect0CX[j] = x0[j] + 18;
				battleHud.effect0CY[j] = y0[j] + 75;
			}
		} else {
			for (int j = 0; j < x0.length; j++) {
				battleHud.effect0CX[j] = x0[j];
				battleHud.effect0CY[j] = y0[j];
			}
		}
		battleHud.effect1CX = new int[x1.length];
		battleHud.effect1CY = new int[y1.length];
		if (GameMidlet.screenLayout == 2) {
			for (int j = 0; j < x1.length; j++) {
				battleHud.effect1CX[j] = x1[j] + 18;
				battleHud.effect1CY[j] = y1[j] + 65;
			}
		} else {
			for (int j = 0; j < x1.length; j++) {
				battleHud.effect1CX[j] = x1[j];
				battleHud.effect1CY[j] = y1[j];
			}
		}
		battleHud.effect2CX = new int[x2.length];
		battleHud.effect2CY = new int[y2.length];
		if (GameMidlet.screenLayout == 2) {
			for (; i < x2.length; i++) {
				battleHud.effect2CX[i] = x2[i] + 18;
				battleHud.effect2CY[i] = y2[i] + 83;
			}
		} else {
			for (; i < x2.length; i++) {
				battleHud.effect2CX[i] = x2[i];
				battleHud.effect2CY[i] = y2[i];
			}
		}
	}

	public abstract int skillTwoEffectPosA(int slot, int type, int axis);

	public String pickRandomString(String[] items) {
		// The random index is stored in mapId. handleEndingKey later passes mapId to
		// getRewardName, so calling this changes which reward is looked up.
		mapId = Math.abs(game.random.nextInt() % items.length);
		return items[mapId];
	}

	public abstract void chooseMonsters(int mapId);

	/**
	 * Index 0 starts the first special. A second entry, if present, starts the second.
	 */
	public void setItemIdsD(int[] itemIds) {
		itemIdsD = new int[itemIds.length];
		for (int i = 0; i < itemIdsD.length; i++) {
			itemIdsD[i] = itemIds[i];
		}
	}

	/**
	 * Same per-table offsets as setLayoutA, written to the D effect tables.
	 */
	public void setLayoutD(int[] x0, int[] y0, int[] x1, int[] y1, int[] x2, int[] y2) {
		int i = 0;
		battleHud.effect0DX = new int[x0.length];
		battleHud.effect0DY = new int[y0.length];
		if (GameMidlet.screenLayout == 2) {
			for (int j = 0; j < x0.length; j++) {
				battleHud.effect0DX[j] = x0[j] + 18;
				battleHud.effect0DY[j] = y0[j] + 75;
			}
		} else {
			for (int j = 0; j < x0.length; j++) {
				battleHud.effect0DX[j] = x0[j];
				battleHud.effect0DY[j] = y0[j];
			}
		}
		battleHud.effect1DX = new int[x1.length];
		battleHud.effect1DY = new int[y1.length];
		if (GameMidlet.screenLayout == 2) {
			for (int j = 0; j < x1.length; j++) {
				battleHud.effect1DX[j] = x1[j] + 18;
				battleHud.effect1DY[j] = y1[j] + 65;
			}
		} else {
			for (int j = 0; j < x1.length; j++) {
				battleHud.effect1DX[j] = x1[j];
				battleHud.effect1DY[j] = y1[j];
			}
		}
		battleHud.effect2DX = new int[x2.length];
		battleHud.effect2DY = new int[y2.length];
		if (GameMidlet.screenLayout == 2) {
			for (; i < x2.length; i++) {
				battleHud.effect2DX[i] = x2[i] + 18;
				battleHud.effect2DY[i] = y2[i] + 83;
			}
		} else {
			for (; i < x2.length; i++) {
				battleHud.effect2DX[i] = x2[i];
				battleHud.effect2DY[i] = y2[i];
			}
		}
	}

	public abstract int monsterNumberPos(int slot, int type, int axis);

	public abstract void chooseMusic(int mapId);

	/**
	 * Digits are drawn right to left, 6 px apart. For example, 305 gives spacing 12: digit 5 at x
	 * + 12, 0 at x + 6 and 3 at x.
	 */
	public void drawNumber(Graphics g, int n, int x, int y) {
		if (n != 0) {
			int length = String.valueOf(n).length();
			int spacing = (length - 1) * 7 - (length - 1);
			for (int i = 0; i < length; i++) {
				drawClippedImage(g, numImage, n % 10 * 7, 0, x - i * 7 + i + spacing, y, 7, 10);
				n /= 10;
			}
		} else {
			// Zero bypasses drawClippedImage, so it always uses the first row whatever heal, MP,
			// poison or crit state is set.
			g.setClip(x, y, 7, 10);
			g.drawImage(numImage, x, y, 20);
			g.setClip(0, 0, 240, 320);
		}
	}

	/**
	 * Loads /fight/<name>.png. If it fails, the trace is printed and bgImage keeps its previous
	 * value.
	 */
	public void loadBackground(String name) {
		try {
			bgImage = Image.createImage("/fight/" + name + ".png");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies twelve values, indexed as useSelectedItem reads them.
	 */
	public void setItemValues(int[] values) {
		itemValues = new int[12];
		for (int i = 0; i < itemValues.length; i++) {
			itemValues[i] = values[i];
		}
	}

	/**
	 * Every monster gets the same tables, indexed by type. monsters must already be filled.
	 */
	public void setMarkerPositions(int[] x0, int[] y0, int[] x1, int[] y1, int[] x2, int[] y2) {
		// Every loop runs to x0.length, so all six tables need at least that many entries.
		for (int i = 0; i < monsters.length; i++) {
			monsters[i].markerX0 = new int[x0.length];
			monsters[i].markerY0 = new int[y0.length];
			monsters[i].markerX1 = new int[x1.length];
			monsters[i].markerY1 = new int[y1.length];
			monsters[i].markerX2 = new int[x2.length];
			monsters[i].markerY2 = new int[y2.length];
		}
		if (GameMidlet.screenLayout == 2) {
			for (int i = 0; i < x0.length; i++) {
				for (int j = 0; j < monsters.length; j++) {
					monsters[j].markerX0[i] = x0[i] + 18;
					monsters[j].markerY0[i] = y0[i] + 75;
					monsters[j].markerX1[i] = x1[i] + 18;
					monsters[j].markerY1[i] = y1[i] + 65;
					monsters[j].markerX2[i] = x2[i] + 18;
					monsters[j].markerY2[i] = y2[i] + 83;
				}
			}
		} else {
			for (int i = 0; i < x0.length; i++) {
				for (int j = 0; j < monsters.length; j++) {
					monsters[j].markerX0[i] = x0[i];
					monsters[j].markerY0[i] = y0[i];
					monsters[j].markerX1[i] = x1[i];
					monsters[j].markerY1[i] = y1[i];
					monsters[j].markerX2[i] = x2[i];
					monsters[j].markerY2[i] = y2[i];
				}
			}
		}
	}

	/**
	 * drawBanner reads indexes 0 to 5, so six texts are needed.
	 */
	public void setSpecialTexts(String[] text) {
		specialTexts = new String[text.length];
		for (int i = 0; i < specialTexts.length; i++) {
			specialTexts[i] = text[i];
		}
	}

	public abstract int monsterDeathPos(int slot, int type, int axis);

	public abstract void chooseBackground(int mapId);

	// 滚动显示技能说明
	void drawSkillHelp(Graphics g) {
		// Character A's help texts are 0 to 3 and B's are 4 to 7, chosen by skillIndex.
		String text = null;
		if (side == 1) {
			switch (skillIndex) {
				case 0:
					if (textX <= -500) {
						textX = 200;
					}
					text = getSkillHelp(0);
					break;
				case 1:
					if (textX <= -500) {
						textX = 200;
					}
					text = getSkillHelp(1);
					break;
				case 2:
					if (textX <= -500) {
						textX = 200;
					}
					text = getSkillHelp(2);
					break;
				case 3:
					if (textX <= -500) {
						textX = 200;
					}
					text = getSkillHelp(3);
					break;
				default:
					break;
			}
		} else {
			switch (skillIndex) {
				case 0:
					if (textX <= -500) {
						textX = 200;
					}
					text = getSkillHelp(4);
					break;
				case 1:
					if (textX <= -500) {
						textX = 200;
					}
					text = getSkillHelp(5);
					break;
				case 2:
					if (textX <= -500) {
						textX = 200;
					}
					text = getSkillHelp(6);
					break;
				case 3:
					if (textX <= -500) {
						textX = 200;
					}
					text = getSkillHelp(7);
					break;
				default:
					break;
			}
		}
		if (text != null) {
			// Moving 2 px per frame from 200, the text reaches −500 after 350 frames and starts
			// again at 200.
			textX -= 2;
			g.drawString(text, textX, 4, 20);
		}
	}

	public void playMusic(String filename) {
		game.midlet.playMusic(filename, true);
	}

	/**
	 * handleEndingKey reads entries 0 to 2.
	 */
	public void setExpLevels(int[] levels) {
		expLevels = new int[levels.length];
		for (int i = 0; i < expLevels.length; i++) {
			expLevels[i] = levels[i];
		}
	}

	/**
	 * drawBanner reads entries 0 to 2 and drawResult reads 3 to 8, so nine names are needed.
	 */
	public void setActionNames(String[] names) {
		actionNames = new String[names.length];
		for (int i = 0; i < actionNames.length; i++) {
			actionNames[i] = names[i];
		}
	}

	public abstract int attackEffectPosB(int slot, int type, int axis);

	/**
	 * Drops all images and asks battleHud, every monster and shopMenu to release theirs. shopMenu
	 * must have been built by setShopItems first.
	 */
	public void releaseResources() {
		int i = 0;
		bgImage = null;
		bgBarImage = null;
		beiImage = null;
		wordImage = null;
		chImage = null;
		markerImage = null;
		preImage = null;
		chDownImage = null;
		numImage = null;
		missImage = null;
		heImage = null;
		nnImage = null;
		icImage = null;
		adwImage = null;
		huiImage = null;
		hunImage = null;
		hImage = null;
		tsImage = null;
		battleHud.release();
		for (int j = 0; j < monsters.length; j++) {
			if (monsters[j] != null) {
				monsters[j].release();
				monsters[j] = null;
			}
		}
		rewardText = null;
		if (shopItemNames != null) {
			for (; i < shopItemNames.length; i++) {
				shopItemNames[i] = null;
			}
			shopItemNames = null;
		}
		shopItemCosts = null;
		shopMenu.releaseResources();
		shopMenu = null;
	}

	public abstract int skillOneEffectPosB(int slot, int type, int axis);

	public abstract int monsterPos(int slot, int type, int axis);

	public abstract int skillTwoEffectPosB(int slot, int type, int axis);

	/**
	 * Keys go in priority order: result panel, defeat confirm, victory screen, then the open menu.
	 * menuState 4 has no handler, so keys are ignored during the special banners.
	 */
	public void handleKey(int keyCode) {
		if (resultPending) {
			resultPanel.onKey(keyCode);
		} else if (defeatPending && (keyCode == GameMidlet.KEY_SOFT_LEFT || keyCode == GameMidlet.KEY_FIRE || keyCode == '5')) {
			exitBattle();
		} else if (battleEnding) {
			handleEndingKey(keyCode);
		} else if (!turnPending && actionInProgress && side != 0) {
			switch (menuState) {
				case 0:
					handleCommandKey(keyCode);
					break;
				case 1:
					handleSkillKey(keyCode);
					break;
				case 2:
					handleItemKey(keyCode);
					break;
				case 3:
					handleItemTargetKey(keyCode);
					break;
				case 5:
					handleShopKey(keyCode);
					break;
				case 6:
					handleTargetKey(keyCode);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Shows and applies the damage of a finished player action. The number bobs for ten frames,
	 * then HP drops, rage rises, and any death animation plays before the turn state resets.
	 */
	void drawAttackAnim(Graphics g) {
		if (!critRolled) {
			if (!missed && rollCrit(side)) {
				critHit = true;
			}
			if (side == 1) {
				if (attackBuffA != 0) {
					attackBuffA--;
				}
				if (critBuffA != 0) {
					critBuffA--;
				}
			} else {
				if (attackBuffB != 0) {
					attackBuffB--;
				}
				if (critBuffB != 0) {
					critBuffB--;
				}
			}
			critRolled = true;
		}
		// A special never misses.
		if (phase == 4 && missed) {
			missed = false;
		}
		if (missed) {
			if (skillIndex < 2) {
				g.drawImage(missImage, monsters[currentTarget].numberPosX, monsters[currentTarget].numberPosY + bobOffset, 20);
			} else {
				for (int i = 0; i < monsters.length; i++) {
					if (monsters[i].hp > 0) {
						g.drawImage(missImage, monsters[i].numberPosX, monsters[i].numberPosY + bobOffset, 20);
					}
				}
			}
		} else if (bobOffset > -10) {
			if (side == 1) {
				if (phase == 0) {
					// For example, an attack of 40 with an attack charge becomes 60, and a crit
					// doubles it to 120.
					pendingDamage = gameMenu.stats.getAttack(1);
				} else if (phase == 1) {
					switch (skillIndex) {
						case 0:
							pendingDamage = gameMenu.stats.skillDamage(1, 0);
							break;
						case 1:
							pendingDamage = gameMenu.stats.skillDamage(1, 1);
							break;
						case 2:
							pendingDamage = gameMenu.stats.skillDamage(1, 2);
							break;
						case 3:
							pendingDamage = gameMenu.stats.skillDamage(1, 3);
							break;
						default:
							break;
					}
				} else if (phase == 4) {
					if (useSecondSpecial) {
						pendingDamage = 10000;
					} else {
						pendingDamage = 10000;
					}
				}
				if (attackBuffA != 0) {
					pendingDamage += pendingDamage >> 1;
				}
			} else {
				if (phase == 0) {
					pendingDamage = gameMenu.stats.getAttack(2);
				} else if (phase == 1) {
					switch (skillIndex) {
						case 0:
							pendingDamage = gameMenu.stats.skillDamage(2, 0);
							break;
						case 1:
							pendingDamage = gameMenu.stats.skillDamage(2, 1);
							break;
						case 2:
							pendingDamage = gameMenu.stats.skillDamage(2, 2);
							break;
						case 3:
							pendingDamage = gameMenu.stats.skillDamage(2, 3);
							break;
						default:
							break;
					}
				} else if (phase == 4) {
					if (useSecondSpecial) {
						pendingDamage = 10000;
					} else {
						pendingDamage = 10000;
					}
				}
				if (attackBuffB != 0) {
					pendingDamage += pendingDamage >> 1;
				}
			}
			// Immune targets take 0. With pendingDamage 0 the HP step below is skipped, and the
			// zero glyph is drawn.
			if (isImmune()) {
				pendingDamage = 0;
			}
			if (critHit) {
				pendingDamage *= 2;
			}
			if (skillIndex < 2 && phase != 4) {
				drawNumber(g, pendingDamage, monsters[currentTarget].numberPosX, monsters[currentTarget].numberPosY + bobOffset);
			} else {
				for (int i = 0; i < monsters.length; i++) {
					if (monsters[i].hp > 0) {
						drawNumber(g, pendingDamage, monsters[i].numberPosX, monsters[i].numberPosY + bobOffset);
					}
				}
			}
		}
		// Counts 0–5 alternate −1 and +1, and the line after this switch subtracts one more. From
		// count 6 it falls 2 px per frame: −2, −4, −6, −8, −10. The damage therefore applies on
		// the eleventh call.
		switch (bobPhase) {
			case 0:
			case 2:
			case 4:
				bobOffset = -1;
				break;
			case 1:
			case 3:
			case 5:
				bobOffset = 1;
				break;
			default:
				bobOffset--;
				break;
		}
		bobPhase++;
		if (--bobOffset <= -10) {
			if (phase == 0) {
				// pendingDamage is zeroed once applied, so the HP loss happens once even if this
				// branch runs again.
				if (pendingDamage != 0) {
					monsters[currentTarget].hp -= pendingDamage;
					addRage();
					pendingDamage = 0;
					if (monsters[currentTarget].hp <= 0) {
						deathAnim = new Sprite("/sprite/sw.sprite", "/img/sw.png");
						deathAnim.setPosition(monsters[currentTarget].deathPosX, monsters[currentTarget].deathPosY);
						battleState = 3;
						monsterDown1 = false;
						monsterDown0 = false;
						monsterDown2 = false;
					}
				}
			} else if (skillIndex < 2 && phase != 4) {
				if (pendingDamage != 0) {
					monsters[currentTarget].hp -= pendingDamage;
					addRage();
					pendingDamage = 0;
					if (monsters[currentTarget].hp <= 0) {
						deathAnim = new Sprite("/sprite/sw.sprite", "/img/sw.png");
						battleState = 3;
						monsterDown1 = false;
						monsterDown0 = false;
						monsterDown2 = false;
					}
				}
			} else if (pendingDamage != 0) {
				for (int i = 0; i < monsters.length; i++) {
					if (monsters[i].hp > 0) {
						// Each monster damaged by an area hit adds its own 3 rage.
						monsters[i].hp -= pendingDamage;
						addRage();
					}
				}
				boolean anyDead = false;
				for (int i = 0; i < monsters.length; i++) {
					if (monsters[i].hp <= 0) {
						// Setting i to 99 ends the loop at the first downed monster.
						i = 99;
						anyDead = true;
					}
				}
				if (anyDead) {
					deathAnim = new Sprite("/sprite/sw.sprite", "/img/sw.png");
					battleState = 3;
					monsterDown1 = false;
					monsterDown0 = false;
					monsterDown2 = false;
				}
				pendingDamage = 0;
			}
			// Reads as (area skill in phase 1) or (phase 4): both may down several monsters at once,
			// so they check every monster rather than currentTarget.
			if (skillIndex >= 2 && phase == 1 || phase == 4) {
				if (!missed && deathAnim != null) {
					if (deathAnim.getFrame() == 10) {
						for (int i = 0; i < monsters.length; i++) {
							if (monsters[i].hp <= 0) {
								monsters[i].sprite.setVisible(false);
							}
						}
					}
					if (deathAnim.getFrame() == 15) {
						battleState = 0;
						deathAnim.image = null;
						deathAnim = null;
						bobPhase = 0;
						animActive = false;
						bobOffset = 0;
						if (turnFinished) {
							resetTurnState();
						}
						checkBattleEnd();
					}
				} else {
					bobPhase = 0;
					animActive = false;
					bobOffset = 0;
					if (turnFinished) {
						resetTurnState();
					}
					checkBattleEnd();
				}
			} else if (monsters[currentTarget].hp <= 0) {
				if (deathAnim.getFrame() == 10) {
					monsters[currentTarget].sprite.setVisible(false);
				}
				if (deathAnim.getFrame() == 15) {
					if (phase != 4) {
						battleState = 0;
					}
					deathAnim.image = null;
					deathAnim = null;
					bobPhase = 0;
					animActive = false;
					bobOffset = 0;
					if (turnFinished) {
						resetTurnState();
					}
					checkBattleEnd();
				}
			} else {
				bobPhase = 0;
				animActive = false;
				bobOffset = 0;
				if (turnFinished) {
					resetTurnState();
				}
			}
		}
	}

	// 敌人攻击我方时的伤害数字
	void drawEnemyDamage(Graphics g) {
		// Defense is applied once per attack; enemyDamageReady stays set until the damage lands.
		if (!enemyDamageReady) {
			applyDefense();
			enemyDamageReady = true;
		}
		switch (attackedSide) {
			case 1:
				if (enemyAttackMode == 0) {
					drawNumber(g, damage, damagePosAX, damagePosAY + shakeOffset);
					break;
				}
				if (enemyAttackMode == 1) {
					// A doubled attack shows and subtracts twice the damage. For example, 40 after
					// defense takes 80. A miss (mode 2) changes no HP.
					drawNumber(g, damage * 2, damagePosAX, damagePosAY + shakeOffset);
					break;
				}
				g.drawImage(missImage, missPosAX, missPosAY + shakeOffset, 20);
				break;
			case 2:
				if (enemyAttackMode == 0) {
					drawNumber(g, damage, damagePosBX, damagePosBY + shakeOffset);
					break;
				}
				if (enemyAttackMode == 1) {
					drawNumber(g, damage * 2, damagePosBX, damagePosBY + shakeOffset);
					break;
				}
				g.drawImage(missImage, missPosBX, missPosBY + shakeOffset, 20);
				break;
			default:
				break;
		}
		shakeTimer++;
		switch (shakeTimer) {
			case 0:
			case 2:
			case 4:
				shakeOffset = -1;
				break;
			case 1:
			case 3:
			case 5:
				shakeOffset = 1;
				break;
			default:
				shakeOffset--;
				break;
		}
		if (shakeTimer >= 10) {
			if (attackedSide == 1) {
				if (enemyAttackMode == 0) {
					gameMenu.stats.hpA -= damage;
				} else if (enemyAttackMode == 1) {
					gameMenu.stats.hpA -= damage * 2;
				}
			} else if (attackedSide == 2) {
				if (enemyAttackMode == 0) {
					gameMenu.stats.hpB -= damage;
				} else if (enemyAttackMode == 1) {
					gameMenu.stats.hpB -= damage * 2;
				}
			}
			// HP never stays below 0. checkDefeat runs for each character at 0.
			if (gameMenu.stats.hpA <= 0) {
				gameMenu.stats.hpA = 0;
				checkDefeat();
			}
			if (gameMenu.stats.hpB <= 0) {
				gameMenu.stats.hpB = 0;
				checkDefeat();
			}
			battleHud.updateAnimations();
			actionInProgress = false;
			enemyAttackActive = false;
			shakeTimer = 0;
			shakeOffset = 0;
			critHit = false;
			enemyAttackMode = 0;
			enemyDamageReady = false;
		}
	}

	/**
	 * Shows the poison number for ten frames and applies it at frame 20, using the same shake
	 * pattern as drawEnemyDamage.
	 */
	void drawPoisonDamage(Graphics g) {
		if (shakeTimer < 10) {
			if (side == 1) {
				drawNumber(g, poisonDamage, 183, shakeOffset + 35 + 64);
			} else {
				drawNumber(g, poisonDamage, 185, shakeOffset + 94 + 82);
			}
		}
		shakeTimer++;
		switch (shakeTimer) {
			case 0:
			case 2:
			case 4:
				shakeOffset = -1;
				break;
			case 1:
			case 3:
			case 5:
				shakeOffset = 1;
				break;
			default:
				shakeOffset--;
				break;
		}
		if (shakeTimer >= 20) {
			// resetTurnState below clears side, so the status timer goes by the poisoned one.
			int target = side;
			shakeTimer = 0;
			shakeOffset = 0;
			poisonHit = false;
			if (side == 1) {
				gameMenu.stats.hpA -= poisonDamage;
				if (gameMenu.stats.hpA <= 0) {
					gameMenu.stats.hpA = 0;
					checkDefeat();
				}
				battleHud.updateAnimations();
				// Unless the portrait frame is 3, side is kept, so the poisoned character goes on
				// to the command list (menuState 0). Otherwise the turn ends here.
				if (faceFrameA != 3) {
					side = 1;
				} else {
					resetTurnState();
					endAction(1);
				}
			} else {
				gameMenu.stats.hpB -= poisonDamage;
				if (gameMenu.stats.hpB <= 0) {
					gameMenu.stats.hpB = 0;
					checkDefeat();
				}
				battleHud.updateAnimations();
				if (faceFrameB != 3) {
					side = 2;
				} else {
					resetTurnState();
					endAction(1);
				}
			}
			if (target == 1) {
				if (--battleHud.statusTurnsA < 0) {
					battleHud.statusA = 0;
				}
			} else if (--battleHud.statusTurnsB < 0) {
				battleHud.statusB = 0;
			}
			menuState = 0;
		}
	}

	/**
	 * Top banner for the victory screen, chosen by resultPhase. A character at levelCap shows a
	 * gain of 0.
	 */
	void drawResult(Graphics g) {
		String message = null;
		int panelWidth = 176;
		if (GameMidlet.screenLayout == 2) {
			panelWidth = 240;
		}
		g.setColor(5527103);
		g.fillRect(0, 0, panelWidth, GameMidlet.font.getHeight() + 5);
		g.setColor(14408652);
		g.drawRect(1, 1, panelWidth - 3, GameMidlet.font.getHeight() + 3);
		g.setColor(3224101);
		g.drawRect(0, 0, panelWidth - 1, GameMidlet.font.getHeight() + 5);
		g.setColor(15658683);
		switch (resultPhase) {
			case 0:
				message = "\u6218\u6597\u80dc\u5229";
				break;
			case 1:
				if (game.gameMenu.stats.levelA < levelCap) {
					message = characterNameA + "\u7ecf\u9a8c+" + expGain;
					break;
				}
				message = characterNameA + "\u7ecf\u9a8c+0";
				break;
			case 2:
				if (game.gameMenu.stats.levelB < levelCap) {
					message = characterNameB + "\u7ecf\u9a8c+" + expGain;
					break;
				}
				message = characterNameB + "\u7ecf\u9a8c+0";
				break;
			case 3:
				message = "\u94f6\u4e24+" + goldGain;
				break;
			case 4:
				message = characterNameA + "\u5347\u7ea7";
				break;
			case 5:
				message = characterNameB + "\u5347\u7ea7";
				break;
			case 6:
				message = characterNameA + actionNames[3];
				break;
			case 7:
				message = characterNameA + actionNames[4];
				break;
			case 8:
				message = characterNameA + actionNames[5];
				break;
			case 9:
				message = characterNameB + actionNames[6];
				break;
			case 10:
				message = characterNameB + actionNames[7];
				break;
			case 11:
				message = characterNameB + actionNames[8];
				break;
			case 12:
				message = "\u5f97\u5230\uff1a" + rewardText;
				break;
			default:
				break;
		}
		if (message != null) {
			g.drawString(message, panelWidth >> 1, 4, 17);
		}
	}

	/**
	 * Later paints appear in front. The base order with three monsters is 1, 0, 2, and the acting
	 * monster is moved by usesEffect and facing.
	 */
	void drawMonsters(Graphics g) {
		if (monsters.length == 1) {
			monsters[0].paint(g);
		} else if (monsters.length == 2) {
			if (monsters[0].active) {
				if (monsters[0].usesEffect) {
					monsters[0].paint(g);
					monsters[1].paint(g);
				} else if (monsters[0].facing == 1) {
					monsters[0].paint(g);
					monsters[1].paint(g);
				} else {
					monsters[1].paint(g);
					monsters[0].paint(g);
				}
			} else if (monsters[1].active) {
				monsters[0].paint(g);
				monsters[1].paint(g);
			} else {
				monsters[0].paint(g);
				monsters[1].paint(g);
			}
		} else if (monsters.length == 3) {
			if (monsters[0].active) {
				if (monsters[0].usesEffect) {
					monsters[1].paint(g);
					monsters[0].paint(g);
					monsters[2].paint(g);
				} else if (monsters[0].facing == 1) {
					monsters[1].paint(g);
					monsters[0].paint(g);
					monsters[2].paint(g);
				} else {
					monsters[1].paint(g);
					monsters[2].paint(g);
					monsters[0].paint(g);
				}
			} else if (monsters[1].active) {
				if (monsters[1].usesEffect) {
					monsters[1].paint(g);
					monsters[0].paint(g);
					monsters[2].paint(g);
				} else if (monsters[1].facing == 1) {
					monsters[1].paint(g);
					monsters[0].paint(g);
					monsters[2].paint(g);
				} else {
					monsters[0].paint(g);
					monsters[2].paint(g);
					monsters[1].paint(g);
				}
			} else if (monsters[2].active) {
				if (monsters[2].usesEffect) {
					monsters[1].paint(g);
					monsters[0].paint(g);
					monsters[2].paint(g);
				} else if (monsters[2].facing == 1) {
					monsters[1].paint(g);
					monsters[2].paint(g);
					monsters[0].paint(g);
				} else {
					monsters[1].paint(g);
					monsters[0].paint(g);
					monsters[2].paint(g);
				}
			} else {
				monsters[1].paint(g);
				monsters[0].paint(g);
				monsters[2].paint(g);
			}
		}
	}

	/**
	 * State 0 is idle. State 1 sandwiches the HUD between monsters for a single target. State 2
	 * draws area effects per visible monster. State 3 plays the death animation.
	 */
	void drawBattleContent(Graphics g) {
		switch (battleState) {
			case 0:
				battleHud.paint(g);
				drawMonsters(g);
				if (defeatPending) {
					drawBanner(g, 16);
				}
				break;
			case 1:
				// The HUD is drawn between monsters so the acting character appears in front of
				// the ones behind the target.
				if (currentTarget == 0) {
					if (monsters.length == 3) {
						monsters[1].paint(g);
						monsters[0].paint(g);
						battleHud.paint(g);
						monsters[2].paint(g);
						break;
					}
					if (monsters.length == 2) {
						monsters[0].paint(g);
						battleHud.paint(g);
						monsters[1].paint(g);
						break;
					}
					monsters[0].paint(g);
					battleHud.paint(g);
					break;
				}
				if (currentTarget == 1) {
					if (monsters.length == 2) {
						monsters[0].paint(g);
						monsters[1].paint(g);
						battleHud.paint(g);
						break;
					}
					monsters[1].paint(g);
					battleHud.paint(g);
					monsters[0].paint(g);
					if (monsters.length == 3) {
						monsters[2].paint(g);
					}
					break;
				}
				// Target 2 draws the normal monster order with the HUD on top.
				if (currentTarget == 2) {
					drawMonsters(g);
					battleHud.paint(g);
				}
				break;
			case 2:
				if (monsters.length == 1) {
					battleHud.paint(g);
					battleHud.animateEffect();
					if (monsters[0].sprite.isVisible()) {
						monsters[0].paint(g);
						battleHud.drawEffect0(g);
					}
					break;
				}
				if (monsters.length == 2) {
					battleHud.paint(g);
					battleHud.animateEffect();
					if (monsters[0].sprite.isVisible()) {
						monsters[0].paint(g);
						battleHud.drawEffect1(g);
					}
					if (monsters[1].sprite.isVisible()) {
						monsters[1].paint(g);
						battleHud.drawEffect2(g);
					}
					break;
				}
				if (monsters.length == 3) {
					battleHud.paint(g);
					battleHud.animateEffect();
					if (monsters[1].sprite.isVisible()) {
						monsters[1].paint(g);
						battleHud.drawEffect1(g);
					}
					if (monsters[0].sprite.isVisible()) {
						monsters[0].paint(g);
						battleHud.drawEffect0(g);
					}
					if (monsters[2].sprite.isVisible()) {
						monsters[2].paint(g);
						battleHud.drawEffect2(g);
					}
				}
				break;
			// deathAnim advances once per frame and is drawn over every monster whose monsterDown
			// flag latched. The flag keeps it drawn after the sprite hides at frame 10.
			case 3:
				battleHud.paint(g);
				if (monsters.length == 1) {
					deathAnim.setPosition(monsters[0].deathPosX, monsters[0].deathPosY);
					monsters[0].paint(g);
					deathAnim.nextFrame();
					deathAnim.paint(g);
					break;
				}
				if (monsters.length == 2) {
					deathAnim.nextFrame();
					monsters[0].paint(g);
					if (monsters[0].hp <= 0 && monsters[0].sprite.isVisible()) {
						deathAnim.setPosition(monsters[0].deathPosX, monsters[0].deathPosY);
						monsterDown0 = true;
					}
					if (monsterDown0) {
						deathAnim.paint(g);
					}
					monsters[1].paint(g);
					if (monsters[1].hp <= 0 && monsters[1].sprite.isVisible()) {
						deathAnim.setPosition(monsters[1].deathPosX, monsters[1].deathPosY);
						monsterDown1 = true;
					}
					if (monsterDown1) {
						deathAnim.paint(g);
					}
					break;
				}
				if (monsters.length == 3) {
					deathAnim.nextFrame();
					monsters[1].paint(g);
					if (monsters[1].hp <= 0 && monsters[1].sprite.isVisible()) {
						deathAnim.setPosition(monsters[1].deathPosX, monsters[1].deathPosY);
						monsterDown1 = true;
					}
					if (monsterDown1) {
						deathAnim.paint(g);
					}
					monsters[0].paint(g);
					if (monsters[0].hp <= 0 && monsters[0].sprite.isVisible()) {
						deathAnim.setPosition(monsters[0].deathPosX, monsters[0].deathPosY);
						monsterDown0 = true;
					}
					if (monsterDown0) {
						deathAnim.paint(g);
					}
					monsters[2].paint(g);
					if (monsters[2].hp <= 0 && monsters[2].sprite.isVisible()) {
						deathAnim.setPosition(monsters[2].deathPosX, monsters[2].deathPosY);
						monsterDown2 = true;
					}
					if (monsterDown2) {
						deathAnim.paint(g);
					}
				}
				break;
			default:
				break;
		}
	}

	public abstract void drawSpecial(Graphics g);

	public abstract void drawSecondSpecial(Graphics g);

	/**
	 * A failed load ends the try block, leaving every later image null. initShopItems and
	 * chooseBackground still run.
	 */
	public void loadBattleAssets(int mapId) {
		chooseMusic(mapId);
		try {
			bgBarImage = Image.createImage("/fight/ui.png");
			beiImage = Image.createImage("/ui/bei.png");
			wordImage = Image.createImage("/fight/word.png");
			markerImage = Image.createImage("/fight/ch.png");
			preImage = Image.createImage("/fight/pre.png");
			chDownImage = Image.createImage("/fight/ch_down.png");
			numImage = Image.createImage("/fight/num.png");
			missImage = Image.createImage("/fight/miss.png");
			heImage = Image.createImage("/fight/he.png");
			nnImage = Image.createImage("/fight/nn.png");
			icImage = Image.createImage("/fight/ic.png");
			adwImage = Image.createImage("/fight/adw.png");
			huiImage = Image.createImage("/fight/hui.png");
			hunImage = Image.createImage("/fight/hun.png");
			hImage = Image.createImage("/fight/h.png");
			// tsImage is only loaded at story count 6.
			if (game.gameMenu.getStoryCount() == 6) {
				tsImage = Image.createImage("/fight/ts.png");
			}
			zeroImage = Image.createImage("/ui/0.png");
			chImage = Image.createImage("/ui/ch.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		initShopItems();
		chooseBackground(mapId);
		GameMidlet.initVolume();
	}

	/**
	 * Clears turnPending and actionInProgress so checkTurnStart can hand out the next turn;
	 * resetTurnState must still run to reset the menus.
	 */
	void endAction(int type) {
		turnPending = false;
		actionInProgress = false;
	}

	public abstract String getSkillHelp(int helpIndex);

	/**
	 * The roll is 0 to 9. With a crit charge, 0 or 1 hits (2 in 10); otherwise only 0 hits (1 in
	 * 10).
	 */
	boolean rollCrit(int target) {
		boolean hit = false;
		if (target == 1) {
			if (critBuffA != 0) {
				int roll = Math.abs(game.random.nextInt() % 10);
				if (roll == 0 || roll == 1) {
					hit = true;
				}
			} else if (Math.abs(game.random.nextInt() % 10) == 0) {
				hit = true;
			}
		} else if (critBuffB != 0) {
			int roll = Math.abs(game.random.nextInt() % 10);
			if (roll == 0 || roll == 1) {
				hit = true;
			}
		} else if (Math.abs(game.random.nextInt() % 10) == 0) {
			hit = true;
		}
		return hit;
	}

	/**
	 * handleEndingKey and drawResult compare the levels against it.
	 */
	public void setLevelCap(int levelCap) {
		this.levelCap = levelCap;
	}
}

package com.game.config;

import javax.microedition.lcdui.Graphics;

import com.a.a.ui2.GameSaver;

import main.BaseScene;

/**
 * The SMS purchase page. The caller paints the panel behind it, opens one offer, calls
 * updateAndDraw every frame and hands it its keys until done, then releases it. Confirm asks the
 * operator's billing; a paid offer is granted at once, an unpaid one grants nothing.
 */
public class SmsShop {

	// Compared with "CMCC" by the title menu; under any other operator it takes no portal branch.
	public static String operator = "";

	public boolean done;
	BaseScene game;
	int offer;
	boolean paid;
	// Set by the confirm key; the next frame asks the billing, so grants happen on the game's
	// own thread.
	boolean confirmed;
	// 0 while the fee page shows; counts the frames of the result text after a confirm.
	int resultTicks;

	// Offers as the callers open them: 0-2 gold packs, 3-6 the bonuses on ShopScreen rows 3 and
	// 4, 7-36 ShopScreen's item pages (names and prices as its tables give them), 37 fusion, 38
	// revive, 39 the powder item, 40 area skills, 41 chests, 42 the way on from map 10, 43 save
	// slots 2 and 3, 44 saving past the limit.
	static final String[] names = { "5000银两", "12000银两", "30000银两", "双倍经验", "双倍金钱",
			"必得宝物", "超值礼包",
			"软灵玉", "佛舍利", "昆吾刀", "乾坤杖", "白龙铠", "幻云甲", "破天套装", "逐日套装", "超级套装",
			"玉刚酒", "寸心丹", "太虚丹", "烈火酒", "破甲丹", "飞云丹", "无依丹", "万能药箱", "超级药箱",
			"飞火石包", "八卦石包", "大飞火石包", "大八卦石包", "中级灵石包", "高级灵石包", "雷鸣石包", "嗜血珠包",
			"大雷鸣石包", "大嗜血珠包", "精品灵石包", "超级灵石包",
			"开启炼制", "全体复活", "开启火药机", "开启群体技能", "开启宝箱", "开启后续剧情", "激活存档2、3",
			"无限存档" };
	static final int[] prices = { 2, 4, 8, 2, 2, 2, 4,
			2, 2, 4, 4, 4, 4, 10, 10, 16,
			2, 2, 2, 2, 2, 4, 4, 6, 10,
			1, 1, 2, 2, 4, 8, 2, 2, 4, 4, 4, 6,
			4, 2, 2, 4, 2, 4, 2, 2 };
	// What a paid offer gives besides the flags in grant(): gold, and items ('/' between names)
	// given counts[offer] times each.
	static final int[] gold = { 5000, 12000, 30000, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 1000, 1000, 2500, 5000, 0, 0, 0, 0, 0, 0 };
	static final String[] items = { null, null, null, null, null, null, null,
			"软灵玉", "佛舍利", "昆吾刀", "乾坤杖", "白龙铠", "幻云甲", "昆吾刀/白龙铠/软灵玉/武神盔",
			"乾坤杖/幻云甲/佛舍利/炽天盔", "昆吾刀/白龙铠/软灵玉/武神盔/乾坤杖/幻云甲/佛舍利/炽天盔",
			"玉刚酒", "寸心丹", "太虚丹", "烈火酒", "破甲丹", "飞云丹", "无依丹",
			"玉刚酒/寸心丹/太虚丹/烈火酒/破甲丹/飞云丹/无依丹", "玉刚酒/寸心丹/太虚丹/烈火酒/破甲丹/飞云丹/无依丹",
			"飞火石", "八卦石", "飞火石", "八卦石", "飞火石/八卦石", "飞火石/八卦石", "雷鸣石", "嗜血珠",
			"雷鸣石", "嗜血珠", "雷鸣石/嗜血珠", "雷鸣石/嗜血珠" };
	static final int[] counts = { 0, 0, 0, 0, 0, 0, 0,
			1, 1, 1, 1, 1, 1, 1, 1, 1,
			1, 1, 1, 1, 1, 1, 1, 4, 9,
			2, 2, 4, 4, 4, 9, 1, 1, 4, 4, 2, 4 };

	public SmsShop(BaseScene game) {
		this.game = game;
	}

	public void open(int id) {
		this.offer = id;
		this.done = false;
		this.paid = false;
		this.confirmed = false;
		this.resultTicks = 0;
	}

	// Fees go out in messages of 2 yuan; a 1-yuan offer sends one message of 1 yuan.
	private int yuanPerSms() {
		return prices[this.offer] == 1 ? 1 : 2;
	}

	public void updateAndDraw(Graphics g) {
		if (this.confirmed && this.resultTicks == 0) {
			this.paid = SmsBilling.send(prices[this.offer] / yuanPerSms(), yuanPerSms());
			if (this.paid) {
				grant();
			}
			this.resultTicks = 1;
		}
		if (this.resultTicks > 0) {
			// The result stays up for 20 frames, then the page ends.
			if (this.paid) {
				this.game.drawFeeMessage(g, "购买成功！", 0, 0, 0, false);
			} else {
				this.game.drawFeeMessage(g, "购买未成功，没有扣除任何费用。", 0, 0, 0, false);
			}
			if (++this.resultTicks > 20) {
				this.done = true;
			}
			return;
		}
		this.game.drawFeeMessage(g, names[this.offer], prices[this.offer],
				prices[this.offer] / yuanPerSms(), yuanPerSms(), true);
		g.setColor(0x3d3c1f);
		g.drawString("确定", 9, 310, 36);
		g.drawString("返回", 230, 310, 40);
		g.setColor(0xffffff);
		g.drawString("确定", 9, 309, 36);
		g.drawString("返回", 230, 309, 40);
	}

	public void onKey(int key) {
		if (this.done || this.confirmed) {
			return;
		}
		if (key == -6 || key == -5 || key == 53) {
			this.confirmed = true;
		} else if (key == -7) {
			this.done = true;
		}
	}

	// Gives what the offer's caller waits for, then saves the options record, where the flags
	// are kept.
	private void grant() {
		if (this.offer < gold.length) {
			this.game.gameMenu.stats.gold += gold[this.offer];
			if (this.game.gameMenu.stats.gold >= 99999) {
				this.game.gameMenu.stats.gold = 99999;
			}
			String s = items[this.offer];
			while (s != null) {
				int end = s.indexOf('/');
				for (int i = 0; i < counts[this.offer]; i++) {
					this.game.gameMenu.addItem(end < 0 ? s : s.substring(0, end));
				}
				s = end < 0 ? null : s.substring(end + 1);
			}
		}
		switch (this.offer) {
		case 3:
			this.game.canMove = true;
			break;
		case 4:
			this.game.canUseItem = true;
			break;
		case 5:
			this.game.canSkip = true;
			break;
		case 6:
			this.game.canMove = true;
			this.game.canUseItem = true;
			this.game.canSkip = true;
			break;
		case 37:
			this.game.enableEffects = true;
			break;
		case 38:
			this.game.battle.resetBattleData();
			break;
		case 39:
			this.game.enableInput = true;
			break;
		case 40:
			this.game.enableDraw = true;
			break;
		case 41:
			this.game.enableSound = true;
			break;
		case 42:
			this.game.enableUpdate = true;
			break;
		case 43:
			this.game.enableTouch = true;
			break;
		case 44:
			this.game.enableMenuKeys = true;
			break;
		}
		new GameSaver(this.game).saveOptions();
	}

	public void release() {
		this.game = null;
	}
}

/*
 * Extends DialogBox for townspeople's lines, with onChoose and loadSpeakers as its two overrides.
 * onChoose reads from the random source at map.gameScreen, which is shared with the rest of the
 * game. It writes the inherited fields choiceStart and choiceEnd, and for three choices also
 * selection. loadSpeakers passes loadIcon-ready parallel arrays to the inherited load.
 */
import com.a.a.map.DialogBox;

/**
 * Picks a spoken line for the given choice and sets a one-wide choice range; loadSpeakers loads the
 * speaker sets.
 */
public class StoryDialog extends DialogBox {
	MapScene map;
	public StoryDialog(int id, MapScene mapScene) {
		super(id, mapScene);
		map = mapScene;
	}
	@Override
	public void onChoose(int choice) {
		// The remainder is taken before Math.abs, so dice is always 0, 1 or 2, and abs never meets
		// Integer.MIN_VALUE. For example, nextInt() = -7 gives -7 % 3 = -1, and abs gives 1.
		int dice = Math.abs(map.gameScreen.random.nextInt() % 3);
		// Every handled case sets a range exactly one wide. For choices 1 to 6 it starts at choice
		// - 1. A choice with no case leaves the fields and the shown string unchanged.
		switch (choice) {
		case 1:
			choiceStart = 0;
			choiceEnd = 1;
			if (dice == 0) {
				this.setString("但愿城内能尽快恢复安定。/*");
			} else if (dice == 1) {
				this.setString("小的已经一夜未睡了，这时候还真难熬。/*");
			} else if (dice == 2) {
				this.setString("好困，什么时候换班的能来？/*");
			}
			break;
		case 2:
			choiceStart = 1;
			choiceEnd = 2;
			if (dice == 0) {
				this.setString("看见我老伴了吗？昨晚一直没看到她。/*");
			} else if (dice == 1) {
				this.setString("想不到一大把年纪还会遇上这等怪事，真够折腾的。/*");
			} else if (dice == 2) {
				this.setString("唉，若能年轻几岁就可以拿起家伙跟怪物干上一架了。/*");
			}
			break;
		case 3:
			choiceStart = 2;
			choiceEnd = 3;
			if (dice == 0) {
				this.setString("怎…怎么办…要逃还是留下？/*");
			} else if (dice == 1) {
				this.setString("昨晚走夜路真被吓破胆了，那些僵尸成群结队的冲过来。/*");
			} else if (dice == 2) {
				this.setString("这地方真不太平，还是准备去别处做生意吧。/*");
			}
			break;
		case 4:
			choiceStart = 3;
			choiceEnd = 4;
			if (dice == 0) {
				this.setString("哼，危险当前，一个个却只想着逃跑，真是可耻！/*");
			} else if (dice == 1) {
				this.setString("昨晚那群可恶的怪物，弄的城里到处都飘着臭味儿！/*");
			} else if (dice == 2) {
				this.setString("老子亲手干掉了两个僵尸，也没那么可怕嘛。/*");
			}
			break;
		case 5:
			choiceStart = 4;
			choiceEnd = 5;
			if (dice == 0) {
				this.setString("在下奉命巡视镇内，看来白天不会有怪物在镇内出没。/*");
			} else if (dice == 1) {
				this.setString("昨晚有不少百姓连夜逃出城了，怎么还不回来？/*");
			} else if (dice == 2) {
				this.setString("城外据说白天也有怪物出没，公子小心。/*");
			}
			break;
		case 6:
			choiceStart = 5;
			choiceEnd = 6;
			if (dice == 0) {
				this.setString("最近边镇真不安宁，刚打败吐蕃又出现怪物肆虐。/*");
			} else if (dice == 1) {
				this.setString("哼！那些什么怪物的我才不怕！/*");
			} else if (dice == 2) {
				this.setString("我昨天亲手用这把刀杀死了一个僵尸呢！/*");
			}
			break;
		// Choices 7 and 9 share one set of lines and the same range.
		case 7:
		case 9:
			choiceStart = 1;
			choiceEnd = 2;
			if (dice == 0) {
				this.setString("城外危险，请公子小心。/*");
			} else if (dice == 1) {
				this.setString("听百姓说城外有条怪蛇在伤人，但愿公子别遇上了。/*");
			} else if (dice == 2) {
				this.setString("这次百姓们仓促逃跑，又遇上怪物回来，路上可能丢下不少财物。/*");
			}
			break;
		// The case assigns selection 1, and only it, 19 and 20 touch selection (with 1, 2 and 3).
		// Every other case leaves whatever selection value was there before.
		case 8:
			choiceStart = 0;
			choiceEnd = 1;
			this.setString("我这儿有不少好东西，公子看看有什么想要的？/*");
			selection = 1;
			break;
		// Choices 10 to 14 continue the one-wide ranges at choice - 8, so 10 gives 2 to 3.
		case 10:
			choiceStart = 2;
			choiceEnd = 3;
			if (dice == 0) {
				this.setString("大哥哥好厉害，等我长大也要和你一样。/*");
			} else if (dice == 1) {
				this.setString("下次遇上怪物，还要大哥哥来救我！/*");
			} else if (dice == 2) {
				this.setString("其实爹卖的物品价格都比进价高了十倍呢。/*");
			}
			break;
		case 11:
			choiceStart = 3;
			choiceEnd = 4;
			if (dice == 0) {
				this.setString("子曾经曰过：“大难当头，跑路为先。”这次却是无路可跑了。/*");
			} else if (dice == 1) {
				this.setString("在这里靠士兵们保护似乎能安全些。/*");
			} else if (dice == 2) {
				this.setString("昨晚丢了不少东西，回头可得慢慢寻回来才行。/*");
			}
			break;
		// Cases 12 to 15 test only dice == 0, so dice values 1 and 2 both fall to the second line.
		// That line therefore comes up about twice as often as the first.
		case 12:
			choiceStart = 4;
			choiceEnd = 5;
			if (dice == 0) {
				this.setString("本想去山里弄点柴火，却遇上怪物，这可怎么办。/*");
			} else {
				this.setString("唉，这样下去吃的都难着落了。/*");
			}
			break;
		case 13:
			choiceStart = 5;
			choiceEnd = 6;
			if (dice == 0) {
				this.setString("昨晚老伴没跟我跑出来，不知有没有出事。/*");
			} else {
				this.setString("再遇上那些怪物，我这老腿可跑不动了。/*");
			}
			break;
		case 14:
			choiceStart = 6;
			choiceEnd = 7;
			if (dice == 0) {
				this.setString("适度游戏益脑，过度游戏伤身。/*");
			} else {
				this.setString("感谢您支持正版游戏！/*");
			}
			break;
		case 15:
			choiceStart = 0;
			choiceEnd = 1;
			if (dice == 0) {
				this.setString("多亏公子镇压了这场叛乱，否则事态将会十分严重了。/*");
			} else {
				this.setString("有王大人坐镇指挥，我们一定可以平息镇内动乱。/*");
			}
			break;
		case 16:
			choiceStart = 1;
			choiceEnd = 2;
			this.setString("在下负责保护周将军。/*");
			break;
		case 17:
			choiceStart = 1;
			choiceEnd = 2;
			this.setString("军营重地，闲人免入！/*");
			break;
		// In cases 18 and 21 the final else catches dice 2, giving three equally likely lines.
		case 18:
			choiceStart = 1;
			choiceEnd = 2;
			if (dice == 0) {
				this.setString("这里是河西镇外边防。/*");
			} else if (dice == 1) {
				this.setString("唉，现在的人越来越看不起当兵的了。/*");
			} else {
				this.setString("保家卫国，匹夫有责！/*");
			}
			break;
		case 19:
			choiceStart = 0;
			choiceEnd = 1;
			this.setString("宝剑防身，丹药防命！公子您有什么需要？/*");
			selection = 2;
			break;
		case 20:
			choiceStart = 0;
			choiceEnd = 1;
			this.setString("刚进的武器宝刀，保证满意。/*");
			selection = 3;
			break;
		case 21:
			choiceStart = 0;
			choiceEnd = 1;
			if (dice == 0) {
				this.setString("既然由我负责镇守此镇，一定不能出任何事情。/*");
			} else if (dice == 1) {
				this.setString("这几天吐蕃动向也有些不明，若被他们趁虚而入就糟了。/*");
			} else {
				this.setString("辅熙，记得别太勉强了，若有危险一定要回来。/*");
			}
			break;
		case 22:
			choiceStart = 0;
			choiceEnd = 1;
			this.setString("那伙僵尸无比凶残，公子务必当心。/*");
			break;
		case 99:
			choiceStart = 0;
			choiceEnd = 1;
			this.setString("感谢惠顾，欢迎再来。/*");
			break;
		case 100:
			choiceStart = 0;
			choiceEnd = 1;
			this.setString("公子走好，欢迎再来。/*");
			break;
		case 101:
			choiceStart = 0;
			choiceEnd = 1;
			this.setString("欢迎下次光临。/*");
			break;
		}
	}
	/**
	 * Loads the speaker set for a dialog id. Each load call passes a count, then four arrays of
	 * exactly that length: all zeros, the indices 0 to count-1, and matching "h" and "n" resource
	 * names. An id with no case loads nothing.
	 */
	@Override
	public void loadSpeakers(int id) {
		switch (id) {
		case 3:
			this.load(1, new int[] { 0 }, new int[] { 0 },
					new String[] { "h11" }, new String[] { "n1" });
			this.loadIcon();
			break;
		case 4:
			this.load(1, new int[] { 0 }, new int[] { 0 },
					new String[] { "h24" }, new String[] { "n12" });
			this.loadIcon();
			break;
		case 6:
			this.load(7, new int[] { 0, 0, 0, 0, 0, 0, 0 }, new int[] { 0, 1,
					2, 3, 4, 5, 6 }, new String[] { "h15", "h20", "h26",
					"h40", "h39", "h38", "h21" }, new String[] { "n5", "n15",
					"n8", "n21", "n22", "n23", "n24" });
			this.loadIcon();
			break;
		case 7:
			this.load(2, new int[] { 0, 0 }, new int[] { 0, 1 }, new String[] {
					"h27", "h20" }, new String[] { "n11", "n15" });
			this.loadIcon();
			break;
		// Id 1 loads six speakers but, unlike every other case, does not call loadIcon afterwards.
		case 1:
			this.load(6, new int[] { 0, 0, 0, 0, 0, 0 }, new int[] { 0, 1, 2,
					3, 4, 5 }, new String[] { "h25", "h41", "h42", "h43",
					"h20", "h21" }, new String[] { "n12", "n17", "n18", "n19",
					"n15", "n20" });
			break;
		case 55:
			this.load(1, new int[] { 0 }, new int[] { 0 },
					new String[] { "h17" }, new String[] { "n7" });
			this.loadIcon();
			break;
		case 555:
			this.load(1, new int[] { 0 }, new int[] { 0 },
					new String[] { "h37" }, new String[] { "n16" });
			this.loadIcon();
			break;
		}
	}
}

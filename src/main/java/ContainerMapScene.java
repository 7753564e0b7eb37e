import com.a.a.map.Dialog;
import javax.microedition.lcdui.Graphics;

/**
 * Searchable containers on a map. Each cursor value from 0 to 19 picks one container. It indexes
 * that container's item and quantity, and its one-time flag in map.game2.flags.
 */
public class ContainerMapScene extends Dialog {

	MapScene map;

	public ContainerMapScene(MapScene map, int id, boolean back) {
		super(map, id, back);
		this.map = map;
		update();
	}

	@Override
	public void update() {
		// items and itemQty are parallel arrays indexed by cursor, so keep both at 20 entries in
		// the same order. Names repeat, so the same item can be found in several containers.
		String[] items = { "草药", "酒", "生辰草", "丹砂", "窃仙草", "飞火石", "生辰草",
				"草药", "酒", "飞火石", "太虚丹", "玉刚酒", "窃仙草", "生辰草", "破甲丹",
				"行军散", "窃仙草", "破甲丹", "飞火石", "八卦石" };
		int[] itemQty = { 2, 2, 1, 1, 1, 1, 1, 2, 1, 1, 1, 1, 1, 1, 1, 2, 2, 1,
				1, 1 };
		setOptions(items, itemQty);
	}

	@Override
	public void paint(Graphics g) {
		// Each selector id equals the cursor value that isFinished sets for the same dialogId.
		switch (dialogId) {
		case 5:
			paintSelector(g, 7, 56, 77);
			paintSelector(g, 8, 104, 77);
			paintSelector(g, 6, 142, 193);
			paintSelector(g, 5, 257, 77);
			break;
		case 8:
			paintSelector(g, 12, 110, 110);
			break;
		case 9:
			paintSelector(g, 9, 28, 98);
			paintSelector(g, 10, 205, 106);
			paintSelector(g, 11, 276, 117);
			break;
		case 10:
			paintSelector(g, 15, 55, 90);
			break;
		case 11:
			paintSelector(g, 13, 78, 83);
			break;
		case 12:
			paintSelector(g, 18, 58, 93);
			paintSelector(g, 19, 155, 88);
			break;
		case 14:
			paintSelector(g, 14, 81, 152);
			break;
		case 16:
			paintSelector(g, 16, 43, 72);
			paintSelector(g, 17, 85, 72);
			break;
		}
	}

	/**
	 * Returns false when map.game2.enableSound is set. Otherwise it only raises the map's dialog
	 * flags and returns true.
	 */
	boolean beginActionIfIdle() {
		if (map.game2.enableSound) {
			return false;
		}
		map.dialogOpen = true;
		map.dialogQuest = true;
		return true;
	}

	@Override
	public boolean isFinished() {
		// Each zone needs the hero inside a coordinate box, or the map at a scroll position where
		// offsetX is tested. The hero sprite must also be in the given action. The first matching
		// zone sets cursor and wins, so order matters where zones overlap.
		switch (dialogId) {
		case 3:
			if (map.game2.hero.getX() >= 162 && map.game2.hero.getX() <= 183
					&& map.game2.hero.getY() <= 84
					&& map.game2.hero.sprite.getFrame() == 6) {
				cursor = 0;
				return true;
			}
			break;
		case 4:
			if (map.game2.hero.getY() >= 162 && map.game2.hero.getY() <= 171
					&& map.game2.hero.getX() >= 159
					&& map.game2.hero.sprite.getFrame() == 16) {
				cursor = 3;
				return true;
			}
			break;
		case 5:
			if (map.game2.hero.getX() >= 51 && map.game2.hero.getX() <= 69
					&& map.game2.hero.getY() <= 69
					&& map.game2.hero.sprite.getFrame() == 6) {
				cursor = 7;
				return true;
			}
			if (map.offsetX >= -30 && map.offsetX <= -9
					&& map.game2.hero.getY() <= 69
					&& map.game2.hero.sprite.getFrame() == 6) {
				cursor = 8;
				return true;
			}
			if (map.offsetX >= -81 && map.offsetX <= -48
					&& map.game2.hero.getY() <= 186
					&& map.game2.hero.sprite.getFrame() == 6) {
				cursor = 6;
				return true;
			}
			// offsetX must be exactly -111, so this zone only matches with the map scrolled
			// exactly that far.
			if (map.offsetX == -111 && map.game2.hero.getX() >= 135
					&& map.game2.hero.getX() <= 156 && map.game2.hero.getY() <= 69
					&& map.game2.hero.sprite.getFrame() == 6) {
				cursor = 5;
				return true;
			}
			break;
		case 8:
			if (map.game2.hero.getX() >= 108 && map.game2.hero.getX() <= 120
					&& map.game2.hero.getY() <= 102 && map.game2.hero.getY() >= 99
					&& map.game2.hero.sprite.getFrame() == 6) {
				cursor = 12;
				return true;
			}
			break;
		case 9:
			if (map.game2.hero.getX() >= 18 && map.game2.hero.getX() <= 42
					&& map.game2.hero.getY() <= 90 && map.game2.hero.getY() >= 87
					&& map.game2.hero.sprite.getFrame() == 6) {
				cursor = 9;
				return true;
			}
			if (map.offsetX == -111 && map.game2.hero.getX() >= 81
					&& map.game2.hero.getX() <= 105 && map.game2.hero.getY() <= 99
					&& map.game2.hero.sprite.getFrame() == 6) {
				cursor = 10;
				return true;
			}
			if (map.offsetX == -111 && map.game2.hero.getX() >= 153
					&& map.game2.hero.getX() <= 174
					&& map.game2.hero.getY() >= 105 && map.game2.hero.getY() <= 108
					&& map.game2.hero.sprite.getFrame() == 6) {
				cursor = 11;
				return true;
			}
			break;
		case 10:
			if (map.game2.hero.getX() >= 45 && map.game2.hero.getX() <= 69
					&& map.game2.hero.getY() <= 81
					&& map.game2.hero.sprite.getFrame() == 6) {
				cursor = 15;
				return true;
			}
			break;
		case 11:
			if (map.game2.hero.getX() >= 63 && map.game2.hero.getX() <= 87
					&& map.game2.hero.getY() <= 75 && map.game2.hero.getY() >= 72
					&& map.game2.hero.sprite.getFrame() == 6) {
				cursor = 13;
				return true;
			}
			break;
		case 12:
			if (map.game2.hero.getX() >= 54 && map.game2.hero.getX() <= 69
					&& map.game2.hero.getY() <= 84
					&& map.game2.hero.sprite.getFrame() == 6) {
				cursor = 18;
				return true;
			}
			if (map.game2.hero.getX() >= 147 && map.game2.hero.getX() <= 165
					&& map.game2.hero.getY() <= 78
					&& map.game2.hero.sprite.getFrame() == 6) {
				cursor = 19;
				return true;
			}
			break;
		case 14:
			if (map.game2.hero.getX() >= 78 && map.game2.hero.getX() <= 93
					&& map.game2.hero.getY() <= 144
					&& map.game2.hero.sprite.getFrame() == 6) {
				cursor = 14;
				return true;
			}
			break;
		case 16:
			if (map.game2.hero.getX() >= 30 && map.game2.hero.getX() <= 54
					&& map.game2.hero.getY() <= 63
					&& map.game2.hero.sprite.getFrame() == 6) {
				cursor = 16;
				return true;
			}
			if (map.game2.hero.getX() >= 72 && map.game2.hero.getX() <= 81
					&& map.game2.hero.getY() <= 63 && map.offsetX >= -9
					&& map.game2.hero.sprite.getFrame() == 6) {
				cursor = 17;
				return true;
			}
			break;
		case 55:
			// && binds tighter than ||, so these are two separate zones. One needs action 6 and
			// the other action 11.
			if (map.game2.hero.getX() >= 54 && map.game2.hero.getX() <= 66
					&& map.game2.hero.getY() <= 174
					&& map.game2.hero.sprite.getFrame() == 6
					|| map.game2.hero.getY() >= 159 && map.game2.hero.getY() <= 168
					&& map.game2.hero.getX() <= 69
					&& map.game2.hero.sprite.getFrame() == 11) {
				cursor = 2;
				return true;
			}
			break;
		case 141:
			if (map.game2.hero.getX() >= 57 && map.game2.hero.getX() <= 66
					&& map.game2.hero.getY() <= 114
					&& map.game2.hero.sprite.getFrame() == 6) {
				cursor = 4;
				return true;
			}
			break;
		case 555:
			if (map.game2.hero.getX() >= 69 && map.game2.hero.getX() <= 78
					&& map.game2.hero.getY() <= 180
					&& map.game2.hero.sprite.getFrame() == 6
					|| map.game2.hero.getY() >= 165 && map.game2.hero.getY() <= 174
					&& map.game2.hero.getX() <= 84
					&& map.game2.hero.sprite.getFrame() == 11) {
				cursor = 1;
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public void handleInput() {
		String name = "箱子";

		switch (dialogId) {
		case 3:
			name = "柜子";
			break;
		case 4:
		case 44:
		case 55:
		case 141:
		case 555:
			name = "木桶";
			break;
		default:
			// For chest ids, a true result ends handling before any item is shown or flagged.
			if (beginActionIfIdle()) {
				return;
			}
			break;
		}
		
		// Each container gives its item only once. Later opens only show the container's name.
		if (!map.game2.flags[cursor]) {
			showFound(name, options[cursor], optionValues[cursor]);
			map.game2.flags[cursor] = true;
		} else {
			setMessage(name);
		}
		init();
	}
}

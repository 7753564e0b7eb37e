/*
 * Handles looting of map containers. The constructor fills the per-container item and quantity
 * tables through setItems. paint draws the containers for the current mapId, and isAtContainer
 * decides whether the hero stands at one, storing its number in containerIndex. handleInput reads
 * that containerIndex, so it must follow a true result from isAtContainer. The first visit shows
 * the item found and sets the matching entry of map.gameScreen.flags. Later visits only show the
 * container's label.
 */
import com.a.a.map.Dialog;
import javax.microedition.lcdui.Graphics;

/**
 * Searchable containers on a map. Each containerIndex value from 0 to 19 picks one container. It
 * indexes that container's item and quantity, and its one-time flag in map.gameScreen.flags.
 */
public class ContainerMapScene extends Dialog {

	/**
	 * Typed as MapScene rather than the base type, so the code can reach gameScreen, offsetX and
	 * the map's dialog flags.
	 */
	MapScene map;

	public ContainerMapScene(MapScene map, int mapId, boolean needImage) {
		super(map, mapId, needImage);
		this.map = map;
		loadItems();
	}

	@Override
	public void loadItems() {
		// items and itemQty are parallel arrays indexed by containerIndex, so keep both at 20 entries
		// in the same order. Names repeat, so the same item can be found in several containers.
		String[] items = { "草药", "酒", "生辰草", "丹砂", "窃仙草", "飞火石", "生辰草",
				"草药", "酒", "飞火石", "太虚丹", "玉刚酒", "窃仙草", "生辰草", "破甲丹",
				"行军散", "窃仙草", "破甲丹", "飞火石", "八卦石" };
		// For example, containerIndex 15 yields 行军散 with quantity 2, and containerIndex 0 yields
		// 草药 with quantity 2.
		int[] itemQty = { 2, 2, 1, 1, 1, 1, 1, 2, 1, 1, 1, 1, 1, 1, 1, 2, 2, 1,
				1, 1 };
		setItems(items, itemQty);
	}

	@Override
	public void paint(Graphics g) {
		// Each container index equals the containerIndex value that isAtContainer sets for the same
		// mapId.
		switch (mapId) {
		// mapId 5 draws four containers. Maps not listed here draw none, even where isAtContainer
		// has a zone for them, such as mapId 3, 4, 55, 141 and 555.
		case 5:
			paintContainer(g, 7, 56, 77);
			paintContainer(g, 8, 104, 77);
			paintContainer(g, 6, 142, 193);
			paintContainer(g, 5, 257, 77);
			break;
		case 8:
			paintContainer(g, 12, 110, 110);
			break;
		case 9:
			paintContainer(g, 9, 28, 98);
			paintContainer(g, 10, 205, 106);
			paintContainer(g, 11, 276, 117);
			break;
		case 10:
			paintContainer(g, 15, 55, 90);
			break;
		case 11:
			paintContainer(g, 13, 78, 83);
			break;
		case 12:
			paintContainer(g, 18, 58, 93);
			paintContainer(g, 19, 155, 88);
			break;
		case 14:
			paintContainer(g, 14, 81, 152);
			break;
		case 16:
			paintContainer(g, 16, 43, 72);
			paintContainer(g, 17, 85, 72);
			break;
		}
	}

	/**
	 * Returns false when map.gameScreen.enableSound is set. Otherwise it only raises the map's
	 * dialog flags and returns true.
	 */
	boolean beginActionIfIdle() {
		if (map.gameScreen.enableSound) {
			return false;
		}
		map.dialogOpen = true;
		map.dialogQuest = true;
		return true;
	}

	@Override
	public boolean isAtContainer() {
		// Each zone needs the hero inside a coordinate box, or the map at a scroll position where
		// offsetX is tested. The hero sprite must also be in the given action. The first matching
		// zone sets containerIndex and wins, so order matters where zones overlap.
		switch (mapId) {
		case 3:
			if (map.gameScreen.hero.getX() >= 162 && map.gameScreen.hero.getX() <= 183
					&& map.gameScreen.hero.getY() <= 84
					&& map.gameScreen.hero.sprite.getFrame() == 6) {
				containerIndex = 0;
				return true;
			}
			break;
		case 4:
			if (map.gameScreen.hero.getY() >= 162 && map.gameScreen.hero.getY() <= 171
					&& map.gameScreen.hero.getX() >= 159
					&& map.gameScreen.hero.sprite.getFrame() == 16) {
				containerIndex = 3;
				return true;
			}
			break;
		case 5:
			if (map.gameScreen.hero.getX() >= 51 && map.gameScreen.hero.getX() <= 69
					&& map.gameScreen.hero.getY() <= 69
					&& map.gameScreen.hero.sprite.getFrame() == 6) {
				containerIndex = 7;
				return true;
			}
			// The hero's X is not tested here. The zone is chosen by how far the map has scrolled,
			// an offsetX from -30 to -9, plus the hero's Y.
			if (map.offsetX >= -30 && map.offsetX <= -9
					&& map.gameScreen.hero.getY() <= 69
					&& map.gameScreen.hero.sprite.getFrame() == 6) {
				containerIndex = 8;
				return true;
			}
			if (map.offsetX >= -81 && map.offsetX <= -48
					&& map.gameScreen.hero.getY() <= 186
					&& map.gameScreen.hero.sprite.getFrame() == 6) {
				containerIndex = 6;
				return true;
			}
			// offsetX must equal -111 exactly, so this container is only found when the map sits
			// at that one scroll position.
			if (map.offsetX == -111 && map.gameScreen.hero.getX() >= 135
					&& map.gameScreen.hero.getX() <= 156 && map.gameScreen.hero.getY() <= 69
					&& map.gameScreen.hero.sprite.getFrame() == 6) {
				containerIndex = 5;
				return true;
			}
			break;
		case 8:
			// Y is bounded on both sides here, a band from 99 to 102, so standing farther below
			// the container does not match.
			if (map.gameScreen.hero.getX() >= 108 && map.gameScreen.hero.getX() <= 120
					&& map.gameScreen.hero.getY() <= 102 && map.gameScreen.hero.getY() >= 99
					&& map.gameScreen.hero.sprite.getFrame() == 6) {
				containerIndex = 12;
				return true;
			}
			break;
		case 9:
			if (map.gameScreen.hero.getX() >= 18 && map.gameScreen.hero.getX() <= 42
					&& map.gameScreen.hero.getY() <= 90 && map.gameScreen.hero.getY() >= 87
					&& map.gameScreen.hero.sprite.getFrame() == 6) {
				containerIndex = 9;
				return true;
			}
			if (map.offsetX == -111 && map.gameScreen.hero.getX() >= 81
					&& map.gameScreen.hero.getX() <= 105 && map.gameScreen.hero.getY() <= 99
					&& map.gameScreen.hero.sprite.getFrame() == 6) {
				containerIndex = 10;
				return true;
			}
			if (map.offsetX == -111 && map.gameScreen.hero.getX() >= 153
					&& map.gameScreen.hero.getX() <= 174
					&& map.gameScreen.hero.getY() >= 105 && map.gameScreen.hero.getY() <= 108
					&& map.gameScreen.hero.sprite.getFrame() == 6) {
				containerIndex = 11;
				return true;
			}
			break;
		case 10:
			if (map.gameScreen.hero.getX() >= 45 && map.gameScreen.hero.getX() <= 69
					&& map.gameScreen.hero.getY() <= 81
					&& map.gameScreen.hero.sprite.getFrame() == 6) {
				containerIndex = 15;
				return true;
			}
			break;
		case 11:
			if (map.gameScreen.hero.getX() >= 63 && map.gameScreen.hero.getX() <= 87
					&& map.gameScreen.hero.getY() <= 75 && map.gameScreen.hero.getY() >= 72
					&& map.gameScreen.hero.sprite.getFrame() == 6) {
				containerIndex = 13;
				return true;
			}
			break;
		case 12:
			if (map.gameScreen.hero.getX() >= 54 && map.gameScreen.hero.getX() <= 69
					&& map.gameScreen.hero.getY() <= 84
					&& map.gameScreen.hero.sprite.getFrame() == 6) {
				containerIndex = 18;
				return true;
			}
			if (map.gameScreen.hero.getX() >= 147 && map.gameScreen.hero.getX() <= 165
					&& map.gameScreen.hero.getY() <= 78
					&& map.gameScreen.hero.sprite.getFrame() == 6) {
				containerIndex = 19;
				return true;
			}
			break;
		case 14:
			if (map.gameScreen.hero.getX() >= 78 && map.gameScreen.hero.getX() <= 93
					&& map.gameScreen.hero.getY() <= 144
					&& map.gameScreen.hero.sprite.getFrame() == 6) {
				containerIndex = 14;
				return true;
			}
			break;
		case 16:
			if (map.gameScreen.hero.getX() >= 30 && map.gameScreen.hero.getX() <= 54
					&& map.gameScreen.hero.getY() <= 63
					&& map.gameScreen.hero.sprite.getFrame() == 6) {
				containerIndex = 16;
				return true;
			}
			// The offsetX >= -9 test limits this zone to scroll positions of -9 or above.
			if (map.gameScreen.hero.getX() >= 72 && map.gameScreen.hero.getX() <= 81
					&& map.gameScreen.hero.getY() <= 63 && map.offsetX >= -9
					&& map.gameScreen.hero.sprite.getFrame() == 6) {
				containerIndex = 17;
				return true;
			}
			break;
		case 55:
			// && binds tighter than ||, so two zones are tested: frame 6 with X from 54 to 66 and
			// Y at most 174, or frame 11 with Y from 159 to 168 and X at most 69.
			if (map.gameScreen.hero.getX() >= 54 && map.gameScreen.hero.getX() <= 66
					&& map.gameScreen.hero.getY() <= 174
					&& map.gameScreen.hero.sprite.getFrame() == 6
					|| map.gameScreen.hero.getY() >= 159 && map.gameScreen.hero.getY() <= 168
					&& map.gameScreen.hero.getX() <= 69
					&& map.gameScreen.hero.sprite.getFrame() == 11) {
				containerIndex = 2;
				return true;
			}
			break;
		case 141:
			if (map.gameScreen.hero.getX() >= 57 && map.gameScreen.hero.getX() <= 66
					&& map.gameScreen.hero.getY() <= 114
					&& map.gameScreen.hero.sprite.getFrame() == 6) {
				containerIndex = 4;
				return true;
			}
			break;
		// Same two-zone shape as mapId 55, with other bounds: frame 6 with X from 69 to 78, or
		// frame 11 with Y from 165 to 174 and X at most 84.
		case 555:
			if (map.gameScreen.hero.getX() >= 69 && map.gameScreen.hero.getX() <= 78
					&& map.gameScreen.hero.getY() <= 180
					&& map.gameScreen.hero.sprite.getFrame() == 6
					|| map.gameScreen.hero.getY() >= 165 && map.gameScreen.hero.getY() <= 174
					&& map.gameScreen.hero.getX() <= 84
					&& map.gameScreen.hero.sprite.getFrame() == 11) {
				containerIndex = 1;
				return true;
			}
			break;
		}
		// No zone matched, and containerIndex is left unchanged, so it still holds the value from
		// the last match.
		return false;
	}

	@Override
	public void handleInput() {
		// This label is used for every mapId not matched by the cases below.
		String name = "箱子";

		switch (mapId) {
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
			// Only maps that fall to default call beginActionIfIdle. When it returns true, the
			// method returns before any item or label is shown and before init runs.
			if (beginActionIfIdle()) {
				return;
			}
			break;
		}
		
		// The flag for each containerIndex lives in the game screen. Once set, later visits take
		// the setMessage branch. For example, after mapId 3 sets flags[0], later visits only show
		// 柜子.
		if (!map.gameScreen.flags[containerIndex]) {
			showFound(name, itemNames[containerIndex], itemCounts[containerIndex]);
			map.gameScreen.flags[containerIndex] = true;
		} else {
			setMessage(name);
		}
		// init runs on both branches, after the message has been chosen.
		init();
	}
}

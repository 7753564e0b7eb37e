import com.gui.screen.DialogBox;

import main.BaseScene;

/**
 * The dialogue of story scenes 1 to 37, made by GameScreen.openDialogue. No dialogue text exists, so
 * each scene's text is placeholder pages of '…'. DialogScene waits for the text position to reach
 * exact page starts (isElapsed), so the pages are cut to start at each of them.
 */
public class DialogueScript extends DialogBox {

	/**
	 * Page starts each scene waits for, by story id, in play order. Static, because the superclass
	 * constructor calls layout before this class's fields are set.
	 */
	static final int[][] PAGE_STARTS = { null,
			{ 478, 489, 522, 684, 726, 743, 756 }, { 10, 203 }, { 82, 102 },
			{ 108, 118, 128 }, { 39, 206 }, { 31 }, { 42, 59, 192, 200 },
			{ 12, 257 }, { 56, 110 }, { 127, 136, 187 },
			{ 90, 106, 117, 216, 239, 253, 297, 313, 323, 343, 363, 582, 591, 757, 779, 891, 923 },
			{ 34, 39, 89, 196, 211 }, { 13, 276, 301, 533, 539 }, { 95, 109 }, { 78 },
			{ 63, 115 }, { 99 }, { 94, 229, 244, 392, 406, 410, 418, 647 },
			{ 320, 403, 422, 452 }, { 375, 531 }, { 431, 446, 492, 558 },
			{ 216, 239, 276, 306, 907 }, { 102 }, { 66 }, { 12, 25 },
			{ 20, 31, 421, 424, 489, 745 }, { 51 }, { 45 }, { 14 }, { 64, 88, 140, 155 },
			{ 78 }, { 111, 155, 173 }, { 90 }, { 63, 215 }, { 226, 339 },
			{ 58, 146, 178, 242, 255, 285 }, { 325, 573 } };

	/** Characters on a placeholder page; two lines hold them at any font width up to 24. */
	private static final int PAGE_LENGTH = 18;

	public DialogueScript(BaseScene game, int id) {
		super(game, id);
	}

	@Override
	public void layout(int id) {
		// One speaker stands for every line: a head and a name image.
		setup(pages(PAGE_STARTS[id]), new int[] { 0 }, new int[] { 0 },
				new int[0], new int[0], new int[0], new int[0],
				new String[] { "h0" }, new int[0]);
		loadNames(new String[] { "n0" }, new int[] { 0 });
	}

	/**
	 * Fills the text up to each start with pages of at most PAGE_LENGTH characters, each ended by
	 * '/', so that a page begins exactly there. One short page after the last start ends the text
	 * with '*'.
	 */
	private static String pages(int[] starts) {
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < starts.length; i++) {
			int span = starts[i] - text.length();
			int count = (span + PAGE_LENGTH) / (PAGE_LENGTH + 1);
			for (int p = 0; p < count; p++) {
				int size = span / count + (p < span % count ? 1 : 0);
				for (int c = 1; c < size; c++) {
					text.append('…');
				}
				text.append('/');
			}
		}
		text.append("……*");
		return text.toString();
	}
}

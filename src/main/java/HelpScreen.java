/*
 * Builds a help menu screen on top of MenuScreen by overriding its setup hooks: layout type 3, two
 * logos, three labelled menu slots with their ranges, and the about text. The about text is read
 * from the /about.txt resource and split at '#' into the lines handed to setAboutLines.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.enhance.MIDPHelper;

import com.game.menu.MenuScreen;

public class HelpScreen extends MenuScreen {
	MyMidlet midlet;
	public HelpScreen(MyMidlet gameMidlet, boolean showLogos, boolean loadingScreen,int selectedSlot) {
		super(gameMidlet, showLogos, loadingScreen, selectedSlot);
	}
	// Reads a UTF-8 resource, skipping its 3-byte BOM
	private String readText(String filepath) {
		// Reads after the BOM, 2048 bytes at a time, until the end of the resource.
		byte[] buffer = new byte[2048];
		String text;
		try {
			InputStream in = MIDPHelper.b(getClass(), filepath);
			in.skip(3L);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			in.close();
			// Decoding happens only after all bytes are collected, so a multi-byte character split
			// across two 2048-byte reads still decodes whole.
			text = new String(out.toByteArray(), "UTF-8");
		} catch (Exception e) {
			System.out.println("readUTF Error:" + e.toString());
			text = "";
		}
		return text;
	}
	@Override
	public void init() {
		this.setLayoutType(3);
	}
	@Override
	public void loadData() {
		this.setLogoCount(2);
	}
	@Override
	public void setupLayout() {
		// Starts and ends pair by index, one range per menu slot; slot 0 spans 0 to 0 to match its
		// null label, and slot 2 spans 106 to 300.
		int starts[] = { 0,0,106,196 };
		int ends[] = { 0,200, 300, 500 };
		setRanges(starts, ends);
	}
	@Override
	public void setupButtons() {
		String[] menu = { null, "[操作说明]", "[练制介绍]",
				"[战斗方法]" };
		setMenuLabels(menu);

	}

	@Override
	public void setupSprites() {
		String str = readText("/about.txt");
		StringBuffer text = new StringBuffer();
		int count = 0;
		Vector entries = new Vector();
		// Entries in the text are separated by '#'
		for (int i = 0; i < str.length(); i++) {
			if (str.charAt(i) == '#') {
				count++;
				entries.addElement(text.toString());
				text.delete(0, text.length());
			} else {
				text.append(str.charAt(i));
			}
		}
		// The Vector is copied into a String array for setAboutLines.
		String[] lines = new String[entries.size()];
		for (int i = 0; i < entries.size(); i++) {
			lines[i] = entries.elementAt(i).toString();
		}
		setAboutLines(lines);
	}
}

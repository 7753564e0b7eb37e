/*
 * Abstract MIDlet base that keeps app-wide static state: one shared music Player and its
 * VolumeControl, a font, three save-slot flags with info strings, help text, a text colour and a
 * layout value. Subclasses supply initialize, startGame, createGameScreen and showTitleMenu. The
 * constructor runs initialize, then loadSaveSlots, then creates the font. Music plays in two
 * steps: playMusic replaces and realizes the player without starting it, and initVolume then sets
 * the volume and starts playback. exitApp ends the app through destroyApp.
 */
package main;

import com.game.menu.MenuScreen;
import javax.microedition.io.ConnectionNotFoundException;
import com.a.a.ui2.GameSaver;
import javax.microedition.lcdui.Font;

import java.io.IOException;

import javax.microedition.enhance.MIDPHelper;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * This base class is responsible for normal game details(control and music).
 */
public abstract class GameMidlet extends MIDlet {	
	// 背景音乐
	public static Player player;
	/**
	 * 音量控制
	 */
	public static VolumeControl volumeControl;
	public static Font font;
	
	public static boolean slot0Saved = false;
	public static String slot0Info = null;	
	public static boolean slot1Saved = false;
	public static String slot1Info = null;	
	public static boolean slot2Saved = false;
	public static String slot2Info = null;	
	
	public static int textColor = 14869681;
	public static int screenLayout = 2;
	
	//===================================================
	// Key codes
	//===================================================
	public static final int KEY_SOFT_LEFT = -6;
	public static final int KEY_SOFT_RIGHT = -7;
	public static final int KEY_UP = -1;
	public static final int KEY_DOWN = -2;
	public static final int KEY_LEFT = -3;
	public static final int KEY_RIGHT = -4;
	public static final int KEY_FIRE = -5;
	
	//===================================================
	// MIDlet lifecycle
	//===================================================
	public GameMidlet() {
		// This abstract call runs while the superclass is being built, before the subclass's own
		// field initializers have run.
		initialize();
		loadSaveSlots();		
		
		// Created last, so font is still unset while initialize() and loadSaveSlots() run.
		font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	}
	
	@Override
	public void startApp() {
	}

	@Override
	public void pauseApp() {
	}

	public abstract void initialize();

	public abstract void startGame();
	
	public static void initVolume() {
		// Needs an earlier successful playMusic, because player is null otherwise and this throws
		// NullPointerException.
		volumeControl = (VolumeControl) player.getControl("VolumeControl");
		// VolumeControl levels run from 0 to 100.
		volumeControl.setLevel(90);

		// Playback starts only here, and only when the menu's music flag is on, since playMusic
		// never starts the player.
		if (MenuScreen.musicPlaying) {
			try {
				player.start();
			} catch (MediaException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Get the current volume. 
	 */
	public static int getVolumeLevel() {
		// Asks player for its control again instead of reading volumeControl, so the same non-null
		// player precondition applies.
		VolumeControl vc = (VolumeControl) player.getControl("VolumeControl");
		return vc.getLevel();
	}
	
	//===================================================
	// Game screen and title menu
	//===================================================
	public abstract void createGameScreen(boolean fromSave, int slot);
	
	public abstract void showTitleMenu(boolean first, boolean loadingScreen, int slot);
	
	@Override
	public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
		notifyDestroyed();
	}

	public void exitApp() {
		try {
			destroyApp(true);
		} catch (MIDletStateChangeException e) {
			e.printStackTrace();
		}
	}
	
	public MenuScreen titleMenu;

	public BaseScene game;

	//===================================================
	// Audio
	//===================================================
	public void playMusic(String name, boolean loop) {
		// Only one track exists at a time because player is static, so the old one is closed
		// before it is replaced.
		if (player != null)
			player.close();
		
		try {
			// For example, name "title" resolves to "/music/title.mid".
			player = Manager.createPlayer(MIDPHelper.b(this.getClass(), "/music/"+ name +".mid"), "audio/midi");
			player.realize();
			// A loop count of -1 repeats without end, and 1 plays the track once.
			if (loop)
				player.setLoopCount(-1);
			else
				player.setLoopCount(1);
		} catch (IOException e) {
			// Failures are only printed, so callers cannot tell whether a new track loaded.
			System.out.println(e.getMessage());
		} catch (MediaException e) {
			System.out.println(e.getMessage());
		}
	}
	
	public void setHelpText(String text) {
		// helpText is static, so the last call wins for every instance.
		helpText = new StringBuffer(text);
	}
	
	public static StringBuffer helpText;
	
	public void loadSaveSlots() {
		// slot is set before each loadSlotInfo call, so slots 0, 1 and 2 load in turn.
		GameSaver gameSaver = new GameSaver(null);
		gameSaver.slot = 0;
		gameSaver.loadSlotInfo();
		gameSaver.slot = 1;
		gameSaver.loadSlotInfo();
		gameSaver.slot = 2;
		gameSaver.loadSlotInfo();
	}
	
	public void openUrl(String url) {
		try {
			// A ConnectionNotFoundException is printed and swallowed, so callers get no failure signal.
			platformRequest(url);
		} catch (ConnectionNotFoundException e) {
			e.printStackTrace();
		}
	}

}

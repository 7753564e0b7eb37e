/*
 * An abstract full-screen game canvas that runs its own frame loop, drawing the map, overlays,
 * menu, popup, loading flash, battle, shop, item dialog, end screen and scrolling story text in
 * that layer order, then sleeping about 33 ms and flushing the buffer. Many public "pending" flags
 * are set by other code and consumed once per frame here, so openings and closings happen on the
 * loop thread between paints. Keys are routed to only one receiver, chosen by a priority chain in
 * keyPressed. Random encounters move through a short loading flash into startBattle, which copies
 * map and hero positions into the saved fields before releasing them; subclasses supply the
 * abstract hooks for stories, shops, popups, battles and asset loading.
 */
package main;

import javax.microedition.lcdui.game.GameCanvas;
import com.game.config.Screen;
import com.a.a.ui.MenuScreen;
import com.a.a.ui2.ShopPanel;
import com.a.a.ui2.UiPainter;
import com.a.a.ui2.UseItemPanel;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import java.io.IOException;
import java.util.Random;

public abstract class BaseScene extends GameCanvas  implements Runnable
{
	
	/**
	 * Each pending flag below is acted on by run, which clears it after calling the matching open
	 * or close method.
	 */
	public boolean pendingShopClose;
	public boolean pendingDialogOpen;
	public boolean pendingDialogClose;
	/**
	 * Rebuilt through createPopup on every frame while popupShown is true, and then rendered.
	 */
	public Screen popup;
	public boolean popupShown;
	public boolean pendingPopupClose;
	public boolean inTalk;
	public boolean loadRequested;
	public int    loadSlot;
	/**
	 * When true, release neither stops the loop nor returns to the title menu, and run draws the
	 * end screen instead.
	 */
	public boolean keepAlive;
	public boolean quitRequested;
	public boolean exitRequested;
	public boolean inStory;
	public com.a.a.npc.RoleController hero;
	public MenuScreen gameMenu;
	public boolean enableInput;
	public boolean enableDraw;
	public boolean enableUpdate;
	public boolean enableSound;
	public boolean enableEffects;
	public boolean enableTouch;
	public boolean enableMenuKeys;
	public int timeLimit;
	/**
	 * Counts only qualifying moving frames, because tryRandomEvent's short-circuit test reaches
	 * the increment only when every earlier condition holds.
	 */
	int randomEventTimer;
	public boolean showLoading;
	/**
	 * Counts drawLoading calls from 1 to 8 and is reset to 0 when the battle starts.
	 */
	private byte loadingTick;
	/**
	 * Filled by startBattle from map and hero before they are released.
	 */
	public int savedMapId;
	public int savedMapVariant;
	public byte savedMoveDir;
	public int savedOffsetX;
	public int savedOffsetY;
	public int savedHeroX;
	public int savedHeroY;
	public int savedHeroDir;
	/**
	 * Holds 20 entries and is set to null by release.
	 */
	public boolean[] flags;
	public com.gui.screen.AnimatedPanel overlay;
	public com.gui.screen.DialogBox subOverlay;
	public boolean inMenu;
	public boolean pendingBattleEnd;
	public boolean pendingSceneSwitch;
	public boolean inMessage;
	public com.game.app.battle.BattleScene battle;
	public com.a.a.map.MapScene map;
	public com.game.menu.CreditsScroller gameOver;
	public int[] savedNpcX;
	public int[] savedNpcY;
	boolean introIsStory;	
	boolean skipPressed;
	boolean newGame;
	byte introPhase;
	boolean introShown;
	
	boolean initialized;
	
	public static int sceneCount;
	public boolean pendingShopOpen;
	/**
	 * Shared by the shop and item-dialog requests, and also read when either closes to choose the
	 * talk event.
	 */
	public int shopMode;
	
	public BaseScene(GameMidlet gameMidlet, boolean fromSave, int slot)
	{
		// Passing false keeps key events flowing, so keyPressed and keyReleased below are called.
		super(false);
		enableInput = true;
		enableDraw = true;
		enableUpdate = true;
		enableSound = true;
		enableEffects = true;
		enableTouch = true;
		enableMenuKeys = true;
		timeLimit = 999;
		flags = new boolean[20];
		setFullScreenMode(true);
		// The canvas's off-screen buffer; everything drawn to it appears only when run calls
		// flushGraphics.
		graphics = getGraphics();
		graphics.setFont(GameMidlet.font);
		midlet = gameMidlet;
		random = new Random();
		try
		{
			talkImage = Image.createImage("/ui/talk.png");
			alImage = Image.createImage("/al.png");
		}
		catch(IOException e)
		{
			// A load failure is only printed, and the image field then stays null.
			e.printStackTrace();
		}
		loadAssets();
		// fromSave loads the game from the save slot given by slot; otherwise the opening story
		// starts with newGame set.
		if(fromSave)
		{
			com.a.a.ui2.GameSaver gameSaver = new com.a.a.ui2.GameSaver(this);
			gameSaver.slot = slot;
			gameSaver.loadGame();
			// initScene runs only after the saver has loaded the slot's state into this scene.
			initScene();
		} else
		{
			newGame = true;
			initResources();
			new com.a.a.ui2.GameSaver(this).loadOptions();
			// Entering intro mode with introIsStory set means the right soft key skips the story
			// instead of exiting; scrollY starts at 320, so the text enters from the bottom edge.
			introShown = true;
			introPhase = 2;
			introMode = true;
			scrollSpeed = 0;
			introIsStory = true;
			// '/' in the text starts a new paragraph and '*' marks the end for drawStory.
			storyText = new StringBuffer("前情提要：/　　在唐朝开元年间，大唐名将王忠嗣因不满朝中李林甫等奸臣专权，主动请缨镇守河西防御吐蕃入侵离开了长安，随行的还有其子王辅熙以及侍女小鹤。/　　经历了数次战争之后，被打败的吐蕃族仍对中原野心勃勃。但畏于王忠嗣的威名而不敢轻举妄动。然而，在一个中原道士拜见了吐蕃王子后，阴谋便开始了……*");
		}
	}

	/**
	 * Called once per frame from run while showLoading is set, so the flash lasts eight frames of
	 * roughly 33 ms each before startBattle.
	 */
	private void drawLoading(Graphics g)
	{
		loadingTick++;
		// Ticks 1 and 3 flash the whole screen white and the others show the loading text; on the
		// eighth tick the map state is saved and the battle starts.
		if(loadingTick == 1 || loadingTick == 3)
		{
			g.setColor(0xffffff);
			g.fillRect(0, 0, 240, 320);
		} else
		{
			g.setColor(0);
			g.fillRect(0, 152, 240, GameMidlet.font.getHeight() + 4);
			g.setColor(0xffffff);
			g.drawString("加载中，请稍等...", 120, 154, 17);
		}
		if(loadingTick > 7)
		{
			loadingTick = 0;
			startBattle();
			showLoading = false;
		}
	}

	private void drawStory(Graphics g)
	{
		// Speed ramps by one per frame between 0 and 5, and the text moves speed+1 pixels, so it
		// drifts 1 px per frame at rest and moves at most 6 px; holding the left key from rest
		// gives moves of 2, 3, 4, 5, 6, 6.
		if(scrollAccelerate)
		{
			scrollSpeed++;
			if(scrollSpeed > 5)
				scrollSpeed = 5;
		} else
		{
			scrollSpeed--;
			if(scrollSpeed < 0)
				scrollSpeed = 0;
		}
		scrollY -= scrollSpeed + 1;
		// Clipping keeps characters outside the 234 by 286 text window from showing while lines
		// scroll in and out.
		g.setClip(3, 5, 234, 286);
		g.setColor(0xffffdd);
		int j = 0;
		int lineY = 0;
		int lineX = 0;
		do
		{
			// Without a '*' the walk simply stops at the end of the buffer and scrolling never
			// finishes.
			if(j >= storyText.length())
				break;
			if(storyText.charAt(j) == '*')
			{
				if(scrollY + lineY <= -20)
				{
					scrollFinished = true;
					scrollY = 320;
				}
				break;
			}
			if(storyText.charAt(j) == '/')
			{
				// A paragraph gap is font height plus 4, while a wrapped line below adds only plus
				// 2; the slash itself is skipped and the next character is drawn.
				lineY += GameMidlet.font.getHeight() + 4;
				j++;
				lineX = 0;
			}
			// Anchor 20 is TOP|LEFT, so each character's top-left corner sits at the computed
			// point.
			g.drawChar(storyText.charAt(j), lineX + 5, scrollY + lineY, 20);
			lineX += GameMidlet.font.charWidth(storyText.charAt(j));
			// Wrapping happens after the character is drawn, so a line may end a little past 200
			// pixels.
			if(lineX >= 200)
			{
				lineY += GameMidlet.font.getHeight() + 2;
				lineX = 0;
			}
			j++;
		} while(true);
		// Restores the full 240 by 320 clip for the layers drawn afterward.
		g.setClip(0, 0, 240, 320);
	}

	// Every 34 frames while the hero moves on a map with random encounters, a one-in-five chance
	// interrupts him and starts loading.
	private void tryRandomEvent()
	{
		if(overlay == null && !showLoading && map != null && map.hasRandomEncounters() && hero.moveState != 0 && !hero.blocked && map.tileMap != null && randomEventTimer++ > 33)
		{
			randomEventTimer = 0;
			// The remainder lies between -4 and 4, so after abs it is 0 to 4, and only 0 fires:
			// one chance in five.
			if(Math.abs(random.nextInt() % 5) == 0)
			{
				// Setting blocked stops this check from firing again until it is cleared, and
				// showLoading makes run call drawLoading.
				hero.blocked = true;
				hero.interrupted = true;
				showLoading = true;
			}
		}
	}
	
	public abstract void openDialogue(int storyId, boolean open);
	
	public abstract void handleKeyPress(int keyCode);
	
	/**
	 * With withFee, the text is followed by phrases giving the price, the message count and the
	 * amount per message; each character is drawn twice, a dark blue copy one pixel down and
	 * right, then white on top, for a shadow.
	 */
	public void drawFeeMessage(Graphics g, String text, int price, int smsCount, int yuanPerSms, boolean withFee)
	{
		StringBuffer msgBuffer;
		if(withFee)
		{
			msgBuffer = new StringBuffer(new StringBuffer().append(text).append("需支付信息费").append(price).append("元，需发送").append(smsCount).append("条短信，").append(yuanPerSms).append("元/条(不含通讯费)").toString());
		} else
		{
			msgBuffer = new StringBuffer(text);
		}
		int x = 7;
		int y = 3;
		int lineWidth = 150;
		if(GameMidlet.screenLayout == 2)
		{
			lineWidth = 220;
		}
		for(int i = 0; i < msgBuffer.length(); i++)
		{
			// A '+' forces a line break and is itself skipped; lines wrap after 150 pixels, or 220
			// when screenLayout is 2.
			if(msgBuffer.charAt(i) == '+')
			{
				y += GameMidlet.font.getHeight() + 1;
				i++;
				x = 7;
			}
			// The width test runs before drawing, so a character starting at or before the limit
			// may extend past it.
			if(x > lineWidth)
			{
				y += GameMidlet.font.getHeight() + 1;
				x = 7;
			}
			g.setColor(0x0e2a55);
			g.drawChar(msgBuffer.charAt(i), x + 1, y + 1, 20);
			g.setColor(0xffffff);
			g.drawChar(msgBuffer.charAt(i), x, y, 20);
			x += GameMidlet.font.charWidth(msgBuffer.charAt(i));
		}
	}
	
	public abstract void startStory(int storyId);
	
	public abstract void openShop(int mode);
	
	public void startThread()
	{
		// running must be true before the thread starts, or run's loop would end at once.
		running = true;
		new Thread(this).start();
		// The new-game path sets newGame, so only a loaded game sets up volume here.
		if(!newGame)
			GameMidlet.initVolume();
	}		

	public void openDialog(int mode)
	{
		dialog = new UseItemPanel(this, mode);
	}

    public abstract void initResources();

    public abstract void loadAssets();

    public abstract void initScene();

    public abstract void endBattle();

    public abstract void createGameOver();

    public abstract void createPopup();

    public abstract void closePopup();

    public abstract void createBattle();

    /**
     * Frees the hero, map, battle and images and drops the menu's resources; unless keepAlive is
     * set, it also stops the loop and opens the title menu with the pending load request.
     */
    public void release()
	{
		flags = null;
		if(!keepAlive)
			running = false;
		if(hero != null)
		{
			hero.release();
			hero = null;
		}
		if(map != null)
		{
			map.release();
			map = null;
		}
		if(gameMenu != null)
			gameMenu.releaseResources();
		if(battle != null)
		{
			battle.releaseResources();
			battle = null;
		}
		if(random != null)
			random = null;
		if(talkImage != null)
			talkImage = null;
		if(alImage != null)
			alImage = null;
		System.gc();
		if(!keepAlive)
			midlet.showTitleMenu(false, loadRequested, loadSlot);
	}

	public void closeShop()
	{
		// Requires an open shop; run calls this when pendingShopClose is set.
		shopPanel.release();
		shopPanel = null;
	}

	public void closeSubDialog()
	{
		dialog.release();
		dialog = null;
	}

	/**
	 * Needs map, hero and gameMenu set; positions and direction are copied out before map and
	 * hero are released and nulled, and createBattle runs only after that.
	 */
	public void startBattle()
	{
		savedMapId = map.mapId;
		savedMapVariant = map.mapVariant;
		savedOffsetX = map.offsetX;
		savedOffsetY = map.offsetY;
		savedMoveDir = map.moveDir;
		savedHeroX = hero.sprite.getX();
		savedHeroY = hero.sprite.getY();
		// The sprite's current frame is saved as the facing direction.
		savedHeroDir = hero.sprite.getFrame();
		map.release();
		map = null;
		hero.release();
		hero = null;
		// Images are unloaded before the collection hint so that the battle's assets have room.
		gameMenu.unloadUnusedImages();
		System.gc();
		createBattle();
	}

	public void releaseSubOverlay()
	{
		subOverlay.release();
		subOverlay = null;
	}
	
	public boolean canMove;
	public boolean canUseItem;
	public boolean canSkip;
	public boolean leftKeyHidden;
	public boolean rightKeyHidden;

	@Override
	protected void keyReleased(int keyCode) {
		// In intro mode only releasing the left soft key matters, which lets the scroll slow back
		// down.
		if(introMode)
		{
			if(keyCode != GameMidlet.KEY_SOFT_LEFT)
				return;
			
			scrollAccelerate = false;
			
		} else if(hero != null)
		{
			hero.onKeyReleased(keyCode);
			return;
		}
	}

	@Override
	protected void keyPressed(int keyCode) {
		// Every key reaches the subclass hook first, before the single receiver chosen below.
		handleKeyPress(keyCode);
		// Receivers are tried in order: intro, battle, overlay, message, shop, item dialog, popup,
		// then the map; only the first match gets the key.
		if(introMode)
		{
			if(keyCode == GameMidlet.KEY_SOFT_RIGHT)
			{
				if(introIsStory)
					skipPressed = true;
				else
					exitRequested = true;
			} else if(keyCode == GameMidlet.KEY_SOFT_LEFT)
			{
				scrollAccelerate = true;
			}
		} else if(battle != null)
		{
			battle.handleKey(keyCode);
		} else if(overlay != null)
		{
			// While an overlay is up without a sub-overlay, keys are swallowed.
			if(subOverlay != null)
				subOverlay.handleKey(keyCode);
		} else if(inMessage)
		{
			// The message closes on -5 or 53 only when map.containers has reached pageEnd.
			if((keyCode == GameMidlet.KEY_FIRE || keyCode == KEY_NUM5) && map.containers.pageEnd)
				inMessage = false;
		} else if(shopPanel != null && !inMenu)
		{
			shopPanel.handleKey(keyCode);
		} else if(dialog != null && !inMenu)
		{
			dialog.onKey(keyCode);
		} else if(popupShown)
		{
			popup.onKey(keyCode);
		} else
		{
			// The popup opens only while the map is idle: hero still, no script, dialog, menu or
			// talk.
			if(keyCode == GameMidlet.KEY_SOFT_RIGHT && map != null && hero != null && !inStory && !map.changingMap && !popupShown && !inMenu && !inTalk && hero.moveState == 0 && !map.dialogOpen)
				popupShown = true;
			if(map != null && !inMenu)
			{
				// The map sees the key first; if that opens a dialog, neither the menu nor the
				// hero get it.
				map.keyPressed(keyCode);
				if(map.dialogOpen)
					return;
			}
			if(!inTalk)
			{
				if(inMenu)
				{
					gameMenu.onKey(keyCode);
				} else if(keyCode == GameMidlet.KEY_SOFT_LEFT && hero != null && !inMenu && hero.moveState == 0 && !inStory && !map.changingMap)
				{
					inMenu = true;
					hero.moveState = 0;
				} else if(hero != null && map != null)
				{
					hero.onKeyPressed(keyCode);
				}
			}
		}
	}

	@Override
	public void run() {
		while(running) 
		{
			// With keepAlive set, release leaves the loop running so the end screen can be drawn.
			if(exitRequested)
			{
				release();
				exitRequested = false;
				if(!keepAlive)
					return;
			}
			if(quitRequested)
			{
				quitRequested = false;
				running = false;
				if(gameOver != null)
				{
					gameOver.release();
					gameOver = null;
				}
				System.gc();
				midlet.showTitleMenu(false, loadRequested, loadSlot);
				return;
			}
			if(map != null)
			{
				// The map is painted and the encounter roll made before any pending scene switch,
				// and drawScene runs after it.
				map.paintMap(graphics);
				tryRandomEvent();
			}
			if(pendingSceneSwitch)
			{
				inStory = false;
				// A pending scene switch assumes an overlay is open, since it is released without
				// a null check.
				overlay.release();
				overlay = null;
				if(subOverlay != null)
				{
					subOverlay.release();
					subOverlay = null;
				}
				pendingSceneSwitch = false;
				// Only these story counts save the map state and start a battle; count 6 also adds
				// an item first, counts 2 and 15 grant 5 or 9 of each item pair, and count 36 starts
				// the ending story, whose text is loaded in the intro block because storyText is
				// null then.
				if(gameMenu.getStoryCount() == 3 || gameMenu.getStoryCount() == 5 || gameMenu.getStoryCount() == 6 || gameMenu.getStoryCount() == 9 || gameMenu.getStoryCount() == 14 || gameMenu.getStoryCount() == 16 || gameMenu.getStoryCount() == 18 || gameMenu.getStoryCount() == 21 || gameMenu.getStoryCount() == 24 || gameMenu.getStoryCount() == 27 || gameMenu.getStoryCount() == 29 || gameMenu.getStoryCount() == 31 || gameMenu.getStoryCount() == 33 || gameMenu.getStoryCount() == 34)
				{
					if(gameMenu.getStoryCount() == 6)
						gameMenu.itemMenu.inventory.addItem("火药机");
					startBattle();
				} else
				if(gameMenu.getStoryCount() == 2)
				{
					
					for(int i = 0; i < 5; i++)
					{
						gameMenu.itemMenu.inventory.addItem("草药");
						gameMenu.itemMenu.inventory.addItem("酒");
					}
	
				} else
				if(gameMenu.getStoryCount() == 15)
				{
					for(int i = 0; i < 9; i++)
					{
						gameMenu.itemMenu.inventory.addItem("龙角散");
						gameMenu.itemMenu.inventory.addItem("人参");
					}
	
				} else
				if(gameMenu.getStoryCount() == 36)
					introMode = true;
			}
			if(map != null)
				map.drawScene(graphics);
			if(overlay != null)
				overlay.paint(graphics);
			if(subOverlay != null)
				subOverlay.paint(graphics);
			if(inMenu)
				gameMenu.paint(graphics);
			// Closing runs before the popupShown check, so a close and a new popup can both happen
			// in one frame.
			if(pendingPopupClose)
			{
				closePopup();
				pendingPopupClose = false;
			}
			if(popupShown)
			{
				createPopup();
				popup.render(graphics);
			}
			if(showLoading)
				drawLoading(graphics);
			if(inMessage && map != null)
				map.containers.paintFrame(graphics);
			if(battle != null)
			{
				battle.paint(graphics);
				if(pendingBattleEnd)
				{
					// endBattle runs only after the battle has painted this frame.
					endBattle();
					pendingBattleEnd = false;
				}
			}
			if(pendingShopOpen)
			{
				openShop(shopMode);
				pendingShopOpen = false;
			}
			if(pendingShopClose)
			{
				closeShop();
				// Reopening the talk box and setting inTalk returns control to the conversation
				// that opened the shop.
				map.talkOpen = true;
				inTalk = true;
				// Same mapping from shopMode to event as in the dialog-close branch below.
				if(shopMode == 1)
					map.talkBox.onChoose(99);
				else if(shopMode == 2)
					map.talkBox.onChoose(100);
				else if(shopMode == 3)
					map.talkBox.onChoose(101);
				pendingShopClose = false;
			}
			if(shopPanel != null)
				shopPanel.paint(graphics);
			if(pendingDialogOpen)
			{
				openDialog(shopMode);
				pendingDialogOpen = false;
			}
		 if(pendingDialogClose)
			{
				closeSubDialog();
				map.talkOpen = true;
				inTalk = true;
				// shopMode 1, 2 and 3 start events 99, 100 and 101, and any other value starts
				// none; shopMode is shared with pendingShopOpen and pendingDialogOpen.
				if(shopMode == 1)
					map.talkBox.onChoose(99);
				else if(shopMode == 2)
					map.talkBox.onChoose(100);
				else if(shopMode == 3)
					map.talkBox.onChoose(101);
				pendingDialogClose = false;
			}
			if(dialog != null)
				dialog.paint(graphics);
			if(keepAlive)
			{
				// The first frame with keepAlive builds the end screen and later frames render it.
				if(gameOver != null)
					gameOver.render(graphics);
				else
					createGameOver();
			}
			if(introMode)
			{
				// The background comes from the menu's first image, so gameMenu must exist while
				// intro mode is on.
				UiPainter.drawMainBackground(graphics, gameMenu.menuImages[0]);
				if(storyText == null)
				{
					scrollY = 320;
					scrollSpeed = 0;
					scrollAccelerate = false;
					storyText = new StringBuffer("　　王忠嗣回到朝廷后，因掌握安禄山即将反叛的动向，向唐玄宗进谏，不料唐玄宗不听王忠嗣所言，反而欲将他罢免，多亏忠臣哥舒翰等人极力保荐，才将王忠嗣降至地方官。两年后，王忠嗣意外而死。而不久之后，安禄山造反攻下了长安。镇守河西的王辅熙，随名将郭子仪等人，一起活跃在镇压安禄山反叛的战役中……*");
				}
				graphics.setColor(0x3d3c1f);
				// Anchors 36 and 40 are BOTTOM|LEFT and BOTTOM|RIGHT; each label is drawn one
				// pixel lower in a dark colour and then in white for a shadow.
				graphics.drawString("加速", 9, 310, 36);
				graphics.drawString("跳过", 230, 310, 40);
				graphics.setColor(0xffffff);
				graphics.drawString("加速", 9, 309, 36);
				graphics.drawString("跳过", 230, 309, 40);
				drawStory(graphics);
				if(skipPressed)
				{
					// Clearing storyText here makes the next intro load the ending text, and
					// startStory(1) hands control to the first scripted story.
					introMode = false;
					storyText = null;
					skipPressed = false;
					introIsStory = false;
					startStory(1);
				}
			}
			try
			{
				// A fixed 33 ms pause, added to the frame's own work time, limits the loop to at
				// most about 30 frames a second.
				Thread.sleep(33L);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			flushGraphics();
		}
	}
	
	public Random random;
	public GameMidlet midlet;
	public Graphics graphics;
	public Image talkImage;
	public Image alImage;
	boolean introMode;	
	int scrollSpeed;
	boolean scrollFinished;	
	boolean scrollAccelerate;
	/**
	 * 320 is the screen height, so scrolling text starts just below the bottom edge.
	 */
	int scrollY = 320;
	StringBuffer storyText;
	public boolean running;
	UseItemPanel dialog;
	protected ShopPanel shopPanel;
}

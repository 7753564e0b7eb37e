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
	
	public boolean pendingAction;
	public boolean pendingDialogOpen;
	public boolean pendingDialogClose;
	public Screen popup;
	public boolean popupShown;
	public boolean pendingRefresh;
	public boolean inStageExit;
	public boolean saveFlag;
	public int    saveSlot;
	public boolean keepAlive;
	public boolean quitRequested;
	public boolean exitRequested;
	public boolean inBattle;
	public com.a.a.npc.RoleController hero;
	public MenuScreen player;
	public boolean enableInput;
	public boolean enableDraw;
	public boolean enableUpdate;
	public boolean enableSound;
	public boolean enableEffects;
	public boolean enableTouch;
	public boolean enableMenuKeys;
	public int timeLimit;
	int randomEventTimer;
	public boolean showLoading;
	private byte loadingTick;
	public int savedTurn;
	public int savedRound;
	public byte savedMode;
	public int savedPosX;
	public int savedPosY;
	public int savedHeroX;
	public int savedHeroY;
	public int savedHeroDir;
	public boolean[] flags;
	public com.gui.screen.AnimatedPanel overlay;
	public com.gui.screen.DialogBox subOverlay;
	public boolean inMenu;
	public boolean pendingMenuAction;
	public boolean pendingSceneSwitch;
	public boolean inMessage;
	public com.game.app.battle.BattleScene menu;
	public com.a.a.map.MapScene battle;
	public com.game.menu.CreditsScroller animation;
	public int[] frameIndexes;
	public int[] frameDelays;
	boolean introIsStory;	
	boolean skipPressed;
	boolean skipIntro;
	byte introPhase;
	boolean introShown;
	
	boolean initialized;
	
	public static int sceneCount;
	public boolean pendingScene;
	public int pendingParam;
	
	public BaseScene(GameMidlet gamemidlet, boolean flag, int i)
	{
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
		graphics = getGraphics();
		graphics.setFont(GameMidlet.audioBuffer);
		midlet = gamemidlet;
		random = new Random();
		try
		{
			talkImage = Image.createImage("/ui/talk.png");
			alImage = Image.createImage("/al.png");
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		loadAssets();
		// flag loads the game from save slot i; otherwise the opening story starts with skipIntro
		// set.
		if(flag)
		{
			com.a.a.ui2.GameSaver gamesaver = new com.a.a.ui2.GameSaver(this);
			gamesaver.slot = i;
			gamesaver.loadGame();
			initScene();
		} else
		{
			skipIntro = true;
			initResources();
			new com.a.a.ui2.GameSaver(this).loadOptions();
			introShown = true;
			introPhase = 2;
			introMode = true;
			introScroll2 = 0;
			introIsStory = true;
			storyText = new StringBuffer("前情提要：/　　在唐朝开元年间，大唐名将王忠嗣因不满朝中李林甫等奸臣专权，主动请缨镇守河西防御吐蕃入侵离开了长安，随行的还有其子王辅熙以及侍女小鹤。/　　经历了数次战争之后，被打败的吐蕃族仍对中原野心勃勃。但畏于王忠嗣的威名而不敢轻举妄动。然而，在一个中原道士拜见了吐蕃王子后，阴谋便开始了……*");
		}
	}

	private void drawLoading(Graphics graphics1)
	{
		loadingTick++;
		// Ticks 1 and 3 flash the whole screen white and the others show the loading text; on the
		// eighth tick the map state is saved and the stage is left.
		if(loadingTick == 1 || loadingTick == 3)
		{
			graphics1.setColor(0xffffff);
			graphics1.fillRect(0, 0, 240, 320);
		} else
		{
			graphics1.setColor(0);
			graphics1.fillRect(0, 152, 240, GameMidlet.audioBuffer.getHeight() + 4);
			graphics1.setColor(0xffffff);
			graphics1.drawString("加载中，请稍等...", 120, 154, 17);
		}
		if(loadingTick > 7)
		{
			loadingTick = 0;
			saveAndLeaveStage();
			showLoading = false;
		}
	}

	private void drawStory(Graphics graphics1)
	{
		if(scrollAccelerate)
		{
			introScroll2++;
			if(introScroll2 > 5)
				introScroll2 = 5;
		} else
		{
			introScroll2--;
			if(introScroll2 < 0)
				introScroll2 = 0;
		}
		// The speed stays between 0 and 5, so the text moves up 1 to 6 pixels per frame.
		scrollY -= introScroll2 + 1;
		graphics1.setClip(3, 5, 234, 286);
		graphics1.setColor(0xffffdd);
		int j = 0;
		int k = 0;
		int l = 0;
		do
		{
			// In storyText '/' starts a new paragraph with 4 extra pixels of spacing, lines wrap
			// once 200 pixels are used, and '*' marks the end.
			if(j >= storyText.length())
				break;
			if(storyText.charAt(j) == '*')
			{
				// The scroll ends once the last line is at y -20 or above, and scrollY goes back
				// to 320 for the next story.
				if(scrollY + k <= -20)
				{
					scrollFinished = true;
					scrollY = 320;
				}
				break;
			}
			if(storyText.charAt(j) == '/')
			{
				k += GameMidlet.audioBuffer.getHeight() + 4;
				j++;
				l = 0;
			}
			graphics1.drawChar(storyText.charAt(j), l + 5, scrollY + k, 20);
			l += GameMidlet.audioBuffer.charWidth(storyText.charAt(j));
			if(l >= 200)
			{
				k += GameMidlet.audioBuffer.getHeight() + 2;
				l = 0;
			}
			j++;
		} while(true);
		graphics1.setClip(0, 0, 240, 320);
	}

	// Every 34 frames while the hero moves on the map, a one-in-five chance interrupts him and starts loading.
	private void tryRandomEvent()
	{
		// Because of short-circuiting, the timer advances only on frames where every earlier
		// condition holds, so idle or blocked frames do not count toward the next roll.
		if(overlay == null && !showLoading && battle != null && battle != null && battle.isFinished() && hero.moveState != 0 && !hero.blocked && battle.tileMap != null && randomEventTimer++ > 33)
		{
			randomEventTimer = 0;
			if(Math.abs(random.nextInt() % 5) == 0)
			{
				hero.blocked = true;
				hero.interrupted = true;
				showLoading = true;
			}
		}
	}
	
	public abstract void setFlag(int i, boolean flag);
	
	public abstract void handleKeyPress(int i);
	
	public void drawFeeMessage(Graphics graphics1, String s, int i, int j, int k, boolean flag)
	{
		if(GameMidlet.levelValue == 2)
		{
		}
		StringBuffer msgBuffer;
		if(flag)
		{
			msgBuffer = new StringBuffer(new StringBuffer().append(s).append("需支付信息费").append(i).append("元，需发送").append(j).append("条短信，").append(k).append("元/条(不含通讯费)").toString());
		} else
		{
			msgBuffer = new StringBuffer(s);
		}
		int x = 7;
		int y = 3;
		int lineWidth = 150;
		if(GameMidlet.levelValue == 2)
		{
			lineWidth = 220;
		}
		for(int i1 = 0; i1 < msgBuffer.length(); i1++)
		{
			// A '+' forces a line break and is itself skipped; lines wrap after 150 pixels, or 220
			// when levelValue is 2.
			if(msgBuffer.charAt(i1) == '+')
			{
				y += GameMidlet.audioBuffer.getHeight() + 1;
				i1++;
				x = 7;
			}
			if(x > lineWidth)
			{
				y += GameMidlet.audioBuffer.getHeight() + 1;
				x = 7;
			}
			graphics1.setColor(0x0e2a55);
			// The dark copy, one pixel down and right, gives the white text a shadow.
			graphics1.drawChar(msgBuffer.charAt(i1), x + 1, y + 1, 20);
			graphics1.setColor(0xffffff);
			graphics1.drawChar(msgBuffer.charAt(i1), x, y, 20);
			x += GameMidlet.audioBuffer.charWidth(msgBuffer.charAt(i1));
		}
	}
	
	public abstract void onStoryEnd(int i);
	
	public abstract void onPendingScene(int i);
	
	public void startThread()
	{
		running = true;
		new Thread(this).start();
		// The new-game path sets skipIntro, so only a loaded game sets up volume here.
		if(!skipIntro)
			GameMidlet.initVolume();
	}		

	public void openDialog(int i)
	{
		dialog = new UseItemPanel(this, i);
	}

    public abstract void initResources();

    public abstract void loadAssets();

    public abstract void initScene();

    public abstract void onEventEnd();

    public abstract void drawExtra();

    public abstract void updateStage();

    public abstract void onRefresh();

    public abstract void onStageRestore();

    public void release()
	{
		flags = null;
		// With keepAlive the thread keeps running and the midlet is not notified.
		if(!keepAlive)
			running = false;
		if(hero != null)
		{
			hero.release();
			hero = null;
		}
		if(battle != null)
		{
			battle.release();
			battle = null;
		}
		if(player != null)
			player.releaseResources();
		if(menu != null)
		{
			menu.releaseResources();
			menu = null;
		}
		if(random != null)
			random = null;
		if(talkImage != null)
			talkImage = null;
		if(alImage != null)
			alImage = null;
		System.gc();
		if(!keepAlive)
			midlet.onInputWithFlag(false, saveFlag, saveSlot);
	}

	public void closeMenu()
	{
		shopPanel.release();
		shopPanel = null;
	}

	public void closeSubDialog()
	{
		dialog.release();
		dialog = null;
	}

	/**
	 * Needs battle, hero and player set; positions and direction are copied out before battle and
	 * hero are released and nulled, and onStageRestore runs only after that.
	 */
	public void saveAndLeaveStage()
	{
		savedTurn = battle.mapId;
		savedRound = battle.mapVariant;
		savedPosX = battle.offsetX;
		savedPosY = battle.offsetY;
		savedMode = battle.moveDir;
		savedHeroX = hero.sprite.getX();
		savedHeroY = hero.sprite.getY();
		savedHeroDir = hero.sprite.getFrame();
		battle.release();
		battle = null;
		hero.release();
		hero = null;
		player.unloadUnusedImages();
		System.gc();
		onStageRestore();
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
	protected void keyReleased(int i) {
		if(introMode)
		{
			// Only releasing the accelerate key stops the speed-up; other releases are ignored
			// during the intro.
			if(i != GameMidlet.KEY_SOFT_LEFT)
				return;
			
			scrollAccelerate = false;
			
		} else if(hero != null)
		{
			hero.onKeyReleased(i);
			return;
		}
	}

	@Override
	protected void keyPressed(int i) {
		handleKeyPress(i);
		if(introMode)
		{
			// -7 matches the 跳过 label drawn bottom right and -6 the 加速 label bottom left.
			if(i == GameMidlet.KEY_SOFT_RIGHT)
			{
				if(introIsStory)
					skipPressed = true;
				else
					exitRequested = true;
			} else if(i == GameMidlet.KEY_SOFT_LEFT)
			{
				scrollAccelerate = true;
			}
		} else if(menu != null)
		{
			menu.handleKey(i);
		} else if(overlay != null)
		{
			if(subOverlay != null)
				subOverlay.handleKey(i);
		} else if(inMessage)
		{
			// The message closes on -5 or 53 only when the battle menu allows it.
			if((i == GameMidlet.KEY_FIRE || i == 53) && battle.menu.pageEnd)
				inMessage = false;
		} else if(shopPanel != null && !inMenu)
		{
			shopPanel.handleKey(i);
		} else if(dialog != null && !inMenu)
		{
			dialog.onKey(i);
		} else if(popupShown)
		{
			popup.onKey(i);
		} else
		{
			// The popup opens only while the map is idle: hero still, no script, dialog, menu or
			// stage exit.
			if(i == GameMidlet.KEY_SOFT_RIGHT && battle != null && hero != null && !inBattle && !battle.ready && !popupShown && !inMenu && !inStageExit && hero.moveState == 0 && !battle.dialogOpen)
				popupShown = true;
			if(battle != null && !inMenu)
			{
				battle.keyPressed(i);
				if(battle.dialogOpen)
					return;
			}
			if(!inStageExit)
			{
				if(inMenu)
				{
					player.onKey(i);
				} else if(i == GameMidlet.KEY_SOFT_LEFT && hero != null && !inMenu && hero.moveState == 0 && !inBattle && !battle.ready)
				{
					inMenu = true;
					hero.moveState = 0;
				} else if(hero != null && battle != null)
				{
					hero.onKeyPressed(i);
				}
			}
		}
	}

	@Override
	public void run() {
		while(running) 
		{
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
				if(animation != null)
				{
					animation.release();
					animation = null;
				}
				System.gc();
				midlet.onInputWithFlag(false, saveFlag, saveSlot);
				return;
			}
			if(battle != null)
			{
				battle.paintMap(graphics);
				tryRandomEvent();
			}
			if(pendingSceneSwitch)
			{
				inBattle = false;
				overlay.release();
				overlay = null;
				if(subOverlay != null)
				{
					subOverlay.release();
					subOverlay = null;
				}
				pendingSceneSwitch = false;
				// Only these page indexes save the map state and leave the stage; page 6 also adds
				// an item first, pages 2 and 15 grant 5 or 9 of each item pair, and page 36 starts
				// the ending story, whose text is loaded in the intro block because storyText is
				// null then.
				if(player.getPageIndex() == 3 || player.getPageIndex() == 5 || player.getPageIndex() == 6 || player.getPageIndex() == 9 || player.getPageIndex() == 14 || player.getPageIndex() == 16 || player.getPageIndex() == 18 || player.getPageIndex() == 21 || player.getPageIndex() == 24 || player.getPageIndex() == 27 || player.getPageIndex() == 29 || player.getPageIndex() == 31 || player.getPageIndex() == 33 || player.getPageIndex() == 34)
				{
					if(player.getPageIndex() == 6)
						player.itemMenu.player.addItem("火药机");
					saveAndLeaveStage();
				} else
				if(player.getPageIndex() == 2)
				{
					
					for(int i = 0; i < 5; i++)
					{
						player.itemMenu.player.addItem("草药");
						player.itemMenu.player.addItem("酒");
					}
	
				} else
				if(player.getPageIndex() == 15)
				{
					for(int i = 0; i < 9; i++)
					{
						player.itemMenu.player.addItem("龙角散");
						player.itemMenu.player.addItem("人参");
					}
	
				} else
				if(player.getPageIndex() == 36)
					introMode = true;
			}
			if(battle != null)
				battle.drawScene(graphics);
			if(overlay != null)
				overlay.paint(graphics);
			if(subOverlay != null)
				subOverlay.paint(graphics);
			if(inMenu)
				player.paint(graphics);
			if(pendingRefresh)
			{
				onRefresh();
				pendingRefresh = false;
			}
			if(popupShown)
			{
				updateStage();
				popup.render(graphics);
			}
			if(showLoading)
				drawLoading(graphics);
			if(inMessage && battle != null)
				battle.menu.paintFrame(graphics);
			if(menu != null)
			{
				menu.paint(graphics);
				if(pendingMenuAction)
				{
					onEventEnd();
					pendingMenuAction = false;
				}
			}
			if(pendingScene)
			{
				onPendingScene(pendingParam);
				pendingScene = false;
			}
			if(pendingAction)
			{
				closeMenu();
				battle.controlActive = true;
				inStageExit = true;
				// Same mapping from pendingParam to event as in the dialog-close branch below.
				if(pendingParam == 1)
					battle.controller.onChoose(99);
				else if(pendingParam == 2)
					battle.controller.onChoose(100);
				else if(pendingParam == 3)
					battle.controller.onChoose(101);
				pendingAction = false;
			}
			if(shopPanel != null)
				shopPanel.paint(graphics);
			if(pendingDialogOpen)
			{
				openDialog(pendingParam);
				pendingDialogOpen = false;
			}
		 if(pendingDialogClose)
			{
				closeSubDialog();
				battle.controlActive = true;
				inStageExit = true;
				// pendingParam 1, 2 and 3 start events 99, 100 and 101, and any other value starts
				// none; pendingParam is shared with pendingScene and pendingDialogOpen.
				if(pendingParam == 1)
					battle.controller.onChoose(99);
				else if(pendingParam == 2)
					battle.controller.onChoose(100);
				else if(pendingParam == 3)
					battle.controller.onChoose(101);
				pendingDialogClose = false;
			}
			if(dialog != null)
				dialog.paint(graphics);
			if(keepAlive)
			{
				if(animation != null)
					animation.render(graphics);
				else
					drawExtra();
			}
			if(introMode)
			{
				UiPainter.drawMainBackground(graphics, player.menuImages[0]);
				if(storyText == null)
				{
					scrollY = 320;
					introScroll2 = 0;
					scrollAccelerate = false;
					storyText = new StringBuffer("　　王忠嗣回到朝廷后，因掌握安禄山即将反叛的动向，向唐玄宗进谏，不料唐玄宗不听王忠嗣所言，反而欲将他罢免，多亏忠臣哥舒翰等人极力保荐，才将王忠嗣降至地方官。两年后，王忠嗣意外而死。而不久之后，安禄山造反攻下了长安。镇守河西的王辅熙，随名将郭子仪等人，一起活跃在镇压安禄山反叛的战役中……*");
				}
				graphics.setColor(0x3d3c1f);
				graphics.drawString("加速", 9, 310, 36);
				graphics.drawString("跳过", 230, 310, 40);
				graphics.setColor(0xffffff);
				graphics.drawString("加速", 9, 309, 36);
				graphics.drawString("跳过", 230, 309, 40);
				drawStory(graphics);
				if(skipPressed)
				{
					introMode = false;
					storyText = null;
					skipPressed = false;
					// Clearing introIsStory makes the right soft key (the 跳过 label) set
					// exitRequested in any later intro instead of skipping it.
					introIsStory = false;
					onStoryEnd(1);
				}
			}
			try
			{
				// 33 ms per frame gives about 30 frames per second; the frame is flushed after the
				// sleep.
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
	int introScroll2;
	boolean scrollFinished;	
	boolean scrollAccelerate;
	int scrollY = 320;
	StringBuffer storyText;
	public boolean running;
	UseItemPanel dialog;
	protected ShopPanel shopPanel;
}

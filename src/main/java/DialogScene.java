/*
 * Plays the story cutscenes as one step machine per scene. The constructor builds the scene for id
 * and opens its dialogue. Each paint call then runs that scene's play method, which draws the
 * scene and tests the case for this.step. A step waits for one of four things: a sprite or the map
 * reaching a coordinate, an inherited helper such as typeText or fadeIn returning true, a frame
 * count, or game.subOverlay.isElapsed passing a threshold. A scene ends by setting
 * game.pendingSceneSwitch or by chaining to the next id inside this instance. Full-screen pictures
 * combine updateCurtain, drawWipe and holdDone.
 */
import main.GameMidlet;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.gui.screen.AnimatedPanel;

/**
 * Handles dialog, cutscene playback, and animation flow for the story.
 */
public class DialogScene extends AnimatedPanel
{
	/**
	 * Scene ids run from 1 to 37 with no gaps. The same number selects the setup in buildScene,
	 * the play method in paint and the dialogue in startDialogue. Ids 2, 12, 16, 20, 26 and 33 are
	 * also reached by in-place chains from 1, 11, 15, 19, 25 and 32, so they can run in an
	 * instance built for an earlier id.
	 */
	private static final int SCENE_PROLOGUE = 1;
	private static final int SCENE_FOREST_ENTRY = 2;
	private static final int SCENE_HERB_GATHER = 3;
	private static final int SCENE_AMBUSH = 4;
	private static final int SCENE_TIP_GUIDE = 5;
	private static final int SCENE_COURTYARD_FIGHT = 6;
	private static final int SCENE_SPIRIT_FIGHT = 7;
	private static final int SCENE_FIRE_BURN = 8;
	private static final int SCENE_GUARD_ESCORT = 9;
	private static final int SCENE_DUEL_START = 10;
	private static final int SCENE_FOOTSTEPS = 11;
	private static final int SCENE_RED_DRAGON_ENCOUNTER = 12;
	private static final int SCENE_FOREST_SEARCH = 13;
	private static final int SCENE_WIND_RISING = 14;
	private static final int SCENE_CHILD_RETURN = 15;
	private static final int SCENE_DRAGON_HORN_PICKUP = 16;
	private static final int SCENE_YARD_PLAY = 17;
	private static final int SCENE_CARRIAGE_ESCAPE = 18;
	private static final int SCENE_AFTERMATH = 19;
	private static final int SCENE_CAVE_TASK = 20;
	private static final int SCENE_ROAD_FIGHT = 21;
	private static final int SCENE_COURTYARD_HUNT = 22;
	private static final int SCENE_LOOKOUT = 23;
	private static final int SCENE_HALL_ATTACK = 24;
	private static final int SCENE_LIGHTNING_BATTLE = 25;
	private static final int SCENE_GRAVEYARD = 26;
	private static final int SCENE_BACKYARD = 27;
	private static final int SCENE_LOCATE_OX = 28;
	private static final int SCENE_HALL_ATTACK_SECOND = 29;
	private static final int SCENE_CAVE_ENTRY = 30;
	private static final int SCENE_RIVER_BANK = 31;
	private static final int SCENE_QUAKE = 32;
	private static final int SCENE_SOLDIER_AID = 33;
	private static final int SCENE_SOLDIER_RESCUE = 34;
	private static final int SCENE_BLOOD_RITUAL = 35;
	private static final int SCENE_ESCAPE_HARBOR = 36;
	private static final int SCENE_FINALE = 37;

	/**
	 * Distance each black bar in updateCurtain has moved away from the centre line at y 160. At 0
	 * the two bars meet and the screen is black. At 135 the clear band runs from y 25 to y 295,
	 * and the scene pictures are drawn at y 25, the top of that band.
	 */
	int curtainOffset = 0;
	/**
	 * Which of drawWipe's four 13-pixel columns is being revealed (0 to 3); 4 means the wipe is
	 * complete. This class never resets it, wipeTick, curtainOffset or holdDone. So one instance
	 * can play the curtain-and-wipe picture only once, and each chain here contains at most one
	 * such picture.
	 */
	int wipePhase;
	/**
	 * Height in pixels of the column drawWipe is growing. It counts from 0 to 97, one per call,
	 * then returns to 0 as the phase advances.
	 */
	int wipeTick = 0;
	/**
	 * Twenty rows of five values: x, y, floor, then horizontal speed (which also serves as the
	 * landed-wait counter), then fall speed. The array stays null until initParticles runs, and
	 * only scenes 12 and 37 call it, so drawParticles can only run in those scenes.
	 */
	private int[][] particles;
	/**
	 * Width of the x band that particles start in: x runs from 100 to 99 + spawnRange. An x above
	 * 100 + spawnRange counts as having left the band.
	 */
	private int spawnRange;
	/**
	 * Horizontal jitter added to the hand-drawn images. It flips between -1 and 1 in playRoadFight
	 * and between -2 and 2 in playQuake, so those images shake in step with the map's offsetX.
	 */
	int shakeOffset = 0;
	/**
	 * Set once animateFrames finishes in the two hall scenes. After that the intro animation is
	 * skipped for the rest of the instance.
	 */
	boolean introShown;
	/**
	 * False while the curtain opens and the wipe plays. It is set once the finished picture has
	 * been held until frameCounter passes 100; from then on updateCurtain closes the bars instead
	 * of opening them.
	 */
	boolean holdDone;
	/**
	 * Shared game state: hero, map, overlay, menu and the dialogue opener. Every scene reads and
	 * moves the same hero, so hero position, frame and visibility carry over from scene to scene.
	 */
	GameScreen game;

	/**
	 * Creates a dialog scene with the specified id.
	 */
	public DialogScene( int id, GameScreen game )
	{
		super(id);
		game.gameMenu.loadMenuImages();
		// The story counter rises by one for every story started; scenes chained in place
		// (1 to 2, 15 to 16, ...) run in this one instance and count once.
		game.gameMenu.advanceStory();
		// this.game must be assigned before buildScene and startDialogue, which both go through
		// it.
		this.game = game;
		this.buildScene(id);
		// Same order as the in-scene switches: buildScene builds the scene, then startDialogue
		// opens its dialogue.
		this.startDialogue(id);
	}

	/** Makes the scene's DialogueScript through game.openDialogue; for some scenes, unpauses it. */
	@Override
	public void startDialogue(int sceneId)
	{
		// The story id always equals the scene id. An id outside 1-37 opens no dialogue.
		switch (sceneId)
		{
			// All 37 cases pass true as the second argument. They differ only in whether they also
			// unpause subOverlay.
			case SCENE_PROLOGUE:
				this.game.openDialogue(SCENE_PROLOGUE, true);
				break;
			case SCENE_FOREST_ENTRY:
				this.game.openDialogue(SCENE_FOREST_ENTRY, true);
				break;
			case SCENE_HERB_GATHER:
				this.game.openDialogue(SCENE_HERB_GATHER, true);
				break;
			case SCENE_AMBUSH:
				this.game.openDialogue(SCENE_AMBUSH, true);
				break;
			case SCENE_TIP_GUIDE:
				this.game.openDialogue(SCENE_TIP_GUIDE, true);
				// The scenes that unpause subOverlay here (5, 10, 11, 15, 18, 19, 22, 30, 32,
				// 35, 36) are exactly those whose step 0 waits on subOverlay.isElapsed. The play
				// methods call setPaused(false) before every later wait themselves, so a scene
				// whose opening step becomes such a wait needs the call added here too.
				this.game.subOverlay.setPaused(false);
				break;
			case SCENE_COURTYARD_FIGHT:
				this.game.openDialogue(SCENE_COURTYARD_FIGHT, true);
				break;
			case SCENE_SPIRIT_FIGHT:
				this.game.openDialogue(SCENE_SPIRIT_FIGHT, true);
				break;
			case SCENE_FIRE_BURN:
				this.game.openDialogue(SCENE_FIRE_BURN, true);
				break;
			case SCENE_GUARD_ESCORT:
				this.game.openDialogue(SCENE_GUARD_ESCORT, true);
				break;
			case SCENE_DUEL_START:
				this.game.openDialogue(SCENE_DUEL_START, true);
				this.game.subOverlay.setPaused(false);
				break;
			case SCENE_FOOTSTEPS:
				this.game.openDialogue(SCENE_FOOTSTEPS, true);
				this.game.subOverlay.setPaused(false);
				break;
			case SCENE_RED_DRAGON_ENCOUNTER:
				this.game.openDialogue(SCENE_RED_DRAGON_ENCOUNTER, true);
				break;
			case SCENE_FOREST_SEARCH:
				this.game.openDialogue(SCENE_FOREST_SEARCH, true);
				break;
			case SCENE_WIND_RISING:
				this.game.openDialogue(SCENE_WIND_RISING, true);
				break;
			case SCENE_CHILD_RETURN:
				this.game.openDialogue(SCENE_CHILD_RETURN, true);
				this.game.subOverlay.setPaused(false);
				break;
			case SCENE_DRAGON_HORN_PICKUP:
				this.game.openDialogue(SCENE_DRAGON_HORN_PICKUP, true);
				break;
			case SCENE_YARD_PLAY:
				this.game.openDialogue(SCENE_YARD_PLAY, true);
				break;
			case SCENE_CARRIAGE_ESCAPE:
				this.game.openDialogue(SCENE_CARRIAGE_ESCAPE, true);
				this.game.subOverlay.setPaused(false);
				break;
			case SCENE_AFTERMATH:
				this.game.openDialogue(SCENE_AFTERMATH, true);
				this.game.subOverlay.setPaused(false);
				break;
			case SCENE_CAVE_TASK:
				this.game.openDialogue(SCENE_CAVE_TASK, true);
				break;
			case SCENE_ROAD_FIGHT:
				this.game.openDialogue(SCENE_ROAD_FIGHT, true);
				break;
			case SCENE_COURTYARD_HUNT:
				this.game.openDialogue(SCENE_COURTYARD_HUNT, true);
				this.game.subOverlay.setPaused(false);
				break;
			case SCENE_LOOKOUT:
				this.game.openDialogue(SCENE_LOOKOUT, true);
				break;
			case SCENE_HALL_ATTACK:
				this.game.openDialogue(SCENE_HALL_ATTACK, true);
				break;
			case SCENE_LIGHTNING_BATTLE:
				this.game.openDialogue(SCENE_LIGHTNING_BATTLE, true);
				break;
			case SCENE_GRAVEYARD:
				this.game.openDialogue(SCENE_GRAVEYARD, true);
				break;
			case SCENE_BACKYARD:
				this.game.openDialogue(SCENE_BACKYARD, true);
				break;
			case SCENE_LOCATE_OX:
				this.game.openDialogue(SCENE_LOCATE_OX, true);
				break;
			case SCENE_HALL_ATTACK_SECOND:
				this.game.openDialogue(SCENE_HALL_ATTACK_SECOND, true);
				break;
			case SCENE_CAVE_ENTRY:
				this.game.openDialogue(SCENE_CAVE_ENTRY, true);
				this.game.subOverlay.setPaused(false);
				break;
			case SCENE_RIVER_BANK:
				this.game.openDialogue(SCENE_RIVER_BANK, true);
				break;
			case SCENE_QUAKE:
				this.game.openDialogue(SCENE_QUAKE, true);
				this.game.subOverlay.setPaused(false);
				break;
			case SCENE_SOLDIER_AID:
				this.game.openDialogue(SCENE_SOLDIER_AID, true);
				break;
			case SCENE_SOLDIER_RESCUE:
				this.game.openDialogue(SCENE_SOLDIER_RESCUE, true);
				break;
			case SCENE_BLOOD_RITUAL:
				this.game.openDialogue(SCENE_BLOOD_RITUAL, true);
				this.game.subOverlay.setPaused(false);
				break;
			case SCENE_ESCAPE_HARBOR:
				this.game.openDialogue(SCENE_ESCAPE_HARBOR, true);
				this.game.subOverlay.setPaused(false);
				break;
			case SCENE_FINALE:
				this.game.openDialogue(SCENE_FINALE, true);
				break;
		}
	}

	/** Loads the images and sprites a scene needs and places them. */
	@Override
	public void buildScene(int sceneId)
	{
		// Every case follows one pattern. loadImages fixes the order that images[i] uses in the
		// play method, allocSprites(n) sizes sprites, and createSprite/setSprite fill slots 0 to
		// n-1. The play methods index both arrays by position, so reordering a name list or
		// changing a count must be matched there. For example, in SCENE_CARRIAGE_ESCAPE images[2]
		// is "npc/tz" and images[3] is "npc/xn1", the two pictures playCarriageEscape draws
		// through clips.
		switch (sceneId)
		{
			case SCENE_PROLOGUE:
				// Only this case and SCENE_DUEL_START place the hero directly. The other cases
				// keep the hero where the previous scene or the map left it, and change only its
				// frame sequence or visibility.
				this.game.hero.sprite.setPosition(87, 117);
				this.game.hero.sprite.setFrame(16);
				this.loadImages(new String[] { "npc/xh", "npc/wzc" });
				this.allocSprites(2);
				this.createSprite(0, 0, 20, 34);
				this.setSprite(0, 110, 239, 6, false, 1, null);
				this.createSprite(1, 1, 16, 32);
				this.setSprite(1, 111, 239, 6, false, 1, null);
				// Both slots start with frameSetA because their first moves in playPrologue are
				// upward walks.
				this.sprites[0].setFrameSequence(frameSetA);
				this.sprites[1].setFrameSequence(frameSetA);
				break;
			case SCENE_FOREST_ENTRY:
				this.loadImages(new String[] { "npc/xh" });
				this.allocSprites(1);
				this.createSprite(0, 0, 20, 34);
				// Sprite 0 starts at y 90, the point that playForestEntry's step 1 walks it down
				// from. The hero is put at the same y and hidden until that walk passes y 117.
				this.setSprite(0, 120, 90, 1, false, 2, null);
				this.game.hero.sprite.setPosition(99, 90);
				this.game.hero.sprite.setFrameSequence(frameSetB);
				this.game.hero.sprite.setVisible(false);
				break;
			case SCENE_HERB_GATHER:
				this.loadImages(new String[] { "npc/xh" });
				this.allocSprites(1);
				this.createSprite(0, 0, 20, 34);
				this.setSprite(0, 75, 210, 6, false, 1, null);
				this.game.hero.sprite.setFrameSequence(frameSetA);
				break;
			case SCENE_AMBUSH:
				this.loadImages(new String[] { "npc/xh", "npc/js" });
				this.allocSprites(2);
				this.createSprite(0, 0, 20, 34);
				this.setSprite(0, 0, 0, 6, false, 1, null);
				this.createSprite(1, 1, 32, 32);
				this.setSprite(1, 160, 141, 1, false, 2, null);
				this.game.hero.sprite.setFrameSequence(frameSetA);
				break;
			case SCENE_TIP_GUIDE:
				this.loadImages(new String[] { "npc/xh" });
				this.allocSprites(1);
				this.createSprite(0, 0, 20, 34);
				// Sprite 0 starts visible below the hero. playTipGuide walks it up to the hero's y
				// and hides it.
				this.setSprite(0, 94, 168, 16, true, 1, null);
				this.game.hero.sprite.setFrameSequence(frameSetA);
				break;
			case SCENE_COURTYARD_FIGHT:
				this.loadImages(new String[] { "npc/xh" });
				this.allocSprites(1);
				this.createSprite(0, 0, 20, 34);
				this.setSprite(0, 61, 117, 16, false, 1, null);
				this.game.hero.sprite.setFrameSequence(frameSetC);
				break;
			case SCENE_SPIRIT_FIGHT:
				this.loadImages(new String[] { "npc/xh" });
				this.allocSprites(1);
				this.createSprite(0, 0, 20, 34);
				this.setSprite(0, 57, 129, 6, true, 1, null);
				this.game.hero.sprite.setFrameSequence(frameSetC);
				break;
			case SCENE_FIRE_BURN:
				this.loadImages(new String[] { "npc/xh", "npc/kss" });
				this.allocSprites(2);
				this.createSprite(0, 0, 20, 34);
				this.setSprite(0, 57, 129, 6, true, 1, null);
				this.createSprite(1, 1, 59, 62);
				// Six entries: frame 1 for three nextFrame calls, then frame 2 for three.
				// playFireBurn advances it once per frame while step is below 4, so the two frames
				// alternate every three frames.
				this.setSprite(1, 49, 59, 6, true, 5, new int[] { 1, 1, 1, 2, 2, 2 });
				this.game.hero.sprite.setFrameSequence(frameSetC);
				break;
			case SCENE_GUARD_ESCORT:
				// Three images but only two sprites. images[2] ("npc/fb") is drawn directly by
				// playGuardEscort until sprite 1 takes its place.
				this.loadImages(new String[] { "npc/xh", "npc/fbs", "npc/fb" });
				this.allocSprites(2);
				this.createSprite(0, 0, 20, 34);
				this.setSprite(0, 57, 78, 6, false, 2, null);
				this.createSprite(1, 1, 16, 32);
				this.setSprite(1, 68, 160, 16, false, 2, null);
				this.game.hero.sprite.setFrameSequence(frameSetC);
				break;
			case SCENE_DUEL_START:
				this.loadImages(new String[] { "npc/xh", "npc/wzc", "npc/my" });
				this.allocSprites(2);
				this.createSprite(0, 0, 20, 34);
				this.setSprite(0, 121, 285, 6, false, 1, null);
				this.createSprite(1, 1, 16, 32);
				// Sprite 1 stands visible at (111, 134) for the whole scene and is never moved by
				// playDuelStart.
				this.setSprite(1, 111, 134, 1, true, 1, null);
				this.sprites[0].setFrameSequence(frameSetA);
				this.game.hero.sprite.setFrameSequence(frameSetA);
				this.game.hero.sprite.setPosition(97, 285);
				// The hero starts at the same y 285 as sprite 0 and hidden. playDuelStart shows
				// both at step 2 and walks them up side by side.
				this.game.hero.sprite.setVisible(false);
				break;
			case SCENE_FOOTSTEPS:
				// images[2] and images[3] are drawn by hand in playFootsteps: the first through a
				// clip while step is below 6, the second as the step-5 frame animation.
				this.loadImages(new String[] { "npc/xh", "npc/wzc", "npc/my", "npc/cx" });
				this.allocSprites(2);
				this.createSprite(0, 0, 20, 34);
				this.setSprite(0, 121, 202, 6, true, 1, null);
				this.createSprite(1, 1, 16, 32);
				this.setSprite(1, 111, 134, 1, true, 2, null);
				this.sprites[0].setFrameSequence(frameSetA);
				this.game.hero.sprite.setFrameSequence(frameSetA);
				break;
			case SCENE_RED_DRAGON_ENCOUNTER:
				this.loadImages(new String[] { "npc/xh", "cg/cg1", "cg/cg1w" });
				this.allocSprites(1);
				this.createSprite(0, 0, 20, 34);
				this.setSprite(0, 177, 117, 1, false, 2, null);
				this.game.hero.sprite.setVisible(true);
				// With 240 and 320, particles start with x from 100 to 339 and y from -319 to 319.
				// Some therefore begin above the screen and fall into view.
				this.initParticles(240, 320);
				break;
			case SCENE_FOREST_SEARCH:
				this.loadImages(new String[] { "npc/xh", "npc/ws" });
				this.allocSprites(2);
				this.createSprite(0, 0, 20, 34);
				// Placed 24 pixels right of the hero and hidden. playForestSearch walks both left
				// and shows this sprite once its x is 189 or less. These hero-relative cases read
				// the hero's position at the moment buildScene runs.
				this.setSprite(0, this.game.hero.sprite.getX() + 24, this.game.hero.sprite.getY(), 11, false, 3,
						null);
				this.createSprite(1, 1, 17, 34);
				this.setSprite(1, 174, 142, 1, true, 3, null);
				this.game.hero.sprite.setFrameSequence(frameSetC);
				break;
			case SCENE_WIND_RISING:
				this.loadImages(new String[] { "npc/xh", "npc/npc2" });
				this.allocSprites(1);
				this.createSprite(0, 0, 20, 34);
				this.setSprite(0, 0, 0, 11, false, 3, null);
				this.game.hero.sprite.setFrameSequence(frameSetA);
				break;
			case SCENE_CHILD_RETURN:
				this.loadImages(new String[] { "npc/xh", "npc/npc2" });
				this.allocSprites(1);
				this.createSprite(0, 0, 20, 34);
				this.setSprite(0, this.game.hero.sprite.getX() + 24, this.game.hero.sprite.getY(), 6, true, 3,
						null);
				break;
			case SCENE_DRAGON_HORN_PICKUP:
				this.loadImages(new String[] { "npc/xh" });
				this.allocSprites(1);
				this.createSprite(0, 0, 20, 34);
				this.setSprite(0, 129, 162, 6, true, 4, null);
				break;
			case SCENE_YARD_PLAY:
				this.loadImages(new String[] { "npc/xh", "npc/xn1", "npc/xn2" });
				this.allocSprites(1);
				this.createSprite(0, 0, 20, 34);
				this.setSprite(0, 67, 102, 16, false, 1, null);
				this.game.hero.sprite.setFrameSequence(frameSetD);
				break;
			case SCENE_CARRIAGE_ESCAPE:
			{
				// Six images and six slots: slots 2 and 3 share image 4, and slots 4 and 5 share
				// image 5 and one anim array.
				this.loadImages(new String[] { "npc/xh", "npc/gsy", "npc/tz", "npc/xn1", "npc/ws", "npc/dg" });
				this.allocSprites(6);
				this.createSprite(0, 0, 20, 34);
				this.setSprite(0, 42, 156, 16, true, 4, null);
				this.createSprite(1, 1, 57, 59);
				// Twelve entries: frame 2 for six calls, then frame 3 for six. Step 5 of
				// playCarriageEscape waits for index 11, the last one.
				this.setSprite(1, 247, 120, 1, true, 5,
						new int[] { 2, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 3 });
				this.createSprite(2, 4, 17, 34);
				this.setSprite(2, 236, 100, 1, true, 2, null);
				this.createSprite(3, 4, 17, 34);
				this.setSprite(3, 272, 100, 1, true, 2, null);
				// Slots 4 and 5 get this same array and are advanced together in
				// playCarriageEscape's step 6. That step ends at index 7, the array's last.
				int[] anim = { 1, 1, 2, 2, 3, 3, 4, 4 };
				this.createSprite(4, 5, 47, 49);
				this.setSprite(4, 112, 113, 1, false, 5, anim);
				this.createSprite(5, 5, 47, 49);
				this.setSprite(5, 145, 113, 1, false, 5, anim);
				this.game.hero.sprite.setFrameSequence(frameSetD);
				break;
			}
			case SCENE_AFTERMATH:
				this.loadImages(new String[] { "npc/xh", "npc/tz", "npc/ws" });
				this.allocSprites(4);
				this.createSprite(0, 0, 20, 34);
				// Sprite 0 is placed 15 pixels above the hero's reported position and stays there.
				// playAftermath moves only slots 1 to 3.
				this.setSprite(0, this.game.hero.getX(), this.game.hero.getY() - 15, 16, true, 2, null);
				this.createSprite(1, 2, 17, 34);
				// Slots 1 to 3 start left of the screen at x -45, -45 and -28. playAftermath's
				// step 4 walks them in until slot 1 reaches x 78.
				this.setSprite(1, -45, 121, 16, true, 4, null);
				this.createSprite(2, 2, 17, 34);
				this.setSprite(2, -45, 141, 16, true, 4, null);
				this.createSprite(3, 2, 17, 34);
				this.setSprite(3, -28, 131, 16, true, 4, null);
				break;
			case SCENE_CAVE_TASK:
				this.loadImages(new String[] { "npc/xh" });
				this.allocSprites(1);
				this.createSprite(0, 0, 20, 34);
				this.setSprite(0, this.game.hero.getX() + 23, 136, 6, true, 4, null);
				break;
			case SCENE_ROAD_FIGHT:
				// The hero is hidden. playRoadFight draws this scene from images 0, 1, 2 and 4
				// plus sprite 0.
				this.loadImages(new String[] { "npc/bh", "npc/csd", "npc/xn1", "npc/xf", "npc/bh1" });
				this.allocSprites(1);
				this.createSprite(0, 3, 48, 51);
				// Eight frames, three calls each, played once in playRoadFight's step 7.
				this.setSprite(0, 96, 166, 1, true, 5,
						new int[] { 1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 4, 5, 5, 5, 6, 6, 6, 7, 7, 7, 8, 8, 8 });
				this.game.hero.sprite.setVisible(false);
				break;
			case SCENE_COURTYARD_HUNT:
				this.loadImages(new String[] { "npc/xh", "npc/bh" });
				this.allocSprites(2);
				this.createSprite(0, 0, 20, 34);
				this.setSprite(0, 123, 158, 6, true, 3, null);
				this.createSprite(1, 1, 16, 32);
				this.setSprite(1, 113, 137, 1, true, 3, null);
				break;
			case SCENE_LOOKOUT:
				this.loadImages(new String[] { "npc/xh", "npc/bh" });
				this.allocSprites(2);
				this.createSprite(0, 0, 20, 34);
				// Both slots start hidden at (-100, -100). The play method passes the hero's
				// position to slideLeft and slideRight when it brings them in. Scenes 24, 27, 29,
				// 31 and 34 use the same placement.
				this.setSprite(0, -100, -100, 6, false, 3, null);
				this.createSprite(1, 1, 16, 32);
				this.setSprite(1, -100, -100, 1, false, 3, null);
				this.game.hero.sprite.setFrameSequence(frameSetC);
				break;
			case SCENE_HALL_ATTACK:
				this.loadImages(new String[] { "npc/xh", "npc/bh", "npc/ng", "npc/cx" });
				this.allocSprites(2);
				this.createSprite(0, 0, 20, 34);
				this.setSprite(0, -100, -100, 6, false, 3, null);
				this.createSprite(1, 1, 16, 32);
				this.setSprite(1, -100, -100, 6, false, 3, null);
				this.game.hero.sprite.setFrameSequence(frameSetD);
				break;
			case SCENE_LIGHTNING_BATTLE:
				// Nine images. playLightningBattle uses indices 2 to 8, so the order of this list
				// decides which picture each step draws.
				this.loadImages(new String[] { "npc/xh", "npc/bh", "npc/ng", "npc/ng1", "npc/w1", "npc/d1",
						"cg/cg2", "npc/cx", "cg/cg2w" });
				this.allocSprites(2);
				this.createSprite(0, 0, 20, 34);
				this.setSprite(0, 149, 110, 6, true, 3, null);
				this.createSprite(1, 1, 16, 32);
				this.setSprite(1, 189, 125, 6, true, 3, null);
				this.game.hero.sprite.setFrameSequence(frameSetA);
				break;
			case SCENE_GRAVEYARD:
				this.loadImages(new String[] { "npc/xh", "npc/bh", "npc/cx" });
				this.allocSprites(2);
				this.createSprite(0, 0, 20, 34);
				this.setSprite(0, 145, 177, 6, false, 3, null);
				this.createSprite(1, 1, 16, 32);
				this.setSprite(1, 136, 158, 1, false, 3, null);
				this.game.hero.sprite.setVisible(true);
				break;
			case SCENE_BACKYARD:
				this.loadImages(new String[] { "npc/xh", "npc/bh" });
				this.allocSprites(2);
				this.createSprite(0, 0, 20, 34);
				this.setSprite(0, -100, -100, 6, false, 4, null);
				this.createSprite(1, 1, 16, 32);
				this.setSprite(1, -100, -100, 1, false, 3, null);
				this.game.hero.sprite.setFrameSequence(frameSetC);
				break;
			case SCENE_LOCATE_OX:
			{
				this.loadImages(new String[] { "npc/xh", "npc/bh", "npc/kss" });
				this.allocSprites(4);
				this.createSprite(0, 0, 20, 34);
				this.setSprite(0, 96, 135, 6, true, 4, null);
				this.createSprite(1, 1, 16, 32);
				this.setSprite(1, 51, 135, 6, true, 3, null);
				// The same six-entry flicker as SCENE_FIRE_BURN, shared by slots 2 and 3.
				// playLocateOx advances both together.
				int[] anim = { 1, 1, 1, 2, 2, 2 };
				this.createSprite(2, 2, 59, 62);
				this.setSprite(2, 25, 81, 6, true, 5, anim);
				this.createSprite(3, 2, 59, 62);
				this.setSprite(3, 84, 81, 6, true, 5, anim);
				break;
			}
			case SCENE_HALL_ATTACK_SECOND:
				this.loadImages(new String[] { "npc/xh", "npc/bh", "npc/ng", "npc/cx" });
				this.allocSprites(2);
				this.createSprite(0, 0, 20, 34);
				this.setSprite(0, -100, -100, 6, false, 3, null);
				this.createSprite(1, 1, 16, 32);
				this.setSprite(1, -100, -100, 6, false, 3, null);
				this.game.hero.sprite.setFrameSequence(frameSetD);
				break;
			case SCENE_CAVE_ENTRY:
				this.loadImages(new String[] { "npc/xh", "npc/bh" });
				this.allocSprites(2);
				this.createSprite(0, 0, 20, 34);
				this.setSprite(0, 138, 108, 6, true, 4, null);
				this.createSprite(1, 1, 16, 32);
				this.setSprite(1, 183, 110, 6, true, 3, null);
				break;
			case SCENE_RIVER_BANK:
				this.loadImages(new String[] { "npc/xh", "npc/bh", "npc/cl" });
				this.allocSprites(2);
				this.createSprite(0, 0, 20, 34);
				this.setSprite(0, -100, -100, 6, false, 4, null);
				this.createSprite(1, 1, 16, 32);
				this.setSprite(1, -100, -100, 6, false, 3, null);
				this.game.hero.sprite.setFrameSequence(frameSetA);
				break;
			case SCENE_QUAKE:
				this.loadImages(new String[] { "npc/xh", "npc/bh", "npc/cl" });
				this.allocSprites(2);
				this.createSprite(0, 0, 20, 34);
				this.setSprite(0, 93, 141, 6, true, 2, null);
				this.createSprite(1, 1, 16, 32);
				this.setSprite(1, 138, 143, 6, true, 2, null);
				this.game.hero.sprite.setFrameSequence(frameSetB);
				break;
			case SCENE_SOLDIER_AID:
				this.loadImages(new String[] { "npc/xh", "npc/bh" });
				this.allocSprites(2);
				this.createSprite(0, 0, 20, 34);
				this.setSprite(0, 118, 148, 1, true, 4, null);
				this.createSprite(1, 1, 16, 32);
				this.setSprite(1, 130, 167, 6, true, 4, null);
				this.game.hero.sprite.setFrameSequence(frameSetB);
				break;
			case SCENE_SOLDIER_RESCUE:
				this.loadImages(new String[] { "npc/xh", "npc/bh", "npc/my" });
				this.allocSprites(3);
				this.createSprite(0, 0, 20, 34);
				this.setSprite(0, -100, -100, 1, false, 4, null);
				this.createSprite(1, 1, 16, 32);
				this.setSprite(1, -100, -100, 6, false, 3, null);
				this.createSprite(2, 2, 51, 69);
				this.setSprite(2, 96, 113, 2, true, 1, null);
				this.game.hero.sprite.setFrameSequence(frameSetA);
				break;
			case SCENE_BLOOD_RITUAL:
				this.loadImages(new String[] { "npc/xh", "npc/bh", "npc/my", "npc/bz", "cg/cg3", "npc/cl1",
						"cg/cg3w" });
				this.allocSprites(3);
				this.createSprite(0, 0, 20, 34);
				// These are the same starting spots that SCENE_ESCAPE_HARBOR uses for its two
				// slots.
				this.setSprite(0, 135, 183, 6, true, 3, null);
				this.createSprite(1, 1, 16, 32);
				this.setSprite(1, 90, 185, 6, true, 4, null);
				this.createSprite(2, 2, 51, 69);
				this.setSprite(2, 96, 113, 3, true, 1, null);
				break;
			case SCENE_ESCAPE_HARBOR:
				this.loadImages(new String[] { "npc/xh", "npc/bh" });
				this.allocSprites(2);
				this.createSprite(0, 0, 20, 34);
				this.setSprite(0, 135, 183, 6, true, 3, null);
				this.createSprite(1, 1, 16, 32);
				this.setSprite(1, 90, 185, 6, true, 2, null);
				break;
			case SCENE_FINALE:
				this.loadImages(new String[] { "npc/xh", "npc/wzc", "cg/cg4", "cg/cg4w" });
				this.allocSprites(2);
				this.createSprite(0, 0, 20, 34);
				// Sprite 0 starts at the left edge. playFinale's step 0 walks it right together
				// with the hero.
				this.setSprite(0, 2, 156, 16, true, 4, null);
				this.createSprite(1, 1, 16, 32);
				this.setSprite(1, 54, 147, 11, true, 3, null);
				this.game.hero.sprite.setFrameSequence(frameSetD);
				// Same particle setup as SCENE_RED_DRAGON_ENCOUNTER, drawn in playFinale's step 6.
				this.initParticles(240, 320);
				break;
		}
	}

	/**
	 * Draws the scene and advances its animation and dialog state.
	 */
	@Override
	public void paint(Graphics g)
	{
		// Runs one frame of the current scene. A chaining play method changes this.sceneId itself,
		// and the next call dispatches to the new scene. An id outside 1 to 37 draws nothing.
		switch (this.sceneId)
		{
			case SCENE_PROLOGUE:
				this.playPrologue(g);
				break;
			case SCENE_FOREST_ENTRY:
				this.playForestEntry(g);
				break;
			case SCENE_HERB_GATHER:
				this.playHerbGather(g);
				break;
			case SCENE_AMBUSH:
				this.playAmbush(g);
				break;
			case SCENE_TIP_GUIDE:
				this.playTipGuide(g);
				break;
			case SCENE_COURTYARD_FIGHT:
				this.playCourtyardFight(g);
				break;
			case SCENE_SPIRIT_FIGHT:
				this.playSpiritFight(g);
				break;
			case SCENE_FIRE_BURN:
				this.playFireBurn(g);
				break;
			case SCENE_GUARD_ESCORT:
				this.playGuardEscort(g);
				break;
			case SCENE_DUEL_START:
				this.playDuelStart(g);
				break;
			case SCENE_FOOTSTEPS:
				this.playFootsteps(g);
				break;
			case SCENE_RED_DRAGON_ENCOUNTER:
				this.playRedDragonEncounter(g);
				break;
			case SCENE_FOREST_SEARCH:
				this.playForestSearch(g);
				break;
			case SCENE_WIND_RISING:
				this.playWindRising(g);
				break;
			case SCENE_CHILD_RETURN:
				this.playChildReturn(g);
				break;
			case SCENE_DRAGON_HORN_PICKUP:
				this.playDragonHornPickup(g);
				break;
			case SCENE_YARD_PLAY:
				// Scene 17 is the only scene drawn by a public method, drawYardScene.
				this.drawYardScene(g);
				break;
			case SCENE_CARRIAGE_ESCAPE:
				this.playCarriageEscape(g);
				break;
			case SCENE_AFTERMATH:
				this.playAftermath(g);
				break;
			case SCENE_CAVE_TASK:
				this.playCaveTask(g);
				break;
			case SCENE_ROAD_FIGHT:
				this.playRoadFight(g);
				break;
			case SCENE_COURTYARD_HUNT:
				this.playCourtyardHunt(g);
				break;
			case SCENE_LOOKOUT:
				this.playLookout(g);
				break;
			case SCENE_HALL_ATTACK:
				this.playHallAttack(g);
				break;
			case SCENE_LIGHTNING_BATTLE:
				this.playLightningBattle(g);
				break;
			case SCENE_GRAVEYARD:
				this.playGraveyard(g);
				break;
			case SCENE_BACKYARD:
				this.playBackyard(g);
				break;
			case SCENE_LOCATE_OX:
				this.playLocateOx(g);
				break;
			case SCENE_HALL_ATTACK_SECOND:
				this.playHallAttackSecond(g);
				break;
			case SCENE_CAVE_ENTRY:
				this.playCaveEntry(g);
				break;
			case SCENE_RIVER_BANK:
				this.playRiverBank(g);
				break;
			case SCENE_QUAKE:
				this.playQuake(g);
				break;
			case SCENE_SOLDIER_AID:
				this.playSoldierAid(g);
				break;
			case SCENE_SOLDIER_RESCUE:
				this.playSoldierRescue(g);
				break;
			case SCENE_BLOOD_RITUAL:
				this.playBloodRitual(g);
				break;
			case SCENE_ESCAPE_HARBOR:
				this.playEscapeHarbor(g);
				break;
			case SCENE_FINALE:
				this.playFinale(g);
				break;
		}
	}

	/**
	 * Steps run in the order 0, 111, 1, 2, 4, 5, 17, 6, 7, 8, 811, 81, 82, 83, 9, 10, 11, 12, 13,
	 * 14, 15, 16; the numbers are labels, not an order. Along that path the overlay thresholds
	 * rise through 478, 489, 522, 684, 726, 743 and 756. Sprite 1 and the hero are drawn before
	 * sprite 0, so sprite 0 appears on top of them.
	 */
	private void playPrologue( Graphics g )
	{
		this.game.hero.draw(g);
		this.sprites[1].paint(g);
		this.sprites[0].paint(g);
		switch (this.step)
		{
			case 0:
				if (this.typeText(g, "\u738b\u8f85\u7199\u5728\u5385\u4e2d\u8bfb\u4e66\u2026\u2026", this.game.talkImage))
				{
					// Step 111 walks sprite 1 up toward the hero before step 1 unpauses the
					// overlay.
					this.step = 111;
					this.sprites[1].setVisible(true);
				}
				break;
			case 1:
				this.game.subOverlay.setPaused(false);
				this.step = 2;
				break;
			case 2:
				if (this.game.subOverlay.isElapsed(478))
				{
					this.step = 4;
					this.sprites[0].setVisible(true);
				}
				break;
			case 4:
				// Sprite 0 climbs 3 pixels a frame from y 239 while it is above 156. Because 83 is
				// not a multiple of 3, 28 moves bring it to 155, not 156.
				if (this.sprites[0].getY() > 156)
				{
					this.sprites[0].move(0, -3);
					this.sprites[0].nextFrame();
				}
				else
				{
					this.sprites[0].setFrame(6);
					this.step = 5;
				}
				break;
			case 5:
				this.game.subOverlay.setPaused(false);
				this.step = 17;
				break;
			case 6:
				if (this.game.subOverlay.isElapsed(522)) this.step = 7;
				break;
			case 7:
				if (this.typeText(g, "\u542c\u5230\u6b64\u8a00\uff0c\u4e8c\u4eba\u7686\u4e0d\u4fe1\u7684\u53d1\u51fa\u7b11\u58f0\u3002", this.game.talkImage))
				{
					this.game.subOverlay.setPaused(false);
					this.step = 8;
				}
				break;
			case 8:
				if (this.game.subOverlay.isElapsed(684))
				{
					this.game.hero.sprite.setFrame(16);
					this.sprites[1].setFrame(11);
					this.game.subOverlay.setPaused(false);
					this.step = 811;
				}
				break;
			case 9:
				// Walking back down from 155 takes 28 moves and stops at exactly 239, the y it
				// came in from, where it is hidden.
				if (this.sprites[0].getY() < 239)
				{
					this.sprites[0].move(0, 3);
					this.sprites[0].nextFrame();
				}
				else
				{
					this.step = 10;
					this.sprites[0].setVisible(false);
				}
				break;
			case 10:
				this.game.hero.sprite.setFrame(16);
				this.game.subOverlay.setPaused(false);
				this.step = 11;
				break;
			case 11:
				if (this.game.subOverlay.isElapsed(756))
				{
					this.step = 12;
					// The hero's sequence changes at each turn: B for the two downward legs and D
					// for the rightward leg in between.
					this.game.hero.sprite.setFrameSequence(this.frameSetB);
					this.sprites[1].setFrame(1);
				}
				break;
			case 12:
				if (this.game.hero.getY() < 189)
				{
					this.game.hero.sprite.move(0, 3);
					this.game.hero.sprite.nextFrame();
				}
				else
				{
					this.game.hero.sprite.setFrameSequence(this.frameSetD);
					this.step = 13;
				}
				break;
			case 13:
				if (this.game.hero.getX() < 111)
				{
					this.game.hero.sprite.move(3, 0);
					this.game.hero.sprite.nextFrame();
				}
				else
				{
					this.game.hero.sprite.setFrameSequence(this.frameSetB);
					this.step = 14;
				}
				break;
			case 14:
				if (this.game.hero.getY() < 239)
				{
					this.game.hero.sprite.move(0, 3);
					this.game.hero.sprite.nextFrame();
				}
				else
				{
					this.step = 15;
					this.game.hero.sprite.setVisible(false);
				}
				break;
			case 15:
				// Every chain in this class ends with fadeIn followed by black-filled text, and
				// every scene reached by a chain opens with fadeOut.
				if (this.fadeIn(g)) this.step = 16;
				break;
			case 16:
				// The whole 240 by 320 screen is painted black each frame, so the text shows on
				// black until the chain runs.
				g.setColor(0x000000);
				g.fillRect(0, 0, 240, 320);
				if (this.typeText(g, "\u738b\u8f85\u7199\u968f\u5c0f\u9e64\u51fa\u95e8\u3002", this.game.talkImage))
				{
					this.game.map.onMove(2, 2);
					// Switches scenes inside this instance: release, assign the new id, then
					// buildScene and startDialogue in the constructor's order, and restart at
					// step 0.
					this.release();
					this.sceneId = SCENE_FOREST_ENTRY;
					this.buildScene(this.sceneId);
					this.startDialogue(this.sceneId);
					this.step = 0;
				}
				break;
			case 17:
				if (this.game.subOverlay.isElapsed(489))
				{
					this.game.hero.sprite.setFrame(1);
					this.sprites[1].setFrame(1);
					this.game.subOverlay.setPaused(false);
					this.step = 6;
				}
				break;
			case 81:
				if (this.typeText(g, "\u5f97\u5230\uff1a\u4e7e\u5764\u9f0e\u3002", this.game.talkImage))
				{
					// The item is added and fusion is enabled on the frame typeText finishes. The
					// step moves on in the same branch, so this happens only once.
					this.game.gameMenu.addItem("\u4e7e\u5764\u9f0e");
					this.game.gameMenu.setFusionEnabled(true);
					this.step = 82;
				}
				break;
			case 82:
				if (this.typeText(g, "\u53ef\u4ee5\u4f7f\u7528\u4e7e\u5764\u9f0e\u7ec3\u5236\u9053\u5177\u4e86\u3002", this.game.talkImage))
				{
					this.step = 83;
					this.game.subOverlay.setPaused(false);
				}
				break;
			case 83:
				if (this.game.subOverlay.isElapsed(743))
				{
					this.sprites[0].setFrameSequence(this.frameSetB);
					this.step = 9;
				}
				break;
			case 111:
				// Sprite 1 stops once it is no more than 3 pixels below the hero's y.
				if (this.sprites[1].getY() > this.game.hero.getY() + 3)
				{
					this.sprites[1].move(0, -3);
					this.sprites[1].nextFrame();
				}
				else
				{
					this.sprites[1].setFrame(11);
					this.step = 1;
				}
				break;
			case 811:
				if (this.game.subOverlay.isElapsed(726)) this.step = 81;
				break;
		}
	}

	/**
	 * Path 0 to 8 in order, with thresholds 10 and 203. Sprite 0 walks down past the hero, the two
	 * pause, sprite 0 walks back up to the hero's y, and hideLeft removes it. Step 8 keeps its
	 * number, so the switch flag is set again on every frame that typeText reports done.
	 */
	private void playForestEntry( Graphics g )
	{
		this.game.hero.draw(g);
		this.sprites[0].paint(g);
		switch (this.step)
		{
			case 0:
				// This scene is reached by the chain from playPrologue, which ends on black, so it
				// opens by fading out.
				if (this.fadeOut(g))
				{
					this.step = 1;
					this.sprites[0].setVisible(true);
				}
				break;
			case 1:
				if (this.sprites[0].getY() > 117)
				{
					// The hero trails sprite 0. It moves only once sprite 0, which starts at y 90,
					// has passed y 117, and it is shown here after buildScene hid it.
					if (!this.game.hero.sprite.isVisible()) this.game.hero.sprite.setVisible(true);
					this.game.hero.sprite.nextFrame();
					this.game.hero.sprite.move(0, 3);
				}
				// Sprite 0 goes from 90 to exactly 168 in 26 moves. The hero block above also runs
				// on the frame when sprite 0 is at 168, so the hero moves on 17 frames (sprite 0
				// at 120 through 168) and ends at y 141.
				if (this.sprites[0].getY() < 168)
				{
					this.sprites[0].nextFrame();
					this.sprites[0].move(0, 3);
				}
				else
				{
					this.game.hero.sprite.setFrame(1);
					this.sprites[0].setFrame(1);
					this.step = 2;
				}
				break;
			case 2:
				if (this.typeText(g, "\u4ece\u7a7a\u6c14\u4e2d\u95fb\u5230\u4e00\u4e9b\u5f02\u5473\u2026", this.game.talkImage)) this.step = 3;
				break;
			case 3:
				if (this.typeText(g, "\u738b\u8f85\u7199\u76b1\u4e86\u76b1\u7709\u5934\u2026", this.game.talkImage))
				{
					this.step = 4;
					this.game.subOverlay.setPaused(false);
				}
				break;
			case 4:
				if (this.game.subOverlay.isElapsed(10))
				{
					this.sprites[0].setFrame(6);
					this.step = 5;
					this.game.subOverlay.setPaused(false);
				}
				break;
			case 5:
				if (this.game.subOverlay.isElapsed(203))
				{
					this.step = 6;
					this.sprites[0].setFrameSequence(this.frameSetA);
				}
				break;
			case 6:
				if (this.sprites[0].getY() > this.game.hero.getY())
				{
					this.sprites[0].nextFrame();
					this.sprites[0].move(0, -3);
				}
				else this.step = 7;
				break;
			case 7:
				if (this.hideLeft(0, this.game.hero.getX())) this.step = 8;
				break;
			case 8:
				// The step stays 8, so this flag is set again on every later frame that typeText
				// reports done.
				if (this.typeText(g, "\u63d0\u793a\uff1a\u53bb\u9547\u5185\u7684\u836f\u94fa\u3002", this.game.talkImage)) this.game.pendingSceneSwitch = true;
				break;
		}
	}

	/**
	 * Path: 0, 1, 2, 3, 45, 4, 7, 8, 9, with thresholds 82 and 102. The hero walks up to y 165 or
	 * less, sprite 0 appears on the hero and slideLeft takes it 24 pixels left, two item lines
	 * follow, and then sprite 0 leaves to the right.
	 */
	private void playHerbGather( Graphics g )
	{
		this.game.hero.draw(g);
		this.sprites[0].paint(g);
		switch (this.step)
		{
			case 0:
				if (this.game.hero.getY() > 165)
				{
					this.game.hero.sprite.move(0, -3);
					this.game.hero.sprite.nextFrame();
				}
				else
				{
					this.sprites[0].setVisible(true);
					this.sprites[0].setPosition(this.game.hero.getX(), this.game.hero.getY());
					this.game.hero.sprite.setFrame(6);
					this.sprites[0].setFrame(6);
					this.step = 1;
				}
				break;
			case 1:
				if (this.slideLeft(0, this.game.hero.getX() - 24, 6, this.game.hero.getX(), this.game.hero.getY()))
				{
					this.step = 2;
					this.game.subOverlay.setPaused(false);
				}
				break;
			case 2:
				if (this.game.subOverlay.isElapsed(82)) this.step = 3;
				break;
			case 3:
				// Step 45 runs between 3 and 4. The second item line must finish before the
				// overlay is unpaused for the wait at 102.
				if (this.typeText(g, "\u5f97\u5230\uff1a\u8349\u836f\u00d75", this.game.talkImage)) this.step = 45;
				break;
			case 4:
				if (this.game.subOverlay.isElapsed(102))
				{
					this.step = 7;
					this.sprites[0].setFrameSequence(this.frameSetD);
				}
				break;
			case 7:
				// After hideRight reports done, sprite 0 gets one more 3-pixel move and frame
				// before the tip text.
				if (this.hideRight(0, this.game.hero.getX()))
				{
					this.sprites[0].move(3, 0);
					this.sprites[0].nextFrame();
					this.step = 8;
				}
				break;
			case 8:
				if (this.typeText(g, "\u63d0\u793a\uff1a\u5728\u9547\u4e2d\u63a2\u7d22\u3002", this.game.talkImage)) this.step = 9;
				break;
			case 9:
				// Step 9 never changes, so the flag is set again on every later frame.
				this.game.pendingSceneSwitch = true;
				break;
			case 45:
				if (this.typeText(g, "\u5f97\u5230\uff1a\u9152\u00d75", this.game.talkImage))
				{
					this.game.subOverlay.setPaused(false);
					this.step = 4;
				}
				break;
		}
	}

	/**
	 * Path: 0, 1, 22, 2, 9, 12, 13, 14, 3, 11, 4, 101, 10, 17; the overlay thresholds 108, 118 and
	 * 128 rise along it. The hero walks up and then left, sprite 0 steps out below the hero,
	 * sprite 1 enters from above and walks left, and step 17 ends the scene.
	 */
	private void playAmbush( Graphics g )
	{
		this.game.hero.draw(g);
		this.sprites[0].paint(g);
		this.sprites[1].paint(g);
		switch (this.step)
		{
			case 0:
				if (this.game.hero.getY() > 144)
				{
					this.game.hero.sprite.move(0, -3);
					this.game.hero.sprite.nextFrame();
				}
				else
				{
					this.step = 1;
					this.game.hero.sprite.setFrameSequence(this.frameSetC);
				}
				break;
			case 1:
				if (this.game.hero.getX() > 93)
				{
					this.game.hero.sprite.move(-3, 0);
					this.game.hero.sprite.nextFrame();
				}
				else
				{
					this.step = 22;
					this.sprites[0].setPosition(this.game.hero.getX(), this.game.hero.getY());
					this.sprites[0].setVisible(true);
					this.game.hero.sprite.setFrame(11);
					this.sprites[0].setFrameSequence(this.frameSetB);
				}
				break;
			case 2:
				if (this.typeText(g, "\u53ea\u89c1\u4e00\u4e2a\u5e9c\u5175\u53d7\u4f24\u5012\u5728\u5730\u9762\u52a8\u5f39\u4e0d\u5f97\u2026", this.game.talkImage)) this.step = 9;
				break;
			case 3:
				if (this.game.subOverlay.isElapsed(118)) this.step = 11;
				break;
			case 4:
				if (this.typeText(g, "\u7a81\u7136\u95f4\u52b2\u98ce\u547c\u5578\u2026", this.game.talkImage)) this.step = 101;
				break;
			case 9:
				if (this.typeText(g, "\u770b\u4e0a\u53bb\u5341\u5206\u75b2\u60eb\u2026", this.game.talkImage))
				{
					this.step = 12;
					this.game.subOverlay.setPaused(false);
				}
				break;
			case 10:
				if (this.typeText(g, "\u4e00\u53ea\u72c2\u5c38\u4e0d\u77e5\u4ece\u4f55\u5904\u94bb\u51fa\u6765\u6251\u5411\u738b\u8f85\u7199\u3002", this.game.talkImage))
				{
					this.game.subOverlay.setPaused(false);
					this.step = 17;
				}
				break;
			case 11:
				this.game.hero.sprite.setFrame(16);
				this.sprites[0].setFrame(16);
				this.step = 4;
				break;
			case 12:
				if (this.game.subOverlay.isElapsed(108))
				{
					this.sprites[1].setVisible(true);
					this.step = 13;
				}
				break;
			case 13:
				// Sprite 1 starts at (160, 141). Five moves down reach exactly 156. Then 13 moves
				// left stop at x 121, the first value not above 123.
				if (this.sprites[1].getY() < 156)
				{
					this.sprites[1].move(0, 3);
					this.sprites[1].nextFrame();
				}
				else
				{
					this.step = 14;
					this.sprites[1].setFrameSequence(this.frameSetA);
				}
				break;
			case 14:
				if (this.sprites[1].getX() > 123)
				{
					this.sprites[1].move(-3, 0);
					this.sprites[1].nextFrame();
				}
				else
				{
					this.step = 3;
					this.sprites[1].setFrame(6);
					this.game.subOverlay.setPaused(false);
				}
				break;
			case 17:
				if (this.game.subOverlay.isElapsed(128)) this.game.pendingSceneSwitch = true;
				break;
			case 22:
				// Sprite 0 steps down until it is 24 pixels below the hero's y, then turns to
				// frame 11.
				if (this.sprites[0].getY() < this.game.hero.getY() + 24)
				{
					this.sprites[0].move(0, 3);
					this.sprites[0].nextFrame();
				}
				else
				{
					this.step = 2;
					this.sprites[0].setFrame(11);
				}
				break;
			case 101:
				if (this.typeText(g, "\u4f34\u968f\u7740\u4ee4\u4eba\u4f5c\u5455\u7684\u5c38\u81ed\u2026", this.game.talkImage)) this.step = 10;
				break;
		}
	}

	/**
	 * Path 0, 1, 2, 3, with thresholds 39 and 206. Only sprite 0 is painted here, although step 0
	 * also sets the hero's frame.
	 */
	private void playTipGuide( Graphics g )
	{
		this.sprites[0].paint(g);
		switch (this.step)
		{
			case 0:
				if (this.game.subOverlay.isElapsed(39))
				{
					this.sprites[0].setFrame(11);
					this.game.hero.sprite.setFrame(11);
					this.game.subOverlay.setPaused(false);
					this.step = 1;
				}
				break;
			case 1:
				if (this.game.subOverlay.isElapsed(206)) this.step = 2;
				break;
			case 2:
				if (this.sprites[0].getY() > this.game.hero.getY())
				{
					this.sprites[0].nextFrame();
					this.sprites[0].move(0, -3);
				}
				else
				{
					this.step = 3;
					this.sprites[0].setVisible(false);
				}
				break;
			case 3:
				if (this.typeText(g, "\u63d0\u793a\uff1a\u53bb\u5730\u9053\u770b\u770b\u3002", this.game.talkImage)) this.game.pendingSceneSwitch = true;
				break;
		}
	}

	/**
	 * Step 0 scrolls the map right 3 pixels a frame and stops only when offsetX equals 0 exactly.
	 * It ends only if offsetX arrives as 0 or as a negative multiple of 3. The hero's frame
	 * advances during the scroll while the hero sprite itself is not moved.
	 */
	private void playCourtyardFight( Graphics g )
	{
		this.sprites[0].paint(g);
		switch (this.step)
		{
			case 0:
				if (this.game.map.offsetX != 0)
				{
					this.game.map.offsetX += 3;
					this.game.map.mapSprite.move(3, 0);
					this.game.hero.sprite.nextFrame();
				}
				else
				{
					this.game.hero.sprite.setFrameSequence(this.frameSetA);
					this.step = 1;
				}
				break;
			case 1:
				if (this.game.hero.getY() > 129)
				{
					this.game.hero.sprite.nextFrame();
					this.game.hero.sprite.move(0, -3);
				}
				else
				{
					this.game.hero.sprite.setFrame(6);
					this.step = 2;
				}
				break;
			case 2:
				if (this.slideLeft(0, this.game.hero.getX() - 24, 6, this.game.hero.getX(), this.game.hero.getY()))
				{
					this.step = 3;
					this.game.subOverlay.setPaused(false);
				}
				break;
			case 3:
				if (this.game.subOverlay.isElapsed(31)) this.game.pendingSceneSwitch = true;
				break;
		}
	}

	/**
	 * Path: 0, 1, 2, 31, 3, 4, 5, 6, 7, 8, with thresholds 42, 59, 192 and 200.
	 */
	private void playSpiritFight( Graphics g )
	{
		this.sprites[0].paint(g);
		switch (this.step)
		{
			case 0:
				if (this.typeText(g, "\u4e00\u9635\u5200\u5288\u6756\u6253\u4e4b\u540e\uff0c\u602a\u7269\u5944\u5944\u4e00\u606f\u2026", this.game.talkImage)) this.step = 1;
				break;
			case 1:
				if (this.typeText(g, "\u4f46\u662f\u8f6c\u773c\u4fbf\u4f24\u6108\u5982\u521d\u2026", this.game.talkImage))
				{
					this.step = 2;
					this.game.subOverlay.setPaused(false);
				}
				break;
			case 2:
				if (this.game.subOverlay.isElapsed(42))
				{
					this.step = 31;
					this.sprites[0].setFrame(16);
					this.game.hero.sprite.setFrame(11);
					this.game.subOverlay.setPaused(false);
				}
				break;
			case 3:
				if (this.typeText(g, "\u5c0f\u9e64\u4ece\u8eab\u4e0a\u62ff\u51fa\u4e00\u4e2a\u5323\u5b50\u2026", this.game.talkImage)) this.step = 4;
				break;
			case 4:
				if (this.typeText(g, "\u88c5\u7740\u4e00\u652f\u9f99\u5934\u4e2d\u7a7a\u6728\u5668\u2026", this.game.talkImage))
				{
					this.step = 5;
					this.game.subOverlay.setPaused(false);
				}
				break;
			case 5:
				if (this.game.subOverlay.isElapsed(192)) this.step = 6;
				break;
			case 6:
				if (this.typeText(g, "\u5f97\u5230\uff1a\u706b\u836f\u673a\u3002", this.game.talkImage)) this.step = 7;
				break;
			case 7:
				if (this.typeText(g, "\u63d0\u793a\uff1a\u53ef\u4ee5\u4f7f\u7528\u706b\u836f\u673a\u6218\u6597\u4e86\u3002", this.game.talkImage))
				{
					this.step = 8;
					this.game.subOverlay.setPaused(false);
					this.sprites[0].setFrame(6);
					this.game.hero.sprite.setFrame(6);
				}
				break;
			case 8:
				if (this.game.subOverlay.isElapsed(200)) this.game.pendingSceneSwitch = true;
				break;
			case 31:
				if (this.game.subOverlay.isElapsed(59)) this.step = 3;
				break;
		}
	}

	/**
	 * Path 0 to 8 in order. Sprite 1, the six-entry flicker from buildScene, is painted and
	 * advanced every frame while step is below 4, and is hidden when step 3 finishes.
	 */
	private void playFireBurn( Graphics g )
	{
		this.sprites[0].paint(g);
		if (this.step < 4)
		{
			this.sprites[1].paint(g);
			this.sprites[1].nextFrame();
		}
		switch (this.step)
		{
			case 0:
				// frameCounter++ compares before adding. Starting from 0, step 0 therefore ends on
				// the 32nd frame (31 > 30) and resets the counter for step 2, which ends on its
				// 62nd frame.
				if (this.frameCounter++ > 30)
				{
					this.step = 1;
					this.frameCounter = 0;
				}
				break;
			case 1:
				if (this.typeText(g, "\u706b\u7130\u70e7\u8d77\uff0c\u53d1\u51fa\u9635\u9635\u7126\u81ed\u2026", this.game.talkImage)) this.step = 2;
				break;
			case 2:
				if (this.frameCounter++ > 60)
				{
					this.step = 3;
					this.frameCounter = 0;
				}
				break;
			case 3:
				if (this.typeText(g, "\u602a\u7269\u4ea6\u53d1\u51fa\u60b2\u9e23\u5e76\u88ab\u6162\u6162\u70e7\u7126\u2026", this.game.talkImage))
				{
					this.step = 4;
					this.sprites[1].setVisible(false);
					this.game.subOverlay.setPaused(false);
					this.game.hero.sprite.setFrame(11);
				}
				break;
			case 4:
				if (this.game.subOverlay.isElapsed(12))
				{
					this.sprites[0].setFrame(16);
					this.game.subOverlay.setPaused(false);
					this.step = 5;
				}
				break;
			case 5:
				if (this.game.subOverlay.isElapsed(257)) this.step = 6;
				break;
			case 6:
				if (this.hideRight(0, this.game.hero.getX())) this.step = 7;
				break;
			case 7:
				if (this.typeText(g, "\u63d0\u793a\uff1a\u6682\u65f6\u79bb\u5f00\u79d8\u9053\u3002", this.game.talkImage)) this.step = 8;
				break;
			case 8:
				this.game.pendingSceneSwitch = true;
				break;
		}
	}

	/**
	 * Path 0 to 9 in order, with thresholds 56 and 110. images[2] is drawn at (59, 157) while step
	 * is below 3, and the end of step 2 makes sprite 1 visible, so the still picture is replaced
	 * by the sprite on the same frame.
	 */
	private void playGuardEscort( Graphics g )
	{
		if (this.step < 3) g.drawImage(this.images[2], 59, 157, 20);
		this.sprites[0].paint(g);
		this.sprites[1].paint(g);
		switch (this.step)
		{
			case 0:
				if (this.game.hero.sprite.getX() > 93)
				{
					this.game.hero.sprite.nextFrame();
					this.game.hero.sprite.move(-3, 0);
				}
				else
				{
					this.game.hero.sprite.setFrame(11);
					this.step = 1;
					this.sprites[0].setVisible(true);
					this.sprites[0].setPosition(this.game.hero.getX(), this.game.hero.getY());
				}
				break;
			case 1:
				if (this.sprites[0].getY() < this.game.hero.getY() + 24)
				{
					this.sprites[0].nextFrame();
					this.sprites[0].move(0, 3);
				}
				else
				{
					this.sprites[0].setFrame(11);
					this.game.subOverlay.setPaused(false);
					this.step = 2;
				}
				break;
			case 2:
				if (this.game.subOverlay.isElapsed(56))
				{
					this.step = 3;
					this.sprites[1].setVisible(true);
				}
				break;
			case 3:
				if (this.typeText(g, "\u5e9c\u5175\u6323\u624e\u7740\u7ad9\u8d77\u6765\u2026", this.game.talkImage))
				{
					this.step = 4;
					this.game.subOverlay.setPaused(false);
				}
				break;
			case 4:
				if (this.game.subOverlay.isElapsed(110)) this.step = 5;
				break;
			case 5:
				// Sprite 1 starts at (68, 160), and every leg ends exactly: 14 moves down to y
				// 202, 15 moves right to x 113 in step 6, and 11 moves down to y 235 in step 7,
				// where it is hidden.
				if (this.sprites[1].getY() < 202)
				{
					this.sprites[1].nextFrame();
					this.sprites[1].move(0, 3);
				}
				else
				{
					this.sprites[1].setFrameSequence(this.frameSetD);
					this.step = 6;
				}
				break;
			case 6:
				if (this.sprites[1].getX() < 113)
				{
					this.sprites[1].nextFrame();
					this.sprites[1].move(3, 0);
				}
				else
				{
					this.sprites[1].setFrameSequence(this.frameSetB);
					this.step = 7;
				}
				break;
			case 7:
				if (this.sprites[1].getY() < 235)
				{
					this.sprites[1].nextFrame();
					this.sprites[1].move(0, 3);
				}
				else
				{
					this.sprites[1].setVisible(false);
					this.step = 8;
					this.sprites[0].setFrameSequence(this.frameSetA);
				}
				break;
			case 8:
				if (this.sprites[0].getY() > this.game.hero.getY())
				{
					this.sprites[0].nextFrame();
					this.sprites[0].move(0, -3);
				}
				else
				{
					this.sprites[0].setVisible(false);
					this.step = 9;
				}
				break;
			case 9:
				if (this.typeText(g, "\u63d0\u793a\uff1a\u56de\u8282\u5ea6\u5e9c\u3002", this.game.talkImage)) this.game.pendingSceneSwitch = true;
				break;
		}
	}

	/**
	 * Path 0 to 5, with thresholds 127, 136 and 187. images[2] is shown through a clip, so
	 * shifting the image under a fixed window picks which part appears. Before step 5 the window
	 * at x 99 shows image columns 56 to 92 (99 minus 43). From step 5 the window at x 100 shows
	 * columns 6 to 43 (100 minus 94).
	 */
	private void playDuelStart( Graphics g )
	{
		this.sprites[1].paint(g);
		if (this.step < 5)
		{
			g.setClip(99, 158, 37, 69);
			g.drawImage(this.images[2], 43, 155, 20);
		}
		else
		{
			g.setClip(100, 155, 38, 69);
			g.drawImage(this.images[2], 94, 155, 20);
		}
		// Restoring the full clip keeps the sprites and text drawn afterwards from being cut to
		// the window.
		g.setClip(0, 0, 240, 320);
		this.sprites[0].paint(g);
		this.game.hero.draw(g);
		switch (this.step)
		{
			case 0:
				if (this.game.subOverlay.isElapsed(127)) this.step = 1;
				break;
			case 1:
				if (this.typeText(g, "\u4e8c\u4eba\u6218\u6597\u4e00\u89e6\u5373\u53d1\u2026", this.game.talkImage)) this.step = 2;
				break;
			case 2:
				if (this.typeText(g, "\u5c40\u52bf\u5341\u5206\u7d27\u5f20\u2026", this.game.talkImage))
				{
					this.step = 3;
					this.sprites[0].setVisible(true);
					this.game.hero.sprite.setVisible(true);
				}
				break;
			case 3:
				// Sprite 0 and the hero both start at y 285 and climb together; 27 moves bring
				// both to exactly 204.
				if (this.sprites[0].getY() > 204)
				{
					this.sprites[0].nextFrame();
					this.sprites[0].move(0, -3);
					this.game.hero.sprite.nextFrame();
					this.game.hero.sprite.move(0, -3);
				}
				else
				{
					this.sprites[0].setFrame(6);
					this.game.hero.sprite.setFrame(6);
					this.step = 4;
					this.game.subOverlay.setPaused(false);
				}
				break;
			case 4:
				if (this.game.subOverlay.isElapsed(136))
				{
					this.step = 5;
					this.game.subOverlay.setPaused(false);
				}
				break;
			case 5:
				if (this.game.subOverlay.isElapsed(187)) this.game.pendingSceneSwitch = true;
				break;
		}
	}

	/** Creates 20 particles, each holding x, y, floor, horizontal speed and fall speed. */
	private void initParticles( int xRange, int yRange )
	{
		this.spawnRange = xRange;
		this.particles = new int[20][5];
		for (int i = 0; i < this.particles.length; i++)
		{
			// Math.abs is applied to the remainder, which lies strictly between -xRange and
			// xRange, so the result is never negative. With xRange 240, x runs from 100 to 339.
			this.particles[i][0] = Math.abs(this.game.random.nextInt() % xRange) + 100;
			// There is no abs here. Java's % keeps the sign of nextInt, so y runs from -(yRange -
			// 1) to yRange - 1, and particles with a negative y start above the screen.
			this.particles[i][1] = this.game.random.nextInt() % yRange;
			// Index 2 is the floor. A particle lands once its y reaches 320, the height of the
			// screen.
			this.particles[i][2] = 320;
			// Speed from -2 to -4, so every particle drifts left.
			this.particles[i][3] = -Math.abs(this.game.random.nextInt() % 3) - 2;
			// Fall speed from 5 to 9 pixels per frame.
			this.particles[i][4] = Math.abs(this.game.random.nextInt() % 5) + 5;
		}
	}

	/**
	 * Path 0, 1, 2, 4, 5, 6 and so on up to 29, with step 3 skipped; the thresholds rise from 90
	 * to 923. Step 5 has no case: the check above the switch drives its animation and moves to
	 * step 6, after which case 6 runs on the same frame. The window and offset match
	 * playDuelStart's later steps, so this scene opens on the picture that scene ends with.
	 */
	private void playFootsteps( Graphics g )
	{
		this.sprites[1].paint(g);
		// images[2] is drawn through the same window and offset as playDuelStart uses from step 5
		// on, until step 6.
		if (this.step < 6)
		{
			g.setClip(100, 155, 38, 69);
			g.drawImage(this.images[2], 94, 155, 20);
			g.setClip(0, 0, 240, 320);
		}
		if (this.step == 5 && this.animateFrames(this.images[3], 87, 162, 64, 63, g, 8))
		{
			this.step = 6;
			this.game.hero.sprite.setFrame(16);
			this.game.subOverlay.setPaused(false);
			// The music changes once the step-5 animation ends. GameMidlet.initVolume follows this
			// call, as it follows every playMusic call in this class.
			this.game.midlet.playMusic("hx", true);
			GameMidlet.initVolume();
		}
		this.game.hero.draw(g);
		this.sprites[0].paint(g);
		switch (this.step)
		{
			case 0:
				if (this.game.subOverlay.isElapsed(90)) this.step = 1;
				break;
			case 1:
				if (this.typeText(g, "\u7a81\u7136\u4f20\u6765\u9635\u9635\u811a\u6b65\u58f0\u2026", this.game.talkImage)) this.step = 2;
				break;
			case 2:
				if (this.typeText(g, "\u63f4\u5175\u5df2\u7136\u8d76\u5230\u2026", this.game.talkImage))
				{
					this.step = 4;
					this.game.subOverlay.setPaused(false);
				}
				break;
			case 4:
				if (this.game.subOverlay.isElapsed(106)) this.step = 5;
				break;
			case 6:
				if (this.game.subOverlay.isElapsed(117))
				{
					this.step = 7;
					this.sprites[0].setFrame(11);
					this.game.subOverlay.setPaused(false);
				}
				break;
			case 7:
				if (this.game.subOverlay.isElapsed(216)) this.step = 8;
				break;
			case 8:
				// Sprite 1 starts at y 134; 16 moves take it to 182, the first value not below
				// 181.
				if (this.sprites[1].getY() < 181)
				{
					this.sprites[1].nextFrame();
					this.sprites[1].move(0, 3);
				}
				else
				{
					this.sprites[1].setFrame(1);
					this.step = 9;
					this.game.subOverlay.setPaused(false);
				}
				break;
			case 9:
				if (this.game.subOverlay.isElapsed(239))
				{
					this.game.hero.sprite.setFrame(6);
					this.step = 10;
					this.game.subOverlay.setPaused(false);
				}
				break;
			case 10:
				if (this.game.subOverlay.isElapsed(253))
				{
					this.sprites[0].setFrame(6);
					this.step = 11;
					this.game.subOverlay.setPaused(false);
				}
				break;
			case 11:
				if (this.game.subOverlay.isElapsed(297)) this.step = 12;
				break;
			case 12:
				if (this.typeText(g, "\u5c0f\u9e64\u5ae3\u7136\u4e00\u7b11\u2026", this.game.talkImage)) this.step = 13;
				break;
			case 13:
				if (this.typeText(g, "\u987f\u65f6\u8ba9\u738b\u8f85\u7199\u611f\u5230\u5fc3\u795e\u4e00\u8361\u3001\u7b4b\u9165\u9aa8\u8f6f\u2026", this.game.talkImage))
				{
					this.step = 14;
					this.game.subOverlay.setPaused(false);
				}
				break;
			case 14:
				if (this.game.subOverlay.isElapsed(313))
				{
					this.sprites[0].setFrame(11);
					this.game.subOverlay.setPaused(false);
					this.step = 15;
				}
				break;
			case 15:
				if (this.game.subOverlay.isElapsed(323))
				{
					this.game.hero.sprite.setFrame(11);
					this.game.subOverlay.setPaused(false);
					this.step = 16;
				}
				break;
			case 16:
				if (this.game.subOverlay.isElapsed(343))
				{
					this.sprites[0].setFrame(6);
					this.game.subOverlay.setPaused(false);
					this.step = 17;
				}
				break;
			case 17:
				if (this.game.subOverlay.isElapsed(363))
				{
					this.game.hero.sprite.setFrame(6);
					this.game.subOverlay.setPaused(false);
					this.step = 18;
				}
				break;
			case 18:
				if (this.game.subOverlay.isElapsed(582))
				{
					this.sprites[0].setFrame(11);
					this.game.subOverlay.setPaused(false);
					this.step = 19;
				}
				break;
			case 19:
				if (this.game.subOverlay.isElapsed(591))
				{
					this.game.hero.sprite.setFrame(16);
					this.game.subOverlay.setPaused(false);
					this.step = 20;
				}
				break;
			case 20:
				if (this.game.subOverlay.isElapsed(757))
				{
					this.step = 21;
					this.game.hero.sprite.setFrameSequence(this.frameSetB);
					this.sprites[0].setFrame(1);
				}
				break;
			case 21:
				if (this.game.hero.sprite.getY() < 285)
				{
					this.game.hero.sprite.nextFrame();
					this.game.hero.sprite.move(0, 3);
				}
				else
				{
					this.game.hero.sprite.setVisible(false);
					this.step = 22;
				}
				break;
			case 22:
				if (this.typeText(g, "\u738b\u8f85\u7199\u79bb\u5f00\u2026", this.game.talkImage))
				{
					this.step = 23;
					this.game.subOverlay.setPaused(false);
				}
				break;
			case 23:
				if (this.game.subOverlay.isElapsed(779))
				{
					this.sprites[0].setFrame(6);
					this.game.subOverlay.setPaused(false);
					this.step = 24;
				}
				break;
			case 24:
				if (this.game.subOverlay.isElapsed(891)) this.step = 25;
				break;
			case 25:
				if (this.typeText(g, "\u738b\u5fe0\u55e3\u6c89\u601d\u7247\u523b\u2026", this.game.talkImage))
				{
					this.game.subOverlay.setPaused(false);
					this.step = 26;
				}
				break;
			case 26:
				if (this.game.subOverlay.isElapsed(923))
				{
					this.step = 27;
					this.sprites[0].setFrameSequence(this.frameSetB);
				}
				break;
			case 27:
				// Sprite 0 has stayed at buildScene's y 202; 28 moves take it to 286, where it is
				// hidden.
				if (this.sprites[0].getY() < 285)
				{
					this.sprites[0].nextFrame();
					this.sprites[0].move(0, 3);
				}
				else
				{
					this.sprites[0].setVisible(false);
					this.step = 28;
				}
				break;
			case 28:
				if (this.fadeIn(g)) this.step = 29;
				break;
			case 29:
				g.setColor(0x000000);
				g.fillRect(0, 0, 240, 320);
				if (this.typeText(g, "\u5c0f\u9e64\u8ffd\u51fa\u95e8\u53bb\u2026", this.game.talkImage))
				{
					this.game.map.onMove(1, 6);
					this.release();
					// The chain is the same as in playPrologue.
					this.sceneId = SCENE_RED_DRAGON_ENCOUNTER;
					this.buildScene(this.sceneId);
					this.startDialogue(this.sceneId);
					this.step = 0;
				}
				break;
		}
	}

	/** Draws the black bars closing in, or opening once holdDone is set; true when they reach the end. */
	private boolean updateCurtain( Graphics g )
	{
		// Returns false on each call that moves the bars. The bars are drawn with the offset from
		// before this call's change.
		boolean result = true;
		g.setColor(0x000000);
		// The top bar covers y from -curtainOffset to 160 - curtainOffset, and the bottom bar
		// covers y from 160 + curtainOffset downward.
		g.fillRect(0, 0 - this.curtainOffset, 240, 160);
		g.fillRect(0, this.curtainOffset + 160, 240, 160);
		// Opening from 0 with holdDone false, the 136th call pushes the offset to 136, clamps it
		// to 135 and returns true; every later call also returns true at once. Closing from 135
		// likewise returns true on the 136th call.
		if (this.holdDone)
		{
			if (--this.curtainOffset < 0)
			{
				this.curtainOffset = 0;
				return result;
			}
		}
		else if (++this.curtainOffset > 135)
		{
			this.curtainOffset = 135;
			return result;
		}
		result = false;
		return result;
	}

	/**
	 * Path: 0, 110, 1, 2, 3, 4, 5, 6, 7, 9, 10, 11, 12, 13, 14, 15, 16, with thresholds 34, 39,
	 * 89, 196 and 211. The hero is painted only from step 4 on. Step 7 shows images[1] ("cg/cg1")
	 * with falling particles, opens the curtain, wipes in images[2] ("cg/cg1w"), holds, and closes
	 * the curtain again.
	 */
	private void playRedDragonEncounter( Graphics g )
	{
		this.sprites[0].paint(g);
		if (this.step > 3) this.game.hero.sprite.paint(g);
		switch (this.step)
		{
			case 0:
				if (this.fadeOut(g))
				{
					this.step = 110;
					this.game.subOverlay.setPaused(false);
				}
				break;
			case 1:
				this.game.map.mapSprite.paint(g);
				if (this.sprites[0].getY() < 64)
				{
					this.sprites[0].nextFrame();
					this.sprites[0].move(0, 3);
				}
				else
				{
					this.game.subOverlay.setPaused(false);
					this.sprites[0].setFrame(1);
					this.step = 2;
				}
				break;
			case 2:
				if (this.game.subOverlay.isElapsed(39))
				{
					this.step = 3;
					this.game.hero.sprite.setFrame(6);
					this.game.subOverlay.setPaused(false);
				}
				break;
			case 3:
				if (this.game.subOverlay.isElapsed(89)) this.step = 4;
				break;
			case 4:
				if (this.sprites[0].getY() < 142)
				{
					this.sprites[0].nextFrame();
					this.sprites[0].move(0, 3);
				}
				else
				{
					this.sprites[0].setFrame(1);
					this.step = 5;
				}
				break;
			case 5:
				if (this.typeText(g, "\u5c0f\u9e64\u4e0d\u987e\u4e00\u5207\u6251\u5165\u738b\u8f85\u7199\u7684\u6000\u4e2d\u2026", this.game.talkImage)) this.step = 6;
				break;
			case 6:
				if (this.fadeIn(g)) this.step = 7;
				break;
			case 7:
				g.drawImage(this.images[1], 0, 25, 20);
				this.drawParticles(g);
				// While holdDone is false, && keeps drawWipe from running until updateCurtain
				// reports the bars fully open. drawWipe then returns true once all four columns
				// are in, and frameCounter counts the hold. Once holdDone is set, drawWipe runs
				// first so the closing bars are painted over the picture, and step 9 starts when
				// the bars meet.
				if (this.holdDone)
				{
					this.drawWipe(g, this.images[2], 12, 30, 54, 30);
					if (this.updateCurtain(g))
					{
						this.step = 9;
						this.frameCounter = 0;
					}
				}
				else if (this.updateCurtain(g) && this.drawWipe(g, this.images[2], 12, 30, 54, 30))
				{
					if (this.frameCounter++ > 100) this.holdDone = true;
				}
				break;
			case 9:
				g.setColor(0x000000);
				g.fillRect(0, 0, 240, 320);
				// frameCounter was reset on entry, so the black screen holds for 12 frames before
				// step 10 fades out.
				if (this.frameCounter++ > 10) this.step = 10;
				break;
			case 10:
				if (this.fadeOut(g))
				{
					this.game.subOverlay.setPaused(false);
					this.step = 11;
				}
				break;
			case 11:
				if (this.game.subOverlay.isElapsed(196)) this.step = 12;
				break;
			case 12:
				if (this.sprites[0].getY() > 124)
				{
					this.sprites[0].nextFrame();
					this.sprites[0].move(0, -3);
				}
				else
				{
					this.sprites[0].setFrame(1);
					this.game.subOverlay.setPaused(false);
					this.step = 13;
				}
				break;
			case 13:
				if (this.game.subOverlay.isElapsed(211)) this.step = 14;
				break;
			case 14:
				if (this.sprites[0].getY() < this.game.hero.getY())
				{
					this.sprites[0].nextFrame();
					this.sprites[0].move(0, 3);
				}
				else
				{
					this.sprites[0].setVisible(false);
					this.step = 15;
				}
				break;
			case 15:
				if (this.typeText(g, "\u63d0\u793a\uff1a\u53bb\u9547\u5916\u519b\u8425\u9080\u8bf7\u63f4\u519b\u3002", this.game.talkImage)) this.step = 16;
				break;
			case 16:
				this.game.pendingSceneSwitch = true;
				break;
			case 110:
				if (this.game.subOverlay.isElapsed(34))
				{
					this.step = 1;
					this.sprites[0].setVisible(true);
				}
				break;
		}
	}

	/**
	 * Path 0 to 7, with thresholds 13, 276, 301, 533 and 539. The hero and sprite 0 walk left
	 * together at 3 pixels a frame, so sprite 0 stays 24 pixels to the hero's right. It becomes
	 * visible once its x is 189 or less.
	 */
	private void playForestSearch( Graphics g )
	{
		this.sprites[1].paint(g);
		this.sprites[0].paint(g);
		this.game.hero.sprite.paint(g);
		switch (this.step)
		{
			case 0:
				if (this.game.hero.sprite.getX() > 156)
				{
					this.game.hero.sprite.nextFrame();
					this.game.hero.sprite.move(-3, 0);
					this.sprites[0].nextFrame();
					this.sprites[0].move(-3, 0);
					if (this.sprites[0].getX() <= 189) this.sprites[0].setVisible(true);
				}
				else
				{
					this.game.hero.sprite.setFrame(11);
					this.sprites[0].setFrame(11);
					this.game.subOverlay.setPaused(false);
					this.step = 1;
				}
				break;
			case 1:
				if (this.game.subOverlay.isElapsed(13))
				{
					this.game.hero.sprite.setFrame(6);
					this.sprites[0].setFrame(6);
					this.game.subOverlay.setPaused(false);
					this.step = 2;
				}
				break;
			case 2:
				if (this.game.subOverlay.isElapsed(276))
				{
					this.step = 3;
					this.sprites[1].setFrame(11);
					this.game.subOverlay.setPaused(false);
				}
				break;
			case 3:
				if (this.game.subOverlay.isElapsed(301))
				{
					this.step = 4;
					this.sprites[1].setFrame(1);
					this.game.subOverlay.setPaused(false);
				}
				break;
			case 4:
				if (this.game.subOverlay.isElapsed(533))
				{
					this.step = 5;
					this.sprites[0].setFrame(11);
					this.game.subOverlay.setPaused(false);
				}
				break;
			case 5:
				if (this.game.subOverlay.isElapsed(539)) this.step = 6;
				break;
			case 6:
				if (this.hideLeft(0, this.game.hero.getX())) this.step = 7;
				break;
			case 7:
				if (this.typeText(g, "\u63d0\u793a\uff1a\u5728\u6797\u4e2d\u5bfb\u627e\u5c0f\u5b69\u3002", this.game.talkImage))
				{
					this.step = 8;
					this.game.pendingSceneSwitch = true;
					// Moving to step 8, which has no case, keeps the story counter from being advanced
					// again on later frames.
					this.game.gameMenu.advanceStory();
				}
				break;
		}
	}

	/**
	 * Path 0 to 4, with thresholds 95 and 109. images[1] is drawn through a 15-pixel window at x
	 * 95 with the image at x 25, which shows columns 70 to 84. playChildReturn shows the same
	 * columns, shifted 34 pixels right. Step 4 moves to step 5, which has no case, so the switch
	 * flag is set only once.
	 */
	private void playWindRising( Graphics g )
	{
		g.setClip(95, 95, 15, 33);
		g.drawImage(this.images[1], 25, 95, 20);
		g.setClip(0, 0, 240, 320);
		this.game.hero.sprite.paint(g);
		this.sprites[0].paint(g);
		switch (this.step)
		{
			case 0:
				if (this.game.hero.getY() > 117)
				{
					this.game.hero.sprite.nextFrame();
					this.game.hero.sprite.move(0, -3);
				}
				else
				{
					this.game.hero.sprite.setFrame(6);
					this.step = 1;
				}
				break;
			case 1:
				// slideRight takes sprite 0 from the hero's position to 24 pixels right of it.
				if (this.slideRight(0, this.game.hero.getX() + 24, 6, this.game.hero.getX(), this.game.hero.getY()))
				{
					this.step = 2;
					this.game.subOverlay.setPaused(false);
				}
				break;
			case 2:
				if (this.game.subOverlay.isElapsed(95)) this.step = 3;
				break;
			case 3:
				if (this.typeText(g, "\u7a81\u7136\u4e00\u80a1\u6025\u52b2\u731b\u70c8\u7684\u8165\u98ce\u5439\u6765\u2026", this.game.talkImage))
				{
					this.step = 4;
					this.game.subOverlay.setPaused(false);
				}
				break;
			case 4:
				if (this.game.subOverlay.isElapsed(109))
				{
					this.step = 5;
					this.game.pendingSceneSwitch = true;
				}
				break;
		}
	}

	/**
	 * Path 0, 1, 2, with threshold 78. images[1] ("npc/npc2") is windowed exactly as in
	 * playWindRising, 34 pixels further right.
	 */
	private void playChildReturn( Graphics g )
	{
		g.setClip(129, 96, 15, 33);
		g.drawImage(this.images[1], 59, 96, 20);
		g.setClip(0, 0, 240, 320);
		this.game.hero.sprite.paint(g);
		this.sprites[0].paint(g);
		switch (this.step)
		{
			case 0:
				if (this.game.subOverlay.isElapsed(78)) this.step = 1;
				break;
			case 1:
				if (this.fadeIn(g)) this.step = 2;
				break;
			case 2:
				g.setColor(0x000000);
				g.fillRect(0, 0, 240, 320);
				if (this.typeText(g, "\u4e24\u4eba\u5c06\u5c0f\u5b69\u5e26\u56de\u2026", this.game.talkImage))
				{
					this.game.map.onMove(6, 3);
					this.release();
					this.sceneId = SCENE_DRAGON_HORN_PICKUP;
					this.buildScene(this.sceneId);
					this.startDialogue(this.sceneId);
					this.step = 0;
				}
				break;
		}
	}

	/**
	 * Path: 0, 1, 2, 31, 3, 4, 5, 6, with thresholds 63 and 115. It opens with fadeOut because the
	 * chain from playChildReturn ends on black.
	 */
	private void playDragonHornPickup( Graphics g )
	{
		this.sprites[0].paint(g);
		switch (this.step)
		{
			case 0:
				if (this.fadeOut(g))
				{
					this.step = 1;
					this.game.subOverlay.setPaused(false);
				}
				break;
			case 1:
				if (this.game.subOverlay.isElapsed(63)) this.step = 2;
				break;
			case 2:
				if (this.typeText(g, "\u5f97\u5230\uff1a\u9f99\u89d2\u6563\u00d79", this.game.talkImage)) this.step = 31;
				break;
			case 3:
				if (this.game.subOverlay.isElapsed(115)) this.step = 4;
				break;
			case 4:
				if (this.hideRight(0, this.game.hero.sprite.getX())) this.step = 5;
				break;
			case 5:
				if (this.typeText(g, "\u63d0\u793a\uff1a\u5c3d\u5feb\u53bb\u9547\u5916\u519b\u8425\u3002", this.game.talkImage)) this.step = 6;
				break;
			case 6:
				this.game.pendingSceneSwitch = true;
				break;
			case 31:
				if (this.typeText(g, "\u5f97\u5230\uff1a\u4eba\u53c2\u00d79", this.game.talkImage))
				{
					this.step = 3;
					this.game.subOverlay.setPaused(false);
				}
				break;
		}
	}

	/**
	 * Path 0 to 14 in order, with thresholds 94, 229, 244, 392, 406, 410, 418 and 647. Step 1
	 * scrolls the map and every placed sprite left together. Step 3 walks slots 2 and 3 down.
	 * Steps 5 and 6 play slot 1's sequence and then slots 4 and 5. Step 11 brings the hero and
	 * sprite 0 in from the left.
	 */
	private void playCarriageEscape( Graphics g )
	{
		this.sprites[2].paint(g);
		this.sprites[3].paint(g);
		this.sprites[0].paint(g);
		this.game.hero.sprite.paint(g);
		if (this.step >= 14)
		{
			// These pictures are placed relative to map.offsetX so they scroll with the map in
			// step 1. Before step 14 the 16-pixel window shows columns 0 to 15 of images[2]. From
			// step 14 the 14-pixel window at +256, with the image at +240, shows columns 16 to 29.
			g.setClip(this.game.map.offsetX + 256, 114, 14, 30);
			g.drawImage(this.images[2], this.game.map.offsetX + 240, 114, 20);
		}
		else
		{
			g.setClip(this.game.map.offsetX + 255, 114, 16, 30);
			g.drawImage(this.images[2], this.game.map.offsetX + 255, 114, 20);
		}
		this.sprites[1].paint(g);
		// images[3] is drawn twice through 23-pixel windows. Each shows columns 23 to 45 (237
		// minus 214, and 273 minus 250).
		g.setClip(this.game.map.offsetX + 237, 166, 23, 30);
		g.drawImage(this.images[3], this.game.map.offsetX + 214, 166, 20);
		g.setClip(this.game.map.offsetX + 273, 166, 23, 30);
		g.drawImage(this.images[3], this.game.map.offsetX + 250, 166, 20);
		g.setClip(0, 0, 240, 320);
		switch (this.step)
		{
			case 0:
				if (this.game.subOverlay.isElapsed(94)) this.step = 1;
				break;
			case 1:
				// If offsetX arrives at 0, 37 moves reach exactly -111.
				if (this.game.map.offsetX > -111)
				{
					this.game.map.offsetX -= 3;
					this.game.map.mapSprite.move(-3, 0);
					this.sprites[0].move(-3, 0);
					this.sprites[1].move(-3, 0);
					this.sprites[2].move(-3, 0);
					this.sprites[3].move(-3, 0);
					this.game.hero.sprite.move(-3, 0);
				}
				else
				{
					this.game.subOverlay.setPaused(false);
					this.step = 2;
				}
				break;
			case 2:
				if (this.game.subOverlay.isElapsed(229)) this.step = 3;
				break;
			case 3:
				// Slots 2 and 3 start at y 100. Seven moves bring slot 3 to exactly 121, and slot
				// 2 moves with it.
				if (this.sprites[3].getY() < 121)
				{
					this.sprites[3].nextFrame();
					this.sprites[3].move(0, 3);
					this.sprites[2].nextFrame();
					this.sprites[2].move(0, 3);
				}
				else
				{
					this.sprites[3].setFrame(1);
					this.sprites[2].setFrame(1);
					this.step = 4;
					this.game.subOverlay.setPaused(false);
				}
				break;
			case 4:
				if (this.game.subOverlay.isElapsed(244)) this.step = 5;
				break;
			case 5:
				this.sprites[1].nextFrame();
				// 11 is the last index of the 12-entry frame array given to slot 1 in buildScene,
				// so this step waits for one full pass. Changing that array's length requires
				// changing this number.
				if (this.sprites[1].getFrame() == 11)
				{
					this.step = 6;
					this.sprites[1].setFrame(1);
					this.sprites[4].setVisible(true);
					this.sprites[5].setVisible(true);
				}
				break;
			case 6:
				this.sprites[4].nextFrame();
				this.sprites[5].nextFrame();
				this.sprites[4].paint(g);
				this.sprites[5].paint(g);
				// 7 is the last index of the eight-entry anim array that slots 4 and 5 share.
				if (this.sprites[4].getFrame() == 7)
				{
					this.sprites[2].setVisible(false);
					this.sprites[3].setVisible(false);
					this.sprites[4].setVisible(false);
					this.sprites[5].setVisible(false);
					this.step = 7;
					// Moving on to step 7 in the same frame keeps the story counter from growing more
					// than once.
					this.game.gameMenu.advanceStory();
					this.game.subOverlay.setPaused(false);
				}
				break;
			case 7:
				if (this.game.subOverlay.isElapsed(392)) this.step = 8;
				break;
			case 8:
				if (this.typeText(g, "\u8fde\u4e8c\u63a5\u4e09\u7684\u88ab\u5468\u6ccc\u9a82\u58f0\u6fc0\u8fb1\u2026", this.game.talkImage)) this.step = 9;
				break;
			case 9:
				if (this.typeText(g, "\u54e5\u8212\u8000\u6124\u6012\u6b32\u72c2\u2026", this.game.talkImage))
				{
					this.step = 10;
					this.game.subOverlay.setPaused(false);
				}
				break;
			case 10:
				if (this.game.subOverlay.isElapsed(406))
				{
					this.step = 11;
					this.game.hero.sprite.setPosition(-30, 138);
					this.game.hero.sprite.setFrameSequence(this.frameSetD);
					this.sprites[0].setPosition(-30, 114);
					this.sprites[0].setFrameSequence(this.frameSetD);
				}
				break;
			case 11:
				// From x -30, 42 moves reach exactly 96. Sprite 0 moves with the hero and stays 24
				// pixels above it (114 against 138).
				if (this.game.hero.sprite.getX() < 96)
				{
					this.game.hero.sprite.nextFrame();
					this.game.hero.sprite.move(3, 0);
					this.sprites[0].nextFrame();
					this.sprites[0].move(3, 0);
					this.game.map.mapSprite.paint(g);
				}
				else
				{
					this.sprites[0].setFrame(16);
					this.game.hero.sprite.setFrame(16);
					this.game.subOverlay.setPaused(false);
					this.step = 12;
				}
				break;
			case 12:
				if (this.game.subOverlay.isElapsed(410))
				{
					this.sprites[1].setFrame(4);
					this.step = 13;
					this.game.subOverlay.setPaused(false);
				}
				break;
			case 13:
				if (this.game.subOverlay.isElapsed(418))
				{
					this.step = 14;
					this.game.subOverlay.setPaused(false);
				}
				break;
			case 14:
				if (this.game.subOverlay.isElapsed(647)) this.game.pendingSceneSwitch = true;
				break;
		}
	}

	/**
	 * Path 0 to 8 in order, with thresholds 320, 403, 422 and 452. images[1] is the same "npc/tz"
	 * picture that playCarriageEscape draws as images[2], with the same windows relative to
	 * offsetX. From step 6 it switches to columns 16 to 29.
	 */
	private void playAftermath( Graphics g )
	{
		if (this.step >= 6)
		{
			g.setClip(this.game.map.offsetX + 256, 114, 14, 30);
			g.drawImage(this.images[1], this.game.map.offsetX + 240, 114, 20);
		}
		else
		{
			g.setClip(this.game.map.offsetX + 255, 114, 16, 30);
			g.drawImage(this.images[1], this.game.map.offsetX + 255, 114, 20);
		}
		g.setClip(0, 0, 240, 320);
		// Paints all four slots, including the ones still left of the screen.
		for (int i = 0; i < this.sprites.length; i++)
		{
			this.sprites[i].paint(g);
		}
		this.game.hero.sprite.paint(g);
		switch (this.step)
		{
			case 0:
				if (this.game.subOverlay.isElapsed(320)) this.step = 1;
				break;
			case 1:
				if (this.typeText(g, "\u8010\u4e0d\u4f4f\u91cd\u4f24\u5e26\u6765\u7684\u75b2\u60eb\u2026", this.game.talkImage)) this.step = 2;
				break;
			case 2:
				if (this.typeText(g, "\u54e5\u8212\u8000\u660f\u660f\u7761\u53bb\u2026", this.game.talkImage))
				{
					this.step = 3;
					this.game.subOverlay.setPaused(false);
				}
				break;
			case 3:
				if (this.game.subOverlay.isElapsed(403)) this.step = 4;
				break;
			case 4:
				// Slots 1 to 3 move together; the loop starts at 1, so sprite 0 stays by the hero.
				// From x -45, 41 moves bring slot 1 to exactly 78, and slot 3 ends at 95.
				if (this.sprites[1].getX() < 78)
				{
					for (int i = 1; i < this.sprites.length; i++)
					{
						this.sprites[i].nextFrame();
						this.sprites[i].move(3, 0);
					}
					this.game.map.mapSprite.paint(g);
				}
				else
				{
					this.sprites[1].setFrame(16);
					this.sprites[2].setFrame(16);
					this.sprites[3].setFrame(16);
					this.step = 5;
					this.game.subOverlay.setPaused(false);
				}
				break;
			case 5:
				if (this.game.subOverlay.isElapsed(422))
				{
					this.game.subOverlay.setPaused(false);
					this.step = 6;
				}
				break;
			case 6:
				if (this.game.subOverlay.isElapsed(452)) this.step = 7;
				break;
			case 7:
				if (this.fadeIn(g)) this.step = 8;
				break;
			case 8:
				g.setColor(0x000000);
				g.fillRect(0, 0, 240, 320);
				if (this.typeText(g, "\u58eb\u5175\u4eec\u5c06\u5c38\u4f53\u6e05\u7406\u2026", this.game.talkImage))
				{
					this.game.map.onMove(7, 4);
					this.release();
					this.sceneId = SCENE_CAVE_TASK;
					this.buildScene(this.sceneId);
					this.startDialogue(this.sceneId);
					this.step = 0;
					this.game.midlet.playMusic("sl", true);
					GameMidlet.initVolume();
				}
				break;
		}
	}

	/**
	 * Path: 0, 110, 1, 2, 3, 4, with thresholds 375 and 531. Step 110 turns sprite 0 to frame 11
	 * between the two waits.
	 */
	private void playCaveTask( Graphics g )
	{
		this.sprites[0].paint(g);
		switch (this.step)
		{
			case 0:
				if (this.fadeOut(g))
				{
					this.step = 110;
					this.game.subOverlay.setPaused(false);
				}
				break;
			case 1:
				if (this.game.subOverlay.isElapsed(531)) this.step = 2;
				break;
			case 2:
				if (this.hideLeft(0, this.game.hero.sprite.getX())) this.step = 3;
				break;
			case 3:
				if (this.typeText(g, "\u63d0\u793a\uff1a\u53bb\u5d07\u660e\u89c2\u6253\u63a2\u3002", this.game.talkImage)) this.step = 4;
				break;
			case 4:
				this.game.pendingSceneSwitch = true;
				break;
			case 110:
				if (this.game.subOverlay.isElapsed(375))
				{
					this.step = 1;
					this.sprites[0].setFrame(11);
					this.game.subOverlay.setPaused(false);
				}
				break;
		}
	}

	/**
	 * Path 0 to 13, with thresholds 431, 446, 492 and 558. Step 13 has no case, so the switch flag
	 * is set once. During steps 3 to 7 images[4] is drawn in place of the windowed images[0], and
	 * the drawings add shakeOffset so they jitter with the map. images[1] is drawn only before
	 * step 8.
	 */
	private void playRoadFight( Graphics g )
	{
		if (this.step == 3 || this.step == 4 || this.step == 5 || this.step == 6 || this.step == 7)
		{
			g.drawImage(this.images[4], this.shakeOffset + 72 + 33, 137, 20);
		}
		else
		{
			g.setClip(113, 137, 16, 32);
			g.drawImage(this.images[0], 113, 137, 20);
			g.setClip(0, 0, 240, 320);
		}
		if (this.step < 8) g.drawImage(this.images[1], this.shakeOffset + 79 + 33, 180, 20);
		if (this.step == 7) this.sprites[0].paint(g);
		g.setClip(this.shakeOffset + 64 + 33, 196, 23, 30);
		g.drawImage(this.images[2], this.shakeOffset + 41 + 33, 196, 20);
		g.setClip(this.shakeOffset + 96 + 33, 196, 23, 30);
		g.drawImage(this.images[2], this.shakeOffset + 73 + 33, 196, 20);
		g.setClip(0, 0, 240, 320);
		if (this.step == 3 || this.step == 4 || this.step == 5 || this.step == 6 || this.step == 7)
		{
			// ++frameCounter counts the shake frames. Step 3 reads the same counter, so it lasts
			// until more than 20 have been counted.
			if (++this.frameCounter % 2 == 0)
			{
				this.game.map.offsetX--;
				this.shakeOffset = -1;
			}
			else
			{
				this.game.map.offsetX++;
				this.shakeOffset = 1;
			}
		}
		switch (this.step)
		{
			case 0:
				if (this.typeText(g, "\u738b\u8f85\u7199\u4e8c\u4eba\u521a\u6b32\u8fdb\u95e8\u2026", this.game.talkImage)) this.step = 1;
				break;
			case 1:
				if (this.typeText(g, "\u53ea\u89c1\u4e00\u9053\u58eb\u4e0e\u4e09\u4e2a\u88c5\u626e\u5f02\u5e38\u7684\u4eba\u5bf9\u5cd9\u7740\u2026", this.game.talkImage))
				{
					this.step = 2;
					this.game.subOverlay.setPaused(false);
				}
				break;
			case 2:
				if (this.game.subOverlay.isElapsed(431)) this.step = 3;
				break;
			case 3:
				if (this.frameCounter > 20) this.step = 4;
				break;
			case 4:
				if (this.typeText(g, "\u767d\u9e64\u4e3e\u624b\u4e00\u6325\u2026", this.game.talkImage)) this.step = 5;
				break;
			case 5:
				if (this.typeText(g, "\u987f\u65f6\u4e4c\u4e91\u853d\u5929\uff0c\u98de\u6c99\u8d70\u77f3\u2026", this.game.talkImage))
				{
					this.step = 6;
					this.game.subOverlay.setPaused(false);
				}
				break;
			case 6:
				if (this.game.subOverlay.isElapsed(446)) this.step = 7;
				break;
			case 7:
				this.sprites[0].nextFrame();
				// 23 is the last index of the 24-entry array given to sprite 0 in buildScene.
				if (this.sprites[0].getFrame() == 23)
				{
					this.step = 8;
					this.game.subOverlay.setPaused(false);
					this.shakeOffset = 0;
					// offsetX is set to 32 whatever the parity of the shake count, and shakeOffset
					// goes back to 0, so no drawing is left one pixel off once the shake stops.
					this.game.map.offsetX = 32;
					this.frameCounter = 0;
				}
				break;
			case 8:
				if (this.game.subOverlay.isElapsed(492)) this.step = 9;
				break;
			case 9:
				if (this.typeText(g, "\u6ca1\u4e86\u8d64\u677e\u5fb7\u6321\u7740\u2026", this.game.talkImage)) this.step = 10;
				break;
			case 10:
				if (this.typeText(g, "\u4e8c\u4eba\u624d\u770b\u6e05\u90a3\u9053\u58eb\u7684\u6a21\u6837\u2026", this.game.talkImage)) this.step = 11;
				break;
			case 11:
				if (this.typeText(g, "\u987b\u53d1\u7686\u767d\uff0c\u6b63\u6c14\u51cc\u7136\u2026", this.game.talkImage))
				{
					this.step = 12;
					this.game.subOverlay.setPaused(false);
				}
				break;
			case 12:
				if (this.game.subOverlay.isElapsed(558))
				{
					this.step = 13;
					this.game.pendingSceneSwitch = true;
				}
				break;
		}
	}

	/**
	 * Path 0 to 8, with thresholds 216, 239, 276, 306 and 907. The first four waits only change
	 * the hero's and sprite 0's frames in turn.
	 */
	private void playCourtyardHunt( Graphics g )
	{
		this.sprites[1].paint(g);
		this.sprites[0].paint(g);
		this.game.hero.draw(g);
		switch (this.step)
		{
			case 0:
				if (this.game.subOverlay.isElapsed(216))
				{
					this.step = 1;
					this.game.subOverlay.setPaused(false);
					this.game.hero.sprite.setFrame(16);
				}
				break;
			case 1:
				if (this.game.subOverlay.isElapsed(239))
				{
					this.step = 2;
					this.game.subOverlay.setPaused(false);
					this.sprites[0].setFrame(11);
				}
				break;
			case 2:
				if (this.game.subOverlay.isElapsed(276))
				{
					this.step = 3;
					this.game.subOverlay.setPaused(false);
					this.game.hero.sprite.setFrame(6);
				}
				break;
			case 3:
				if (this.game.subOverlay.isElapsed(306))
				{
					this.step = 4;
					this.game.subOverlay.setPaused(false);
					this.sprites[0].setFrame(6);
				}
				break;
			case 4:
				if (this.game.subOverlay.isElapsed(907)) this.step = 5;
				break;
			case 5:
				if (this.hideLeft(0, this.game.hero.getX())) this.step = 6;
				// Sprite 1 walks left to 3 pixels right of the hero, then down. Its y equals 137,
				// buildScene's value, only before the first downward move, so frameSetB is set
				// just once; changing that start y requires changing this number. Step 6 only
				// continues the downward leg.
				if (this.sprites[1].getX() > this.game.hero.sprite.getX() + 3)
				{
					this.sprites[1].nextFrame();
					this.sprites[1].move(-3, 0);
				}
				else
				{
					if (this.sprites[1].getY() == 137) this.sprites[1].setFrameSequence(this.frameSetB);
					this.sprites[1].nextFrame();
					this.sprites[1].move(0, 3);
				}
				break;
			case 6:
				if (this.sprites[1].getY() < this.game.hero.getY())
				{
					this.sprites[1].nextFrame();
					this.sprites[1].move(0, 3);
				}
				else
				{
					this.sprites[1].setVisible(false);
					this.step = 7;
				}
				break;
			case 7:
				if (this.typeText(g, "\u63d0\u793a\uff1a\u5728\u6797\u4e2d\u5bfb\u627e\u8d64\u9f99\u7a9f\u3002", this.game.talkImage)) this.step = 8;
				break;
			case 8:
				this.game.pendingSceneSwitch = true;
				break;
		}
	}

	/**
	 * Path 0 to 5, with threshold 102. The hero walks left to x 135 or less, then up to 162 or
	 * less. Both slots appear and slide out to either side, then walk back and are hidden.
	 */
	private void playLookout( Graphics g )
	{
		this.sprites[0].paint(g);
		this.sprites[1].paint(g);
		switch (this.step)
		{
			case 0:
				if (this.game.hero.getX() > 135)
				{
					this.game.hero.sprite.nextFrame();
					this.game.hero.sprite.move(-3, 0);
				}
				else
				{
					this.game.hero.sprite.setFrameSequence(this.frameSetA);
					this.step = 1;
				}
				break;
			case 1:
				if (this.game.hero.getY() > 162)
				{
					this.game.hero.sprite.nextFrame();
					this.game.hero.sprite.move(0, -3);
				}
				else
				{
					this.game.hero.sprite.setFrame(6);
					this.step = 2;
					this.sprites[0].setVisible(true);
					this.sprites[1].setVisible(true);
				}
				break;
			case 2:
			{
				this.slideRight(1, this.game.hero.getX() + 24, 6, this.game.hero.getX(), this.game.hero.getY());
				if (this.slideLeft(0, this.game.hero.getX() - 21, 6, this.game.hero.getX(), this.game.hero.getY()))
				{
					this.step = 3;
					this.sprites[1].setFrame(6);
					this.game.subOverlay.setPaused(false);
				}
				break;
			}
			case 3:
				if (this.game.subOverlay.isElapsed(102))
				{
					this.step = 4;
					this.sprites[0].setFrameSequence(this.frameSetD);
				}
				break;
			case 4:
			{
				// Only hideRight's result decides the step. Both slots are hidden on that frame,
				// so sprite 1's hideLeft need not have finished.
				this.hideLeft(1, this.game.hero.getX());
				if (this.hideRight(0, this.game.hero.getX()))
				{
					this.step = 5;
					this.sprites[0].setVisible(false);
					this.sprites[1].setVisible(false);
				}
				break;
			}
			case 5:
				if (this.typeText(g, "\u63d0\u793a\uff1a\u8fdb\u8d64\u9f99\u7a9f\u63a2\u7d22\u3002", this.game.talkImage)) this.game.pendingSceneSwitch = true;
				break;
		}
	}

	/**
	 * images[2] stands as a still picture at (146, 66), and images[3] plays once on top of it
	 * through animateFrames, gated by introShown. The hero walks right, up, left and up in four
	 * legs, then the two slots slide out beside it.
	 */
	private void playHallAttack( Graphics g )
	{
		g.drawImage(this.images[2], 146, 66, 20);
		if (!this.introShown && this.animateFrames(this.images[3], 137, 62, 64, 63, g, 8))
			this.introShown = true;
		this.sprites[0].paint(g);
		this.sprites[1].paint(g);
		this.game.hero.draw(g);
		switch (this.step)
		{
			case 0:
				if (this.game.hero.getX() < 180)
				{
					this.game.hero.sprite.nextFrame();
					this.game.hero.sprite.move(3, 0);
				}
				else
				{
					this.game.hero.sprite.setFrameSequence(this.frameSetA);
					this.step = 1;
				}
				break;
			case 1:
				if (this.game.hero.getY() > 120)
				{
					this.game.hero.sprite.nextFrame();
					this.game.hero.sprite.move(0, -3);
				}
				else
				{
					this.game.hero.sprite.setFrameSequence(this.frameSetC);
					this.step = 2;
				}
				break;
			case 2:
				if (this.game.hero.getX() > 159)
				{
					this.game.hero.sprite.nextFrame();
					this.game.hero.sprite.move(-3, 0);
				}
				else
				{
					this.game.hero.sprite.setFrameSequence(this.frameSetA);
					this.step = 3;
				}
				break;
			case 3:
				if (this.game.hero.getY() > 108)
				{
					this.game.hero.sprite.nextFrame();
					this.game.hero.sprite.move(0, -3);
				}
				else
				{
					this.step = 4;
					this.game.hero.sprite.setFrame(6);
				}
				break;
			case 4:
			{
				// Sprite 1 is placed 2 pixels lower than the hero. Only sprite 0's slideLeft
				// result ends the step.
				this.slideRight(1, this.game.hero.getX() + 24, 6, this.game.hero.getX(), this.game.hero.getY() + 2);
				if (this.slideLeft(0, this.game.hero.getX() - 21, 6, this.game.hero.getX(), this.game.hero.getY()))
				{
					this.step = 5;
					this.sprites[1].setFrame(6);
					this.game.subOverlay.setPaused(false);
				}
				break;
			}
			case 5:
				if (this.game.subOverlay.isElapsed(66)) this.game.pendingSceneSwitch = true;
				break;
		}
	}

	/**
	 * Path 0 to 15, then 17 to 22; there is no step 16. Step 0 and steps 18 on show images[2].
	 * Steps 1 to 17 show images[3] through a 48 by 99 window: columns 0 to 47 before step 8, and
	 * 48 to 95 from step 8. images[4] shows columns 0 to 44 at step 7 and 45 to 89 from step 8.
	 * Step 8 has no case: the animateFrames check above the switch moves it to 9.
	 */
	private void playLightningBattle( Graphics g )
	{
		if (this.step == 0 || this.step >= 18)
		{
			g.drawImage(this.images[2], 145, 61, 20);
		}
		else if (this.step >= 1)
		{
			if (this.step >= 8)
			{
				g.setClip(140, 33, 48, 99);
				g.drawImage(this.images[3], 92, 33, 20);
			}
			else
			{
				g.setClip(140, 33, 48, 99);
				g.drawImage(this.images[3], 140, 33, 20);
			}
		}
		if (this.step < 18)
		{
			if (this.step == 7)
			{
				g.setClip(162, 89, 45, 55);
				g.drawImage(this.images[4], 162, 89, 20);
			}
			else if (this.step >= 8)
			{
				g.setClip(162, 89, 45, 55);
				g.drawImage(this.images[4], 117, 89, 20);
			}
		}
		g.setClip(0, 0, 240, 320);
		if (this.step == 8 && this.animateFrames(this.images[5], 148, 84, 45, 46, g, 7))
			this.step = 9;
		// From step 21, the fade before the chain, the sprites and the hero are no longer drawn.
		if (this.step < 21)
		{
			this.sprites[0].paint(g);
			this.sprites[1].paint(g);
			this.game.hero.draw(g);
		}
		switch (this.step)
		{
			case 0:
				// frameCounter is not reset between steps 0, 1 and 7. Starting from 0, step 0 ends
				// at count 11, step 1 at 21 and step 7 at 31, so steps 1 and 7 each last ten
				// frames.
				if (++this.frameCounter > 10) this.step = 1;
				break;
			case 1:
				if (++this.frameCounter > 20) this.step = 2;
				break;
			case 2:
				if (this.typeText(g, "\u4e00\u77ac\u95f4\u4e09\u4eba\u5c3d\u843d\u4e0b\u98ce\u2026", this.game.talkImage)) this.step = 3;
				break;
			case 3:
				if (this.typeText(g, "\u90a3\u602a\u7269\u6325\u8d77\u5de8\u65a7\u2026", this.game.talkImage)) this.step = 4;
				break;
			case 4:
				if (this.typeText(g, "\u5bf9\u6321\u5728\u738b\u8f85\u7199\u8eab\u524d\u7684\u5c0f\u9e64\u51c6\u5907\u780d\u4e0b\u2026", this.game.talkImage))
				{
					this.step = 5;
					this.game.subOverlay.setPaused(false);
				}
				break;
			case 5:
				if (this.game.subOverlay.isElapsed(12)) this.step = 6;
				break;
			case 6:
				if (this.game.hero.getY() > 102)
				{
					this.game.hero.sprite.nextFrame();
					this.game.hero.sprite.move(0, -3);
				}
				else
				{
					this.step = 7;
					this.game.hero.sprite.setVisible(false);
				}
				break;
			case 7:
				if (++this.frameCounter > 30) this.step = 8;
				break;
			case 9:
				if (this.fadeIn(g)) this.step = 10;
				break;
			case 10:
				g.setColor(0x000000);
				g.fillRect(0, 0, 240, 320);
				if (this.typeText(g, "\u7535\u5149\u706b\u77f3\u7684\u970e\u90a3\u2026", this.game.talkImage)) this.step = 11;
				break;
			case 11:
				g.setColor(0x000000);
				g.fillRect(0, 0, 240, 320);
				if (this.typeText(g, "\u738b\u8f85\u7199\u51b2\u5230\u5c0f\u9e64\u8eab\u524d\u2026", this.game.talkImage)) this.step = 12;
				break;
			case 12:
				g.setColor(0x000000);
				g.fillRect(0, 0, 240, 320);
				if (this.typeText(g, "\u7528\u5c3d\u529b\u91cf\u6321\u4e0b\u602a\u7269\u4e00\u51fb\u2026", this.game.talkImage)) this.step = 13;
				break;
			case 13:
				g.setColor(0x000000);
				g.fillRect(0, 0, 240, 320);
				if (this.typeText(g, "\u53ea\u89c9\u5f97\u529b\u9053\u60ca\u4eba\u2026", this.game.talkImage)) this.step = 14;
				break;
			case 14:
				g.setColor(0x000000);
				g.fillRect(0, 0, 240, 320);
				if (this.typeText(g, "\u4e0d\u7531\u5f97\u534a\u4e2a\u80a9\u81c2\u5931\u53bb\u4e86\u77e5\u89c9\u2026", this.game.talkImage)) this.step = 15;
				break;
			case 15:
				g.drawImage(this.images[6], 0, 25, 20);
				if (this.holdDone)
				{
					// The same curtain-and-wipe sequence as playRedDragonEncounter's step 7, with
					// images[6] ("cg/cg2") behind and images[8] wiped in. The hold count carries
					// on from step 7's count.
					this.drawWipe(g, this.images[8], 181, 175, 223, 175);
					if (this.updateCurtain(g))
					{
						this.step = 17;
						this.frameCounter = 0;
					}
				}
				else if (this.updateCurtain(g) && this.drawWipe(g, this.images[8], 181, 175, 223, 175))
				{
					if (this.frameCounter++ > 100) this.holdDone = true;
				}
				break;
			case 17:
				// Runs on every frame of step 17. The hero is turned and made visible here, while
				// the screen is black, before step 18's fade-out shows the scene.
				this.game.hero.sprite.setFrame(6);
				this.game.hero.sprite.setVisible(true);
				g.setColor(0x000000);
				g.fillRect(0, 0, 240, 320);
				if (this.frameCounter++ > 10) this.step = 18;
				break;
			case 18:
				if (this.fadeOut(g))
				{
					this.game.subOverlay.setPaused(false);
					this.step = 19;
				}
				break;
			case 19:
				if (this.game.subOverlay.isElapsed(25)) this.step = 20;
				break;
			case 20:
				if (this.animateFrames(this.images[7], 144, 101, 64, 63, g, 8))
				{
					this.step = 21;
					this.game.hero.sprite.setVisible(false);
				}
				break;
			case 21:
				if (this.fadeIn(g)) this.step = 22;
				break;
			case 22:
				g.setColor(0x000000);
				g.fillRect(0, 0, 240, 320);
				if (this.typeText(g, "\u767d\u9e64\u65bd\u6cd5\uff0c\u4e09\u4eba\u79bb\u5f00\u3002", this.game.talkImage))
				{
					this.game.map.onMove(10, 3);
					this.release();
					this.sceneId = SCENE_GRAVEYARD;
					this.buildScene(this.sceneId);
					this.startDialogue(this.sceneId);
					this.step = 0;
					this.game.midlet.playMusic("sl", true);
					GameMidlet.initVolume();
					// This must come after buildScene, because SCENE_GRAVEYARD's buildScene makes
					// the hero visible. playGraveyard shows the hero itself once its opening
					// animation ends.
					this.game.hero.sprite.setVisible(false);
				}
				break;
		}
	}

	/**
	 * Path 0 to 12, with thresholds 20, 31, 421, 424, 489 and 745. The sprites and the hero are
	 * painted only from step 1 on, and step 1's animation reveals the hero together with both
	 * slots.
	 */
	private void playGraveyard( Graphics g )
	{
		if (this.step >= 1)
		{
			this.sprites[1].paint(g);
			this.sprites[0].paint(g);
			this.game.hero.draw(g);
		}
		switch (this.step)
		{
			case 0:
				if (this.fadeOut(g)) this.step = 1;
				break;
			case 1:
				if (this.animateFrames(this.images[2], 112, 155, 64, 63, g, 8))
				{
					this.step = 2;
					this.game.subOverlay.setPaused(false);
					this.game.hero.sprite.setVisible(true);
					this.sprites[0].setVisible(true);
					this.sprites[1].setVisible(true);
				}
				break;
			case 2:
				if (this.game.subOverlay.isElapsed(20))
				{
					this.sprites[0].setFrame(11);
					this.step = 3;
					this.game.subOverlay.setPaused(false);
				}
				break;
			case 3:
				if (this.game.subOverlay.isElapsed(31))
				{
					this.game.hero.sprite.setFrame(16);
					this.step = 4;
					this.game.subOverlay.setPaused(false);
				}
				break;
			case 4:
				if (this.game.subOverlay.isElapsed(421))
				{
					this.sprites[0].setFrame(6);
					this.step = 5;
					this.game.subOverlay.setPaused(false);
				}
				break;
			case 5:
				if (this.game.subOverlay.isElapsed(424))
				{
					this.game.hero.sprite.setFrame(6);
					this.step = 6;
					this.game.subOverlay.setPaused(false);
				}
				break;
			case 6:
				if (this.game.subOverlay.isElapsed(489)) this.step = 7;
				break;
			case 7:
				if (this.typeText(g, "\u8109\u8109\u6e29\u60c5\u88ab\u4ed6\u4eba\u770b\u5728\u773c\u91cc\u2026", this.game.talkImage)) this.step = 8;
				break;
			case 8:
				if (this.typeText(g, "\u4fe9\u4eba\u970e\u65f6\u9762\u7ea2\u8033\u8d64\u2026", this.game.talkImage))
				{
					this.step = 9;
					this.game.subOverlay.setPaused(false);
				}
				break;
			case 9:
				if (this.game.subOverlay.isElapsed(745)) this.step = 10;
				break;
			case 10:
				if (this.hideLeft(0, this.game.hero.getX())) this.step = 11;
				if (this.sprites[1].getX() > this.game.hero.getX() + 3)
				{
					this.sprites[1].nextFrame();
					this.sprites[1].move(-3, 0);
				}
				else
				{
					// 158 is sprite 1's y from buildScene, so frameSetB is set on its first
					// downward move only.
					if (this.sprites[1].getY() == 158) this.sprites[1].setFrameSequence(this.frameSetB);
					this.sprites[1].nextFrame();
					this.sprites[1].move(0, 3);
				}
				break;
			case 11:
				if (this.sprites[1].getY() < this.game.hero.getY())
				{
					this.sprites[1].nextFrame();
					this.sprites[1].move(0, 3);
				}
				else
				{
					this.step = 12;
					this.sprites[1].setVisible(false);
				}
				break;
			case 12:
				if (this.typeText(g, "\u63d0\u793a\uff1a\u56de\u6cb3\u897f\u9547\u5e9f\u5c4b\u79d8\u9053\u3002", this.game.talkImage))
				{
					this.game.pendingSceneSwitch = true;
					this.game.gameMenu.advanceStory();
				}
				break;
		}
	}

	/**
	 * Path 0 to 5, with threshold 51. Step 0 uses the same exact-zero scroll as
	 * playCourtyardFight. The hero then walks left to x 72 or less and up to y 135 or less, and
	 * the two slots slide out. Step 5 has no case, so the flag is set once.
	 */
	private void playBackyard( Graphics g )
	{
		this.sprites[0].paint(g);
		this.sprites[1].paint(g);
		switch (this.step)
		{
			case 0:
				if (this.game.map.offsetX != 0)
				{
					this.game.map.offsetX += 3;
					this.game.map.mapSprite.move(3, 0);
					this.game.hero.sprite.nextFrame();
				}
				else
				{
					this.game.hero.sprite.setFrameSequence(this.frameSetC);
					this.step = 1;
				}
				break;
			case 1:
				if (this.game.hero.getX() > 72)
				{
					this.game.hero.sprite.move(-3, 0);
					this.game.hero.sprite.nextFrame();
				}
				else
				{
					this.game.hero.sprite.setFrame(6);
					this.game.hero.sprite.setFrameSequence(this.frameSetA);
					this.step = 2;
				}
				break;
			case 2:
				if (this.game.hero.getY() > 135)
				{
					this.game.hero.sprite.nextFrame();
					this.game.hero.sprite.move(0, -3);
				}
				else
				{
					this.game.hero.sprite.setFrame(6);
					this.step = 3;
				}
				break;
			case 3:
			{
				// Sprite 1 starts 3 pixels right of the hero. Only sprite 0's slideRight result
				// ends the step.
				this.slideLeft(1, this.game.hero.getX() - 21, 6, this.game.hero.getX() + 3, this.game.hero.getY());
				if (this.slideRight(0, this.game.hero.getX() + 24, 6, this.game.hero.getX(), this.game.hero.getY()))
				{
					this.step = 4;
					this.game.subOverlay.setPaused(false);
				}
				break;
			}
			case 4:
				if (this.game.subOverlay.isElapsed(51))
				{
					this.step = 5;
					this.game.pendingSceneSwitch = true;
				}
				break;
		}
	}

	/**
	 * Path 0 to 3, with threshold 45. Slots 2 and 3 flicker with the six-entry sequence and are
	 * hidden once frameCounter passes 20. map.mapSprite is painted after every slot on each frame,
	 * so it lies on top of them wherever they overlap.
	 */
	private void playLocateOx( Graphics g )
	{
		this.sprites[2].paint(g);
		this.sprites[3].paint(g);
		this.sprites[0].paint(g);
		this.sprites[1].paint(g);
		this.sprites[2].nextFrame();
		this.sprites[3].nextFrame();
		this.game.map.mapSprite.paint(g);
		switch (this.step)
		{
			case 0:
				if (++this.frameCounter > 20)
				{
					this.sprites[2].setVisible(false);
					this.sprites[3].setVisible(false);
					this.step = 1;
					this.game.subOverlay.setPaused(false);
				}
				break;
			case 1:
				if (this.game.subOverlay.isElapsed(45)) this.step = 2;
				break;
			case 2:
			{
				// hideRight's result is ignored. Only sprite 0's hideLeft moves the scene to step
				// 3.
				this.hideRight(1, this.game.hero.getX());
				if (this.hideLeft(0, this.game.hero.getX())) this.step = 3;
				break;
			}
			case 3:
				if (this.typeText(g, "\u63d0\u793a\uff1a\u73b0\u5728\u53bb\u627e\u725b\u9b3c\u7b97\u5e10\u5427\uff01", this.game.talkImage)) this.game.pendingSceneSwitch = true;
				break;
		}
	}

	/**
	 * The same walk and slides as playHallAttack; only the final overlay threshold differs (14
	 * instead of 66).
	 */
	private void playHallAttackSecond( Graphics g )
	{
		g.drawImage(this.images[2], 146, 66, 20);
		if (!this.introShown && this.animateFrames(this.images[3], 137, 62, 64, 63, g, 8))
			this.introShown = true;
		this.sprites[0].paint(g);
		this.sprites[1].paint(g);
		this.game.hero.draw(g);
		switch (this.step)
		{
			case 0:
				if (this.game.hero.getX() < 180)
				{
					this.game.hero.sprite.nextFrame();
					this.game.hero.sprite.move(3, 0);
				}
				else
				{
					this.game.hero.sprite.setFrameSequence(this.frameSetA);
					this.step = 1;
				}
				break;
			case 1:
				if (this.game.hero.getY() > 120)
				{
					this.game.hero.sprite.nextFrame();
					this.game.hero.sprite.move(0, -3);
				}
				else
				{
					this.game.hero.sprite.setFrameSequence(this.frameSetC);
					this.step = 2;
				}
				break;
			case 2:
				if (this.game.hero.getX() > 159)
				{
					this.game.hero.sprite.nextFrame();
					this.game.hero.sprite.move(-3, 0);
				}
				else
				{
					this.game.hero.sprite.setFrameSequence(this.frameSetA);
					this.step = 3;
				}
				break;
			case 3:
				if (this.game.hero.getY() > 108)
				{
					this.game.hero.sprite.nextFrame();
					this.game.hero.sprite.move(0, -3);
				}
				else
				{
					this.step = 4;
					this.game.hero.sprite.setFrame(6);
				}
				break;
			case 4:
			{
				this.slideRight(1, this.game.hero.getX() + 24, 6, this.game.hero.getX(), this.game.hero.getY() + 2);
				if (this.slideLeft(0, this.game.hero.getX() - 21, 6, this.game.hero.getX(), this.game.hero.getY()))
				{
					this.step = 5;
					this.sprites[1].setFrame(6);
					this.game.subOverlay.setPaused(false);
				}
				break;
			}
			case 5:
				if (this.game.subOverlay.isElapsed(14)) this.game.pendingSceneSwitch = true;
				break;
		}
	}

	/**
	 * Path 0 to 6, with thresholds 64, 88, 140 and 155. In step 5 sprite 1 leaves left, starting 3
	 * pixels right of the hero, while sprite 0's hideRight decides the step.
	 */
	private void playCaveEntry( Graphics g )
	{
		this.sprites[0].paint(g);
		this.sprites[1].paint(g);
		switch (this.step)
		{
			case 0:
				if (this.game.subOverlay.isElapsed(64))
				{
					this.game.hero.sprite.setFrame(11);
					this.game.subOverlay.setPaused(false);
					this.step = 1;
				}
				break;
			case 1:
				if (this.game.subOverlay.isElapsed(88))
				{
					this.sprites[0].setFrame(16);
					this.game.subOverlay.setPaused(false);
					this.step = 2;
				}
				break;
			case 2:
				if (this.game.subOverlay.isElapsed(140))
				{
					this.game.hero.sprite.setFrame(6);
					this.sprites[0].setFrame(6);
					this.step = 3;
				}
				break;
			case 3:
				if (this.typeText(g, "\u738b\u8f85\u7199\u54ac\u7d27\u4e0b\u5507\uff0c\u6c89\u541f\u7247\u523b\u2026", this.game.talkImage))
				{
					this.step = 4;
					this.game.subOverlay.setPaused(false);
				}
				break;
			case 4:
				if (this.game.subOverlay.isElapsed(155)) this.step = 5;
				break;
			case 5:
			{
				this.hideLeft(1, this.game.hero.getX() + 3);
				if (this.hideRight(0, this.game.hero.getX())) this.step = 6;
				break;
			}
			case 6:
				if (this.typeText(g, "\u63d0\u793a\uff1a\u6df1\u5165\u6d1e\u7a74\u6df1\u5904\u5bfb\u627e\u90aa\u9f99\u3002", this.game.talkImage))
					this.game.pendingSceneSwitch = true;
				break;
		}
	}

	/**
	 * Path 0, 1, 2, with threshold 78. images[2] ("npc/cl") is drawn whole at (83, 66). The hero
	 * walks up to y 141 or less and the two slots slide out. Step 3 has no case, so the switch
	 * flag is set once.
	 */
	private void playRiverBank( Graphics g )
	{
		g.drawImage(this.images[2], 83, 66, 20);
		this.sprites[0].paint(g);
		this.sprites[1].paint(g);
		this.game.hero.draw(g);
		switch (this.step)
		{
			case 0:
				if (this.game.hero.getY() > 141)
				{
					this.game.hero.sprite.nextFrame();
					this.game.hero.sprite.move(0, -3);
				}
				else
				{
					this.game.hero.sprite.setFrame(6);
					this.step = 1;
				}
				break;
			case 1:
			{
				this.slideRight(1, this.game.hero.getX() + 24, 6, this.game.hero.getX(), this.game.hero.getY() + 2);
				if (this.slideLeft(0, this.game.hero.getX() - 21, 6, this.game.hero.getX(), this.game.hero.getY()))
				{
					this.step = 2;
					this.sprites[1].setFrame(6);
					this.game.subOverlay.setPaused(false);
				}
				break;
			}
			case 2:
				if (this.game.subOverlay.isElapsed(78))
				{
					this.step = 3;
					this.game.pendingSceneSwitch = true;
				}
				break;
		}
	}

	/**
	 * Path: 0, 1, 2, 3, 4, 5, 6, 61, with thresholds 111, 155 and 173. images[2] adds shakeOffset,
	 * so it moves with the 2-pixel shake.
	 */
	private void playQuake( Graphics g )
	{
		g.drawImage(this.images[2], this.shakeOffset + 50 + 33, 66, 20);
		this.sprites[0].paint(g);
		this.sprites[1].paint(g);
		this.game.hero.draw(g);
		// The shake starts at step 1 and runs on every later frame up to the chain. Each frame
		// moves the map, both slots and the hero 2 pixels together, so their positions relative to
		// one another stay fixed.
		if (this.step >= 1)
		{
			// shake the view left and right on alternate frames
			if (++this.frameCounter % 2 == 0)
			{
				this.game.map.offsetX += 2;
				this.shakeOffset = 2;
				this.sprites[0].move(2, 0);
				this.sprites[1].move(2, 0);
				this.game.hero.sprite.move(2, 0);
			}
			else
			{
				this.game.map.offsetX -= 2;
				this.shakeOffset = -2;
				this.sprites[0].move(-2, 0);
				this.sprites[1].move(-2, 0);
				this.game.hero.sprite.move(-2, 0);
			}
		}
		switch (this.step)
		{
			case 0:
				if (this.game.subOverlay.isElapsed(111)) this.step = 1;
				break;
			case 1:
				// frameCounter is advanced by the shake block above, so step 1 lasts until more
				// than 15 shake frames have been counted.
				if (this.frameCounter > 15) this.step = 2;
				break;
			case 2:
				if (this.typeText(g, "\u7a81\u7136\u5f00\u59cb\u632f\u52a8\uff0c\u5934\u9876\u843d\u4e0b\u7247\u7247\u788e\u571f\u788e\u77f3\u2026", this.game.talkImage))
				{
					this.step = 3;
					this.game.subOverlay.setPaused(false);
				}
				break;
			case 3:
				if (this.game.subOverlay.isElapsed(155)) this.step = 4;
				break;
			case 4:
				this.sprites[0].nextFrame();
				this.sprites[1].nextFrame();
				this.game.hero.sprite.nextFrame();
				this.sprites[0].move(0, 5);
				this.sprites[1].move(0, 5);
				this.game.hero.sprite.move(0, 5);
				// Sprite 0 starts at y 141. Thirty-two moves of 5 pixels take it to 301, the first
				// value above 300, and then all three are hidden.
				if (this.sprites[0].getY() > 300)
				{
					this.sprites[0].setVisible(false);
					this.sprites[1].setVisible(false);
					this.game.hero.sprite.setVisible(false);
					this.step = 5;
					this.game.subOverlay.setPaused(false);
				}
				break;
			case 5:
				if (this.game.subOverlay.isElapsed(173)) this.step = 6;
				break;
			case 6:
				if (this.fadeIn(g)) this.step = 61;
				break;
			case 61:
				g.setColor(0x000000);
				g.fillRect(0, 0, 240, 320);
				if (this.typeText(g, "\u4e09\u4eba\u5306\u5fd9\u9003\u51fa\u9f99\u7a9f\u2026", this.game.talkImage))
				{
					this.game.map.onMove(10, 4);
					this.release();
					this.sceneId = SCENE_SOLDIER_AID;
					this.buildScene(this.sceneId);
					this.startDialogue(this.sceneId);
					this.step = 0;
					// Step 4 hid the hero, and SCENE_SOLDIER_AID's buildScene does not show it
					// again.
					this.game.hero.sprite.setVisible(true);
					this.game.midlet.playMusic("sl", true);
					GameMidlet.initVolume();
				}
				break;
		}
	}

	/**
	 * Path 0 to 5, with threshold 90. In step 2 sprite 1 walks right to the hero's x, then up. 167
	 * is its buildScene y, so frameSetA is set on its first upward move only.
	 */
	private void playSoldierAid( Graphics g )
	{
		this.sprites[0].paint(g);
		this.sprites[1].paint(g);
		switch (this.step)
		{
			case 0:
				if (this.fadeOut(g))
				{
					this.step = 1;
					this.game.subOverlay.setPaused(false);
				}
				break;
			case 1:
				if (this.game.subOverlay.isElapsed(90)) this.step = 2;
				break;
			case 2:
				if (this.hideRight(0, this.game.hero.getX())) this.step = 3;
				if (this.sprites[1].getX() < this.game.hero.sprite.getX())
				{
					this.sprites[1].nextFrame();
					this.sprites[1].move(3, 0);
				}
				else
				{
					if (this.sprites[1].getY() == 167) this.sprites[1].setFrameSequence(this.frameSetA);
					this.sprites[1].nextFrame();
					this.sprites[1].move(0, -3);
				}
				break;
			case 3:
				if (this.sprites[1].getY() > this.game.hero.getY())
				{
					this.sprites[1].nextFrame();
					this.sprites[1].move(0, -3);
				}
				else
				{
					this.sprites[1].setVisible(false);
					this.step = 4;
				}
				break;
			case 4:
				if (this.typeText(g, "\u63d0\u793a\uff1a\u53bb\u5d07\u660e\u89c2\u963b\u6b62\u8d64\u9f99\u884c\u52a8\u3002", this.game.talkImage)) this.step = 5;
				break;
			case 5:
				this.game.pendingSceneSwitch = true;
				break;
		}
	}

	/**
	 * Path 0 to 4, with thresholds 63 and 215. Sprite 1 is placed 2 pixels below the hero and
	 * walks left to 21 pixels left of it, while sprite 0 slides to 24 pixels right; only
	 * slideRight's result ends step 1. Step 4 has no case, so the flag is set once.
	 */
	private void playSoldierRescue( Graphics g )
	{
		this.sprites[2].paint(g);
		this.sprites[0].paint(g);
		this.sprites[1].paint(g);
		this.game.hero.draw(g);
		switch (this.step)
		{
			case 0:
				if (this.game.hero.getY() > 183)
				{
					this.game.hero.sprite.nextFrame();
					this.game.hero.sprite.move(0, -3);
				}
				else
				{
					this.game.hero.sprite.setFrame(6);
					this.step = 1;
					this.sprites[1].setPosition(this.game.hero.getX(), this.game.hero.getY() + 2);
					this.sprites[1].setVisible(true);
				}
				break;
			case 1:
				if (this.sprites[1].getX() > this.game.hero.getX() - 21)
				{
					this.sprites[1].nextFrame();
					this.sprites[1].move(-3, 0);
				}
				else
				{
					this.sprites[1].setFrame(6);
				}
				if (this.slideRight(0, this.game.hero.getX() + 24, 6, this.game.hero.getX(), this.game.hero.getY()))
				{
					this.step = 2;
					this.game.subOverlay.setPaused(false);
				}
				break;
			case 2:
				if (this.game.subOverlay.isElapsed(63))
				{
					this.step = 3;
					this.sprites[2].setFrame(1);
					this.game.subOverlay.setPaused(false);
				}
				break;
			case 3:
				if (this.game.subOverlay.isElapsed(215))
				{
					this.step = 4;
					this.game.pendingSceneSwitch = true;
				}
				break;
		}
	}

	/**
	 * Path 0, 1, 2, 3, 4, 5, 7, 8, with thresholds 226 and 339; there is no step 6. Step 4 runs
	 * the same curtain-and-wipe sequence as playRedDragonEncounter's step 7, with images[4]
	 * ("cg/cg3") behind and images[6] wiped in. From step 7 images[5] is drawn at (92, 94), and
	 * sprite 2, hidden when step 1's animation ends, stays hidden.
	 */
	private void playBloodRitual( Graphics g )
	{
		if (this.step >= 7) g.drawImage(this.images[5], 92, 94, 20);
		this.sprites[2].paint(g);
		this.sprites[0].paint(g);
		this.sprites[1].paint(g);
		switch (this.step)
		{
			case 0:
				if (this.game.subOverlay.isElapsed(226)) this.step = 1;
				break;
			case 1:
				if (this.animateFrames(this.images[3], 97, 136, 48, 46, g, 8))
				{
					this.sprites[2].setVisible(false);
					this.step = 2;
				}
				break;
			case 2:
				if (this.fadeIn(g)) this.step = 3;
				break;
			case 3:
				g.setColor(0x000000);
				g.fillRect(0, 0, 240, 320);
				if (this.typeText(g, "\u4e00\u58f0\u5de8\u54cd\uff0c\u6469\u53f6\u65bd\u6cd5\u4ee5\u81ea\u8eab\u8840\u796d\u8d64\u9f99\u2026", this.game.talkImage)) this.step = 4;
				break;
			case 4:
				g.drawImage(this.images[4], 0, 25, 20);
				if (this.holdDone)
				{
					this.drawWipe(g, this.images[6], 181, 60, 223, 60);
					if (this.updateCurtain(g))
					{
						this.step = 5;
						this.frameCounter = 0;
					}
				}
				else if (this.updateCurtain(g) && this.drawWipe(g, this.images[6], 181, 60, 223, 60))
				{
					if (this.frameCounter++ > 100) this.holdDone = true;
				}
				break;
			case 5:
				g.setColor(0x000000);
				g.fillRect(0, 0, 240, 320);
				// frameCounter was reset on leaving step 4, so the black screen holds for 12
				// frames.
				if (this.frameCounter++ > 10) this.step = 7;
				break;
			case 7:
				if (this.fadeOut(g))
				{
					this.step = 8;
					this.game.subOverlay.setPaused(false);
				}
				break;
			case 8:
				if (this.game.subOverlay.isElapsed(339))
				{
					this.step = 9;
					this.game.pendingSceneSwitch = true;
				}
				break;
		}
	}

	/**
	 * Path 0 to 10, with thresholds 58, 146, 178, 242, 255 and 285. Steps 0 to 3 only change
	 * frames. Sprite 1 then walks off the bottom, and sprite 0 leaves left.
	 */
	private void playEscapeHarbor( Graphics g )
	{
		this.sprites[0].paint(g);
		this.sprites[1].paint(g);
		switch (this.step)
		{
			case 0:
				if (this.game.subOverlay.isElapsed(58))
				{
					this.sprites[0].setFrame(11);
					this.step = 1;
					this.game.subOverlay.setPaused(false);
				}
				break;
			case 1:
				if (this.game.subOverlay.isElapsed(146))
				{
					this.sprites[1].setFrame(16);
					this.step = 2;
					this.game.subOverlay.setPaused(false);
				}
				break;
			case 2:
				if (this.game.subOverlay.isElapsed(178))
				{
					this.game.hero.sprite.setFrame(11);
					this.step = 3;
					this.game.subOverlay.setPaused(false);
				}
				break;
			case 3:
				if (this.game.subOverlay.isElapsed(242))
				{
					this.step = 4;
					this.sprites[0].setFrame(1);
					this.game.hero.sprite.setFrame(1);
				}
				break;
			case 4:
				// From y 185, 39 moves take sprite 1 to 302, the first value not below 300.
				if (this.sprites[1].getY() < 300)
				{
					this.sprites[1].nextFrame();
					this.sprites[1].move(0, 3);
				}
				else
				{
					this.sprites[1].setVisible(false);
					this.step = 5;
				}
				break;
			case 5:
				if (this.typeText(g, "\u8bf4\u7f62\uff0c\u767d\u9e64\u5982\u98ce\u822c\u98d8\u7136\u79bb\u53bb\u2026", this.game.talkImage))
				{
					this.step = 6;
					this.game.subOverlay.setPaused(false);
				}
				break;
			case 6:
				if (this.game.subOverlay.isElapsed(255))
				{
					this.sprites[0].setFrame(11);
					this.step = 7;
					this.game.subOverlay.setPaused(false);
				}
				break;
			case 7:
				if (this.game.subOverlay.isElapsed(285)) this.step = 8;
				break;
			case 8:
				if (this.hideLeft(0, this.game.hero.getX())) this.step = 9;
				break;
			case 9:
				if (this.typeText(g, "\u63d0\u793a\uff1a\u56de\u8282\u5ea6\u5e9c\u3002", this.game.talkImage)) this.step = 10;
				break;
			case 10:
				this.game.pendingSceneSwitch = true;
				break;
		}
	}

	/**
	 * Path: 0, 1, 2, 3, 4, 5, 61, 6, 7, with thresholds 325 and 573. On black, step 3 hides sprite
	 * 1 and regroups the hero and sprite 0 at y 143 before step 4 fades back in. Step 6 shows
	 * images[2] with particles and the wipe of images[3]. Step 7 keeps the screen black and sets
	 * the flag on every frame.
	 */
	private void playFinale( Graphics g )
	{
		this.sprites[0].paint(g);
		this.sprites[1].paint(g);
		switch (this.step)
		{
			case 0:
				if (this.game.hero.getX() < 30)
				{
					this.game.hero.sprite.nextFrame();
					this.game.hero.sprite.move(3, 0);
					this.sprites[0].nextFrame();
					this.sprites[0].move(3, 0);
				}
				else
				{
					this.game.hero.sprite.setFrame(16);
					this.sprites[0].setFrame(16);
					this.step = 1;
					this.game.subOverlay.setPaused(false);
				}
				break;
			case 1:
				if (this.game.subOverlay.isElapsed(325)) this.step = 2;
				break;
			case 2:
				if (this.fadeIn(g)) this.step = 3;
				break;
			case 3:
				g.setColor(0x000000);
				g.fillRect(0, 0, 240, 320);
				if (this.typeText(g, "\u738b\u5fe0\u55e3\u79bb\u5f00\u3002", this.game.talkImage))
				{
					this.step = 4;
					this.sprites[1].setVisible(false);
					this.game.hero.sprite.setPosition(39, 143);
					this.sprites[0].setPosition(61, 143);
					this.sprites[0].setFrame(11);
				}
				break;
			case 4:
				if (this.fadeOut(g))
				{
					this.step = 5;
					this.game.subOverlay.setPaused(false);
				}
				break;
			case 5:
				if (this.game.subOverlay.isElapsed(573)) this.step = 61;
				break;
			case 6:
				g.drawImage(this.images[2], 0, 25, 20);
				this.drawParticles(g);
				if (this.holdDone)
				{
					this.drawWipe(g, this.images[3], 10, 34, 52, 34);
					if (this.updateCurtain(g))
					{
						this.step = 7;
						this.frameCounter = 0;
					}
				}
				else if (this.updateCurtain(g) && this.drawWipe(g, this.images[3], 10, 34, 52, 34))
				{
					if (this.frameCounter++ > 100) this.holdDone = true;
				}
				break;
			case 7:
				g.setColor(0x000000);
				g.fillRect(0, 0, 240, 320);
				this.game.pendingSceneSwitch = true;
				break;
			case 61:
				if (this.fadeIn(g))
				{
					this.step = 6;
					this.game.midlet.playMusic("tg", true);
					GameMidlet.initVolume();
				}
				break;
		}
	}

	/** Reveals the image column by column, right to left; true once all columns are shown. */
	private boolean drawWipe( Graphics g, Image image, int imgX, int imgY, int x, int y )
	{
		// The columns are 13 pixels wide and 14 apart, at x, x - 14, x - 28 and x - 42. Each grows
		// down one pixel per call to 97, while the earlier columns are redrawn at full height.
		// Every caller passes x = imgX + 42, so the fourth column starts at the image's left edge
		// and the four columns cover 55 pixels.
		boolean result = false;
		switch (this.wipePhase)
		{
			case 0:
				// At wipeTick 0 the clip has zero height, so the first call shows nothing.
				g.setClip(x, y, 13, this.wipeTick);
				break;
			case 1:
				g.setClip(x, y, 13, 97);
				g.drawImage(image, imgX, imgY, 20);
				g.setClip(x - 14, y, 13, this.wipeTick);
				break;
			case 2:
				g.setClip(x, y, 13, 97);
				g.drawImage(image, imgX, imgY, 20);
				g.setClip(x - 14, y, 13, 97);
				g.drawImage(image, imgX, imgY, 20);
				g.setClip(x - 28, y, 13, this.wipeTick);
				break;
			case 3:
				g.setClip(x, y, 13, 97);
				g.drawImage(image, imgX, imgY, 20);
				g.setClip(x - 14, y, 13, 97);
				g.drawImage(image, imgX, imgY, 20);
				g.setClip(x - 28, y, 13, 97);
				g.drawImage(image, imgX, imgY, 20);
				g.setClip(x - 42, y, 13, this.wipeTick);
				break;
			case 4:
				result = true;
				break;
		}
		// wipeTick++ compares before adding, so each phase lasts 98 calls (ticks 0 to 97). Phase 4
		// begins after 392 calls, and the 393rd call returns true. Later rollovers push the phase
		// to 5 and clamp it back to 4.
		if (this.wipeTick++ >= 97)
		{
			this.wipeTick = 0;
			if (this.wipePhase++ >= 4) this.wipePhase = 4;
		}
		// This single draw fills the column being grown through the clip set above. In phase 4 no
		// clip is set here, so the image is drawn through whatever clip is in force.
		g.drawImage(image, imgX, imgY, 20);
		g.setClip(0, 0, 240, 320);
		return result;
	}

	public void drawParticles( Graphics g )
	{
		// Updates before drawing, so positions advance once per call. Each particle is a 2 by 2
		// square with a 1-pixel highlight in a second colour at its top right.
		this.updateParticles();
		for (int i = 0; i < this.particles.length; i++)
		{
			g.setColor(16734575);
			g.fillRect(this.particles[i][0], this.particles[i][1], 2, 2);
			g.setColor(16751786);
			g.fillRect(this.particles[i][0] + 1, this.particles[i][1], 1, 1);
		}
	}

	/** Moves the particles; a landed particle waits, counting up in its speed slot, before respawning at the top. */
	public void updateParticles()
	{
		// A particle is still falling while its y is below its floor of 320. If it has drifted
		// left past x -5 or right past spawnRange + 100, it goes back to y -5 with a fresh x;
		// otherwise it moves by its horizontal speed. The fall speed is added on every falling
		// frame, including the respawn frame.
		for (int i = 0; i < this.particles.length; i++)
			if (this.particles[i][2] > this.particles[i][1])
			{
				if (this.particles[i][0] < -5)
				{
					this.particles[i][0] = Math.abs(this.game.random.nextInt() % this.spawnRange) + 100;
					this.particles[i][1] = -5;
				}
				else if (this.particles[i][0] > this.spawnRange + 100)
				{
					this.particles[i][0] = Math.abs(this.game.random.nextInt() % this.spawnRange) + 100;
					this.particles[i][1] = -5;
				}
				else
				{
					this.particles[i][0] = this.particles[i][0] + this.particles[i][3];
					if (this.particles[i][3] == 0)
						this.particles[i][3] = -(Math.abs(this.game.random.nextInt() % 3) + 2);
				}
				this.particles[i][1] = this.particles[i][1] + this.particles[i][4];
			}
			else if (this.particles[i][3] <= 20) this.particles[i][3] = this.particles[i][3] + 1;
			else
			{
				// Reached once index 3 has counted past 20. Starting from a speed of -3, that
				// takes 24 counting frames, and on the 25th the particle returns to y -5 with a
				// new negative speed. x is kept, and during the wait y stays at 320 or more, below
				// the screen.
				this.particles[i][1] = -5;
				this.particles[i][3] = -(Math.abs(this.game.random.nextInt() % 3) + 2);
			}
	}

	/**
	 * Path 0, 1, 2, with threshold 99. The hero walks right to x 42 or more, and sprite 0 appears
	 * on the hero and walks up to y 156 or less. images[1] is drawn twice through windows at x 89
	 * showing columns 46 to 63, and images[2] once at x 69 showing columns 46 to 64.
	 */
	public void drawYardScene( Graphics g )
	{
		this.sprites[0].paint(g);
		this.game.hero.draw(g);
		g.setClip(89, 145, 18, 30);
		g.drawImage(this.images[1], 43, 145, 20);
		g.setClip(89, 175, 18, 30);
		g.drawImage(this.images[1], 43, 175, 20);
		g.setClip(69, 160, 19, 30);
		g.drawImage(this.images[2], 23, 160, 20);
		g.setClip(0, 0, 240, 320);
		switch (this.step)
		{
			case 0:
				if (this.game.hero.getX() < 42)
				{
					this.game.hero.sprite.nextFrame();
					this.game.hero.sprite.move(3, 0);
				}
				else
				{
					this.game.hero.sprite.setFrame(16);
					this.sprites[0].setPosition(this.game.hero.getX(), this.game.hero.getY());
					this.sprites[0].setFrameSequence(this.frameSetA);
					this.sprites[0].setVisible(true);
					this.step = 1;
				}
				break;
			case 1:
				if (this.sprites[0].getY() > 156)
				{
					this.sprites[0].nextFrame();
					this.sprites[0].move(0, -3);
				}
				else
				{
					this.sprites[0].setFrame(16);
					this.step = 2;
					this.game.subOverlay.setPaused(false);
				}
				break;
			case 2:
				if (this.game.subOverlay.isElapsed(99))
				{
					// The only call in this class that pauses the overlay again. It is made
					// together with the scene switch.
					this.game.subOverlay.setPaused(true);
					this.game.pendingSceneSwitch = true;
				}
				break;
		}
	}
}

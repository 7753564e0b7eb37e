/*
 * Supplies the concrete overlays, shop, popup, battle, map restore and music for the game scene.
 * initScene rebuilds the saved map, puts the hero, map and NPCs back at their saved positions,
 * then picks the stage music. endBattle releases the battle, rebuilds the hero and map, and lets
 * loadNextStage choose the target map from the story count. playStageSound and loadNextStage both
 * read the story count from gameMenu, and the saved* fields are shared with the base scene.
 * initScene and playStageSound rely on the hero and gameMenu that loadAssets creates.
 */
import javax.microedition.media.MediaException;

import com.game.menu.MenuScreen;
import com.a.a.npc.RoleController;
import main.BaseScene;
import main.GameMidlet;

public class GameScreen extends BaseScene {
   public GameScreen(GameMidlet midlet, boolean fromSave, int slot) {
      super(midlet, fromSave, slot);
   }

   @Override
   public void openDialogue(int storyId, boolean open) {
      // A new overlay is made only when open is true. It replaces any earlier
      // subOverlay.
      if(open) {
         this.subOverlay = new DialogueScript(this, storyId);
      }

   }

   @Override
   public void startStory(int storyId) {
      // The inStory flag is set before the overlay is built.
      this.inStory = true;
      this.overlay = new DialogScene(storyId, this);
   }

   @Override
   public void openShop(int mode) {
      // Each call builds a new shop panel in the given mode and replaces the old one.
      this.shopPanel = new ItemTable(this, mode);
   }

   /**
    * Key presses are ignored by this override.
    */
   @Override
   public void handleKeyPress(int keyCode) {
   }

   @Override
   protected void hideNotify() {
      // A MediaException from stop is only printed and is not rethrown, so hiding carries on.
      if(this.running && MenuScreen.musicPlaying) {
         try {
            GameMidlet.player.stop();
         } catch (MediaException e) {
            e.printStackTrace();
         }
      }

   }

   @Override
   protected void showNotify() {
      if(MenuScreen.musicPlaying) {
         // Nothing is done here when the music flag is off.
         GameMidlet.initVolume();
      }

   }

   @Override
   public void initResources() {
      // Starts track "hx", then builds map 3 in variant 1 and enters it with onMove.
      this.midlet.playMusic("hx", true);
      this.map = new MapScene(3, 1, this);
      this.map.onMove(3, 1);
   }

   // Picks the background music for the saved map and the current stage.
   public void playStageSound() {
      // Worked example: map 2 at story count 9 plays "rq", and map 13 at story count 20 plays "rq"
      // because 20 is below 34. An id not listed, such as 15, plays nothing and leaves the current
      // music as it is.
      switch(this.savedMapId) {
      case 1:
      case 2:
      case 3:
      case 4:
      case 55:
      case 555:
         // Within this group, map 2 is the only one whose track depends on the story count.
         if(this.savedMapId == 2) {
            if(this.gameMenu.getStoryCount() == 9) {
               this.midlet.playMusic("rq", true);
            } else {
               this.midlet.playMusic("hx", true);
            }
         } else {
            this.midlet.playMusic("hx", true);
         }
         break;
      case 5:
      case 12:
      case 16:
         this.midlet.playMusic("dx", true);
         break;
      case 6:
      case 8:
      case 9:
      case 10:
      case 11:
      case 14:
      case 141:
         this.midlet.playMusic("sl", true);
         break;
      case 7:
         if(this.gameMenu.getStoryCount() != 16 && this.gameMenu.getStoryCount() != 18) {
            this.midlet.playMusic("sl", true);
         } else {
            this.midlet.playMusic("rq", true);
         }
         break;
      case 13:
         if(this.gameMenu.getStoryCount() >= 34) {
            this.midlet.playMusic("sl", true);
         } else {
            this.midlet.playMusic("rq", true);
         }
      }

   }

   public void loadNextStage() {
      // Chooses a fixed map and variant for certain story counts. For example, count 21 goes to
      // map 141 variant 2, and counts 5 and 6 both go to map 5 variant 2. Any count not listed
      // returns to the saved map.
      if(this.gameMenu.getStoryCount() == 3) {
         this.map.onMove(4, 3);
      } else if(this.gameMenu.getStoryCount() != 5 && this.gameMenu.getStoryCount() != 6) {
         if(this.gameMenu.getStoryCount() == 9) {
            this.map.onMove(2, 5);
         } else if(this.gameMenu.getStoryCount() == 14) {
            this.map.onMove(9, 4);
         } else if(this.gameMenu.getStoryCount() == 16) {
            this.map.onMove(7, 2);
         } else if(this.gameMenu.getStoryCount() == 18) {
            this.map.onMove(7, 3);
         } else if(this.gameMenu.getStoryCount() == 21) {
            this.map.onMove(141, 2);
         } else if(this.gameMenu.getStoryCount() == 24) {
            // On stage 24 both heroes' HP and MP are refilled to their maxima before the
            // move.
            this.gameMenu.stats.hpA = this.gameMenu.stats.maxHpA;
            this.gameMenu.stats.mpA = this.gameMenu.stats.maxMpA;
            this.gameMenu.stats.hpB = this.gameMenu.stats.maxHpB;
            this.gameMenu.stats.mpB = this.gameMenu.stats.maxMpB;
            this.map.onMove(16, 3);
         } else if(this.gameMenu.getStoryCount() == 27) {
            this.map.onMove(5, 3);
         } else if(this.gameMenu.getStoryCount() == 29) {
            this.map.onMove(16, 4);
         } else if(this.gameMenu.getStoryCount() == 31) {
            this.map.onMove(12, 2);
         } else if(this.gameMenu.getStoryCount() == 33) {
            this.map.onMove(13, 2);
         } else if(this.gameMenu.getStoryCount() == 34) {
            this.map.onMove(13, 2);
         } else {
            // Only this fallback puts back the saved offsets and the hero's position and frame.
            // The fixed branches leave them as onMove and the new hero set them.
            this.map.onMove(this.savedMapId, this.savedMapVariant);
            this.map.offsetX = this.savedOffsetX;
            this.map.offsetY = this.savedOffsetY;
            this.hero.sprite.setPosition(this.savedHeroX, this.savedHeroY);
            this.hero.sprite.setFrame(this.savedHeroDir);
         }
      } else {
         this.map.onMove(5, 2);
      }

   }

   @Override
   public void loadAssets() {
      // Both objects made here are read by initScene, playStageSound and endBattle.
      this.hero = new RoleController(this);
      this.gameMenu = new PlayerData(this);
   }

   @Override
   public void initScene() {
      // mapId and mapVariant are assigned right after construction, before onMove runs.
      this.map = new MapScene(this.savedMapId, this.savedMapVariant, this);
      this.map.mapId = this.savedMapId;
      this.map.mapVariant = this.savedMapVariant;
      this.map.onMove(this.savedMapId, this.savedMapVariant);
      // mapVariant is assigned again after onMove, so it ends as savedMapVariant.
      this.map.mapVariant = this.savedMapVariant;
      // The saved state is applied after onMove, so these are the values in place once onMove has
      // returned.
      this.hero.sprite.setPosition(this.savedHeroX, this.savedHeroY);
      this.hero.sprite.setFrame(this.savedHeroDir);
      this.map.moveDir = this.savedMoveDir;
      this.map.offsetX = this.savedOffsetX;
      this.map.offsetY = this.savedOffsetY;
      int index;
      if(this.map.npcGroup != null) {
         // NPC positions are restored by index from savedNpcX and savedNpcY. Both arrays need
         // at least npcs.length entries.
         for(index = 0; index < this.map.npcGroup.npcs.length; ++index) {
            this.map.npcGroup.npcs[index].sprite.setPosition(this.savedNpcX[index], this.savedNpcY[index]);
         }
      }

      if(this.map.mapSprite != null) {
         // The sprite is first placed at the map offsets, then moved relative to that point.
         this.map.mapSprite.setPosition(this.map.offsetX, this.map.offsetY);
         // Maps 1, 5, 6, 7, 9 and 16 animate from 0, map 3 is left alone, and every other map
         // animates from 32. The same test appears in endBattle, and the two must be kept the
         // same.
         if(this.map.mapId != 5 && this.map.mapId != 1 && this.map.mapId != 6 && this.map.mapId != 7 && this.map.mapId != 9 && this.map.mapId != 16) {
            if(this.map.mapId != 3) {
               this.map.mapSprite.move(32, 51);
            }
         } else {
            this.map.mapSprite.move(0, 51);
         }
      }

      this.playStageSound();
   }

   @Override
   public void endBattle() {
      // Both heroes' HP is raised to at least 1. Their MP is not touched.
      if(this.gameMenu.stats.hpA <= 0) {
         this.gameMenu.stats.hpA = 1;
      }

      if(this.gameMenu.stats.hpB <= 0) {
         this.gameMenu.stats.hpB = 1;
      }

      // battle must be non-null here. It is released and cleared before System.gc so that it can be
      // reclaimed.
      this.battle.releaseResources();
      this.battle = null;
      System.gc();
      // The music is chosen for the saved map id, even though loadNextStage may then move to a
      // different map.
      this.playStageSound();
      this.gameMenu.loadMenuImages();
      this.hero = new RoleController(this);
      // The map is rebuilt from the saved id and variant. loadNextStage then calls onMove, which
      // can move to another map.
      this.map = new MapScene(this.savedMapId, this.savedMapVariant, this);
      this.map.mapId = this.savedMapId;
      this.map.mapVariant = this.savedMapVariant;
      this.map.moveDir = this.savedMoveDir;
      this.loadNextStage();
      // The sprite test reads map.mapId as it stands after loadNextStage.
      if(this.map.mapSprite != null) {
         this.map.mapSprite.setPosition(this.map.offsetX, this.map.offsetY);
         if(this.map.mapId != 5 && this.map.mapId != 1 && this.map.mapId != 6 && this.map.mapId != 7 && this.map.mapId != 9 && this.map.mapId != 16) {
            if(this.map.mapId != 3) {
               this.map.mapSprite.move(32, 51);
            }
         } else {
            this.map.mapSprite.move(0, 51);
         }
      }

      // initVolume runs here whatever the music flag, unlike in showNotify.
      GameMidlet.initVolume();
   }

   @Override
   public void createGameOver() {
      this.gameOver = new MenuScene(this);
   }

   @Override
   public void createPopup() {
      // A popup is created only once until closePopup clears it.
      if(this.popup == null) {
         this.popup = new ShopScreen(this);
      }

   }

   @Override
   public void closePopup() {
      // Expects a popup built by createPopup. Clearing it and popupShown lets the next createPopup
      // build a new one.
      this.popup.release();
      this.popup = null;
      this.popupShown = false;
   }

   @Override
   public void createBattle() {
      // The battle receives the saved map id and gameMenu. endBattle releases it.
      this.battle = new BossStage(this, this.gameMenu, this.savedMapId);
   }
}

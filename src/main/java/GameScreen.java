import javax.microedition.media.MediaException;

import com.game.menu.MenuScreen;
import com.a.a.npc.RoleController;
import main.BaseScene;
import main.GameMidlet;

public class GameScreen extends BaseScene {
   public GameScreen(GameMidlet midlet, boolean flag, int index) {
      super(midlet, flag, index);
   }

   @Override
   public void setFlag(int actionId, boolean active) {
      // A new overlay is made only when the action becomes active. It replaces any earlier
      // subOverlay.
      if(active) {
         this.subOverlay = new DialogueScript(this, actionId);
      }

   }

   @Override
   public void onStoryEnd(int storyId) {
      // The inBattle flag is set before the overlay is built.
      this.inBattle = true;
      this.overlay = new DialogScene(storyId, this);
   }

   @Override
   public void onPendingScene(int sceneId) {
      this.shopPanel = new ItemTable(this, sceneId);
   }

   @Override
   public void handleKeyPress(int keyCode) {
   }

   @Override
   protected void hideNotify() {
      // Stopping happens only while the screen is running and menu music is on. A MediaException
      // is printed and swallowed, so pausing carries on.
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
      // Music is resumed only when menu music is on.
      if(MenuScreen.musicPlaying) {
         GameMidlet.initVolume();
      }

   }

   @Override
   public void initResources() {
      this.midlet.playMusic("hx", true);
      // The scene is built for map 3, variant 1, and then moved there.
      this.battle = new MapScene(3, 1, this);
      this.battle.onMove(3, 1);
   }

   // Picks the background music for the saved map and the current stage.
   public void playStageSound() {
      // Any map id not listed here starts no music.
      switch(this.savedTurn) {
      case 1:
      case 2:
      case 3:
      case 4:
      case 55:
      case 555:
         // Map 2 on stage 9 plays the rq track. Every other map in this group plays hx.
         if(this.savedTurn == 2) {
            if(this.player.getPageIndex() == 9) {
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
         // Stages 16 and 18 on map 7 play rq instead of sl.
         if(this.player.getPageIndex() != 16 && this.player.getPageIndex() != 18) {
            this.midlet.playMusic("sl", true);
         } else {
            this.midlet.playMusic("rq", true);
         }
         break;
      case 13:
         if(this.player.getPageIndex() >= 34) {
            this.midlet.playMusic("sl", true);
         } else {
            this.midlet.playMusic("rq", true);
         }
      }

   }

   public void loadNextStage() {
      // Some stages jump to a fixed map and variant. All other stages restore the saved map,
      // scroll offsets and hero pose.
      if(this.player.getPageIndex() == 3) {
         this.battle.onMove(4, 3);
      } else if(this.player.getPageIndex() != 5 && this.player.getPageIndex() != 6) {
         if(this.player.getPageIndex() == 9) {
            this.battle.onMove(2, 5);
         } else if(this.player.getPageIndex() == 14) {
            this.battle.onMove(9, 4);
         } else if(this.player.getPageIndex() == 16) {
            this.battle.onMove(7, 2);
         } else if(this.player.getPageIndex() == 18) {
            this.battle.onMove(7, 3);
         } else if(this.player.getPageIndex() == 21) {
            this.battle.onMove(141, 2);
         } else if(this.player.getPageIndex() == 24) {
            // On stage 24 both heroes' HP and MP are refilled to their maxima before the
            // move.
            this.player.mainMenu.altValueCur = this.player.mainMenu.altValueMax;
            this.player.mainMenu.altSlot2 = this.player.mainMenu.altSlot3;
            this.player.mainMenu.valueCur = this.player.mainMenu.valueMax;
            this.player.mainMenu.itemSlot2 = this.player.mainMenu.itemSlot3;
            this.battle.onMove(16, 3);
         } else if(this.player.getPageIndex() == 27) {
            this.battle.onMove(5, 3);
         } else if(this.player.getPageIndex() == 29) {
            this.battle.onMove(16, 4);
         } else if(this.player.getPageIndex() == 31) {
            this.battle.onMove(12, 2);
         } else if(this.player.getPageIndex() == 33) {
            this.battle.onMove(13, 2);
         } else if(this.player.getPageIndex() == 34) {
            this.battle.onMove(13, 2);
         } else {
            this.battle.onMove(this.savedTurn, this.savedRound);
            // The offsets and hero pose are assigned after onMove, so the saved values are the
            // final ones.
            this.battle.offsetX = this.savedPosX;
            this.battle.offsetY = this.savedPosY;
            this.hero.sprite.setPosition(this.savedHeroX, this.savedHeroY);
            this.hero.sprite.setFrame(this.savedHeroDir);
         }
      } else {
         // Stages 5 and 6 both go to map 5, variant 2.
         this.battle.onMove(5, 2);
      }

   }

   @Override
   public void loadAssets() {
      this.hero = new RoleController(this);
      this.player = new PlayerData(this);
   }

   @Override
   public void initScene() {
      this.battle = new MapScene(this.savedTurn, this.savedRound, this);
      this.battle.mapId = this.savedTurn;
      this.battle.mapVariant = this.savedRound;
      this.battle.onMove(this.savedTurn, this.savedRound);
      // mapVariant is assigned again after onMove, so it ends as savedRound.
      this.battle.mapVariant = this.savedRound;
      this.hero.sprite.setPosition(this.savedHeroX, this.savedHeroY);
      this.hero.sprite.setFrame(this.savedHeroDir);
      this.battle.moveDir = this.savedMode;
      this.battle.offsetX = this.savedPosX;
      this.battle.offsetY = this.savedPosY;
      int index;
      if(this.battle.npcGroup != null) {
         // NPC positions are restored by index from frameIndexes and frameDelays. Both arrays need
         // at least npcs.length entries.
         for(index = 0; index < this.battle.npcGroup.npcs.length; ++index) {
            this.battle.npcGroup.npcs[index].sprite.setPosition(this.frameIndexes[index], this.frameDelays[index]);
         }
      }

      if(this.battle.mapSprite != null) {
         this.battle.mapSprite.setPosition(this.battle.offsetX, this.battle.offsetY);
         // Maps 1, 5, 6, 7, 9 and 16 animate from 0, map 3 is left alone, and every other map
         // animates from 32. The same test appears in onEventEnd, and the two must be kept the
         // same.
         if(this.battle.mapId != 5 && this.battle.mapId != 1 && this.battle.mapId != 6 && this.battle.mapId != 7 && this.battle.mapId != 9 && this.battle.mapId != 16) {
            if(this.battle.mapId != 3) {
               this.battle.mapSprite.move(32, 51);
            }
         } else {
            this.battle.mapSprite.move(0, 51);
         }
      }

      this.playStageSound();
   }

   @Override
   public void onEventEnd() {
      // Both heroes' HP is raised to at least 1. Their MP is not touched.
      if(this.player.mainMenu.altValueCur <= 0) {
         this.player.mainMenu.altValueCur = 1;
      }

      if(this.player.mainMenu.valueCur <= 0) {
         this.player.mainMenu.valueCur = 1;
      }

      // menu must be non-null here. It is released and cleared before System.gc so that it can be
      // reclaimed.
      this.menu.releaseResources();
      this.menu = null;
      System.gc();
      this.playStageSound();
      this.player.loadMenuImages();
      this.hero = new RoleController(this);
      // mapId, mapVariant and moveDir are set before loadNextStage, which may move to another map.
      this.battle = new MapScene(this.savedTurn, this.savedRound, this);
      this.battle.mapId = this.savedTurn;
      this.battle.mapVariant = this.savedRound;
      this.battle.moveDir = this.savedMode;
      this.loadNextStage();
      if(this.battle.mapSprite != null) {
         this.battle.mapSprite.setPosition(this.battle.offsetX, this.battle.offsetY);
         if(this.battle.mapId != 5 && this.battle.mapId != 1 && this.battle.mapId != 6 && this.battle.mapId != 7 && this.battle.mapId != 9 && this.battle.mapId != 16) {
            if(this.battle.mapId != 3) {
               this.battle.mapSprite.move(32, 51);
            }
         } else {
            this.battle.mapSprite.move(0, 51);
         }
      }

      GameMidlet.initVolume();
   }

   @Override
   public void drawExtra() {
      this.animation = new MenuScene(this);
   }

   @Override
   public void updateStage() {
      // A popup is created only once until onRefresh clears it.
      if(this.popup == null) {
         this.popup = new ShopScreen(this);
      }

   }

   @Override
   public void onRefresh() {
      // popup must be non-null when this runs.
      this.popup.release();
      this.popup = null;
      this.popupShown = false;
   }

   @Override
   public void onStageRestore() {
      this.menu = new BossStage(this, this.player, this.savedTurn);
   }
}

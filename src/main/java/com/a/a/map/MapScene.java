/*
 * Holds the state of one map screen. enterMap places the hero, sets the scroll offsets and the
 * optional map sprite, then loads images and edge limits before the subclass hook onEnter.
 * paintMap scrolls and draws the background, drawSortedSprites updates and depth-orders the hero
 * and npcs, drawDialog draws the name bar and any open shop dialog, and drawSpeech shows short
 * speech. Everything is placed at map position plus offsetX and offsetY, and scrolling moves npc
 * and map sprites by the same step. keyPressed routes keys, and release drops the loaded
 * resources.
 */
package com.a.a.map;

import com.game.config.SmsShop;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.a.a.ui2.Sprite;
import com.a.a.ui2.Sprite2;
import com.a.a.ui2.UiPainter;

import java.io.IOException;

import main.BaseScene;
import main.GameMidlet;

/**
 * Base for one map screen. Subclasses supply the scene drawing, exit checks, the enter hook, the
 * random-encounter test and the title. Every partial draw here restores the full 240x320 clip
 * afterwards so later draws are not cut off.
 */
public abstract class MapScene {

   public boolean changingMap;
   public boolean speaking;
   String speechText;
   public boolean talkOpen;
   public DialogBox talkBox;
   public Image mapNameImage;
   public Image mapImage;
   /**
    * Scroll position of the map, 0 or negative; a screen position is the map position plus the
    * offset.
    */
   public int offsetX;
   public int offsetY;
   public Sprite mapSprite;
   /**
    * Set when scrolling reaches an edge, or fixed by applyMapLimits for the map type.
    */
   public boolean leftLimit;
   public boolean rightLimit;
   public boolean topLimit;
   public boolean bottomLimit;
   protected Image leftKeyImage;
   protected Image rightKeyImage;
   public Image[] npcImages;
   public BaseScene game;
   /**
    * Scroll request read by scrollMap: 1 and 2 move along x, 4 and 5 along y, and 3 stops.
    */
   public byte moveDir;
   String[] npcNames;
   public boolean dialogOpen;
   public boolean dialogQuest;
   public Dialog containers;
   public NpcGroup npcGroup;
   /**
    * Per-animation tick and frame counters for drawNpcFrame, sized by loadNpcs.
    */
   int[] npcTicks;
   int[] npcFrame;
   public int mapId;
   public int mapVariant;
   /**
    * 1 scrolls horizontally and 2 vertically; 3 does not scroll and has all four limits set.
    */
   public int mapType;
   public int bottomBound;
   /**
    * Grid of 3-pixel tiles read by MapNpc, where the value 1 blocks.
    */
   public MapGrid tileMap;
   public int spriteShiftA;
   public int spriteShiftB;
   /**
    * Added by NpcGroup.initNpcs to npc x positions and x bounds.
    */
   public int npcShift;
   public int spriteShiftD;
   boolean paused;
   SmsShop dialog;
   /**
    * Counts the calls the current speech has been shown.
    */
   int speechTimer;
   /**
    * Row of the map name strip that drawNameBar shows.
    */
   int nameBarIndex;

   /**
    * screenLayout 2 gets a smaller scroll range and non-zero sprite shifts. Any other layout keeps
    * all shifts at 0 and scrolls down to -219.
    */
   public MapScene(int mapId, int mapVariant, BaseScene game) {
      this.game = game;
      this.mapId = mapId;
      this.mapVariant = mapVariant;
      if(GameMidlet.screenLayout == 2) {
         this.bottomBound = -120;
         this.spriteShiftA = 66;
         this.spriteShiftB = 99;
         this.npcShift = 33;
         this.spriteShiftD = 51;
      } else {
         this.bottomBound = -219;
      }

   }

   /**
    * Map 13 reuses the map14 image. A failed load is only printed and leaves that field unset. The
    * hero's walk is interrupted even then.
    */
   private void loadImages() {
      try {
         this.mapNameImage = Image.createImage("/map/mapName.png");
         if(this.mapId == 13) {
            this.mapImage = Image.createImage("/map/map14.png");
         } else {
            this.mapImage = Image.createImage("/map/map" + this.mapId + ".png");
         }

         this.leftKeyImage = Image.createImage("/m1.png");
         this.rightKeyImage = Image.createImage("/m2.png");
      } catch (IOException e) {
         e.printStackTrace();
      }

      this.game.hero.interrupted = true;
   }

   /**
    * Types 1 and 2 lock the two edges they cannot scroll past; scrollMap sets the others when they
    * are reached. Any other type leaves the flags as they were.
    */
   private void applyMapLimits() {
      switch(this.mapType) {
      case 1:
         this.topLimit = true;
         this.bottomLimit = true;
         this.leftLimit = false;
         this.rightLimit = false;
         break;
      case 2:
         this.leftLimit = true;
         this.rightLimit = true;
         this.topLimit = false;
         this.bottomLimit = false;
         break;
      case 3:
         this.leftLimit = true;
         this.rightLimit = true;
         this.topLimit = true;
         this.bottomLimit = true;
      }

   }

   private void drawNameBar(Graphics g, int index) {
      // the name strip holds all map names stacked in rows of 13 pixels
      if(GameMidlet.screenLayout == 2) {
         g.setClip(191, 0, 49, 13);
         // Drawing the strip index*13 pixels higher puts row index inside the clip; index 3 draws
         // it at y -39 and shows rows 39 to 51. Anchor 20 is TOP|LEFT.
         g.drawImage(this.mapNameImage, 191, index * -13, 20);
      } else {
         g.setClip(127, 0, 49, 13);
         g.drawImage(this.mapNameImage, 127, index * -13, 20);
      }

      g.setClip(0, 0, 240, 320);
   }

   public abstract void drawScene(Graphics g);

   /**
    * Shows speechText over talkImage for 16 calls in a row: the timer passes 15 on the 16th call,
    * then the timer and the flag reset.
    */
   public void drawSpeech(Graphics g) {
      if(this.speaking) {
         this.drawText(g, this.speechText, this.game.talkImage);
         ++this.speechTimer;
         if(this.speechTimer > 15) {
            this.speechTimer = 0;
            this.speaking = false;
         }
      }

   }

   /**
    * Updates the hero and every NPC first, then paints them bottom-edge ascending, so sprites
    * lower on screen overlap the ones behind them. The containers are painted underneath all
    * of them.
    */
   public void drawSortedSprites(Graphics g) {
      int i = 0;
      if(this.containers != null) {
         this.containers.paint(g);
      }

      if(this.npcGroup != null) {
         // Updating before the sort lets the draw order use this frame's positions.
         this.game.hero.update();

         for(i = 0; i < this.npcGroup.npcs.length; ++i) {
            this.npcGroup.npcs[i].update();
         }

         // bottom edges of the hero and every npc, sorted so that lower sprites are drawn last
         int[] bottoms = new int[this.npcGroup.npcs.length + 1];
         bottoms[0] = this.game.hero.getY() + this.game.hero.sprite.getHeight();

         int j;
         for(j = 1; j <= this.npcGroup.npcs.length; ++j) {
            bottoms[j] = this.npcGroup.npcs[j - 1].sprite.getY() + this.npcGroup.npcs[j - 1].sprite.getHeight();
         }

         // Each pass swaps the smallest remaining bottom into slot i, then paints the sprites that
         // sit on that bottom. With the hero at 100 and npcs at 120 and 80, the order is 80, 100,
         // 120: second npc, hero, first npc.
         for(i = 0; i < bottoms.length; ++i) {
            j = i + 1;

            int swap;
            while(j < bottoms.length) {
               if(bottoms[j] < bottoms[i]) {
                  swap = bottoms[j];
                  bottoms[j] = bottoms[i];
                  bottoms[i] = swap;
               }

               ++j;
            }

            // Sprites with equal bottoms match on every pass that holds that value, so they are
            // painted once for each copy of it.
            for(j = 0; j < this.npcGroup.npcs.length; ++j) {
               if(this.npcGroup.npcs[j].sprite != null && bottoms[i] == this.npcGroup.npcs[j].sprite.getY() + this.npcGroup.npcs[j].sprite.getHeight()) {
                  this.npcGroup.npcs[j].sprite.paint(g);
               }
            }

            if(bottoms[i] == this.game.hero.getY() + this.game.hero.sprite.getHeight()) {
               this.game.hero.draw(g);
            }
         }
      } else {
         this.game.hero.update();
         this.game.hero.draw(g);
      }

   }

   public void drawMapSprites(Graphics g) {
      if(this.mapSprite != null) {
         this.mapSprite.paint(g);
      }

   }

   /**
    * The name bar is drawn on every call, whether or not a dialog is open.
    */
   public void drawDialog(Graphics g) {
      this.drawNameBar(g, this.nameBarIndex);
      if(this.dialogOpen) {
         // The panel is drawn under the dialog on every frame while it is open.
         UiPainter.drawGridPanel(g, this.game.gameMenu.menuImages[0]);
         // The dialog is built on the first call after dialogOpen is set and only drawn from the
         // next call on. Once it reports done it is released, so a later opening starts fresh.
         if(this.dialog == null) {
            this.dialog = new SmsShop(this.game);
            if(this.dialogQuest) {
               this.dialog.open(41);
            } else {
               this.dialog.open(42);
            }
         } else {
            this.dialog.updateAndDraw(g);
            if(this.dialog.done) {
               this.dialogOpen = false;
               this.dialog.release();
               this.dialog = null;
            }
         }
      }

   }

   /**
    * Input goes to the first owner in this order: open dialog, open talk box, then the map
    * itself. The map only reacts to key codes -5 and 53, and not while loading. checkHotspots()
    * runs on every such key, whether or not the containers took the input.
    */
   public void keyPressed(int key) {
      if(this.dialogOpen) {
         if(this.dialog != null) this.dialog.onKey(key);
      } else if(this.talkOpen) {
         this.talkBox.handleKey(key);
      } else if((key == GameMidlet.KEY_FIRE || key == Canvas.KEY_NUM5) && !this.game.showLoading) {
         if(this.containers != null && this.containers.isAtContainer()) {
            this.containers.handleInput();
         }

         this.checkHotspots();
      }

   }

   /**
    * Passes the hero as the first sprite, so contact means the hero is in the near, above, right
    * or left box around the npc. This method only sets inContact and never clears it. npcGroup
    * must exist and index must be in range.
    */
   public boolean checkNpcContact(int index) {
      boolean contact = false;
      if(this.isNear(this.game.hero.sprite, this.npcGroup.npcs[index].sprite) || this.isAbove(this.game.hero.sprite, this.npcGroup.npcs[index].sprite) || this.isOnRight(this.game.hero.sprite, this.npcGroup.npcs[index].sprite) || this.isOnLeft(this.game.hero.sprite, this.npcGroup.npcs[index].sprite)) {
         contact = true;
         this.npcGroup.npcs[index].inContact = true;
      }

      return contact;
   }

   /**
    * talkBox must already exist.
    */
   public void openTalk(int choice) {
      // game.inTalk is set along with talkOpen; from then on keyPressed sends keys to the talk
      // box.
      this.talkBox.onChoose(choice);
      this.talkOpen = true;
      this.game.inTalk = true;
   }

   public abstract void onMove(int mapId, int variant);

   public void enterMap(int heroX, int heroY, int heroFacing, int offsetX, int offsetY, boolean withSprite, int mapType, int nameBarIndex) {
      // Offsets and mapType must be set before initMap and onEnter run, since both read them.
      this.game.hero.placeAt(heroX, heroY, heroFacing);
      this.offsetX = offsetX;
      this.offsetY = offsetY;
      this.nameBarIndex = nameBarIndex;
      if(withSprite) {
         // Map 13 uses the mapc14 files, as it does for its background image.
         if(this.mapId == 13) {
            this.mapSprite = new Sprite("/map/mapc" + (this.mapId + 1) + ".sprite", "/map/mapc" + (this.mapId + 1) + ".png");
         } else {
            this.mapSprite = new Sprite("/map/mapc" + this.mapId + ".sprite", "/map/mapc" + this.mapId + ".png");
         }

         this.mapSprite.setPosition(this.offsetX, this.offsetY);
         // The sprite is first placed at the offsets, then shifted for the map type: down 51 for
         // type 1, and by 32,50 for type 3 except on map 3.
         if(mapType == 1) {
            this.mapSprite.move(0, 51);
         } else if(mapType == 3 && this.mapId != 3) {
            this.mapSprite.move(32, 50);
         }
      }

      // Stored before initMap because applyMapLimits reads it.
      this.mapType = mapType;
      this.initMap();
      this.onEnter();
   }

   /**
    * Draws one frame of a horizontal strip: the clip shows a window one frame wide and the image
    * is shifted left by frame*width. With frameCount 4 the frames run 0,0,1,1,2,2,3,3; on the
    * eighth call the frame reaches 4 and both counters reset, so frame 4 is never drawn. loadNpcs
    * must have sized the counters beyond animIndex.
    */
   public void drawNpcFrame(int imageIndex, int animIndex, int x, int y, int width, int height, Graphics g, int frameCount) {
      int drawX = this.offsetX + x;
      int drawY = this.offsetY + y;
      g.setClip(drawX, drawY, width, height);
      g.drawImage(this.npcImages[imageIndex], drawX - this.npcFrame[animIndex] * width, drawY, 20);
      g.setClip(0, 0, 240, 320);
      // advance one frame every second tick
      ++this.npcTicks[animIndex];
      if(this.npcTicks[animIndex] % 2 == 0) {
         ++this.npcFrame[animIndex];
      }

      if(this.npcFrame[animIndex] == frameCount) {
         this.npcFrame[animIndex] = 0;
         this.npcTicks[animIndex] = 0;
      }

   }

   /**
    * The background is drawn first at 0,0, then the text in textColor.
    */
   public void drawText(Graphics g, String text, Image background) {
      int i = 0;
      StringBuffer buffer = new StringBuffer(text);
      g.setColor(GameMidlet.textColor);
      g.drawImage(background, 0, 0, 20);
      int y = 4;
      int x = 5;

      // the text wraps once onto a second line
      for(; i < buffer.length(); ++i) {
         // Only the first line wraps: once x reaches 220 the text moves to y 25, and there it
         // keeps going right however long it is.
         if(x >= 220 && y == 4) {
            y = 25;
            x = 5;
         }

         g.drawChar(buffer.charAt(i), x, y, 20);
         x += GameMidlet.font.charWidth(buffer.charAt(i));
      }

   }

   /**
    * Copies the names, loads /npc/<name>.png for each one, and sizes the counters used by
    * drawNpcFrame. A failed load is printed and leaves that slot null.
    */
   public void loadNpcs(String[] names, int animCount) {
      int i = 0;
      this.npcNames = new String[names.length];

      for(int j = 0; j < this.npcNames.length; ++j) {
         this.npcNames[j] = names[j];
      }

      this.npcImages = new Image[this.npcNames.length];

      for(; i < this.npcImages.length; ++i) {
         try {
            this.npcImages[i] = Image.createImage("/npc/" + this.npcNames[i] + ".png");
         } catch (IOException e) {
            e.printStackTrace();
         }
      }

      this.npcTicks = new int[animCount];
      this.npcFrame = new int[animCount];
   }

   /**
    * True when first is within 15 pixels of second horizontally and 0 to 15 pixels below it.
    */
   public boolean isNear(Sprite2 first, Sprite2 second) {
      return first.getX() >= second.getX() - 15 && first.getX() <= second.getX() + 15 && first.getY() >= second.getY() && first.getY() <= second.getY() + 15;
   }

   /**
    * Scrolling and exit checks happen before the clear, so this frame already uses the new
    * offsets. The listed maps draw their image at fixed extra offsets.
    */
   public void paintMap(Graphics g) {
      this.scrollMap();
      this.checkExits();
      // Clears to black first, so any area the image does not cover stays black.
      g.setColor(0);
      g.fillRect(0, 0, 240, 320);
      if(this.mapId == 555) {
         g.drawImage(this.mapImage, this.offsetX + 14, this.offsetY + 7, 20);
      } else if(this.mapId == 55) {
         g.drawImage(this.mapImage, this.offsetX + 14, this.offsetY + 7, 20);
      } else if(this.mapId == 141) {
         g.drawImage(this.mapImage, this.offsetX + 17, this.offsetY + 11, 20);
      } else if(this.mapId == 4) {
         g.drawImage(this.mapImage, this.offsetX + 17, this.offsetY + 17, 20);
      } else {
         g.drawImage(this.mapImage, this.offsetX, this.offsetY, 20);
      }

   }

   /**
    * Like isNear, but first is 0 to 15 pixels above second.
    */
   public boolean isAbove(Sprite2 first, Sprite2 second) {
      return first.getX() >= second.getX() - 15 && first.getX() <= second.getX() + 15 && first.getY() <= second.getY() && first.getY() >= second.getY() - 15;
   }

   public abstract void checkExits();

   public void initMap() {
      this.loadImages();
      this.applyMapLimits();
   }

   public abstract void onEnter();

   /**
    * Move direction 3 stops scrolling. The map only scrolls while the hero is not blocked. Offsets
    * step by 3 and are compared with !=, so they must start a multiple of 3 away from the bounds
    * (0, -111, bottomBound) or they run past them. NPCs and the map sprite move by the same step
    * to stay on the map. Reaching a bound only sets its limit flag; nothing here clears it.
    */
   public void scrollMap() {
      if(this.moveDir != 3) {
         // Starting from offsetX 0, type 1 reaches -111 after 37 steps; type 2 reaches -219 after
         // 73 steps, or -120 after 40 on layout 2.
         switch(this.mapType) {
         case 1:
            // Direction 1 moves the map right toward offsetX 0, and direction 2 moves it left
            // toward -111.
            if(this.moveDir == 1 && !this.game.hero.blocked) {
               if(this.offsetX != 0) {
                  this.offsetX += 3;
                  if(this.npcGroup != null) {
                     for(int i = 0; i < this.npcGroup.npcs.length; ++i) {
                        this.npcGroup.npcs[i].sprite.move(3, 0);
                     }
                  }

                  if(this.mapSprite != null) {
                     this.mapSprite.move(3, 0);
                  }
               } else {
                  this.leftLimit = true;
               }
            }

            if(this.moveDir == 2 && !this.game.hero.blocked) {
               if(this.offsetX != -111) {
                  this.offsetX -= 3;
                  if(this.npcGroup != null) {
                     for(int i = 0; i < this.npcGroup.npcs.length; ++i) {
                        this.npcGroup.npcs[i].sprite.move(-3, 0);
                     }
                  }

                  if(this.mapSprite != null) {
                     this.mapSprite.move(-3, 0);
                  }
               } else {
                  this.rightLimit = true;
               }
            }
            break;
         case 2:
            // Direction 4 moves the map down toward offsetY 0, and direction 5 moves it up toward
            // bottomBound.
            if(this.moveDir == 4 && !this.game.hero.blocked) {
               if(this.offsetY != 0) {
                  this.offsetY += 3;
                  if(this.npcGroup != null) {
                     for(int i = 0; i < this.npcGroup.npcs.length; ++i) {
                        this.npcGroup.npcs[i].sprite.move(0, 3);
                     }
                  }

                  if(this.mapSprite != null) {
                     this.mapSprite.move(0, 3);
                  }
               } else {
                  this.topLimit = true;
               }
            }

            if(this.moveDir == 5 && !this.game.hero.blocked) {
               if(this.offsetY != this.bottomBound) {
                  this.offsetY -= 3;
                  if(this.npcGroup != null) {
                     for(int i = 0; i < this.npcGroup.npcs.length; ++i) {
                        this.npcGroup.npcs[i].sprite.move(0, -3);
                     }
                  }

                  if(this.mapSprite != null) {
                     this.mapSprite.move(0, -3);
                  }
               } else {
                  this.bottomLimit = true;
               }
            }
         }
      }

   }

   public abstract boolean hasRandomEncounters();

   public abstract void checkHotspots();

   public abstract String getTitle();

   /**
    * First is 0 to 17 pixels right of second, and between 7 above and 3 below it.
    */
   public boolean isOnRight(Sprite2 first, Sprite2 second) {
      return first.getX() >= second.getX() && first.getX() <= second.getX() + 17 && first.getY() >= second.getY() - 7 && first.getY() <= second.getY() + 3;
   }

   /**
    * First is 0 to 16 pixels left of second, in the same vertical band as isOnRight.
    */
   public boolean isOnLeft(Sprite2 first, Sprite2 second) {
      return first.getX() >= second.getX() - 16 && first.getX() <= second.getX() && first.getY() >= second.getY() - 7 && first.getY() <= second.getY() + 3;
   }

   /**
    * Drops the map images and sprite and releases the talk box, containers, tile grid and npc
    * group it holds, then asks for garbage collection.
    */
   public void release() {
      if(this.leftKeyImage != null) {
         this.leftKeyImage = null;
      }

      if(this.rightKeyImage != null) {
         this.rightKeyImage = null;
      }

      if(this.mapSprite != null) {
         this.mapSprite.image = null;
         this.mapSprite = null;
      }

      this.mapNameImage = null;
      this.mapImage = null;
      if(this.talkBox != null) {
         this.talkBox.release();
         this.talkBox = null;
      }

      if(this.npcNames != null) {
         this.npcNames = null;
      }

      if(this.npcImages != null) {
         this.npcImages = null;
      }

      if(this.containers != null) {
         this.containers.release();
         this.containers = null;
      }

      if(this.tileMap != null) {
         this.tileMap.release();
         this.tileMap = null;
      }

      if(this.npcGroup != null) {
         this.npcGroup.release();
         this.npcGroup = null;
      }

      System.gc();
   }

   /**
    * Draws the whole image at map position x,y shifted by the scroll offsets.
    */
   public void drawNpcAt(Graphics g, int imageIndex, int x, int y) {
      g.drawImage(this.npcImages[imageIndex], this.offsetX + x, this.offsetY + y, 20);
   }

   /**
    * speechTimer is not reset, so new text that arrives while a speech is showing gets only the
    * time that speech has left.
    */
   public void say(String text) {
      this.speechText = null;
      this.speechText = text;
      this.speaking = true;
   }
}

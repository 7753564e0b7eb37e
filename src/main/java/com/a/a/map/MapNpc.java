/*
 * A wandering map character: each update either picks a random direction with a walk time and a
 * pause time, or spends one step of that plan. A step moves the sprite one pixel and animates it,
 * then the npc stands facing that way until the pause runs out. Before a move, the blocked checks
 * for that direction probe the owning MapScene's tile grid, the npc's walking area and the hero's
 * position. Screen positions include the scene's scroll offsets, and MapScene.scrollMap moves this
 * sprite by the same amount.
 */
package com.a.a.map;

import javax.microedition.lcdui.Image;
import com.a.a.ui2.Sprite2;

import java.io.IOException;
import java.util.Random;

public class MapNpc {

   /**
    * 1 is up, 2 down, 3 left and 4 right, matching the moves in walk and the frames in
    * faceDirection.
    */
   int direction;
   MapScene map;
   /**
    * True while a chosen plan is running; false makes the next update choose a new one.
    */
   boolean wandering;
   Random random;
   public boolean solid;
   /**
    * moveTimer counts the walking updates left; once it reaches 0 it keeps falling while
    * standTimer counts down the pause.
    */
   int moveTimer;
   int standTimer;
   /**
    * Each walk frame appears three times, so the picture changes once every three nextFrame calls.
    * The standing frame of each direction is the one just below its first walk frame (6, 1, 11,
    * 16).
    */
   int[] upFrames = new int[]{7, 7, 7, 8, 8, 8, 9, 9, 9, 10, 10, 10};
   int[] downFrames = new int[]{2, 2, 2, 3, 3, 3, 4, 4, 4, 5, 5, 5};
   int[] leftFrames = new int[]{12, 12, 12, 13, 13, 13, 14, 14, 14, 15, 15, 15};
   int[] rightFrames = new int[]{17, 17, 17, 18, 18, 18, 19, 19, 19, 20, 20, 20};
   public Sprite2 sprite;
   Image image;
   /**
    * Set by MapScene.checkNpcContact; while true, walk only turns the npc toward the hero.
    */
   public boolean inContact;
   /**
    * Walking area in map coordinates; the blocked checks add the scene offsets before comparing it
    * with screen positions.
    */
   int minY;
   int maxY;
   int minX;
   int maxX;


   public MapNpc(MapScene map, String name, int x, int y, int minY, int maxY, int minX, int maxX, boolean solid, int frameWidth, int frameHeight) {
      this.map = map;
      this.minY = minY;
      this.maxY = maxY;
      this.minX = minX;
      this.maxX = maxX;
      this.solid = solid;

      try {
         // A failed load is only printed.
         this.image = Image.createImage("/npc/" + name + ".png");
      } catch (IOException e) {
         e.printStackTrace();
      }

      this.sprite = new Sprite2(this.image, frameWidth, frameHeight);
      this.random = new Random();
      this.sprite.setPosition(x, y);
   }

   private void chooseDirection() {
      // nextInt() % 4 lies in -3..3, so abs plus 1 gives 1..4. Likewise moveTimer is 10..100 and
      // standTimer 10..50, in steps of 10; a remainder of -6 gives moveTimer 70.
      this.direction = Math.abs(this.random.nextInt() % 4) + 1;
      this.moveTimer = (Math.abs(this.random.nextInt() % 10) + 1) * 10;
      this.standTimer = (Math.abs(this.random.nextInt() % 5) + 1) * 10;
      // If the chosen way is already blocked, wandering is cleared so the next update rolls again,
      // but the frame sequence is still switched.
      this.wandering = true;
      if(this.direction == 1) {
         if(this.blockedUp()) {
            this.wandering = false;
         }

         this.sprite.setFrameSequence(this.upFrames);
      } else if(this.direction == 2) {
         if(this.blockedDown()) {
            this.wandering = false;
         }

         this.sprite.setFrameSequence(this.downFrames);
      } else if(this.direction == 3) {
         if(this.blockedLeft()) {
            this.wandering = false;
         }

         this.sprite.setFrameSequence(this.leftFrames);
      } else if(this.direction == 4) {
         if(this.blockedRight()) {
            this.wandering = false;
         }

         this.sprite.setFrameSequence(this.rightFrames);
      }

   }

   /**
    * Probes four tile columns at x+3, x+6, x+9 and x+12 on the row at y+27, with 3-pixel tiles and
    * value 1 meaning wall. For x 30, y 60 on a map of another type this checks columns 11 to 14 of
    * row 29.
    */
   private boolean blockedUp() {
      boolean hit = false;
      boolean blocked = true;
      // With no grid the npc is never blocked, not even by the hero.
      if(this.map.tileMap == null) {
         blocked = false;
      } else {
         int i;
         // Type 1 scrolls sideways, so offsetX is removed from the screen x to get a map column;
         // type 2 removes offsetY from the row instead.
         if(this.map.mapType == 1) {
            for(i = 1; i < 5; ++i) {
               if(this.map.tileMap.tiles[(this.sprite.getX() - this.map.offsetX + i * 3) / 3][(this.sprite.getY() + 27) / 3] == 1) {
                  hit = true;
               }
            }
         } else if(this.map.mapType == 2) {
            for(i = 1; i < 5; ++i) {
               if(this.map.tileMap.tiles[(this.sprite.getX() + i * 3) / 3][(this.sprite.getY() + 27 - this.map.offsetY) / 3] == 1) {
                  hit = true;
               }
            }
         } else {
            for(i = 1; i < 5; ++i) {
               if(this.map.tileMap.tiles[(this.sprite.getX() + i * 3) / 3][(this.sprite.getY() + 27) / 3] == 1) {
                  hit = true;
               }
            }
         }

         if(this.sprite.getY() < this.minY + this.map.offsetY) {
            hit = true;
         }

         // the hero standing in the way always blocks
         if(!this.map.isNear(this.sprite, this.map.game.hero.sprite)) {
            blocked = hit;
         }
      }

      return blocked;
   }

   /**
    * Works like blockedUp, but on the row at y+33, two tiles lower, against maxY, and it is forced
    * true when the hero is just below.
    */
   private boolean blockedDown() {
      boolean hit = false;
      boolean blocked = true;
      if(this.map.tileMap == null) {
         blocked = false;
      } else {
         int i;
         if(this.map.mapType == 1) {
            for(i = 1; i < 5; ++i) {
               if(this.map.tileMap.tiles[(this.sprite.getX() - this.map.offsetX + i * 3) / 3][(this.sprite.getY() + 33) / 3] == 1) {
                  hit = true;
               }
            }
         } else if(this.map.mapType == 2) {
            for(i = 1; i < 5; ++i) {
               if(this.map.tileMap.tiles[(this.sprite.getX() + i * 3) / 3][(this.sprite.getY() + 33 - this.map.offsetY) / 3] == 1) {
                  hit = true;
               }
            }
         } else {
            for(i = 1; i < 5; ++i) {
               if(this.map.tileMap.tiles[(this.sprite.getX() + i * 3) / 3][(this.sprite.getY() + 33) / 3] == 1) {
                  hit = true;
               }
            }
         }

         if(this.sprite.getY() + this.sprite.getHeight() > this.maxY + this.map.offsetY) {
            hit = true;
         }

         if(!this.map.isAbove(this.sprite, this.map.game.hero.sprite)) {
            blocked = hit;
         }
      }

      return blocked;
   }

   /**
    * A single probe at the left edge x, on the row at y+30; with no tile grid it returns false.
    */
   private boolean blockedLeft() {
      boolean hit = false;
      boolean blocked = true;
      if(this.map.tileMap != null) {
         if(this.map.mapType == 1) {
            if(this.map.tileMap.tiles[(this.sprite.getX() - this.map.offsetX) / 3][(this.sprite.getY() + 30) / 3] == 1) {
               hit = true;
            }
         } else if(this.map.mapType == 2) {
            if(this.map.tileMap.tiles[this.sprite.getX() / 3][(this.sprite.getY() + 30 - this.map.offsetY) / 3] == 1) {
               hit = true;
            }
         } else if(this.map.tileMap.tiles[this.sprite.getX() / 3][(this.sprite.getY() + 30) / 3] == 1) {
            hit = true;
         }

         if(this.sprite.getX() < this.minX + this.map.offsetX) {
            hit = true;
         }

         // When the hero stands just to the left, so that the npc is on the hero's right, the
         // result is forced to true.
         hit = !this.map.isOnRight(this.sprite, this.map.game.hero.sprite) ? hit : blocked;
      }

      return hit;
   }

   /**
    * Mirrors blockedLeft, with the probe at x+15 and a hero just to the right forcing true.
    */
   private boolean blockedRight() {
      boolean hit = false;
      boolean blocked = true;
      if(this.map.tileMap != null) {
         if(this.map.mapType == 1) {
            if(this.map.tileMap.tiles[(this.sprite.getX() - this.map.offsetX + 15) / 3][(this.sprite.getY() + 30) / 3] == 1) {
               hit = true;
            }
         } else if(this.map.mapType == 2) {
            if(this.map.tileMap.tiles[(this.sprite.getX() + 15) / 3][(this.sprite.getY() + 30 - this.map.offsetY) / 3] == 1) {
               hit = true;
            }
         } else if(this.map.tileMap.tiles[(this.sprite.getX() + 15) / 3][(this.sprite.getY() + 30) / 3] == 1) {
            hit = true;
         }

         if(this.sprite.getX() + this.sprite.getWidth() > this.maxX + this.map.offsetX) {
            hit = true;
         }

         hit = !this.map.isOnLeft(this.sprite, this.map.game.hero.sprite) ? hit : blocked;
      }

      return hit;
   }

   private void walk() {
      if(this.inContact) {
         // turn to face the hero
         if(this.map.game.hero.sprite.getFrame() == 6) {
            // Each hero frame maps to the opposite standing frame of the npc's own set, with 6 and
            // 1 swapped and 11 and 16 swapped; other hero frames leave the npc frame as it is.
            this.sprite.setFrame(1);
         }

         if(this.map.game.hero.sprite.getFrame() == 1) {
            this.sprite.setFrame(6);
         }

         if(this.map.game.hero.sprite.getFrame() == 11) {
            this.sprite.setFrame(16);
         }

         if(this.map.game.hero.sprite.getFrame() == 16) {
            this.sprite.setFrame(11);
         }
      } else if(this.moveTimer-- <= 0) {
         this.faceDirection();
         if(this.standTimer-- <= 0) {
            this.wandering = false;
         }
      } else {
         switch(this.direction) {
         case 1:
            if(this.blockedUp()) {
               // Blocking ends the walk at once, and the next update starts standing.
               this.moveTimer = 0;
            } else {
               this.sprite.move(0, -1);
            }
            break;
         case 2:
            if(this.blockedDown()) {
               this.moveTimer = 0;
            } else {
               this.sprite.move(0, 1);
            }
            break;
         case 3:
            if(this.blockedLeft()) {
               this.moveTimer = 0;
            } else {
               this.sprite.move(-1, 0);
            }
            break;
         case 4:
            if(this.blockedRight()) {
               this.moveTimer = 0;
            } else {
               this.sprite.move(1, 0);
            }
         }

         // The animation advances only on updates that try to move.
         this.sprite.nextFrame();
      }

   }

   private void faceDirection() {
      switch(this.direction) {
      case 1:
         this.sprite.setFrame(6);
         break;
      case 2:
         this.sprite.setFrame(1);
         break;
      case 3:
         this.sprite.setFrame(11);
         break;
      case 4:
         this.sprite.setFrame(16);
      }

   }

   /**
    * Called for each npc from MapScene.drawSortedSprites. A call either chooses a plan or carries
    * it on, never both.
    */
   public void update() {
      if(!this.wandering) {
         this.chooseDirection();
      } else {
         this.walk();
      }

   }

   /**
    * Called by NpcGroup.release; update must not run after this.
    */
   public void release() {
      this.image = null;
      this.sprite = null;
      this.random = null;
      this.map = null;
   }
}

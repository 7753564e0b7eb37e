/*
 * Keeps a 36-slot item grid of names with stack counts, and draws it nine slots per row with icons
 * and counts, an animated cursor and a scrolling description of the selected item. loadItems must
 * run first, because findItemIndex, paintInventory and drawDescription look slot names up in the
 * catalog arrays it fills. The cursor's pixel position and selectedIndex move together, 17 pixels
 * per column or row and 1 or 9 slots. handleKey and removeSelectedItem refresh selectedItem after
 * each move. addItem fills the first empty slot and removal shifts later slots down, so filled
 * slots stay packed from slot 0.
 */
package com.a.a.ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMidlet;

public class InventoryPanel {
   /**
    * Vertical pixel shift of the description text; it goes negative while scrolling, and each
    * cursor move resets it to 0.
    */
   public int scrollOffset;
   /**
    * Slot under the cursor: column + 9 * row, where column is (cursorX - 10) / 17 and row is
    * (cursorY - 42) / 17.
    */
   public int selectedIndex;
   /**
    * Cycles 0 to 3; frames 0-1 show the cursor's first cell and frames 2-3 its second.
    */
   private byte animFrame;
   /**
    * Parallel to slotCounts; null marks an empty slot.
    */
   public String[] slotNames = new String[36];
   public int[] slotCounts = new int[36];
   public String[] itemNames;
   public String[] itemDescriptions;
   public int cursorX = 10;
   public int cursorY = 42;
   /**
    * Catalog index of the selected slot's item; -1 makes the next paint look it up.
    */
   public int selectedItem = -1;
   public boolean scrolling;
   private int[] itemIcons;

   /**
    * Shows cell (count - 2) of the digit strip in a 6x7 clip. Count 3 shifts the strip left by 6
    * to show its second cell, while count 1 shifts it right by 6, so nothing falls inside the clip
    * and single items show no number.
    */
   private void drawCount(int x, int y, int count, Graphics g, Image digits) {
      g.setClip(x, y, 6, 7);
      g.drawImage(digits, x - (count - 2) * 6, y, 20);
      g.setClip(0, 0, 240, 320);
   }

   private void drawAnimatedArrow(Graphics g, Image frames, int x, int y, int width, int height) {
      g.setClip(x, y, width, height);
      if (this.animFrame >= 0 && this.animFrame < 2) {
         g.drawImage(frames, x, y, 20);
      } else if (this.animFrame >= 2 && this.animFrame < 4) {
         g.drawImage(frames, x - width, y, 20);
      }

      // The frame advances only while scrolling, so otherwise the cursor holds still; the
      // post-increment compares the old value, so 3 wraps to 0.
      if (this.scrolling && this.animFrame++ == 3) {
         this.animFrame = 0;
      }

      g.setClip(0, 0, 240, 320);
   }

   /**
    * Returns the last catalog index whose name matches the selected slot, or 0 when the slot is
    * empty or nothing matches, so an empty slot shows item 0's description.
    */
   public int findItemIndex() {
      int result = 0;

      for(int i = 0; i < this.itemNames.length; ++i) {
         if (this.slotNames[this.selectedIndex] != null && this.slotNames[this.selectedIndex].equals(this.itemNames[i])) {
            result = i;
         }
      }

      return result;
   }

   /**
    * Counts non-null slots anywhere in the grid; with slots packed from 0, this is also the index
    * just past the last filled slot.
    */
   public int countFilledSlots() {
      int count = 0;

      for(int i = 0; i < this.slotNames.length; ++i) {
         if (this.slotNames[i] != null) {
            ++count;
         }
      }

      return count;
   }

   public void removeSelectedItem() {
      if (this.slotCounts[this.selectedIndex] > 1) {
         this.slotCounts[this.selectedIndex]--;
      } else {
         // The last item of a stack empties the slot, and the loop below closes the gap.
         this.slotNames[this.selectedIndex] = null;

         // shift the following slots down by one
         for(int i = this.selectedIndex; i < this.slotNames.length; ++i) {
            if (i == this.slotNames.length - 1) {
               this.slotNames[i] = null;
               this.slotCounts[i] = 0;
            } else {
               this.slotNames[i] = this.slotNames[i + 1];
               this.slotCounts[i] = this.slotCounts[i + 1];
            }
         }
      }

      // If the selection now points past the filled slots, it steps back one cell, but never off
      // the first cell. From a row's first column it wraps to column 8 of the row above, at
      // x = 10 + 8 * 17 = 146.
      if (this.selectedIndex >= this.countFilledSlots() && this.selectedIndex > 0) {
         if (this.selectedIndex == 9) {
            this.cursorY -= 17;
            this.cursorX = 146;
            this.selectedIndex = 8;
         } else if (this.cursorX == 10) {
            this.cursorX = 146;
            this.cursorY -= 17;
            this.selectedIndex--;
         } else {
            // Example: with six filled slots, removing the single item in slot 5 leaves five, so
            // selectedIndex 5 moves to 4 and cursorX drops by 17.
            this.cursorX -= 17;
            this.selectedIndex--;
         }
      }

      // The selected slot now holds a different name or none, so its catalog index is looked up
      // again.
      this.selectedItem = this.findItemIndex();
   }

   public void paintInventory(Graphics g, Image icons, Image digits, Image cursor) {
      int slotX = 0;
      int slotY = 0;
      int offsetX = 0;
      int offsetY = 0;
      // Layout 2 moves the whole grid 32 right and 50 down, the same offsets drawDescription and
      // MenuScreen.paint use.
      if (GameMidlet.screenLayout == 2) {
         offsetY = 50;
         offsetX = 32;
      }

      for(int slot = 0; slot < this.slotNames.length; ++slot) {
         if (this.slotNames[slot] != null) {
            // slotX and slotY advance only for filled slots, so empty slots leave no gaps on
            // screen.
            g.setClip(slotX + 12 + offsetX, slotY + 43 + offsetY, 15, 15);

            for(int item = 0; item < this.itemNames.length; ++item) {
               if (this.slotNames[slot].equals(this.itemNames[item])) {
                  // Icons are 15-pixel cells, picked by the item's entry in itemIcons.
                  g.drawImage(icons, slotX + 12 - this.itemIcons[item] * 15 + offsetX, slotY + 43 + offsetY, 20);
               }
            }

            // The count sits at the slot's lower right, 9 across and 7 down from its top-left
            // corner.
            this.drawCount(slotX + 12 + 9 + offsetX, slotY + 43 + 7 + offsetY, this.slotCounts[slot], g, digits);
            g.setClip(0, 0, 240, 320);
            slotX += 17;
            // nine slots per row
            if (slotX == 153) {
               slotY += 17;
               slotX = 0;
            }
         }
      }

      // The cursor is drawn after the slots so it lies over them; its 19x17 clip is 2 pixels wider
      // than a slot step.
      this.drawAnimatedArrow(g, cursor, this.cursorX + offsetX, this.cursorY + offsetY, 19, 17);
      // init sets selectedItem to -1, so the lookup happens lazily here.
      if (this.selectedItem == -1) {
         this.selectedItem = this.findItemIndex();
      }

      // itemDescriptions must have an entry at selectedItem.
      this.drawDescription(g, this.itemDescriptions[this.selectedItem]);
   }

   public void drawDescription(Graphics g, String text) {
      StringBuffer buffer = new StringBuffer(text);
      int offsetY = 0;
      int offsetX;
      if (GameMidlet.screenLayout == 2) {
         offsetY = 50;
         offsetX = 32;
      } else {
         offsetX = 0;
      }

      g.setColor(GameMidlet.textColor);
      if (this.scrolling) {
         // Each paint while scrolling lifts the text by 2 pixels.
         this.scrollOffset -= 2;
      }

      // Text is clipped to a 154x61 box from y 117 to 178 and starts at y 170, so it enters at the
      // bottom and rises.
      g.setClip(11 + offsetX, 117 + offsetY, 154, 61);
      int lineX = 12;
      int lineY = 170;

      // '/' starts a new line, '*' marks where the scrolled text restarts
      for(int i = 0; i < buffer.length(); ++i) {
         // Once the '*' position has risen above 113 minus one font height, fully above the box
         // top, the scroll restarts. For example, with a 12-pixel font and '*' on the first line
         // at 170, this happens when scrollOffset drops below -69 (170 + offset < 101).
         if (buffer.charAt(i) == '*' && lineY + this.scrollOffset < 113 - GameMidlet.font.getHeight()) {
            this.scrollOffset = 0;
         }

         if (buffer.charAt(i) == '/') {
            lineY += GameMidlet.font.getHeight() + 1;
            lineX = 12;
            continue;
         }

         // Wraps once the pen passes x 150; the check comes before drawing, so a character may
         // extend past it.
         if (lineX > 150) {
            lineY += GameMidlet.font.getHeight() + 1;
            lineX = 12;
         }

         // '*' is not drawn, but lineX still advances by its width below.
         if (buffer.charAt(i) != '*') {
            // Anchor 20 is TOP | LEFT, so lineY is the top of the glyph.
            g.drawChar(buffer.charAt(i), lineX + offsetX, this.scrollOffset + lineY + offsetY, 20);
         }

         lineX += GameMidlet.font.charWidth(buffer.charAt(i));
      }

      g.setClip(0, 0, 240, 320);
   }

   public void loadItems(String[] names, String[] descriptions, int[] icons) {
      // Copies the caller's arrays; descriptions must be at least as long as names, and icons is
      // copied to its own length.
      this.itemNames = new String[names.length];
      this.itemDescriptions = new String[descriptions.length];
      this.itemIcons = new int[icons.length];

      int i;
      for(i = 0; i < this.itemNames.length; ++i) {
         this.itemNames[i] = names[i];
         this.itemDescriptions[i] = descriptions[i];
      }

      for(i = 0; i < this.itemIcons.length; ++i) {
         this.itemIcons[i] = icons[i];
      }

   }

   public void addItem(String name) {
      int i = 0;
      int added = 0;

      // stack onto an existing slot first, at most nine per slot
      for(int slot = 0; slot < this.slotNames.length; ++slot) {
         // Only a slot holding fewer than 9 of the same name takes the item, and added stops a
         // second slot from taking it too.
         if (this.slotNames[slot] != null && added == 0 && name.equals(this.slotNames[slot]) && this.slotCounts[slot] + 1 < 10) {
            this.slotCounts[slot]++;
            added = 1;
         }
      }

      // If no stack has room, the item takes the first empty slot; with all 36 slots full it is
      // dropped without notice.
      if (added == 0) {
         for(; i < this.slotNames.length; ++i) {
            if (this.slotNames[i] == null && added == 0) {
               this.slotNames[i] = name;
               this.slotCounts[i] = 1;
               added = 1;
            }
         }
      }

   }

   public void releaseResources() {
      // After this, every method that reads these arrays throws NullPointerException.
      this.itemNames = null;
      this.itemDescriptions = null;
      this.itemIcons = null;
      this.slotNames = null;
      this.slotCounts = null;
   }

   public void handleKey(int key) {
      switch (key) {
         case GameMidlet.KEY_DOWN:
         case Canvas.KEY_NUM8:
            // Moves down only when the slot 9 ahead is filled and the cursor is not on the fourth
            // row (y 93 = 42 + 3 * 17).
            if (this.selectedIndex + 9 < this.countFilledSlots() && this.cursorY != 93) {
               // Each move resets scrollOffset so the new description starts from its beginning.
               this.scrollOffset = 0;
               this.cursorY += 17;
               this.selectedIndex += 9;
               this.selectedItem = this.findItemIndex();
            }
            break;
         case GameMidlet.KEY_UP:
         case Canvas.KEY_NUM2:
            // y 42 is the top row, the only limit on moving up.
            if (this.cursorY != 42) {
               this.scrollOffset = 0;
               this.cursorY -= 17;
               this.selectedIndex -= 9;
               this.selectedItem = this.findItemIndex();
            }
            break;
         case GameMidlet.KEY_RIGHT:
         case Canvas.KEY_NUM6:
            if (this.selectedIndex + 1 < this.countFilledSlots()) {
               // Right from column 8 (x 146) wraps to column 0 of the next row; the slot index
               // still rises by one.
               if (this.cursorX == 146) {
                  this.scrollOffset = 0;
                  this.cursorX = 10;
                  this.cursorY += 17;
               } else {
                  this.scrollOffset = 0;
                  this.cursorX += 17;
               }

               ++this.selectedIndex;
               this.selectedItem = this.findItemIndex();
            }
            break;
         case GameMidlet.KEY_LEFT:
         case Canvas.KEY_NUM4:
            // Left stops at the top-left slot, and from column 0 it wraps to column 8 of the row
            // above.
            if (this.cursorX == 10 && this.cursorY == 42) {
               break;
            }

            if (this.cursorX == 10) {
               this.scrollOffset = 0;
               this.cursorX = 146;
               this.cursorY -= 17;
            } else {
               this.scrollOffset = 0;
               this.cursorX -= 17;
            }

            --this.selectedIndex;
            this.selectedItem = this.findItemIndex();
            break;
         default:
            break;
      }

   }

   /**
    * Adds one to each slot holding this name with fewer than 9, not just the first, and returns
    * true if any grew; unlike addItem it never fills an empty slot.
    */
   public boolean incrementItemCount(String name) {
      boolean incremented = false;

      for(int i = 0; i < this.slotNames.length; ++i) {
         if (this.slotNames[i] != null && this.slotNames[i].equals(name) && this.slotCounts[i] < 9) {
            this.slotCounts[i]++;
            incremented = true;
         }
      }

      return incremented;
   }
}

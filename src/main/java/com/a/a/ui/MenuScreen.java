/*
 * Drives a six-tab menu: the constructor builds one panel per tab, each given this screen, and
 * loads shared images into fixed indexes of menuImages. onKey routes input: at top level, left and
 * right move the tab selector and fire, soft-left or 5 enter the selected tab; inside a tab, keys
 * go to currentTab's panel. paint draws the background, the tab strip and selector, then
 * currentTab's panel. At its end paint runs init when soft-right at top level asked for it.
 * Setters copy game data into the panels, and subclasses supply the abstract title, item and
 * selection callbacks.
 */
package com.a.a.ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.a.a.ui2.UiPainter;

import java.io.IOException;

import main.BaseScene;
import main.GameMidlet;

public abstract class MenuScreen {
   /**
    * Tab under the selector, 0 to 5; it becomes currentTab only when entered.
    */
   private int selectedTab = 0;
   boolean needsInit;
   /**
    * Tab that paint draws and onKey feeds.
    */
   private int currentTab;
   private int baseX = 2;
   public boolean inSubMenu;
   /**
    * Cycles 0 to 3, advancing only while in a submenu.
    */
   private byte arrowFrame;
   /**
    * 17 entries; indexes 5, 13, 15 and 16 are never loaded here, and an entry stays null if its
    * load fails.
    */
   public Image[] menuImages;
   /**
    * Cycles 0 to 3, advancing only at top level, so the tab selector stops animating inside a tab.
    */
   private byte animFrame;
   BaseScene game;
   public StatusPanel stats;
   public EquipPanel equipPanel;
   public OptionPanel skillPanel;
   public FusionMenu itemMenu;
   public TextPanel textPanel;
   public SaveMenu settingsMenu;

   public MenuScreen(BaseScene game) {
      this.game = game;
      this.stats = new StatusPanel(this);
      this.equipPanel = new EquipPanel(this);
      this.skillPanel = new OptionPanel(this);
      this.itemMenu = new FusionMenu(this);
      this.textPanel = new TextPanel(this);
      this.settingsMenu = new SaveMenu(this);
      this.menuImages = new Image[17];

      // One IOException skips the loads after it in this block, leaving those entries null.
      try {
         this.menuImages[11] = Image.createImage("/ui/word.png");
         this.menuImages[7] = Image.createImage("/ui/icon1.png");
         this.menuImages[2] = Image.createImage("/ui/icon.png");
         this.menuImages[4] = Image.createImage("/ui/pr.png");
         this.menuImages[6] = Image.createImage("/ui/num.png");
         this.menuImages[8] = Image.createImage("/ui/nump.png");
         this.menuImages[9] = Image.createImage("/ui/gb1.png");
         this.menuImages[14] = Image.createImage("/ui/word2.png");
      } catch (IOException e) {
         e.printStackTrace();
      }

      // The remaining images load separately so that unloadUnusedImages can drop them and this
      // method can load them again.
      this.loadMenuImages();
   }

   private void drawImageRegion(Graphics g, Image image, int srcX, int srcY, int x, int y, int width, int height) {
      g.setClip(x, y, width, height);
      // Shifting the image by (srcX, srcY) puts that source point at (x, y), and the clip keeps
      // only a width by height region.
      g.drawImage(image, x - srcX, y - srcY, 20);
      g.setClip(0, 0, 240, 320);
   }

   private void drawSelector(Graphics g, int x, int y) {
      // menuImages[1] holds two 32-pixel frames side by side; frames 0-1 show the left one and
      // frames 2-3 the right one.
      g.setClip(x, y, 32, 17);
      if (this.animFrame >= 0 && this.animFrame < 2) {
         g.drawImage(this.menuImages[1], x, y, 20);
      } else if (this.animFrame >= 2 && this.animFrame < 4) {
         g.drawImage(this.menuImages[1], x - 32, y, 20);
      }

      if (!this.inSubMenu && this.animFrame++ == 3) {
         this.animFrame = 0;
      }

      g.setClip(0, 0, 240, 320);
   }

   private void changeTab(int key) {
      switch(key) {
         case GameMidlet.KEY_SOFT_LEFT:
         case GameMidlet.KEY_FIRE:
         case Canvas.KEY_NUM5:
            // Entering a different tab than last time resets the option panel's and the
            // inventory's scroll; re-entering the same tab keeps them.
            if (this.selectedTab != this.currentTab) {
               this.skillPanel.scrollY = 0;
               this.itemMenu.inventory.scrollOffset = 0;
            }

            this.inSubMenu = true;
            this.currentTab = this.selectedTab;
            break;
         case GameMidlet.KEY_RIGHT:
         case Canvas.KEY_NUM6:
            ++this.selectedTab;
            // Right and left wrap around the six tabs, 5 to 0 and 0 to 5.
            if (this.selectedTab > 5) {
               this.selectedTab = 0;
            }
            break;
         case GameMidlet.KEY_LEFT:
         case Canvas.KEY_NUM4:
            --this.selectedTab;
            if (this.selectedTab < 0) {
               this.selectedTab = 5;
            }
      }

   }

   public void loadMenuImages() {
      try {
         this.menuImages[0] = Image.createImage("/ui/bei.png");
         this.menuImages[1] = Image.createImage("/ui/gb.png");
         this.menuImages[3] = Image.createImage("/ui/ch.png");
         this.menuImages[10] = Image.createImage("/ui/att.png");
         this.menuImages[12] = Image.createImage("/ui/pre.png");
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   public void unloadUnusedImages() {
      for(int i = 0; i < this.menuImages.length; ++i) {
         // Keeps the images loaded in the constructor plus index 0 and drops 1, 3, 10 and 12;
         // loadMenuImages must run again before paint, which draws 1 and 10.
         if (i != 11 && i != 7 && i != 2 && i != 4 && i != 6 && i != 8 && i != 9 && i != 14 && i != 0) {
            this.menuImages[i] = null;
         }
      }

   }

   public boolean isTipOnHeroA() {
      // 59 is the tipCursorY that init sets.
      return this.itemMenu.tipCursorY == 59;
   }

   public abstract void refresh();

   public void startScrolling() {
      this.itemMenu.board.scrolling = true;
   }

   public abstract String getTitle();

   public int getStoryCount() {
      return this.textPanel.storyCount;
   }

   public void advanceStory() {
      ++this.textPanel.storyCount;
   }

   public void setStatsA(int level, int hp, int maxHp, int mp, int maxMp, int exp, int nextExp, int attack, int defense, int strength, int constitution, int speed) {
      this.stats.levelA = level;
      this.stats.hpA = hp;
      this.stats.maxHpA = maxHp;
      this.stats.mpA = mp;
      this.stats.maxMpA = maxMp;
      this.stats.expA = exp;
      this.stats.nextExpA = nextExp;
      this.stats.attackA = attack;
      this.stats.defenseA = defense;
      this.stats.strengthA = strength;
      this.stats.constitutionA = constitution;
      this.stats.speedA = speed;
   }

   public void drawArrow(Graphics g, int x, int y) {
      // Frames 2-3 draw menuImages[3] 2 pixels to the right, so the arrow nudges while a submenu
      // is open.
      if (this.arrowFrame >= 0 && this.arrowFrame < 2) {
         g.drawImage(this.menuImages[3], x, y, 20);
      } else if (this.arrowFrame >= 2 && this.arrowFrame < 4) {
         g.drawImage(this.menuImages[3], x + 2, y, 20);
      }

      if (this.inSubMenu && this.arrowFrame++ == 3) {
         this.arrowFrame = 0;
      }

   }

   public void drawCursorBox(Graphics g, int x, int y, int frame) {
      // Layout 1 raises the box by 7 pixels.
      if (GameMidlet.screenLayout == 1) {
         y -= 7;
      }

      // frame picks a 29-pixel cell of menuImages[12]; frame 8 starts at 8 * 29 = 232 like the
      // others but gets a 47-pixel clip.
      if (frame == 8) {
         g.setClip(x, y, 47, 18);
         g.drawImage(this.menuImages[12], x - frame * 29, y, 20);
      } else {
         g.setClip(x, y, 29, 18);
         g.drawImage(this.menuImages[12], x - frame * 29, y, 20);
      }

      g.setClip(0, 0, 240, 320);
   }

   public void drawNumber(Image digits, Graphics g, int value, int x, int y, boolean alignLeft) {
      int shift = 0;
      // Zero is drawn as the strip's first cell, since the loop below would draw nothing for it.
      if (value != 0) {
         int length = String.valueOf(value).length();
         if (alignLeft) {
            // Example: 305 with alignLeft has length 3 and shift 2 * 7 - 2 = 12, and digits 5, 0
            // and 3 land at x + 12, x + 6 and x, reading 305 from x. Without alignLeft the last
            // digit sits at x and the others extend to the left.
            shift = (length - 1) * 7 - (length - 1);
         }

         // digits are drawn from the last one backwards, 6 pixels apart
         for(int i = 0; i < length; ++i) {
            // Digit d is the 7x8 cell at 7 * d in the strip.
            this.drawImageRegion(g, digits, value % 10 * 7, 0, x - i * 7 + i + shift, y, 7, 8);
            value /= 10;
         }
      } else {
         g.setClip(x, y, 7, 8);
         g.drawImage(digits, x, y, 20);
         g.setClip(0, 0, 240, 320);
      }

   }

   public void setFusionEnabled(boolean enabled) {
      this.itemMenu.fusionEnabled = enabled;
   }

   public void setStatsB(int level, int hp, int maxHp, int mp, int maxMp, int exp, int nextExp, int attack, int defense, int strength, int constitution, int speed) {
      this.stats.levelB = level;
      this.stats.hpB = hp;
      this.stats.maxHpB = maxHp;
      this.stats.mpB = mp;
      this.stats.maxMpB = maxMp;
      this.stats.expB = exp;
      this.stats.nextExpB = nextExp;
      this.stats.attackB = attack;
      this.stats.defenseB = defense;
      this.stats.strengthB = strength;
      this.stats.constitutionB = constitution;
      this.stats.speedB = speed;
   }

   public void paint(Graphics g) {
      int offsetY = 0;
      int offsetX = 0;
      if (GameMidlet.screenLayout == 2) {
         offsetX = 32;
         offsetY = 50;
      }

      UiPainter.drawGridPanel(g, this.menuImages[0]);
      UiPainter.drawSlotRow(g);
      // six tab labels, each cut from the tab sheet
      g.setClip(5 + offsetX, 5 + offsetY, 25, 13);
      // Each label is read from column 75 of menuImages[10], one 13-pixel row per tab (source y 0,
      // 13, 26 and so on), and placed 28 pixels apart on screen.
      g.drawImage(this.menuImages[10], -70 + offsetX, 5 + offsetY, 20);
      g.setClip(33 + offsetX, 5 + offsetY, 25, 13);
      g.drawImage(this.menuImages[10], -42 + offsetX, -8 + offsetY, 20);
      g.setClip(61 + offsetX, 5 + offsetY, 25, 13);
      g.drawImage(this.menuImages[10], -14 + offsetX, -21 + offsetY, 20);
      g.setClip(89 + offsetX, 5 + offsetY, 25, 13);
      g.drawImage(this.menuImages[10], 14 + offsetX, -34 + offsetY, 20);
      g.setClip(117 + offsetX, 5 + offsetY, 25, 13);
      g.drawImage(this.menuImages[10], 42 + offsetX, -47 + offsetY, 20);
      g.setClip(145 + offsetX, 5 + offsetY, 25, 13);
      g.drawImage(this.menuImages[10], 70 + offsetX, -60 + offsetY, 20);
      // Selector x is 2 + 28 * selectedTab, matching the label spacing; tab 3, for example, sits
      // at 86.
      int selectorX = offsetX + (this.baseX + this.selectedTab * 28);
      int selectorY = offsetY + 3;
      this.drawSelector(g, selectorX, selectorY);
      switch(this.currentTab) {
         case 0:
            this.stats.paint(g);
            break;
         case 1:
            this.equipPanel.draw(g);
            break;
         case 2:
            this.skillPanel.draw(g);
            break;
         case 3:
            this.itemMenu.draw(g);
            break;
         case 4:
            this.textPanel.paint(g);
            break;
         case 5:
            this.settingsMenu.paint(g);
      }

      // init runs after this frame is drawn, so the reset shows from the next paint.
      if (this.needsInit) {
         this.init();
         this.needsInit = false;
      }

   }

   public void drawLabelNarrow(Graphics g, int x, int y, int row) {
      g.setClip(x, y, 49, 13);
      // row selects a 13-pixel band of menuImages[11]; drawLabelWide does the same on
      // menuImages[14] with a 55-pixel clip.
      g.drawImage(this.menuImages[11], x, y - row * 13, 20);
      g.setClip(0, 0, 240, 320);
   }

   public void setGearNames(String[] names) {
      // The panel gets its own array, while the strings themselves are shared.
      this.equipPanel.gearNames = new String[names.length];

      for(int i = 0; i < names.length; ++i) {
         this.equipPanel.gearNames[i] = names[i];
      }

   }

   public void setItemData(String[] names, String[] descriptions, int[] icons) {
      // This fills the inventory's catalog, while setItemMenuData fills board's.
      this.itemMenu.inventory.loadItems(names, descriptions, icons);
   }

   public void addItem(String name) {
      this.itemMenu.inventory.addItem(name);
   }

   public void setSkillTexts(String[] texts) {
      this.skillPanel.skillTexts = new String[texts.length];

      for(int i = 0; i < texts.length; ++i) {
         this.skillPanel.skillTexts[i] = texts[i];
      }

   }

   public void setItemMenuData(String[] names, String[] descriptions, int[] icons) {
      this.itemMenu.board.loadItems(names, descriptions, icons);
   }

   public void drawLabelWide(Graphics g, int x, int y, int row) {
      g.setClip(x, y, 55, 13);
      g.drawImage(this.menuImages[14], x, y - row * 13, 20);
      g.setClip(0, 0, 240, 320);
   }

   public void drawIconAt(Graphics g, int x, int y, int index) {
      g.setClip(x, y, 15, 15);
      // Icons are 15-pixel cells, and index picks the cell.
      g.drawImage(this.menuImages[2], x - index * 15, y, 20);
      g.setClip(0, 0, 240, 320);
   }

   public void addItemToMenu(String name) {
      this.itemMenu.board.addItem(name);
   }

   /**
    * itemMenu.inventory must be present, while board may be absent. After this the screen cannot
    * paint or take keys.
    */
   public void releaseResources() {
      this.stats = null;
      this.skillPanel = null;
      this.equipPanel = null;
      this.itemMenu.inventory.releaseResources();
      this.itemMenu.inventory = null;
      if (this.itemMenu.board != null) {
         this.itemMenu.board.releaseResources();
         this.itemMenu.board = null;
      }

      this.itemMenu = null;
      this.textPanel = null;

      // The array stays allocated; only its entries are cleared.
      for(int i = 0; i < this.menuImages.length; ++i) {
         this.menuImages[i] = null;
      }

   }

   /**
    * Restores the first-open state and clears game.inMenu. The item cursor returns to (10,
    * 42) at slot 0, and its item is looked up again on the next paint.
    */
   public void init() {
      this.selectedTab = 0;
      this.currentTab = 0;
      this.stats.showB = false;
      this.equipPanel.showB = false;
      this.equipPanel.cursor = 0;
      this.skillPanel.showB = false;
      this.skillPanel.cursor = 0;
      this.itemMenu.tipCursorY = 59;
      this.itemMenu.inventory.cursorX = 10;
      this.itemMenu.inventory.cursorY = 42;
      this.itemMenu.inventory.selectedIndex = 0;
      this.itemMenu.inventory.scrollOffset = 0;
      this.itemMenu.inventory.selectedItem = -1;
      this.skillPanel.scrollY = 0;
      this.game.inMenu = false;
      this.textPanel.textBuffer = null;
      this.settingsMenu.menuIndex = 0;
   }

   public void onKey(int key) {
      if (!this.inSubMenu) {
         // Soft-right at top level only flags needsInit, so the reset waits for the end of the
         // next paint.
         if (key == GameMidlet.KEY_SOFT_RIGHT) {
            this.needsInit = true;
         } else {
            this.changeTab(key);
         }
      } else {
         // On tabs 3 and 5 inSubMenu stays set here, and on every tab the same key still goes on
         // to the panel below.
         if (key == GameMidlet.KEY_SOFT_RIGHT && this.currentTab != 3 && this.currentTab != 5) {
            this.inSubMenu = false;
         }

         switch(this.currentTab) {
            case 0:
               this.stats.onKey(key);
               break;
            case 1:
               this.equipPanel.onKey(key);
               break;
            case 2:
               this.skillPanel.onKey(key);
               break;
            case 3:
               this.itemMenu.onKey(key);
               break;
            // Tab 4 has no case, so its panel gets no keys.
            case 5:
               this.settingsMenu.onKey(key);
         }

      }
   }

   public void setGold(int gold) {
      this.stats.gold = gold;
   }

   public abstract void onSelect(int value);

   public void setSkillCountA(int count) {
      this.skillPanel.skillCountA = count;
   }

   public void setSkillCountB(int count) {
      this.skillPanel.skillCountB = count;
   }

   public abstract boolean useItemOnA(int item);

   public abstract boolean useItemOnB(int item);

   public abstract void consumeOrEquip(int item);

   public abstract boolean isItemUsable(int item);

   public abstract void onUnequip(boolean isB, int gearIndex);
}

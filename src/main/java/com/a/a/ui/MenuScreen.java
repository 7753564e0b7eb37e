package com.a.a.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.a.a.ui2.UiPainter;

import java.io.IOException;

import main.BaseScene;
import main.GameMidlet;

/**
 * Six tabs, 0 to 5, are each drawn by one panel. Outside a sub-menu, keys move the tab selector.
 * Inside, keys go to the open tab's panel, and tab 4 takes none.
 */
public abstract class MenuScreen {
   private int selectedTab = 0;
   boolean needsInit;
   private int currentTab;
   private int baseX = 2;
   public boolean inSubMenu;
   private byte arrowFrame;
   public Image[] menuImages;
   private byte animFrame;
   BaseScene gameCanvas;
   public StatusPanel mainMenu;
   public EquipPanel skillMenu;
   public OptionPanel statusMenu;
   public FusionMenu itemMenu;
   public TextPanel textPanel;
   public SaveMenu settingsMenu;

   public MenuScreen(BaseScene gameCanvas) {
      this.gameCanvas = gameCanvas;
      this.mainMenu = new StatusPanel(this);
      this.skillMenu = new EquipPanel(this);
      this.statusMenu = new OptionPanel(this);
      this.itemMenu = new FusionMenu(this);
      this.textPanel = new TextPanel(this);
      this.settingsMenu = new SaveMenu(this);
      this.menuImages = new Image[17];

      // One failed load prints the trace and skips the loads after it, leaving those images null.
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

      // These images are loaded separately so they can be restored after unloadUnusedImages drops
      // them.
      this.loadMenuImages();
   }

   private void drawImageRegion(Graphics g, Image image, int srcX, int srcY, int x, int y, int width, int height) {
      g.setClip(x, y, width, height);
      g.drawImage(image, x - srcX, y - srcY, 20);
      g.setClip(0, 0, 240, 320);
   }

   /**
    * The selector has two 32-pixel frames side by side. It animates only while no sub-menu is
    * open, the reverse of drawArrow.
    */
   private void drawSelector(Graphics g, int x, int y) {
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
         case 53:
            // Entering a different tab resets the scroll positions. Re-entering the same tab keeps
            // them.
            if (this.selectedTab != this.currentTab) {
               this.statusMenu.scrollY = 0;
               this.itemMenu.player.scrollOffset = 0;
            }

            this.inSubMenu = true;
            this.currentTab = this.selectedTab;
            break;
         case GameMidlet.KEY_RIGHT:
         case 54:
            ++this.selectedTab;
            if (this.selectedTab > 5) {
               this.selectedTab = 0;
            }
            break;
         case GameMidlet.KEY_LEFT:
         case 52:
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

   /**
    * Keeps the constructor's images and index 0. paint still reads images 1, 10 and 12, so
    * loadMenuImages must run before the next paint.
    */
   public void unloadUnusedImages() {
      for(int i = 0; i < this.menuImages.length; ++i) {
         if (i != 11 && i != 7 && i != 2 && i != 4 && i != 6 && i != 8 && i != 9 && i != 14 && i != 0) {
            this.menuImages[i] = null;
         }
      }

   }

   public boolean isItemMenuActive() {
      return this.itemMenu.cursorMode == 59;
   }

   public abstract void refresh();

   public void startScrolling() {
      this.itemMenu.board.scrolling = true;
   }

   public abstract String getTitle();

   public int getPageIndex() {
      return this.textPanel.pageIndex;
   }

   public void advancePage() {
      ++this.textPanel.pageIndex;
   }

   public void setMenuBounds(int altSlot1, int altValueCur, int altValueMax, int altSlot2, int altSlot3, int altSlot4, int altSlot5, int altSlot6, int altSlot7, int altSlot8, int altSlot9, int altSlot10) {
      this.mainMenu.altSlot1 = altSlot1;
      this.mainMenu.altValueCur = altValueCur;
      this.mainMenu.altValueMax = altValueMax;
      this.mainMenu.altSlot2 = altSlot2;
      this.mainMenu.altSlot3 = altSlot3;
      this.mainMenu.altSlot4 = altSlot4;
      this.mainMenu.altSlot5 = altSlot5;
      this.mainMenu.altSlot6 = altSlot6;
      this.mainMenu.altSlot7 = altSlot7;
      this.mainMenu.altSlot8 = altSlot8;
      this.mainMenu.altSlot9 = altSlot9;
      this.mainMenu.altSlot10 = altSlot10;
   }

   public void drawArrow(Graphics g, int x, int y) {
      if (this.arrowFrame >= 0 && this.arrowFrame < 2) {
         g.drawImage(this.menuImages[3], x, y, 20);
      } else if (this.arrowFrame >= 2 && this.arrowFrame < 4) {
         g.drawImage(this.menuImages[3], x + 2, y, 20);
      }

      if (this.inSubMenu && this.arrowFrame++ == 3) {
         this.arrowFrame = 0;
      }

   }

   /**
    * In screen mode 1 the box is raised 7 pixels. Cells are 29 pixels wide. Frame 8 starts at 8 *
    * 29 = 232 and is 47 wide.
    */
   public void drawCursorBox(Graphics g, int x, int y, int frame) {
      if (GameMidlet.screenLayout == 1) {
         y -= 7;
      }

      if (frame == 8) {
         g.setClip(x, y, 47, 18);
         g.drawImage(this.menuImages[12], x - frame * 29, y, 20);
      } else {
         g.setClip(x, y, 29, 18);
         g.drawImage(this.menuImages[12], x - frame * 29, y, 20);
      }

      g.setClip(0, 0, 240, 320);
   }

   /**
    * Digit cells are 7 pixels wide but placed 6 apart. Without alignLeft the last digit sits at x
    * and the rest go left. With it, the first digit sits at x. For 305 the shift is 12, so 5 lands
    * at x + 12, 0 at x + 6 and 3 at x.
    */
   public void drawNumber(Image digits, Graphics g, int value, int x, int y, boolean alignLeft) {
      int shift = 0;
      if (value != 0) {
         int length = String.valueOf(value).length();
         if (alignLeft) {
            shift = (length - 1) * 7 - (length - 1);
         }

         // digits are drawn from the last one backwards, 6 pixels apart
         for(int i = 0; i < length; ++i) {
            this.drawImageRegion(g, digits, value % 10 * 7, 0, x - i * 7 + i + shift, y, 7, 8);
            value /= 10;
         }
      } else {
         g.setClip(x, y, 7, 8);
         g.drawImage(digits, x, y, 20);
         g.setClip(0, 0, 240, 320);
      }

   }

   public void setItemFlag(boolean quickMode) {
      this.itemMenu.quickMode = quickMode;
   }

   public void setMenuBoundsAlt(int itemSlot1, int valueCur, int valueMax, int itemSlot2, int itemSlot3, int itemSlot4, int itemSlot5, int itemSlot6, int itemSlot7, int itemSlot8, int itemSlot9, int itemSlot10) {
      this.mainMenu.itemSlot1 = itemSlot1;
      this.mainMenu.valueCur = valueCur;
      this.mainMenu.valueMax = valueMax;
      this.mainMenu.itemSlot2 = itemSlot2;
      this.mainMenu.itemSlot3 = itemSlot3;
      this.mainMenu.itemSlot4 = itemSlot4;
      this.mainMenu.itemSlot5 = itemSlot5;
      this.mainMenu.itemSlot6 = itemSlot6;
      this.mainMenu.itemSlot7 = itemSlot7;
      this.mainMenu.itemSlot8 = itemSlot8;
      this.mainMenu.itemSlot9 = itemSlot9;
      this.mainMenu.itemSlot10 = itemSlot10;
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
      // Every label reads source x 75 and source y 13 * tab. For tab 2, the clip at (61, 5) with
      // the sheet at (-14, -21) shows source (75, 26).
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
      // The selector follows the 28-pixel tab pitch.
      int selectorX = offsetX + (this.baseX + this.selectedTab * 28);
      int selectorY = offsetY + 3;
      this.drawSelector(g, selectorX, selectorY);
      switch(this.currentTab) {
         case 0:
            this.mainMenu.paint(g);
            break;
         case 1:
            this.skillMenu.draw(g);
            break;
         case 2:
            this.statusMenu.draw(g);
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

      // The reset requested by -7 runs after this frame is drawn, so the menu shows once more
      // before init.
      if (this.needsInit) {
         this.init();
         this.needsInit = false;
      }

   }

   public void drawLabelNarrow(Graphics g, int x, int y, int row) {
      g.setClip(x, y, 49, 13);
      g.drawImage(this.menuImages[11], x, y - row * 13, 20);
      g.setClip(0, 0, 240, 320);
   }

   /**
    * Copies the array, so later changes to the caller's array do not reach the panel.
    */
   public void setSkillNames(String[] names) {
      this.skillMenu.names = new String[names.length];

      for(int i = 0; i < names.length; ++i) {
         this.skillMenu.names[i] = names[i];
      }

   }

   public void setItemData(String[] names, String[] descriptions, int[] order) {
      this.itemMenu.player.loadItems(names, descriptions, order);
   }

   public void addItem(String name) {
      this.itemMenu.player.addItem(name);
   }

   public void setStatusNames(String[] labels) {
      this.statusMenu.labels = new String[labels.length];

      for(int i = 0; i < labels.length; ++i) {
         this.statusMenu.labels[i] = labels[i];
      }

   }

   public void setItemMenuData(String[] names, String[] descriptions, int[] order) {
      this.itemMenu.board.loadItems(names, descriptions, order);
   }

   public void drawLabelWide(Graphics g, int x, int y, int row) {
      g.setClip(x, y, 55, 13);
      g.drawImage(this.menuImages[14], x, y - row * 13, 20);
      g.setClip(0, 0, 240, 320);
   }

   public void drawIconAt(Graphics g, int x, int y, int index) {
      g.setClip(x, y, 15, 15);
      g.drawImage(this.menuImages[2], x - index * 15, y, 20);
      g.setClip(0, 0, 240, 320);
   }

   public void addItemToMenu(String name) {
      this.itemMenu.board.addItem(name);
   }

   /**
    * itemMenu.player must be present, while board may be absent. After this the screen cannot
    * paint or take keys.
    */
   public void releaseResources() {
      this.mainMenu = null;
      this.statusMenu = null;
      this.skillMenu = null;
      this.itemMenu.player.releaseResources();
      this.itemMenu.player = null;
      if (this.itemMenu.board != null) {
         this.itemMenu.board.releaseResources();
         this.itemMenu.board = null;
      }

      this.itemMenu = null;
      this.textPanel = null;

      for(int i = 0; i < this.menuImages.length; ++i) {
         this.menuImages[i] = null;
      }

   }

   /**
    * Restores the first-open state and clears gameCanvas.inMenu. The item cursor returns to (10,
    * 42) at slot 0, and its item is looked up again on the next paint.
    */
   public void init() {
      this.selectedTab = 0;
      this.currentTab = 0;
      this.mainMenu.detailed = false;
      this.skillMenu.showAlt = false;
      this.skillMenu.cursor = 0;
      this.statusMenu.showingSecond = false;
      this.statusMenu.cursor = 0;
      this.itemMenu.cursorMode = 59;
      this.itemMenu.player.cursorX = 10;
      this.itemMenu.player.cursorY = 42;
      this.itemMenu.player.selectedIndex = 0;
      this.itemMenu.player.scrollOffset = 0;
      this.itemMenu.player.selectedItem = -1;
      this.statusMenu.scrollY = 0;
      this.gameCanvas.inMenu = false;
      this.textPanel.textBuffer = null;
      this.settingsMenu.menuIndex = 0;
   }

   public void onKey(int key) {
      if (!this.inSubMenu) {
         // Outside a sub-menu, -7 closes the menu through needsInit.
         if (key == GameMidlet.KEY_SOFT_RIGHT) {
            this.needsInit = true;
         } else {
            this.changeTab(key);
         }
      } else {
         // Tabs 3 and 5 handle -7 themselves. For the other tabs it leaves the sub-menu and is
         // still passed on to the panel.
         if (key == GameMidlet.KEY_SOFT_RIGHT && this.currentTab != 3 && this.currentTab != 5) {
            this.inSubMenu = false;
         }

         switch(this.currentTab) {
            case 0:
               this.mainMenu.onKey(key);
               break;
            case 1:
               this.skillMenu.onKey(key);
               break;
            case 2:
               this.statusMenu.onKey(key);
               break;
            case 3:
               this.itemMenu.onKey(key);
               break;
            case 5:
               this.settingsMenu.onKey(key);
         }

      }
   }

   public void setMainMenuMode(int mode) {
      this.mainMenu.slotExtra = mode;
   }

   public abstract void onSelect(int value);

   public void setStatusIndex(int rowCount) {
      this.statusMenu.rowCount = rowCount;
   }

   public void setStatusValue(int altRowCount) {
      this.statusMenu.altRowCount = altRowCount;
   }

   public abstract boolean handleSpecialKey(int key);

   public abstract boolean isKeyHeld(int key);

   public abstract void onTabChanged(int tab);

   public abstract boolean isCommandAllowed(int command);

   public abstract void onLoadSlot(boolean enabled, int slot);
}

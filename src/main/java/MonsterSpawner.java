public class MonsterSpawner extends com.game.app.battle.Monster {
   /**
    * The story-count-specific stats in setup read this.battle.game.gameMenu, so this.battle must
    * be set before setup is called, as Monster's constructor does.
    */
   public MonsterSpawner(BossStage battle, int type, int position) {
      super(battle, type, position);
   }

   // Sets the stats of the monster type, scaled to the current story count.
   @Override
   public void setup(int type) {
      // Stat rows are picked by the story count at call time. An id outside 0..13 sets nothing.
      switch(type) {
      case 0:
         if (this.battle.game.gameMenu.getStoryCount() == 3) {
            // Story count 3 alone gets the stronger row. Every other story count uses the 160 row.
            this.configure(250, 4, 70, 25, 300, "mon1", "mon1", "僵尸", true, 0, false);
         } else {
            this.configure(160, 4, 70, 25, 50, "mon1", "mon1", "僵尸", true, 0, false);
         }
         break;
      case 1:
         // The ranges are checked from low to high. Story counts below 16 fall through to the
         // last row.
         if (this.battle.game.gameMenu.getStoryCount() >= 16 && this.battle.game.gameMenu.getStoryCount() < 21) {
            this.configure(700, 5, 110, 60, 250, "mon2", "mon2", "吐蕃兵", true, 1, false);
         } else if (this.battle.game.gameMenu.getStoryCount() >= 21 && this.battle.game.gameMenu.getStoryCount() < 28) {
            this.configure(5500, 5, 135, 80, 250, "mon2", "mon2", "吐蕃兵", true, 1, false);
         } else if (this.battle.game.gameMenu.getStoryCount() >= 28 && this.battle.game.gameMenu.getStoryCount() < 32) {
            this.configure(7500, 6, 405, 250, 500, "mon2", "mon2", "吐蕃兵", true, 1, false);
         } else if (this.battle.game.gameMenu.getStoryCount() >= 32) {
            this.configure(9000, 6, 750, 250, 550, "mon2", "mon2", "吐蕃兵", true, 1, false);
         } else {
            this.configure(900, 6, 95, 60, 250, "mon2", "mon2", "吐蕃兵", true, 1, false);
         }
         break;
      case 2:
         this.configure(150, 6, 65, 25, 70, "mon3", "mon3", "食腐巨鼠", true, 2, false);
         break;
      case 3:
         // Story count 26 is the cut-off. Below it, the weaker row is used.
         if (this.battle.game.gameMenu.getStoryCount() >= 26) {
            this.configure(8000, 8, 700, 200, 600, "mon4", "mon4", "吐蕃枪兵", true, 3, false);
         } else {
            this.configure(4000, 5, 160, 98, 400, "mon4", "mon4", "吐蕃枪兵", true, 3, false);
         }
         break;
      case 4:
         if (this.battle.game.gameMenu.getStoryCount() < 15) {
            // This is the longer configure form, with an effect name and the effect start and
            // end frames.
            // The same trailing 5, 11 is kept in all three rows.
            this.configure(1500, 6, 77, 200, 1500, "mon5", "mon5", "赤血蛇", "mon5x", false, 0, true, 5, 11);
         } else if (this.battle.game.gameMenu.getStoryCount() >= 26) {
            this.configure(7500, 6, 777, 233, 555, "mon5", "mon5", "赤血蛇", "mon5x", false, 0, true, 5, 11);
         } else {
            this.configure(4500, 6, 140, 110, 450, "mon5", "mon5", "赤血蛇", "mon5x", false, 0, true, 5, 11);
         }

         this.setInflictedStatus(1);
         break;
      case 5:
         if (this.battle.game.gameMenu.getStoryCount() >= 22 && this.battle.game.gameMenu.getStoryCount() < 28) {
            this.configure(6000, 4, 125, 88, 400, "mon6", "mon6", "巨灵蛇", "mon6x", false, 1, true, 5, 11);
         } else if (this.battle.game.gameMenu.getStoryCount() >= 28 && this.battle.game.gameMenu.getStoryCount() < 32) {
            this.configure(7000, 5, 444, 200, 400, "mon6", "mon6", "巨灵蛇", "mon6x", false, 1, true, 5, 11);
         } else if (this.battle.game.gameMenu.getStoryCount() >= 32) {
            this.configure(9500, 5, 760, 200, 400, "mon6", "mon6", "巨灵蛇", "mon6x", false, 1, true, 5, 11);
         } else {
            this.configure(950, 4, 95, 60, 265, "mon6", "mon6", "巨灵蛇", "mon6x", false, 1, true, 5, 11);
         }
         break;
      case 6:
         // Only story counts 5, 6 and 27 configure this type. On any other story count this case
         // sets no stats.
         if (this.battle.game.gameMenu.getStoryCount() == 5) {
            this.configure(500, 5, 80, 150, 100, "mon7", "mon7", "狂噬", "mon7x", false, 2, true, 4, 17);
         } else if (this.battle.game.gameMenu.getStoryCount() == 6) {
            this.configure(8000, 5, 80, 150, 900, "mon7", "mon7", "狂噬", "mon7x", false, 2, true, 4, 17);
         } else if (this.battle.game.gameMenu.getStoryCount() == 27) {
            this.configure(20000, 4, 500, 1000, 2000, "mon7", "mon7", "狂噬", "mon7x", false, 2, true, 4, 17);
         }
         break;
      case 7:
         if (this.battle.game.gameMenu.getStoryCount() >= 20) {
            if (this.battle.game.gameMenu.getStoryCount() >= 26) {
               this.configure(8000, 6, 700, 250, 650, "mon8", "mon8", "匈奴铁卫", "mon8x", false, 3, true, 7, 15);
            } else {
               this.configure(5000, 3, 150, 90, 400, "mon8", "mon8", "匈奴铁卫", "mon8x", false, 3, true, 7, 15);
            }

            // The inflicted status is set only for story count 20 and above. Below that, this
            // method leaves the status untouched.
            this.setInflictedStatus(2);
         } else {
            this.configure(6500, 6, 110, 90, 2500, "mon8", "mon8", "匈奴铁卫", "mon8x", false, 3, true, 7, 15);
         }
         break;
      case 8:
         // Story count 24 gets its own row. Every other story count uses the 48000 row.
         if (this.battle.game.gameMenu.getStoryCount() == 24) {
            this.configure(99999, 11, 99999, 20, 300, "mon9", "mon9", "牛鬼王", true, 4, false);
         } else {
            this.configure(48000, 9, 1500, 500, 8888, "mon9", "mon9", "牛鬼王", true, 4, false);
         }

         this.setInflictedStatus(2);
         break;
      case 9:
         if (this.battle.game.gameMenu.getStoryCount() == 9) {
            this.configure(1200, 6, 100, 160, 1500, "mon10", "mon10", "摩叶", "mon10x", false, 4, true, 8, 11);
         } else {
            this.configure(75000, 10, 2500, 1000, 8888, "mon10", "mon10", "摩叶", "mon10x", false, 4, true, 8, 11);
            // The inflicted status is set only for story counts other than 9.
            this.setInflictedStatus(1);
         }
         break;
      case 10:
         if (this.battle.game.gameMenu.getStoryCount() >= 15 && this.battle.game.gameMenu.getStoryCount() < 22) {
            // Story counts below 15 fall through to the last row.
            this.configure(800, 5, 85, 45, 266, "mon11", "mon11", "毒蛾", "mon11x", false, 5, true, 4, 15);
         } else if (this.battle.game.gameMenu.getStoryCount() >= 22 && this.battle.game.gameMenu.getStoryCount() < 28) {
            this.configure(4800, 5, 128, 77, 380, "mon11", "mon11", "毒蛾", "mon11x", false, 5, true, 4, 15);
         } else if (this.battle.game.gameMenu.getStoryCount() >= 28 && this.battle.game.gameMenu.getStoryCount() < 32) {
            this.configure(8000, 5, 420, 250, 600, "mon11", "mon11", "毒蛾", "mon11x", false, 5, true, 4, 15);
         } else if (this.battle.game.gameMenu.getStoryCount() >= 32) {
            this.configure(9600, 6, 850, 250, 650, "mon11", "mon11", "毒蛾", "mon11x", false, 5, true, 4, 15);
         } else {
            this.configure(155, 5, 55, 45, 65, "mon11", "mon11", "毒蛾", "mon11x", false, 5, true, 4, 15);
         }
         break;
      case 11:
         this.configure(70000, 9, 2000, 800, 8888, "mon12", "mon12", "赤龙", "mon12x", false, 6, true, 8, 8);
         this.setInflictedStatus(3);
         break;
      case 12:
         this.configure(150000, 10, 3000, 9999, 9999, "mon13", "mon13", "赤龙", "mon13x", false, 7, true, 10, 13);
         this.setInflictedStatus(3);
         break;
      case 13:
         // This is the last case, so it needs no break.
         this.configure(9000, 5, 125, 300, 2900, "mon14", "mon14", "哥舒耀", true, 5, false);
         this.setInflictedStatus(2);
      }

   }

   @Override
   public void initAttackPositions() {
      // Each of the four arrays holds six entries, and the entry counts must match across the
      // arrays.
      this.setAttackPositions(new int[]{102, 108, 101, 108, 89, 98}, new int[]{100, 100, 94, 96, 100, 99}, new int[]{102, 108, 103, 109, 92, 102}, new int[]{164, 164, 163, 158, 164, 164});
   }

   @Override
   public void initEffectPositions() {
      // Each of the four arrays holds eight entries, and the entry counts must match across the
      // arrays.
      this.setEffectPositions(new int[]{148, 149, 147, 148, 148, 147, 146, 148}, new int[]{128, 93, 99, 105, 100, 75, 100, 100}, new int[]{148, 150, 147, 148, 148, 148, 146, 148}, new int[]{193, 152, 164, 166, 164, 132, 164, 164});
   }
}

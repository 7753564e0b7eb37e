/*
 * Places each map's NPCs, with positions and movement bounds that depend on the story count. The
 * constructor calls loadMapNpcs with the map's id. Each case fills ten index-aligned arrays, one
 * entry per NPC, and passes them to initNpcs. Map ids other than 1, 6 and 7 set up no NPCs here.
 */
import com.a.a.map.NpcGroup;

public class SceneLayout extends NpcGroup {
   public SceneLayout(MapScene mapScene) {
      super(mapScene);
      // mapScene.mapId is read here, so the id must be set before this group is built.
      this.loadMapNpcs(mapScene.mapId);
   }

   @Override
   public void loadMapNpcs(int mapId) {
      switch(mapId) {
      case 1: {
         String[] names = new String[]{"ws", "ws", "jd", "m", "g"};
         int xOffset = 0;
         // At story count 11, the third NPC's x and maxX move left by 96: 282 becomes 186 and 342
         // becomes 246, while minX stays 213.
         if(this.map.game.gameMenu.getStoryCount() == 11) {
            xOffset = -96;
         }

         int groupOffset = 0;
         // At story count 36, the first and fourth NPCs move right by 72. For example, the first
         // NPC's x goes from 54 to 126, with bounds from 81 to 150.
         if(this.map.game.gameMenu.getStoryCount() == 36) {
            groupOffset = 72;
         }

         // Every array in this case must hold five entries, one per name, in the same order.
         int[] xs = new int[]{54 + groupOffset, 153, 282 + xOffset, 33 + groupOffset, 261};
         int[] ys = new int[]{129, 144, 183, 165, 162};
         int[] minYs = new int[]{117, 117, 153, 129, 138};
         int[] maxYs = new int[]{171, 171, 195, 189, 213};
         int[] minXs = new int[]{9 + groupOffset, 111, 213, 9 + groupOffset, 195};
         int[] maxXs = new int[]{78 + groupOffset, 186, 342 + xOffset, 102 + groupOffset, 297};
         boolean[] solids = new boolean[]{true, true, true, false, false};
         int[] widths = new int[]{17, 17, 28, 16, 16};
         int[] heights = new int[]{34, 34, 32, 32, 32};
         this.initNpcs(names, xs, ys, minYs, maxYs, minXs, maxXs, solids, widths, heights);
         break;
      }
      case 6: {
         String[] names = new String[]{"jd", "g", "m"};
         int[] xs = new int[]{156, 63, 171};
         int[] ys = new int[]{183, 135, 159};
         int[] minYs = new int[]{150, 54, 114};
         int[] maxYs = new int[]{201, 192, 181};
         int[] minXs = new int[]{108, 21, 153};
         int[] maxXs = new int[]{210, 102, 222};
         boolean[] solids = new boolean[]{true, false, false};
         int[] widths = new int[]{28, 16, 16};
         int[] heights = new int[]{32, 32, 32};
         this.initNpcs(names, xs, ys, minYs, maxYs, minXs, maxXs, solids, widths, heights);
         break;
      }
      case 7: {
         String[] names = new String[]{"ws", "ws"};
         int xOffset = 0;
         // At story count 20, the first NPC's x goes from 186 to 90 and its maxX from 270 to 174.
         // Its minX stays 150.
         if(this.map.game.gameMenu.getStoryCount() == 20) {
            xOffset = -96;
         }

         int[] xs = new int[]{186 + xOffset, 57};
         int[] ys = new int[]{153, 162};
         int[] minYs = new int[]{150, 105};
         int[] maxYs = new int[]{174, 204};
         int[] minXs = new int[]{150, 6};
         int[] maxXs = new int[]{270 + xOffset, 81};
         boolean[] solids = new boolean[]{true, true};
         int[] widths = new int[]{17, 17};
         int[] heights = new int[]{34, 34};
         this.initNpcs(names, xs, ys, minYs, maxYs, minXs, maxXs, solids, widths, heights);
      }
      }

   }
}

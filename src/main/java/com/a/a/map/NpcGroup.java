/*
 * Holds the npcs of one MapScene: a subclass fills them in loadMapNpcs through initNpcs, and
 * release calls release on each npc before dropping the array.
 */
package com.a.a.map;

public abstract class NpcGroup {

   public MapNpc[] npcs;


   public MapScene map;


   public NpcGroup(MapScene map) {
      this.map = map;
   }

   public abstract void loadMapNpcs(int mapId);

   public void initNpcs(String[] names, int[] xs, int[] ys, int[] minYs, int[] maxYs, int[] minXs, int[] maxXs, boolean[] solids, int[] frameWidths, int[] frameHeights) {
      this.npcs = new MapNpc[names.length];

      for(int i = 0; i < this.npcs.length; ++i) {
         // Positions use the offsets at the time of the call; x and its bounds also get npcShift,
         // but the y bounds do not. Every array needs at least names.length entries.
         this.npcs[i] = new MapNpc(this.map, names[i], xs[i] + this.map.offsetX + this.map.npcShift, ys[i] + this.map.offsetY, minYs[i], maxYs[i], minXs[i] + this.map.npcShift, maxXs[i] + this.map.npcShift, solids[i], frameWidths[i], frameHeights[i]);
      }

   }

   public void release() {
      for(int i = 0; i < this.npcs.length; ++i) {
         this.npcs[i].release();
      }

      this.npcs = null;
      this.map = null;
   }
}

/*
 * Holds a map's tile grid as bytes, sized by allocateTiles for the map type and screen layout.
 * Subclasses fill it in load, and release drops it.
 */
package com.a.a.map;

import main.BaseScene;
import main.GameMidlet;

abstract public class MapGrid {  //map block
    public BaseScene game;
    public byte[][] tiles;
      public MapGrid(BaseScene game) {
        this.game = game;
    }    
      /**
       * Values other than 1-3 leave tiles unchanged. screenLayout 2 gets larger grids, for example
       * 118x107 instead of 118x74 for mapType 1.
       */
      public void allocateTiles(int mapType)
      { 
          switch(mapType)  
          {
              case 1:
                    if (GameMidlet.screenLayout == 2)
                         this.tiles = new byte[118][107];
                    else
                         this.tiles = new byte[118][74];
                    break;
              // For this type, layout 2 grows the first dimension from 59 to 80, while type 1
              // grows the second from 74 to 107 and type 3 grows both.
              case 2:               
                    if(GameMidlet.screenLayout==2)
                    this.tiles = new byte[80][148];
                    else
                    this.tiles = new byte[59][148];                 
                    break;
              case 3:
                    if(GameMidlet.screenLayout==2)
                    this.tiles = new byte[80][107];
                    else
                    this.tiles = new byte[59][74];
                    break;   
          }
          
      }
      public abstract void load(int mapId);
      
    public void release() {
       // Dropping tiles leaves no grid until allocateTiles makes a new one.
       this.tiles = null;
    }     
}

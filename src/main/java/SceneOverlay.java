import com.a.a.map.MapGrid;

import main.BaseScene;

/**
 * Collision grid of the current map, made on every map entry.
 */
public class SceneOverlay extends MapGrid {

    public SceneOverlay(BaseScene game) {
        super(game);
    }

    /**
     * No collision data ships with the game: inside the grid that allocateTiles sized for the map
     * type every cell is free, and only the outermost ring of cells is solid. Walkers step at most
     * 3 px (one cell) and probe before they step, so that ring stops them before any probe leaves
     * the grid; the hero still reaches every exit zone (x <= 3, y <= 3, y >= 285, x >= 222).
     */
    @Override
    public void load(int mapId) {
        for (int col = 0; col < tiles.length; col++) {
            tiles[col][0] = 1;
            tiles[col][tiles[col].length - 1] = 1;
        }
        for (int row = 0; row < tiles[0].length; row++) {
            tiles[0][row] = 1;
            tiles[tiles.length - 1][row] = 1;
        }
    }
}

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
     * No collision data ships with the game: the grid that allocateTiles sized for the map type
     * stays empty, so the hero may walk anywhere within the map's bounds.
     */
    @Override
    public void load(int id) {
    }
}

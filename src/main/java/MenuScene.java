/*
 * Adds no behavior to CreditsScroller; the constructor only forwards the game screen.
 */
import com.game.menu.CreditsScroller;

public class MenuScene extends CreditsScroller {
    public MenuScene(GameScreen game) {
        super(game);
    }
}

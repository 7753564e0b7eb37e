import main.GameMidlet;

public class MyMidlet extends GameMidlet {

    javax.microedition.lcdui.Display display = javax.microedition.lcdui.Display.getDisplay(this);

    /**
     * The help screen is shown first. The game screen is built later, through createGameScreen.
     */
    public MyMidlet() {
        showTitleMenu(true, false, 0);
    }

    /**
     * Creates the game screen.
     */
    @Override
    public void createGameScreen(boolean fromSave, int slot) {
        game = new GameScreen(this, fromSave, slot);
    }

    /**
     * Drops the game screen, then creates, shows and starts the help screen.
     */
    @Override
    public void showTitleMenu(boolean first, boolean loadingScreen, int slot) {
        game = null;
        titleMenu = new HelpScreen(this, first, loadingScreen, slot);
        display.setCurrent(titleMenu);
        titleMenu.startThread();
    }

    @Override
    public void initialize() {
        // Help text covering controls, crafting and battle. Each section ends with '*'.
        setHelpText("操作说明：游戏中按上下左右键或者2键/8键/4键/6键分别控制游戏人物移动。按左软键可以打开属性菜单，按4键/6键或者左键/右键可以左右选择菜单项目。按5键或者中心键可以进入菜单项以及确认操作，右软键退出菜单。*炼制说明：打开属性菜单并在物品栏中选择乾坤鼎按下使用键，可以进入炼制界面。根据炼制界面中的道具列表选择想要炼制的道具，在材料足够的情况下按练制键可以进行炼制，按退出离开练制界面。*战斗方法：战斗采用半即时半回合战斗方式，等待角色下方的黄色行动条满以后就可以在弹出的选项进行操作，按上下键选择操作方式和目标，按确认键进行攻击。战斗中可以使用物品以及在商店购买道具。*") ;
    }

    @Override
    public void startGame() {
        // game must already have been set by createGameScreen, because showTitleMenu clears it. If
        // it is still null, startThread throws a NullPointerException.
        titleMenu = null;
        display.setCurrent(game);
        game.startThread();
    }
}

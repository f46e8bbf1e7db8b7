/*
 * Shows a menu of two on/off switches and an exit over a dark fill. Choosing a switch flips a
 * GameScreen flag and rebuilds the entries so the checked or unchecked prefix follows the new
 * value. Exit returns to the game screen. It also holds a static tile grid that both class hooks
 * set to null.
 */
package unnamed;

/** The map settings screen: switches the effects and the detailed drawing of other players. */
public final class MapData extends ViewPort {

    public CommandMenu list = new CommandMenu();

    public void init() {
        ItemList entries = new ItemList();
        entries.add(new ActionMenuEntry((GameScreen.showEffects ? GameConstants.checkedPrefix : GameConstants.uncheckedPrefix) + GameConstants.effects, 1, this));
        entries.add(new ActionMenuEntry((GameScreen.detailedPlayers ? GameConstants.checkedPrefix : GameConstants.uncheckedPrefix) + GameConstants.detailedPlayers, 2, this));
        entries.add(new ActionMenuEntry(GameConstants.exit, 0, this));
        list.show(entries, 0, GameConstants.mapSettings);
    }

    public void handleMenuAction(int action, int arg) {
        if (action == 1) {
            GameScreen.showEffects = !GameScreen.showEffects;
        } else if (action == 2) {
            GameScreen.detailedPlayers = !GameScreen.detailedPlayers;
        } else {
            GameClient.showScreen(GameClient.gameScreen);
            return;
        }
        init();
    }

    public void handleInput() {
        // The list is forced visible before each input and paint, so this screen always shows it
        // and passes keys to it.
        list.visible = true;
        list.handleInput();
    }

    public void update() {
    }

    public void paint(Graphics g) {
        g.setColor(0x101828);
        g.fillRect(0, 0, ScreenSize.width, ScreenSize.height);
        list.visible = true;
        list.paint(g);
    }

    /** The tile grid of the last map shown, dropped when a new character loads. */
    public static short[][] tiles;

    static {
        Static.regClass(96);
        // Registers the class and starts with no tile grid.
        cinitclone();
    }

    public static void cinitclone() {
        tiles = null;
    }

    public static void clears() {
        tiles = null;
    }
}

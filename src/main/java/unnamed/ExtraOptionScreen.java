package unnamed;

/** The auto pickup settings screen: starts picking up items automatically or goes back to the game. */
public final class ExtraOptionScreen extends ViewPort {

    public CommandMenu list = new CommandMenu();

    public void init() {
        ItemList entries = new ItemList();
        entries.add(new ActionMenuEntry(GameConstants.autoPickup, 1, this));
        entries.add(new ActionMenuEntry(GameConstants.exit, 0, this));
        list.show(entries, 0, GameConstants.autoPickup);
    }

    /** 1 turns auto pickup on and saves it; both return to the game. */
    public void handleMenuAction(int action, int arg) {
        if (action == 1) {
            PlayerCharacter.autoPickup = true;
            Settings.saveAutoPickup();
        }
        GameClient.showScreen(GameClient.gameScreen);
    }

    public void handleInput() {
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
}

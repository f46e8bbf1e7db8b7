package unnamed;

/** The auto fight settings screen: starts automatic fighting or goes back to the game. */
public final class OptionScreen extends ViewPort {

    public CommandMenu list = new CommandMenu();

    public void init() {
        ItemList entries = new ItemList();
        entries.add(new ActionMenuEntry(GameConstants.autoFight, 1, this));
        entries.add(new ActionMenuEntry(GameConstants.exit, 0, this));
        list.show(entries, 0, GameConstants.autoFight);
    }

    /** 1 turns auto fight on and saves it; both return to the game. */
    public void handleMenuAction(int action, int arg) {
        if (action == 1) {
            PlayerCharacter.autoFight = true;
            Settings.saveAutoFight();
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

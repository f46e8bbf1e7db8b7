/*
 * Shows the characters in itemCache as a list with one focused row, moves the focus with up and
 * down, and on the center soft key stores the focused index in status and asks MapView to select
 * that character by its id. One instance is made on first use and registered as
 * GameClient.selectScreen. refresh puts focus back on the first row and clears status before
 * showing the screen. cinitclone creates an empty itemCache, and clears sets it and the instance
 * to null.
 */
package unnamed;

/** The character select screen: the account's characters as the server lists them; the one picked enters the game. */
public final class Connection extends ViewPort {

    // The account's characters (GameObjectData).
    public static ItemList itemCache;

    // The index of the chosen character, -1 while none is chosen.
    public static int status;

    private static Connection instance;

    private int focus;

    static {
        Static.regClass(117);
        cinitclone();
    }

    public static Connection instance() {
        if (instance == null) {
            instance = new Connection();
            GameClient.selectScreen = instance;
        }
        return instance;
    }

    private Connection() {
        centerSoftKey = new ActionMenuEntry(GameConstants.login, 0, this);
    }

    /** Shows the list again from itemCache. */
    public void refresh() {
        focus = 0;
        status = -1;
        GameClient.showScreen(this);
    }

    public void handleMenuAction(int action, int arg) {
        // The check covers an empty list and a focus left past the end of a list that has shrunk.
        if (focus < itemCache.size()) {
            status = focus;
            MapView.getInstance().sendSelectCharacter(((Actor) itemCache.get(focus)).id);
        }
    }

    public void handleInput() {
        // While a menu or the menu bar is open, the keys go to it and not to the list.
        if (GameClient.menus.visible || GameClient.menuBar.visible) {
            super.handleInput();
            return;
        }
        if (GameClient.isKeyPressed(GameClient.KEY_UP)) {
            GameClient.clearKey(GameClient.KEY_UP);
            // Up on the first row wraps to the last: with 3 characters, focus 0 becomes 2. An
            // empty list keeps focus at 0.
            focus = focus > 0 ? focus - 1 : (itemCache.size() > 0 ? itemCache.size() - 1 : 0);
        } else if (GameClient.isKeyPressed(GameClient.KEY_DOWN)) {
            GameClient.clearKey(GameClient.KEY_DOWN);
            // Down on the last row wraps to 0. With an empty list, size - 1 is -1, so the test
            // fails and focus stays 0.
            focus = focus < itemCache.size() - 1 ? focus + 1 : 0;
        }
        super.handleInput();
    }

    public void update() {
    }

    public void paint(Graphics g) {
        g.g.setColor(0x102040);
        g.g.fillRect(0, 0, GameClient.instance.getWidth(), GameClient.instance.getHeight());
        // Rows are spaced one font height plus 6 pixels apart, from y 20. The anchor 20 is the
        // MIDP TOP | LEFT.
        int lineHeight = g.g.getFont().getHeight() + 6;
        for (int i = 0; i < itemCache.size(); i++) {
            Actor actor = (Actor) itemCache.get(i);
            g.g.setColor(i == focus ? 0xffcc00 : 0xffffff);
            g.g.drawString(actor.name + "  " + actor.level, 10, 20 + i * lineHeight, 20);
        }
    }

    public static void cinitclone() {
        itemCache = new ItemList();
        status = -1;
    }

    public static void clears() {
        itemCache = null;
        status = 0;
        instance = null;
    }
}

/*
 * Shows the given item list as a full-screen menu over the current screen. Up and down move a
 * wrapping highlight. Fire or the left soft key sends the highlighted slot through MapView.choose;
 * either soft key then clears GameClient.picker and calls GameClient.reset.
 */
package unnamed;

/** A list of the player's items opened over the game; choosing one sends the choice, the right soft key closes it. */
public final class ItemPicker extends ViewPort {

    public ItemList items;

    public int selected;

    public ItemPicker(ItemList items) {
        this.items = items;
        leftSoftKey = new ActionMenuEntry("OK", 1, this);
        rightSoftKey = new ActionMenuEntry("Back", 0, this);
        show(GameClient.screen);
    }

    public void handleMenuAction(int action, int arg) {
        // The bounds check sends no choice when the list is empty or has shrunk below the
        // selection, but the picker still closes.
        if (action == 1 && selected < items.size()) {
            MapView.getInstance().choose((byte) selected);
        }
        GameClient.picker = null;
        GameClient.reset();
    }

    public void handleInput() {
        if (items.size() > 0) {
            if (GameClient.isKeyPressed(GameClient.KEY_UP)) {
                GameClient.clearKey(GameClient.KEY_UP);
                // Adding the size before subtracting keeps the index non-negative: with 3 items,
                // up from 0 gives (0+3-1)%3 = 2, the last row.
                selected = (selected + items.size() - 1) % items.size();
            } else if (GameClient.isKeyPressed(GameClient.KEY_DOWN)) {
                GameClient.clearKey(GameClient.KEY_DOWN);
                selected = (selected + 1) % items.size();
            } else if (GameClient.isKeyPressed(GameClient.KEY_FIRE)) {
                GameClient.clearKey(GameClient.KEY_FIRE);
                // Fire acts as OK, and the return keeps super.handleInput from running for this
                // key press.
                leftSoftKey.trigger();
                return;
            }
        }
        super.handleInput();
    }

    public void update() {
        if (selected >= items.size()) {
            selected = 0;
        }
    }

    public void paint(Graphics g) {
        g.setColor(0x101828);
        g.fillRect(0, 0, ScreenSize.width, ScreenSize.height);
        Fonts.titleFont.drawString(g, GameConstants.itemPicker, ScreenSize.centerX, 4, 2);
        int y = 24;
        for (int i = 0; i < items.size(); i++) {
            if (i == selected) {
                g.setColor(0x806020);
                g.fillRect(2, y - 1, ScreenSize.width - 4, Fonts.font.height() + 2);
            }
            Fonts.font.drawString(g, ((GameObject) items.get(i)).name, 6, y, 0);
            y += Fonts.font.height() + 3;
        }
        paintSideB(g);
    }
}

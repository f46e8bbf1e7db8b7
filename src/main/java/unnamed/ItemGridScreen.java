package unnamed;

/** The bag or chest screen: the items in a grid of grid.capacity cells, with the list's entries. */
public class ItemGridScreen extends ViewPort {

    // 100 the bag, 99 the chest.
    public byte listType;

    public Display grid = new Display();

    public ItemList entries = new ItemList();

    public int selected;

    public ItemGridScreen(byte listType) {
        this.listType = listType;
    }

    /** The items shown: the player's bag or chest as they are now. */
    public ItemList items() {
        return listType == 100 ? PlayerCharacter.inventory : PlayerCharacter.chest;
    }

    /** Keeps the selection on an item after the list changed. */
    public void refresh() {
        if (selected >= items().size()) {
            selected = items().size() - 1;
        }
        if (selected < 0) {
            selected = 0;
        }
    }

    public void update() {
        if (GameClient.isKeyPressed(GameClient.KEY_RIGHT)) {
            GameClient.clearKey(GameClient.KEY_RIGHT);
            selected++;
            refresh();
        } else if (GameClient.isKeyPressed(GameClient.KEY_LEFT)) {
            GameClient.clearKey(GameClient.KEY_LEFT);
            selected--;
            refresh();
        }
    }

    public void paint(Graphics g) {
        ItemList items = items();
        int cols = 5;
        int cell = 28;
        int x0 = (ScreenSize.width - cols * cell) / 2;
        int y0 = 40;
        for (int i = 0; i < grid.capacity; i++) {
            int x = x0 + (i % cols) * cell;
            int y = y0 + (i / cols) * cell;
            g.setColor(i == selected ? 0xFFFF00 : 0x808080);
            g.fillRect(x, y, cell - 2, cell - 2);
            if (i < items.size()) {
                GameObject item = (GameObject) items.get(i);
                Resources.drawText(g, "" + item.amount, x + cell - 4, y + cell - 14, 1);
            }
        }
        if (selected < items.size()) {
            Resources.drawText(g, ((GameObject) items.get(selected)).name, ScreenSize.width / 2, y0 - 20, 1);
        }
    }

    /** Any choice goes back to the game screen. */
    public void handleMenuAction(int action, int arg) {
        GameClient.showScreen(GameClient.gameScreen);
    }
}

package unnamed;

/** The bag screen opened by the server: a page of entries (icon, name, price) over the shared list of held items. */
public class ClientConfig extends ViewPort {

    public static ClientConfig instance;

    /** The held items (GameObject) shown under the entries; shared with ShopScreen and ChatOverlay. */
    public static ItemList items;

    public Object focused;

    public int fullPage;

    public int pageCount;

    public int selectedIndex;

    public ItemData[] entries = new ItemData[0];

    static {
        Static.regClass(70);
        cinitclone();
    }

    public ClientConfig() {
        rightSoftKey = new ActionMenuEntry(GameConstants.closeText, 1, this);
    }

    public void setEntries(ItemData[] entries) {
        this.entries = entries;
        refresh();
    }

    /** Keeps the selection on an existing entry after the entries or items changed. */
    public void refresh() {
        if (selectedIndex >= entries.length) {
            selectedIndex = entries.length - 1;
        }
        if (selectedIndex < 0) {
            selectedIndex = 0;
        }
    }

    public void handleMenuAction(int action, int arg) {
        instance = null;
        GameClient.reset();
    }

    public void paint(Graphics g) {
        paintEntries(g, GameConstants.bag, entries, selectedIndex);
    }

    public void update() {
        selectedIndex = moveSelection(selectedIndex, entries.length);
        handleInput();
    }

    /** Draws a titled page of entries, the selected one highlighted, then the held items' icons in a row. */
    static void paintEntries(Graphics g, String title, ItemData[] entries, int selected) {
        g.setColor(0x102030);
        g.fillRect(0, 0, ScreenSize.width, ScreenSize.height);
        Fonts.titleFont.drawString(g, title, ScreenSize.centerX, 4, 2);
        int y = 24;
        for (int i = 0; i < entries.length; i++) {
            ItemData e = entries[i];
            if (e == null) {
                continue;
            }
            if (i == selected) {
                g.setColor(0x406080);
                g.fillRect(4, y, ScreenSize.width - 8, 24);
            }
            e.drawIcon(g, 16, y + 12);
            Fonts.font.drawString(g, e.name, 32, y + 4, 0);
            Fonts.font.drawString(g, String.valueOf(e.price), ScreenSize.width - 8, y + 4, 1);
            y += 26;
        }
        for (int i = 0; items != null && i < items.size(); i++) {
            GameObject o = (GameObject) items.get(i);
            Fonts.font.drawString(g, String.valueOf(o.id), 8 + i * 28, ScreenSize.height - 20, 0);
        }
    }

    /** Up and down move the selection over count entries. */
    static int moveSelection(int selected, int count) {
        if (count > 0 && GameClient.isKeyPressed(GameClient.KEY_UP)) {
            GameClient.clearKey(GameClient.KEY_UP);
            selected = (selected + count - 1) % count;
        } else if (count > 0 && GameClient.isKeyPressed(GameClient.KEY_DOWN)) {
            GameClient.clearKey(GameClient.KEY_DOWN);
            selected = (selected + 1) % count;
        }
        return selected;
    }

    public static void cinitclone() {
        instance = null;
        items = new ItemList();
        dirty = false;
    }

    public static void clears() {
        instance = null;
        items = null;
        dirty = false;
    }

    /** Set when the player gets item 232 or 441. */
    public static boolean dirty;
}

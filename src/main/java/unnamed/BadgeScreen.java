package unnamed;

/** A titled panel listing items (GameObject) inside a dialog: the bag, the clan storage, badges or pets. */
public final class BadgeScreen {

    public String title;

    public ItemList items;

    public byte type;

    public Locale locale;

    public int width;

    public byte mode;

    public int selected;

    // Rows that fit in the panel, counted by layout().
    public int rows;

    // Id of the entry in use (-1: none).
    public short usedId = -1;

    public BadgeScreen(String title, ItemList items, byte type, Locale locale) {
        this.title = title;
        this.items = items;
        this.type = type;
        this.locale = locale;
        width = ScreenSize.width;
    }

    public BadgeScreen(String title, ItemList items, byte type, int width) {
        this(title, items, type, Locale.current);
        this.width = width;
    }

    /** Fits the list to the panel and keeps the selection inside it. */
    public void layout() {
        int lineHeight = locale.font.getHeight() + 2;
        rows = Math.max(1, (ScreenSize.height / 2) / lineHeight);
        refresh();
    }

    /** Mode 1: the bag's items are offered to the shop (sell); mode 2: moved to the chest. */
    public void setMode(byte mode) {
        this.mode = mode;
        items = PlayerCharacter.inventory;
        selected = 0;
        refresh();
    }

    /** Marks the entry with this id as the one in use and selects it. */
    public void useIcon(short id) {
        usedId = id;
        for (int i = 0; i < items.size(); i++) {
            if (((GameObject) items.get(i)).id == id) {
                selected = i;
            }
        }
    }

    public void refresh() {
        if (selected >= items.size()) {
            selected = items.size() - 1;
        }
        if (selected < 0) {
            selected = 0;
        }
    }

    /** The entries of the server's yes/no question (handleNpcDialog kind 0): choosing one sends the answer. */
    public static ActionMenuEntry acceptOption;

    public static ActionMenuEntry declineOption;

    static {
        Static.regClass(56);
        cinitclone();
    }

    public static void cinitclone() {
        MenuListener answer = new MenuListener() {
            public void handleMenuAction(int action, int arg) {
                MapView.getInstance().sendAnswer((byte) action);
            }
        };
        acceptOption = new ActionMenuEntry(GameConstants.acceptLabel, 1, answer);
        declineOption = new ActionMenuEntry(GameConstants.declineLabel, 0, answer);
    }

    public static void clears() {
        acceptOption = null;
        declineOption = null;
    }
}

package unnamed;

/** The friend list window (one instance): shows the player's friend entries. */
public final class Flags2 extends ViewPort {

    public static boolean visible;

    public static boolean enabled;

    public static boolean refreshPending;

    private static Flags2 instance;

    public ItemList list;

    public ItemList rows = new ItemList();

    static {
        Static.regClass(62);
        cinitclone();
    }

    public static Flags2 getInstance() {
        if (instance == null) {
            instance = new Flags2();
            instance.rightSoftKey = new ActionMenuEntry(GameConstants.closeText, 1, instance);
        }
        return instance;
    }

    /** Rebuilds the shown rows from the list. */
    public void rebuild() {
        rows.clear();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                rows.add(list.get(i));
            }
        }
        refreshPending = false;
    }

    public void show(Object parent) {
        this.parent = parent;
        visible = true;
        GameClient.openScreen(this);
    }

    /** The close key goes back to the screen below. */
    public void handleMenuAction(int action, int arg) {
        visible = false;
        GameClient.reset();
    }

    public void update() {
        handleInput();
    }

    public void paint(Graphics g) {
        g.setColor(0x102030);
        g.fillRect(0, 0, ScreenSize.width, ScreenSize.height);
        int y = 8;
        for (int i = 0; i < rows.size(); i++) {
            ChatManager m = (ChatManager) rows.get(i);
            Fonts.font.drawString(g, m.name != null ? m.name : "", 8, y, 0);
            y += Fonts.font.height() + 4;
        }
        paintSideB(g);
    }

    public void open(Object parent) {
        rebuild();
        show(parent);
    }

    public static void cinitclone() {
        visible = false;
        enabled = true;
        refreshPending = false;
        instance = null;
    }

    public static void clears() {
        instance = null;
        visible = false;
        enabled = false;
        refreshPending = false;
    }
}

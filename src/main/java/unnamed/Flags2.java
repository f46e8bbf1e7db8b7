package unnamed;

/** The friend list window (one instance): shows the player's friend entries. */
public final class Flags2 {

    public static boolean visible;

    public static boolean enabled;

    public static boolean refreshPending;

    private static Flags2 instance;

    public ItemList list;

    public ItemList rows = new ItemList();

    public Object parent;

    static {
        Static.regClass(62);
        cinitclone();
    }

    public static Flags2 getInstance() {
        if (instance == null) {
            instance = new Flags2();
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
    }
}

package unnamed;

/** A list window of people (friends, members, rankings) sent by the server with a type and a mode. */
public class DialogScreen {

    public static DialogScreen current;

    public byte type;

    public ItemList entries;

    public String title;

    public byte mode;

    public boolean closable = true;

    public Object parent;

    static {
        Static.regClass(16);
        cinitclone();
    }

    public DialogScreen(byte type, ItemList entries, String title, byte mode) {
        this.type = type;
        this.entries = entries;
        this.title = title;
        this.mode = mode;
    }

    /** Types whose entries carry a short id, a name, an info text, a rank and an icon (no looks). */
    public static boolean isSimpleType(byte type) {
        return type >= 10;
    }

    public void show(Object parent) {
        this.parent = parent;
        GameClient.openScreen(this);
    }

    public static void cinitclone() {
        current = null;
    }

    public static void clears() {
        current = null;
    }
}

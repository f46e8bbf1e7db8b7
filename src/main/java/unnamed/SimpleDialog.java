package unnamed;

/** The window listing characters with their looks and scores (dialog type 9). */
public final class SimpleDialog extends DialogScreen {

    public static SimpleDialog current;

    static {
        Static.regClass(106);
        cinitclone();
    }

    public static void cinitclone() {
        current = null;
    }

    public static void clears() {
        current = null;
    }

    public SimpleDialog(ItemList entries, byte type, byte mode) {
        super(type, entries, "", mode);
    }
}

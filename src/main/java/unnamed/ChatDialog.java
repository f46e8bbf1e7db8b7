/*
 * Keeps a static current reference that class initialization and clears both set to null; the
 * constructor passes its arguments unchanged to DialogScreen.
 */
package unnamed;

/** The notice list window (dialog type 2). */
public final class ChatDialog extends DialogScreen {

    public static ChatDialog current;

    static {
        Static.regClass(103);
        cinitclone();
    }

    public static void cinitclone() {
        current = null;
    }

    public static void clears() {
        current = null;
    }

    public ChatDialog(byte type, ItemList entries, String title, byte mode) {
        super(type, entries, title, mode);
    }
}

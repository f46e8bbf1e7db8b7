package unnamed;

/** The notice list window (dialog type 2). */
public final class ChatDialog extends DialogScreen {

    public static ChatDialog current;

    public ChatDialog(byte type, ItemList entries, String title, byte mode) {
        super(type, entries, title, mode);
    }
}

package unnamed;

/** The roster window of a room (type -4): its members, whether the local player leads it, and their ready states. */
public final class ChannelView extends DialogScreen {

    public static boolean includesSelf;

    public static ItemList channels;

    public static ChannelView current;

    static {
        Static.regClass(15);
        cinitclone();
    }

    public ChannelView(byte type, ItemList entries, String title) {
        super(type, entries, title, (byte) 0);
    }

    public static void cinitclone() {
        includesSelf = false;
        channels = new ItemList();
        current = null;
    }

    public static void clears() {
        includesSelf = false;
        channels = null;
        current = null;
    }
}

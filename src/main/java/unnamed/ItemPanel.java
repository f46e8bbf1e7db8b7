package unnamed;

/** The item panel of the shop (one instance): refresh() makes it redraw its list. */
public final class ItemPanel {

    private static ItemPanel instance;

    static {
        Static.regClass(72);
        cinitclone();
    }

    public static ItemPanel instance() {
        if (instance == null) {
            instance = new ItemPanel();
        }
        return instance;
    }

    public void refresh() {
    }

    public static void cinitclone() {
        instance = null;
    }

    public static void clears() {
        instance = null;
    }
}

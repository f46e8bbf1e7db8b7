package unnamed;

/** The bar of action buttons shown on some zones; each bar placed on the map remembers its position. */
public final class ActionBar {

    public static boolean visible;

    public int x;

    public int y;

    static {
        Static.regClass(68);
        cinitclone();
    }

    public ActionBar(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public static void setVisible(boolean on) {
        visible = on;
    }

    public static void setPage(int p) {
    }

    public static void cinitclone() {
        visible = false;
    }

    public static void clears() {
        visible = false;
    }
}

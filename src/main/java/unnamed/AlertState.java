package unnamed;

/** Set when an item list changed; the shown bag or chest list is re-sorted on the next update. */
public final class AlertState {

    public static boolean pending;

    static {
        Static.regClass(88);
        cinitclone();
    }

    public static void cinitclone() {
        pending = false;
    }

    public static void clears() {
        pending = false;
    }
}

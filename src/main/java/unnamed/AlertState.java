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
        pendingItem = null;
        showPending = false;
    }

    public static void clears() {
        pending = false;
        pendingItem = null;
        showPending = false;
    }

    /** The reward item of the last server notice, and whether it waits to be shown on the game screen. */
    public static GameObject pendingItem;

    public static boolean showPending;
}

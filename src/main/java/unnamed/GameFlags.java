package unnamed;

/** suppressOpen: the next friend list update refreshes the list without opening its window. */
public final class GameFlags {

    public static boolean suppressOpen;

    static {
        Static.regClass(71);
        cinitclone();
    }

    public static void cinitclone() {
        suppressOpen = false;
    }

    public static void clears() {
        suppressOpen = false;
    }
}

package unnamed;

/** Whether the game data tables are in place (requested or loaded from the store). */
public final class LoadState {

    public static boolean ready;

    static {
        Static.regClass(53);
        cinitclone();
    }

    public static void cinitclone() {
        ready = false;
    }

    public static void clears() {
        ready = false;
    }
}

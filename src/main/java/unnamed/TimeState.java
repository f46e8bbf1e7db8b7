package unnamed;

/** The game clock: the current time in milliseconds, advanced by update() once per frame. */
public final class TimeState {

    public static long now;

    static {
        Static.regClass(10);
        cinitclone();
    }

    public static void update() {
        now = System.currentTimeMillis();
    }

    public static void cinitclone() {
        now = System.currentTimeMillis();
    }

    public static void clears() {
        now = 0L;
    }
}

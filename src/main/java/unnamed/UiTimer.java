package unnamed;

/** The delay (in ticks) before the clan screen's member list is laid out again after an update. */
public final class UiTimer {

    public static int delay;

    static {
        Static.regClass(6);
        cinitclone();
    }


    public static void cinitclone() {
        delay = 0;
    }

    public static void clears() {
        delay = 0;
    }
}

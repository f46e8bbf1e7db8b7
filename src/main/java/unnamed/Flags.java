package unnamed;

/** Quest markers: ready is set while some quest can be taken or handed in. */
public final class Flags {

    public static boolean ready;

    static {
        Static.regClass(42);
        cinitclone();
    }

    public static void cinitclone() {
        ready = false;
    }

    public static void clears() {
        ready = false;
    }
}

package unnamed;

/** The welcome text of the current map, sent with every map change. */
public final class EnterText {

    public static String text;

    static {
        Static.regClass(124);
        cinitclone();
    }

    public static void cinitclone() {
        text = "";
    }

    public static void clears() {
        text = null;
    }
}

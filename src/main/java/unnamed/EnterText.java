package unnamed;

/** The welcome text of the current map, sent with every map change. */
public final class EnterText {

    public static String text;

    public static void cinitclone() {
        text = "";
    }

    public static void clears() {
        text = null;
    }
}

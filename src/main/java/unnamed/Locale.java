package unnamed;

import javax.microedition.lcdui.Font;

/** The text area settings windows are laid out with: the font in use. */
public final class Locale {

    public static Locale current;

    public final Font font;

    static {
        Static.regClass(116);
        cinitclone();
    }

    public Locale(Font font) {
        this.font = font;
    }

    public static void cinitclone() {
        current = new Locale(Font.getDefaultFont());
    }

    public static void clears() {
        current = null;
    }
}

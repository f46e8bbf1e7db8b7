/*
 * Pairs a device font face with a colour and draws strings with it. The game's anchor codes become
 * the platform's horizontal anchor flags, always with the top edge at y. The four shared styles
 * are built in cinitclone; clears sets them to null, so they are usable only between the two.
 */
package unnamed;

import javax.microedition.lcdui.Font;

/** A coloured font of the game; anchor 0 draws from the left, 1 to the right, 2 centred on x. */
public final class Fonts {

    public static Fonts font;

    public static Fonts messageFont;

    public static Fonts titleFont;

    public static Fonts labelFont;

    public Font face;

    public int color;

    static {
        Static.regClass(41);
        cinitclone();
    }

    public Fonts(Font face, int color) {
        this.face = face;
        this.color = color;
    }

    /**
     * A null string measures 0 wide, and drawString draws nothing for null.
     */
    public int stringWidth(String s) {
        return s == null ? 0 : face.stringWidth(s);
    }

    public int height() {
        return face.getHeight();
    }

    public void drawString(Graphics g, String s, int x, int y, int anchor) {
        if (s == null) {
            return;
        }
        int a = javax.microedition.lcdui.Graphics.LEFT;
        // Any anchor other than 1 or 2 draws from the left.
        if (anchor == 1) {
            a = javax.microedition.lcdui.Graphics.RIGHT;
        } else if (anchor == 2) {
            a = javax.microedition.lcdui.Graphics.HCENTER;
        }
        // Face and colour are set on every call, so what earlier drawing left on the Graphics does
        // not carry over.
        g.g.setFont(face);
        g.g.setColor(color);
        g.g.drawString(s, x, y, a | javax.microedition.lcdui.Graphics.TOP);
    }

    public static void cinitclone() {
        font = new Fonts(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL), 0xFFFFFF);
        messageFont = new Fonts(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL), 0xFFFF66);
        titleFont = new Fonts(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL), 0xFFFFFF);
        labelFont = new Fonts(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL), 0xFFFFFF);
    }

    public static void clears() {
        font = null;
        messageFont = null;
        titleFont = null;
        labelFont = null;
    }
}

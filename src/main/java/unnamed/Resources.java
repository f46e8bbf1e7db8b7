package unnamed;

/** The shared interface art (icon, flag, dust and soft-key sheets, the map arrow) and the text and panel drawing built on it. */
public final class Resources {

    public static CharInfo iconSheet;

    public static CharInfo flagSheet;

    public static CharInfo dustSheet;

    public static CharInfo softKeySheet;

    public static CharInfo arrowImage;

    public static CharInfo helpIcon;

    static {
        Static.regClass(9);
        cinitclone();
    }

    /** Gives a soft-key entry the icon of frame frame of the soft-key sheet (shown on touch screens). */
    public static ActionMenuEntry withIcon(ActionMenuEntry entry, int frame) {
        entry.setIcon(softKeySheet, 1, frame, 0);
        return entry;
    }

    /** Text in the plain font with a dark outline; anchor as in Fonts. */
    public static void drawText(Graphics g, String text, int x, int y, int anchor) {
        int color = Fonts.font.color;
        Fonts.font.color = 0x000000;
        Fonts.font.drawString(g, text, x + 1, y + 1, anchor);
        Fonts.font.color = color;
        Fonts.font.drawString(g, text, x, y, anchor);
    }

    /** A dark see-through panel with a light border. */
    public static void drawPanel(Graphics g, int x, int y, int w, int h) {
        g.fillOverlayRect(x, y, w, h, 0xA0000000);
        g.setColor(0xC8B070);
        g.g.drawRect(x, y, w - 1, h - 1);
    }

    public static void cinitclone() {
        iconSheet = new CharInfo("/interface/icon.png", 16, 16);
        flagSheet = new CharInfo("/interface/flag.png", 16, 12);
        dustSheet = new CharInfo("/interface/dust.png", 8, 8);
        softKeySheet = new CharInfo("/interface/softkey.png", 16, 16);
        arrowImage = new CharInfo("/interface/arrow.png", 12, 16);
        helpIcon = new CharInfo("/interface/help.png", 16, 16);
    }

    public static void clears() {
        iconSheet = null;
        flagSheet = null;
        dustSheet = null;
        softKeySheet = null;
        arrowImage = null;
        helpIcon = null;
    }

    /** Colours of outlined texts, chosen by index. */
    private static final int[] TEXT_COLORS = { 0x000000, 0xFFFFFF, 0xFFFF66, 0xFF4040, 0x40FF40, 0x3A2410, 0xFFF3B7 };

    /** Text in the title font, colour TEXT_COLORS[color], outlined in TEXT_COLORS[outline]. */
    public static void drawText(Graphics g, String text, int x, int y, int anchor, int color, int outline) {
        int old = Fonts.titleFont.color;
        Fonts.titleFont.color = TEXT_COLORS[outline];
        Fonts.titleFont.drawString(g, text, x - 1, y, anchor);
        Fonts.titleFont.drawString(g, text, x + 1, y, anchor);
        Fonts.titleFont.drawString(g, text, x, y - 1, anchor);
        Fonts.titleFont.drawString(g, text, x, y + 1, anchor);
        Fonts.titleFont.color = TEXT_COLORS[color];
        Fonts.titleFont.drawString(g, text, x, y, anchor);
        Fonts.titleFont.color = old;
    }

    /** A rounded panel (corner radius arc) for lists: style 0 dark, other styles light. */
    public static void drawPanel(Graphics g, int x, int y, int w, int h, byte style, int arc) {
        g.setColor(style == 0 ? 0x2A1A0C : 0x7C573C);
        g.fillRoundRect(x, y, w, h, arc, arc);
        g.setColor(0xC8B070);
        g.drawRoundRect(x, y, w - 1, h - 1, arc, arc);
    }

    /** A cell frame drawn stroke pixels thick. */
    public static void drawBox(Graphics g, int x, int y, int w, int h, int stroke) {
        g.setColor(stroke > 1 ? 0x1FDB46 : 0xC8B070);
        for (int i = 0; i < stroke; i++) {
            g.g.drawRect(x + i, y + i, w - 1 - 2 * i, h - 1 - 2 * i);
        }
    }


    /** The state flag of index (a frame of the flag sheet as an image of its own), or null for a negative index. */
    public static CharInfo findIcon(byte index) {
        if (index < 0) {
            return null;
        }
        flagSheet.prepare();
        int cols = Math.max(1, flagSheet.width / flagSheet.frameWidth);
        int rows = Math.max(1, flagSheet.height / flagSheet.frameHeight);
        int frame = index % (cols * rows);
        CharInfo icon = new CharInfo(null, flagSheet.frameWidth, flagSheet.frameHeight);
        icon.image = javax.microedition.lcdui.Image.createImage(flagSheet.image, frame % cols * flagSheet.frameWidth,
                frame / cols * flagSheet.frameHeight, flagSheet.frameWidth, flagSheet.frameHeight, 0);
        icon.width = flagSheet.frameWidth;
        icon.height = flagSheet.frameHeight;
        return icon;
    }
}

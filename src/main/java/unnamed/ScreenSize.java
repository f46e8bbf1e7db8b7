package unnamed;

/** The size of the game canvas and its centre, read from the canvas (240 x 320 before it exists). */
public final class ScreenSize {

    public static int width;

    public static int height;

    public static int centerX;

    public static int centerY;

    public static int maxWidth;

    static {
        Static.regClass(55);
        cinitclone();
    }

    public static void cinitclone() {
        width = 240;
        height = 320;
        if (GameClient.instance != null && GameClient.instance.getWidth() > 0) {
            width = GameClient.instance.getWidth();
            height = GameClient.instance.getHeight();
        }
        centerX = width / 2;
        centerY = height / 2;
        maxWidth = width - 8;
    }

    public static void clears() {
        width = 0;
        height = 0;
        centerX = 0;
        centerY = 0;
        maxWidth = 0;
    }
}

package unnamed;

/** The fight scene of maps of type 8 (no tiles): a backdrop and the fight's state. */
public final class CombatScene {

    public static byte state;

    static {
        Static.regClass(54);
        cinitclone();
    }

    public static void update() {
    }

    public static void paint(Graphics g) {
        g.setColor(0x402020);
        g.fillRect(ViewPort.camera.x, ViewPort.camera.y, ScreenSize.width, ScreenSize.height);
        Fonts.titleFont.drawString(g, "" + state, ViewPort.camera.x + ScreenSize.centerX, ViewPort.camera.y + ScreenSize.height / 8, 2);
    }

    public static void cinitclone() {
        state = 0;
    }

    public static void clears() {
        state = 0;
    }

    /** Starts the fight scene of a map without tiles. */
    public static void start() {
        state = 0;
        ViewPort.camera.x = 0;
        ViewPort.camera.y = 0;
    }

    public static void setState(byte s) {
        state = s;
    }
}

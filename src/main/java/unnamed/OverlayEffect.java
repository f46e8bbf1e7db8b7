package unnamed;

/** A light or weather overlay of the map (type, strength): a tint over the actors in front, drifting light spots behind them. */
public final class OverlayEffect {

    public byte type;

    public byte strength;

    public int phase;

    public OverlayEffect(byte type, byte strength) {
        this.type = type;
        this.strength = strength;
    }

    private int color() {
        int alpha = Math.max(0, Math.min(200, (strength + 1) * 40)) << 24;
        switch (type) {
            case 0:
                return alpha | 0x000020;
            case 1:
                return alpha | 0xC0C0C0;
            case 2:
                return alpha | 0x602000;
            default:
                return alpha | 0x203040;
        }
    }

    /** Front part: the tint over the camera view, pulsing slightly. */
    public void paint(Graphics g) {
        int c = color();
        int a = (c >>> 24) - (phase / 4 % 8);
        g.fillOverlayRect(ViewPort.camera.x, ViewPort.camera.y, ScreenSize.width, ScreenSize.height, (Math.max(0, a) << 24) | (c & 0xFFFFFF));
    }

    /** Back part: light spots drifting over the ground. */
    public void paintTop(Graphics g) {
        int c = (color() & 0xFFFFFF) | 0x40000000;
        for (int i = 0; i < 4; i++) {
            int x = ViewPort.camera.x + (i * ScreenSize.width / 4 + phase) % ScreenSize.width;
            int y = ViewPort.camera.y + (i * 37 + phase / 2) % ScreenSize.height;
            g.fillOverlayRect(x, y, 24, 12, c);
        }
    }

    /** Steps the front part. */
    public void animate() {
        phase++;
    }

    /** Steps the back part. */
    public void update() {
        phase++;
    }
}

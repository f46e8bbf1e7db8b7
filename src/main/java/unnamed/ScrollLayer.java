package unnamed;

/** The scrolling scene shown on maps of type 5 (no tiles): layered bands moving sideways. */
public final class ScrollLayer {

    public static int layerWidth;

    public static int layerHeight;

    static {
        Static.regClass(125);
        cinitclone();
    }

    /** Lays the bands out for the screen size again. */
    public static void resume() {
        layerWidth = ScreenSize.width / 3;
        layerHeight = ScreenSize.height / 5 * 3;
        GameClient.resetInput();
    }

    /** The scene moves on by tileStep pixels a tick. */
    public static void update() {
        scrollX += tileStep;
    }

    /** The sky, then the back stripes and the ground tiles that setupScene laid out, moved left by the scroll (they repeat every 24 pixels). */
    public static void paint(Graphics g) {
        int x0 = ViewPort.camera.x;
        int y0 = ViewPort.camera.y;
        int shift = scrollX % 24;
        g.setColor(0x6090D0);
        g.fillRect(x0, y0, ScreenSize.width, ScreenSize.height);
        g.setColor(0x507040);
        for (int i = 0; i < backLayer.size(); i++) {
            MapSprite s = (MapSprite) backLayer.get(i);
            g.fillRect(x0 + s.x - shift, y0 + scrollY + s.y - 12, 24, 12);
        }
        for (int i = 0; i < midLayer.size(); i++) {
            MapSprite s = (MapSprite) midLayer.get(i);
            g.setColor(s.visible ? 0x608050 : 0x406030);
            g.fillRect(x0 + s.x - shift, y0 + scrollY + s.y, 24, 24);
        }
    }

    public static void cinitclone() {
        wrapped = false;
        tileStep = 6;
        scrollX = 0;
        scrollY = 0;
        backLayer = new ItemList();
        midLayer = new ItemList();
        frontLayer = new ItemList();
        effectLayer = new ItemList();
        overlayLayer = new ItemList();
        state = 0;
        dataSize = 0;
        loadedAt = 0;
        loadIndex = 0;
        layerWidth = ScreenSize.width / 3;
        layerHeight = ScreenSize.height / 5 * 3;
    }

    public static void clears() {
        wrapped = false;
        tileStep = 0;
        scrollX = 0;
        scrollY = 0;
        backLayer = null;
        midLayer = null;
        frontLayer = null;
        effectLayer = null;
        overlayLayer = null;
        state = 0;
        dataSize = 0;
        loadedAt = 0;
        loadIndex = 0;
        layerWidth = 0;
        layerHeight = 0;
    }

    /** Sloping down (true) or up, pixels scrolled per step, and the scroll position. */
    public static boolean wrapped;

    public static int tileStep;

    public static int scrollX;

    public static int scrollY;

    /** Sprites of the bands from back to front (MapSprite). */
    public static ItemList backLayer;

    public static ItemList midLayer;

    public static ItemList frontLayer;

    public static ItemList effectLayer;

    public static ItemList overlayLayer;

    /** Starts the scene again from its beginning. */
    public static void reset(byte mode) {
        scrollX = 0;
    }

    /** State of the scene's data download (0 loading, 1 refused, 2 full); its size, start time and progress. */
    public static byte state;

    public static int dataSize;

    public static long loadedAt;

    public static int loadIndex;

    public static void setState(byte s) {
        state = s;
    }
}

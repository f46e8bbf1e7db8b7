/*
 * Shows a world map on its own screen, scaled to fill the display under a title. The server's data
 * sets the map's size and the visible area through setCells and adds or removes marks through
 * updateTile and removeTile. paint redraws all of it each time from those fields. Any soft-key
 * choice clears the shared instance and resets the client.
 */
package unnamed;

import java.util.Hashtable;

/** The world map screen: the map's size and cell size, the visible area and the marks the server places on it. */
public class WorldMap extends ViewPort {

    public static WorldMap instance;

    public String name;

    public int height;

    public int width;

    public int cellSize;

    public byte mode;

    public int areaX;

    public int areaY;

    public int areaW;

    public int areaH;

    /** Marks keyed "y_x": int[] { value, frame }. */
    public Hashtable marks = new Hashtable();

    static {
        Static.regClass(20);
        cinitclone();
    }

    public WorldMap(String name, int height, int width, int cellSize, byte mode, short mapId) {
        this.name = name;
        this.height = height;
        this.width = width;
        this.cellSize = cellSize;
        this.mode = mode;
        // The only soft key; handleMenuAction ignores its action number, so any choice closes the
        // screen.
        rightSoftKey = new ActionMenuEntry(GameConstants.closeText, 1, this);
    }

    /** Sets the visible area; a later update (again true) replaces the initial one. */
    public void setCells(byte x, byte y, byte w, byte h, boolean again) {
        // Each call overwrites the whole area, whatever the value of again.
        areaX = x;
        areaY = y;
        areaW = w;
        areaH = h;
    }

    public void updateTile(int y, int x, int value, byte frame) {
        // A second mark on the same cell replaces the first, since both use the same key.
        marks.put(y + "_" + x, new int[] { value, frame });
    }

    public void removeTile(int y, int x) {
        marks.remove(y + "_" + x);
    }

    public void handleMenuAction(int action, int arg) {
        instance = null;
        GameClient.reset();
    }

    public void paint(Graphics g) {
        g.setColor(0x102030);
        g.fillRect(0, 0, ScreenSize.width, ScreenSize.height);
        Fonts.titleFont.drawString(g, name, ScreenSize.centerX, 4, 2);
        // Both sizes are divisors below, so a map with no size shows only its title.
        if (width <= 0 || height <= 0) {
            return;
        }
        int top = 24;
        int w = ScreenSize.width - 8;
        int h = ScreenSize.height - top - 24;
        g.setColor(0x406080);
        // Map units are scaled by w/width and h/height; with width 200 and a 240-pixel screen (w
        // 232), areaX 10 and cellSize 2 start the rectangle at 4 + 20*232/200 = 27. Each side is
        // at least 1 pixel.
        g.fillRect(4 + areaX * cellSize * w / width, top + areaY * cellSize * h / height, Math.max(1, areaW * cellSize * w / width), Math.max(1, areaH * cellSize * h / height));
        g.setColor(0xFFCC00);
        java.util.Enumeration keys = marks.keys();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            int sep = key.indexOf('_');
            // The key is split at its first '_' back into the y and x given to updateTile; marks
            // are not multiplied by cellSize.
            int my = Integer.parseInt(key.substring(0, sep));
            int mx = Integer.parseInt(key.substring(sep + 1));
            // A 4-by-4 square centred on the scaled point: x 100 of width 200 on w 232 gives left
            // edge 4 + 116 - 2 = 118.
            g.fillRect(4 + mx * w / width - 2, top + my * h / height - 2, 4, 4);
        }
    }

    public void update() {
        handleInput();
    }

    public static void cinitclone() {
        instance = null;
    }

    public static void clears() {
        instance = null;
    }
}

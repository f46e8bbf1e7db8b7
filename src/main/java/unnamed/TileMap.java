package unnamed;

/** The map being played: its tile grid (24-pixel cells) and, shared, the map's draw layers, shake and progress. */
public final class TileMap {

    // Ticks of screen shaking left (over 100: vertical only).
    public static int shakeTicks;

    // Drawn lists: 0-2 under the actors, 3 merged with them by depth, 4-5 over them.
    public static ItemList[] layers;

    // Depth added to layer-3 objects when merged with the actors.
    public static int depthOffset;

    // Drawing transform of each arrow direction.
    public static int[] arrowFrames;

    public static int progress;

    public static int progressMax;

    public static int reloadCounter;

    public short id;

    public int columns;

    public int rows;

    public short[] tiles;

    public CharInfo tileSheet;

    static {
        Static.regClass(86);
        cinitclone();
    }

    public TileMap(short id, int columns, int rows) {
        this.id = id;
        this.columns = columns;
        this.rows = rows;
        tiles = new short[columns * rows];
        tileSheet = new CharInfo("/tile/" + id + ".png", 24, 24);
    }

    /** Event maps (type 3) reset the player's state when entered. */
    public boolean isEventMap() {
        return Combat.mapMode == 3;
    }

    /** Reloads the tile art and counts the reloads. */
    public void reload() {
        tileSheet = new CharInfo("/tile/" + id + ".png", 24, 24);
        reloadCounter++;
    }

    /** Draws the cells within the camera view (map coordinates). */
    public void paint(Graphics g) {
        int c0 = Math.max(0, ViewPort.camera.x / 24);
        int r0 = Math.max(0, ViewPort.camera.y / 24);
        int c1 = Math.min(columns - 1, (ViewPort.camera.x + ScreenSize.width) / 24);
        int r1 = Math.min(rows - 1, (ViewPort.camera.y + ScreenSize.height) / 24);
        for (int r = r0; r <= r1; r++) {
            for (int c = c0; c <= c1; c++) {
                int t = tiles[r * columns + c];
                g.setColor(t == 0 ? 0x306030 : 0x607048);
                g.fillRect(c * 24, r * 24, 24, 24);
                if (t > 0) {
                    tileSheet.drawFrame(t - 1, c * 24, r * 24, 0, 20, g);
                }
            }
        }
    }

    public static void cinitclone() {
        shakeTicks = 0;
        layers = new ItemList[6];
        for (int i = 0; i < layers.length; i++) {
            layers[i] = new ItemList();
        }
        depthOffset = 0;
        arrowFrames = new int[]{0, 5, 2, 6};
        progress = 0;
        progressMax = 1;
        reloadCounter = 0;
    }

    public static void clears() {
        shakeTicks = 0;
        layers = null;
        depthOffset = 0;
        arrowFrames = null;
        progress = 0;
        progressMax = 0;
        reloadCounter = 0;
    }

    /** A map of this type with no cells yet; setTiles and setTileData fill it. */
    public TileMap(byte type) {
        this((short) type, 0, 0);
    }

    /** Replaces the cells by the given rows (a row may be shorter than the widest one); null keeps the map empty. */
    public void setTiles(short[][] grid) {
        if (grid == null) {
            return;
        }
        int width = 0;
        for (int r = 0; r < grid.length; r++) {
            width = Math.max(width, grid[r].length);
        }
        columns = width;
        rows = grid.length;
        tiles = new short[columns * rows];
        for (int r = 0; r < grid.length; r++) {
            System.arraycopy(grid[r], 0, tiles, r * columns, grid[r].length);
        }
    }

    /** Sets the cells at the given indices to the given values. */
    public void setTileData(short[] cells, byte[] values) {
        for (int i = 0; i < cells.length; i++) {
            if (cells[i] >= 0 && cells[i] < tiles.length) {
                tiles[cells[i]] = (short) (values[i] & 0xFF);
            }
        }
    }


    /** The zone byte of the map the player is entering. */
    public byte zone;

    /** Drops the cells of the map being left; the new map's data fills them again. */
    public void clear() {
        columns = 0;
        rows = 0;
        tiles = new short[0];
    }

    /** The id of the map left by the last map change. */
    public short prevMapId;

    /** The background layer blob sent with the map (null for none). */
    public byte[] background;

    /** Takes the cells from the map blob: columns and rows (a byte each), then one byte per cell; null keeps the cells. */
    public void loadTiles(byte[] data) {
        if (data == null || data.length < 2) {
            return;
        }
        columns = data[0] & 0xFF;
        rows = data[1] & 0xFF;
        tiles = new short[columns * rows];
        for (int i = 0; i < tiles.length && i + 2 < data.length; i++) {
            tiles[i] = (short) (data[i + 2] & 0xFF);
        }
        tileSheet = new CharInfo("/tile/" + id + ".png", 24, 24);
    }
}

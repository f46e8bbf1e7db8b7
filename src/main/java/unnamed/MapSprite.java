package unnamed;

/** A small animated map decoration: dust puff, sea wave or guide arrow with its label. */
public final class MapSprite {

    public int type;

    public int variant;

    public int stage;

    public int x;

    public int y;

    public int frame;

    public int counter;

    public int lifetime;

    // Movement per tick in tenths of a pixel (waves); arrows bob by dx, dy.
    public int dx;

    public int dy;

    public int width;

    public int height;

    public int color;

    public String text;

    public int textX;

    public int textY;

    private int restX;

    public MapSprite() {
    }

    public MapSprite(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void update() {
        restX += dx;
        x += restX / 10;
        restX %= 10;
        counter++;
    }

    /** Drawn highlighted (scrolling scene tiles). */
    public boolean visible;
}

package unnamed;

/** A point on the map (x, y), as read from a message. */
public final class Point {

    public int x;

    public int y;

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }
}

package unnamed;

/** The camera of the screens: the top-left map point shown, easing towards a target and kept inside the map. */
public final class ViewCamera {

    public int x;

    public int y;

    public int targetX;

    public int targetY;

    public int maxX;

    public int maxY;

    public void moveTo(int x, int y) {
        moveTo(x, y, false);
    }

    /** Sets the target; free cameras (special maps) may leave the map bounds. */
    public void moveTo(int x, int y, boolean free) {
        computeBounds();
        if (!free) {
            x = Math.max(0, Math.min(x, maxX));
            y = Math.max(0, Math.min(y, maxY));
        }
        targetX = x;
        targetY = y;
    }

    /** Eases a third of the way to the target each tick, then snaps when close. */
    public void update() {
        int dx = targetX - x;
        int dy = targetY - y;
        x += Math.abs(dx) <= 2 ? dx : dx / 3;
        y += Math.abs(dy) <= 2 ? dy : dy / 3;
    }

    private void computeBounds() {
        if (GameClient.map != null) {
            maxX = Math.max(0, GameClient.map.columns * 24 - ScreenSize.width);
            maxY = Math.max(0, GameClient.map.rows * 24 - ScreenSize.height);
        }
    }


    /** The view mode in use and the one a new map starts with. */
    public int current;

    public int initial;
}

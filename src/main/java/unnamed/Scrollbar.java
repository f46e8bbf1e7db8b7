package unnamed;

/** Vertical scroll state of a dialog's content: an offset easing towards a target, moved by keys or by dragging. */
public final class Scrollbar {

    public int x;

    public int y;

    public int width;

    public int height;

    public int offset;

    public int target;

    public int maxOffset;

    private int lastPointerY = -1;

    public Scrollbar(int x, int y, int width, int height, int offset, int target, int maxOffset, boolean horizontal) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.offset = offset;
        this.target = target;
        this.maxOffset = maxOffset;
    }

    public void scrollTo(int pos) {
        target = Math.max(0, Math.min(pos, maxOffset));
    }

    /** Moves the offset half way to the target each tick. */
    public void update() {
        int d = target - offset;
        offset += d / 2;
        if (d == 1 || d == -1) {
            offset = target;
        }
    }

    /** Dragging the pointer inside the area scrolls the content with it; lifting it ends the drag. */
    public void release() {
        if (GameClient.pointerDown && (lastPointerY >= 0 || GameClient.touchedIn(x, y, width, height))) {
            if (lastPointerY >= 0) {
                scrollTo(target - (GameClient.pointerY - lastPointerY));
            }
            lastPointerY = GameClient.pointerY;
        } else {
            lastPointerY = -1;
        }
    }
}

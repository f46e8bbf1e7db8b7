package unnamed;

/** Something drawn in a map layer, ordered by its y; layerType 1 objects are stepped each tick and sorted by their raw y. */
public class Drawable {

    public int x;

    public int y;

    public int layerType;

    public boolean hidden;

    /** On screen (within the camera view, with a margin) and not hidden. */
    public boolean isVisible() {
        return !hidden && x >= ViewPort.camera.x - 48 && x <= ViewPort.camera.x + ScreenSize.width + 48
                && y >= ViewPort.camera.y - 48 && y <= ViewPort.camera.y + ScreenSize.height + 96;
    }

    public void update() {
    }

    public void paint(Graphics g) {
    }
}

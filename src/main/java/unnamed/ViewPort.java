package unnamed;

/** Base of the full screens shown by the game canvas: soft keys, the shared camera, input and repaint hooks. */
public abstract class ViewPort implements MenuListener {

    public static ViewCamera camera;

    public ActionMenuEntry leftSoftKey;

    public ActionMenuEntry rightSoftKey;

    public ActionMenuEntry centerSoftKey;

    static {
        Static.regClass(107);
        cinitclone();
    }

    public abstract void paint(Graphics g);

    public abstract void update();

    /** Called when the screen becomes the current one: input left from the previous screen is dropped. */
    public void cleanup() {
        GameClient.resetInput();
    }

    /** Called when the screen is shown again after a screen or dialog over it closed. */
    public void onResume() {
        GameClient.resetInput();
    }

    /** Soft keys: left soft, right soft and fire run the entries shown on them. */
    public void handleInput() {
        if (GameClient.menus.visible) {
            GameClient.menus.handleInput();
            return;
        }
        if (GameClient.menuBar.visible) {
            GameClient.menuBar.handleInput();
            return;
        }
        if (leftSoftKey != null && GameClient.isKeyPressed(GameClient.KEY_SOFT_LEFT)) {
            GameClient.clearKey(GameClient.KEY_SOFT_LEFT);
            leftSoftKey.trigger();
        } else if (rightSoftKey != null && GameClient.isKeyPressed(GameClient.KEY_SOFT_RIGHT)) {
            GameClient.clearKey(GameClient.KEY_SOFT_RIGHT);
            rightSoftKey.trigger();
        } else if (centerSoftKey != null && GameClient.isKeyPressed(GameClient.KEY_FIRE)) {
            GameClient.clearKey(GameClient.KEY_FIRE);
            centerSoftKey.trigger();
        }
    }

    /** Touch screens: the soft keys as buttons in the bottom corners (screen coordinates). */
    public void paintSideA(Graphics g) {
        int tx = g.g.getTranslateX();
        int ty = g.g.getTranslateY();
        g.translate(-tx, -ty);
        paintButton(g, leftSoftKey, 2);
        paintButton(g, centerSoftKey, ScreenSize.centerX - 20);
        paintButton(g, rightSoftKey, ScreenSize.width - 42);
        g.translate(tx, ty);
    }

    /** Keypads: the labels of the soft keys along the bottom edge (screen coordinates). */
    public void paintSideB(Graphics g) {
        int tx = g.g.getTranslateX();
        int ty = g.g.getTranslateY();
        g.translate(-tx, -ty);
        int y = ScreenSize.height - Fonts.font.height() - 2;
        if (leftSoftKey != null) {
            Resources.drawText(g, leftSoftKey.label, 3, y, 0);
        }
        if (centerSoftKey != null) {
            Resources.drawText(g, centerSoftKey.label, ScreenSize.centerX, y, 2);
        }
        if (rightSoftKey != null) {
            Resources.drawText(g, rightSoftKey.label, ScreenSize.width - 3, y, 1);
        }
        g.translate(tx, ty);
    }

    private static void paintButton(Graphics g, ActionMenuEntry key, int x) {
        if (key == null) {
            return;
        }
        int y = ScreenSize.height - 26;
        Resources.drawPanel(g, x, y, 40, 24);
        if (key.iconSheet != null) {
            key.iconSheet.drawFrame(key.iconFrame, x + 20, y + 12, key.iconTransform, 3, g);
        } else {
            Resources.drawText(g, key.label, x + 20, y + 6, 2);
        }
    }

    public static void cinitclone() {
        camera = new ViewCamera();
    }

    public static void clears() {
        camera = null;
    }

    /** The screen this one was shown over; closing goes back to it. */
    public Object parent;

    /** Makes this the canvas's current screen, shown over parent. */
    public void show(Object parent) {
        this.parent = parent;
        GameClient.openScreen(this);
    }

    /** Called when the server lets the screen go on (active true): input left from before is dropped. */
    public void refresh(boolean active) {
        if (active) {
            onResume();
        }
    }
}

package unnamed;

/** The loading screen shown while the map is (re)entered; it hands over to the screen attached once the map is in. */
public final class Loader extends ViewPort {

    public ViewPort target;

    public int ticks;

    public void attach(ViewPort target) {
        this.target = target;
        ticks = 0;
        GameClient.showScreen(this);
    }

    /** No entries of its own: any action shows the attached screen at once. */
    public void handleMenuAction(int action, int arg) {
        if (target != null) {
            GameClient.showScreen(target);
        }
    }

    public void update() {
        ticks++;
        if (target != null && ticks >= 10 && Combat.enabled) {
            ViewPort next = target;
            target = null;
            GameClient.showScreen(next);
        }
    }

    public void paint(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, ScreenSize.width, ScreenSize.height);
        g.setColor(0xC8B070);
        int w = ScreenSize.width / 2;
        g.g.drawRect(ScreenSize.centerX - w / 2, ScreenSize.centerY, w, 6);
        g.fillRect(ScreenSize.centerX - w / 2, ScreenSize.centerY, w * (ticks % 40) / 40, 6);
    }
}

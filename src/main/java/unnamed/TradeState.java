package unnamed;

/** The journey session window: the item it runs on, the coins left and the reward it gave. */
public class TradeState extends ViewPort {

    public static TradeState instance;

    public GameItem item;

    public GameItem pending;

    public boolean active;

    public int state;

    public int stage;

    static {
        Static.regClass(90);
        cinitclone();
    }

    /** Opens the window over parent. */
    public void start(ViewPort parent) {
        state = 0;
        stage = 0;
        rightSoftKey = new ActionMenuEntry(GameConstants.closeText, 0, this);
        show(parent);
    }

    public void update() {
        handleInput();
        if (state == 1) {
            stage++;
        }
    }

    public void paint(Graphics g) {
        int x = ScreenSize.width / 2;
        int y = ScreenSize.height / 3;
        g.setColor(0x101828); // the window covers the screen below
        g.fillRect(0, 0, ScreenSize.width, ScreenSize.height);
        paintSideB(g);
        g.setColor(0x202020);
        g.fillRect(x - 80, y - 10, 160, 70);
        if (item != null) {
            Resources.drawText(g, item.displayName() + " " + item.remaining, x, y, 1);
        }
        if (active && pending != null) {
            Resources.drawText(g, rewardName(), x, y + 20, 1);
        }
    }

    /** The reward comes as a type and an icon: the name of the template (type 4 or 8) with that icon. */
    private String rewardName() {
        java.util.Enumeration e = (pending.type == 4 ? GameItem.templates : GameObject.byName).elements();
        while (e.hasMoreElements()) {
            GameObject t = (GameObject) e.nextElement();
            if (t.iconId == pending.iconId) {
                return t.name;
            }
        }
        return pending.displayName();
    }

    /** Any choice closes the window and goes back to the screen below. */
    public void handleMenuAction(int action, int arg) {
        if (instance == this) {
            instance = null;
        }
        GameClient.reset();
    }

    public static void cinitclone() {
        instance = null;
    }

    public static void clears() {
        instance = null;
    }
}

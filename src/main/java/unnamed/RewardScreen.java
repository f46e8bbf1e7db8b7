/*
 * Shows ChatManager entries as rows, each naming the items of its ItemBundle with the price on the
 * right. When time is positive, paint also counts down the seconds to endTime. update moves
 * selectedIndex and then handles input, and applyResult marks the server's pick in green. Any menu
 * action closes the screen, clearing the shared instance when it is this screen.
 */
package unnamed;

/** A screen of item bundles (ChatManager entries with an ItemBundle) open for time seconds; the server's result marks one bundle. */
public class RewardScreen extends ViewPort {

    public static RewardScreen instance;

    public ItemList entries;

    public int time;

    public long endTime;

    public int selectedIndex;

    public int resultIndex = -1;

    static {
        Static.regClass(37);
        cinitclone();
    }

    public RewardScreen(ItemList entries, int time) {
        this.entries = entries;
        this.time = time;
        // Deadline in milliseconds; the 1000L keeps the product a long, so 30 seconds gives now
        // plus 30000.
        endTime = System.currentTimeMillis() + time * 1000L;
        rightSoftKey = new ActionMenuEntry(GameConstants.closeText, 1, this);
    }

    /** Marks the bundle with the given id (the server's pick) and selects it. */
    public void applyResult(int index) {
        for (int i = 0; i < entries.size(); i++) {
            // Matches by entry id, not position; if several entries share the id the last wins,
            // and resultIndex stays -1 when none does.
            if (((ChatManager) entries.get(i)).id == index) {
                resultIndex = i;
                selectedIndex = i;
            }
        }
    }

    public void handleMenuAction(int action, int arg) {
        // Cleared only while it still refers to this screen, so another screen stored there is
        // kept.
        if (instance == this) {
            instance = null;
        }
        GameClient.reset();
    }

    public void paint(Graphics g) {
        g.setColor(0x102030);
        g.fillRect(0, 0, ScreenSize.width, ScreenSize.height);
        if (time > 0) {
            // Whole seconds left, rounded down and never below 0: 2500 ms left shows 2.
            long left = Math.max(0, (endTime - System.currentTimeMillis()) / 1000);
            Fonts.titleFont.drawString(g, String.valueOf(left), ScreenSize.centerX, 4, 2);
        }
        int y = 24;
        for (int i = 0; i < entries.size(); i++) {
            ItemBundle b = ((ChatManager) entries.get(i)).bundle;
            if (i == selectedIndex || i == resultIndex) {
                g.setColor(i == resultIndex ? 0x1FDB46 : 0x406080);
                g.fillRect(4, y - 1, ScreenSize.width - 8, Fonts.font.height() + 2);
            }
            StringBuffer line = new StringBuffer();
            for (int j = 0; b != null && b.items != null && j < b.items.size(); j++) {
                if (j > 0) {
                    line.append(", ");
                }
                line.append(((ItemStats) b.items.get(j)).name);
            }
            Fonts.font.drawString(g, line.toString(), 8, y, 0);
            if (b != null && b.price > 0) {
                Fonts.font.drawString(g, String.valueOf(b.price), ScreenSize.width - 8, y, 1);
            }
            y += Fonts.font.height() + 4;
        }
    }

    public void update() {
        selectedIndex = ClientConfig.moveSelection(selectedIndex, entries.size());
        handleInput();
    }

    public static void cinitclone() {
        instance = null;
    }

    public static void clears() {
        instance = null;
    }
}

/*
 * Shows the buff entries full screen over the view it was opened from. Up and down move a
 * highlight that wraps at both ends, and each update counts every entry's ticks down so that it
 * turns inactive and is painted with a trailing dash.
 */
package unnamed;

/** The buff list window: the entries (BuffEntry) listed over the screen it was opened from. */
public final class BuffPanel extends ViewPort {

    public ItemList items = new ItemList();

    public int selected;

    /**
     * The highlight restarts at the first row on each opening; the Back key answers to this panel,
     * which calls GameClient.reset().
     */
    public void open(ViewPort parent) {
        selected = 0;
        rightSoftKey = new ActionMenuEntry("Back", 0, this);
        show(parent);
    }

    public void handleMenuAction(int action, int arg) {
        GameClient.reset();
    }

    public void handleInput() {
        if (items.size() > 0) {
            if (GameClient.isKeyPressed(GameClient.KEY_UP)) {
                GameClient.clearKey(GameClient.KEY_UP);
                // Adding the size first keeps the index non-negative: with 3 entries, up from row
                // 0 gives (0+3-1)%3 = 2, the last row.
                selected = (selected + items.size() - 1) % items.size();
            } else if (GameClient.isKeyPressed(GameClient.KEY_DOWN)) {
                GameClient.clearKey(GameClient.KEY_DOWN);
                selected = (selected + 1) % items.size();
            }
        }
        super.handleInput();
    }

    /** Time of the entries runs down; an entry with no time left is no longer active. */
    public void update() {
        for (int i = 0; i < items.size(); i++) {
            BuffEntry e = (BuffEntry) items.get(i);
            // Only positive counts run down, so an entry added with 0 ticks stays active; one at 1
            // drops to 0 and goes inactive.
            if (e.ticks > 0 && --e.ticks == 0) {
                e.active = false;
            }
        }
    }

    public void paint(Graphics g) {
        g.setColor(0x101828);
        g.fillRect(0, 0, ScreenSize.width, ScreenSize.height);
        Fonts.titleFont.drawString(g, GameConstants.buffs, ScreenSize.centerX, 4, 2);
        int y = 24;
        for (int i = 0; i < items.size(); i++) {
            BuffEntry e = (BuffEntry) items.get(i);
            if (i == selected) {
                g.setColor(0x806020);
                g.fillRect(2, y - 1, ScreenSize.width - 4, Fonts.font.height() + 2);
            }
            Fonts.font.drawString(g, e.name + " " + e.text + (e.active ? "" : " -"), 6, y, 0);
            y += Fonts.font.height() + 3;
        }
        paintSideB(g);
    }
}

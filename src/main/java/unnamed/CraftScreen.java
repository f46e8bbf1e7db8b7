/*
 * Lists the offered entries, each a ChatManager holding ItemStats, over two text lines: the name
 * and price, then attack, defense and hp. Each update moves the selection with
 * ClientConfig.moveSelection and then handles the keys. The center soft key (action 2) sends the
 * selected entry's id with sendBundle and kind 2. Any other action clears the static instance and
 * goes back with GameClient.reset. updateEntry changes the stats of a listed entry in place, so
 * the next paint shows the new values.
 */
package unnamed;

/** The screen of offered items sent by the server (entries with their item stats and a state); entries are updated by id. */
public class CraftScreen extends ViewPort {

    public static CraftScreen instance;

    public ItemList entries;

    public int selectedIndex;

    static {
        Static.regClass(61);
        cinitclone();
    }

    public CraftScreen(ItemList entries) {
        this.entries = entries;
        rightSoftKey = new ActionMenuEntry(GameConstants.closeText, 1, this);
        centerSoftKey = new ActionMenuEntry(GameConstants.labelBuy, 2, this);
    }

    /** Sets the price and the first two stat values of the entry with this id. */
    public void updateEntry(byte id, short price, int attack, int defense) {
        for (int i = 0; i < entries.size(); i++) {
            ChatManager e = (ChatManager) entries.get(i);
            // Only the first entry with a matching id is changed. An id that is not listed changes
            // nothing.
            if (e.id == id) {
                e.stats.price = price;
                e.stats.attack = attack;
                e.stats.defense = defense;
                return;
            }
        }
    }

    public void handleMenuAction(int action, int arg) {
        if (action == 2) {
            // This guard stops a buy on an empty list, or on a selection past the end of the list.
            if (selectedIndex >= entries.size()) {
                return;
            }
            MapView.getInstance().sendBundle((byte) 2, ((ChatManager) entries.get(selectedIndex)).id);
            return;
        }
        instance = null;
        GameClient.reset();
    }

    public void paint(Graphics g) {
        g.setColor(0x102030);
        g.fillRect(0, 0, ScreenSize.width, ScreenSize.height);
        int y = 8;
        for (int i = 0; i < entries.size(); i++) {
            ItemStats s = ((ChatManager) entries.get(i)).stats;
            if (i == selectedIndex) {
                g.setColor(0x406080);
                // The highlight covers both text lines of the entry. With a 12-pixel font, entries
                // start at y 8, 36, 64, and each band is 26 pixels high, starting 1 pixel above
                // its entry.
                g.fillRect(4, y - 1, ScreenSize.width - 8, Fonts.font.height() * 2 + 2);
            }
            Fonts.font.drawString(g, s.name, 8, y, 0);
            Fonts.font.drawString(g, String.valueOf(s.price), ScreenSize.width - 8, y, 1);
            Fonts.font.drawString(g, s.attack + " / " + s.defense + " / " + s.hp, 8, y + Fonts.font.height(), 0);
            y += Fonts.font.height() * 2 + 4;
        }
    }

    public void update() {
        // The selection is clamped to the current list size before handleInput runs the soft-key
        // actions, so a buy uses the updated index.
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

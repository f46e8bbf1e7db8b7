/*
 * Reuses the bundle list with time 0, so no countdown is drawn, and adds a Buy key (action 2) that
 * sends the selected bundle's id with kind 0 and keeps the screen open; other actions close it.
 */
package unnamed;

/** The ruby shop: bundles with their ruby prices; the server updates a price by entry index. */
public class RubyShopScreen extends RewardScreen {

    public static RubyShopScreen instance;

    static {
        Static.regClass(43);
        cinitclone();
    }

    public RubyShopScreen(ItemList entries) {
        super(entries, 0);
        centerSoftKey = new ActionMenuEntry(GameConstants.labelBuy, 2, this);
    }

    /**
     * index is a position in entries, not the id that applyResult matches.
     */
    public void updateEntry(int index, int value) {
        ((ChatManager) entries.get(index)).bundle.price = value;
    }

    public void handleMenuAction(int action, int arg) {
        if (action == 2) {
            // Does nothing when selectedIndex is past the list's end, as 0 is on an empty list.
            if (selectedIndex >= entries.size()) {
                return;
            }
            MapView.getInstance().sendBundle((byte) 0, ((ChatManager) entries.get(selectedIndex)).bundle.id);
            return;
        }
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

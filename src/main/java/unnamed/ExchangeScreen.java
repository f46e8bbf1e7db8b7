/*
 * Lists bundles to trade for, laid out as RewardScreen lays them out. The centre soft key (action
 * 2) sends the selected bundle's id to the server. Any other action closes the screen, clearing
 * the static instance if it points here, and returns to the screen below.
 */
package unnamed;

/** The exchange screen: bundles to trade for, laid out and answered like the reward screen. */
public class ExchangeScreen extends RewardScreen {

    public static ExchangeScreen instance;

    static {
        Static.regClass(44);
        cinitclone();
    }

    public ExchangeScreen(ItemList entries, int time) {
        super(entries, time);
        centerSoftKey = new ActionMenuEntry(GameConstants.labelTrade, 2, this);
    }

    public void handleMenuAction(int action, int arg) {
        if (action == 2) {
            // A selection past the end, as on an empty list, sends nothing.
            if (selectedIndex >= entries.size()) {
                return;
            }
            MapView.getInstance().sendBundle((byte) 1, ((ChatManager) entries.get(selectedIndex)).bundle.id);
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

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
    }

    public void updateEntry(int index, int value) {
        ((ChatManager) entries.get(index)).bundle.price = value;
    }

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

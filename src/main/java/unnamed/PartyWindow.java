package unnamed;

/** The shop's service window (shop type 99): trade, buy, sell, upgrade, storage and repair buttons. */
public final class PartyWindow implements MenuListener {

    public static ActionMenuEntry buyEntry;

    public static ActionMenuEntry buyMoreEntry;

    public static ActionMenuEntry sellEntry;

    public static ActionMenuEntry upgradeEntry;

    public static ActionMenuEntry repairEntry;

    public ActionMenuEntry storageEntry;

    public String title;

    /** The chest items the window works on. */
    public ItemList items;

    static {
        Static.regClass(57);
        cinitclone();
    }

    public PartyWindow(String title, ItemList items, Locale locale) {
        this.title = title;
        this.items = items;
    }

    public void handleMenuAction(int action, int arg) {
        MapView.getInstance().sendShopAction(action);
    }

    public static void cinitclone() {
        buyEntry = null;
        buyMoreEntry = null;
        sellEntry = null;
        upgradeEntry = null;
        repairEntry = null;
    }

    public static void clears() {
        cinitclone();
    }
}

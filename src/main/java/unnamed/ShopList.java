package unnamed;

/** The entries (ShopItem) of the shop list shown last; the server updates their status by index. */
public final class ShopList {

    public static ItemList current;

    static {
        Static.regClass(7);
        cinitclone();
    }

    public static void cinitclone() {
        current = null;
    }

    public static void clears() {
        current = null;
    }
}

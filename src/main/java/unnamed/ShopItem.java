package unnamed;

/** An entry of a server menu or a shop object on the map: id, type, name, position, icon, category, price. */
public final class ShopItem {

    public short id;

    public byte type;

    public String name;

    public int x;

    public int y;

    public short iconId;

    public byte category;

    public int price;

    public ShopItem[] items;

    public ShopItem(short id, byte type, String name, int x, int y, short iconId, byte category) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.x = x;
        this.y = y;
        this.iconId = iconId;
        this.category = category;
    }

    /** An entry of the server's shop list (handleShopList): name, text, two amounts, icon and status byte (updated by index). */
    public String info;

    public int altPrice;

    public byte status;

    public ShopItem(String name, String info, int price, int altPrice, short iconId, byte status) {
        this.name = name;
        this.info = info;
        this.price = price;
        this.altPrice = altPrice;
        this.iconId = iconId;
        this.status = status;
    }
}

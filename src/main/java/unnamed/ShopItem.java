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
}

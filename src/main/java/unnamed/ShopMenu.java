package unnamed;

/** A server menu screen: a title, a text and the entries to pick, for a shop id and optionally an NPC. */
public final class ShopMenu {

    public byte type;

    public String title;

    public String text;

    public ItemData[] items;

    public short shopId;

    public Actor npc;

    public void setup(byte type, String title, String text, ItemData[] items, short shopId) {
        setup(type, title, text, items, shopId, null);
    }

    public void setup(byte type, String title, String text, ItemData[] items, short shopId, Actor npc) {
        this.type = type;
        this.title = title;
        this.text = text;
        this.items = items;
        this.shopId = shopId;
        this.npc = npc;
    }

    /** The menu entries (ActionMenuEntry) shown under the goods. */
    public ItemList entries;

    public void setItems(ItemList entries) {
        this.entries = entries;
    }
}

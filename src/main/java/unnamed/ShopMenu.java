package unnamed;

/** A server menu screen: a title, a text and the entries to pick, for a shop id and optionally an NPC. */
public final class ShopMenu {

    public byte type;

    public String title;

    public String text;

    public ItemData[] items;

    public short shopId;

    public void setup(byte type, String title, String text, ItemData[] items, short shopId) {
        setup(type, title, text, items, shopId, null);
    }

    public void setup(byte type, String title, String text, ItemData[] items, short shopId, Actor npc) {
        this.type = type;
        this.title = title;
        this.text = text;
        this.items = items;
        this.shopId = shopId;
    }

    /** The menu entries (ActionMenuEntry) shown under the goods. */
    public ItemList entries;

    public void setItems(ItemList entries) {
        this.entries = entries;
    }

    /** Shows the goods (name and price), then the entries, in the popup menu under the title; choosing a good sends its index in list shopId. */
    public void show() {
        ItemList lines = new ItemList();
        for (int i = 0; items != null && i < items.length; i++) {
            lines.add(new ActionMenuEntry(items[i].name + " " + items[i].price, (MenuListener) null));
        }
        for (int i = 0; entries != null && i < entries.size(); i++) {
            lines.add(entries.get(i));
        }
        GameClient.hideMenus();
        GameClient.menus.show(lines, title, shopId, (byte) 2, false, 0, true);
    }
}

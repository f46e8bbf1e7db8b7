package unnamed;

/** The panel listing a shop's goods, with their price lines, inside the shop dialog. */
public final class ShopDialog {

    public String name;

    public ItemList items;

    public byte shopType;

    public int selected;

    public ShopDialog(String name, ItemList items, byte shopType, Locale locale) {
        this.name = name;
        this.items = items;
        this.shopType = shopType;
    }

    /** Keeps the selection inside the list after it changed. */
    public void refresh() {
        if (selected >= items.size()) {
            selected = items.size() - 1;
        }
        if (selected < 0) {
            selected = 0;
        }
    }

    /** False when the panel has no close entry of its own. */
    public boolean closable = true;
}

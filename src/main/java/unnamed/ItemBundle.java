package unnamed;

/** A bundle of items offered as one entry (reward, exchange or ruby shop): its id, limit flag, item count, price and items (ItemStats). */
public class ItemBundle {

    public int id;

    public int price;

    public ItemList items;

    public ItemBundle(int id, byte isMax, short total) {
        this.id = id;
    }
}

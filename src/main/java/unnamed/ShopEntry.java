package unnamed;

/** A row of the ranking list: id, name, value and the count the server updates. */
public class ShopEntry {

    public short id;

    public String name;

    public short value;

    public short stock;

    public ShopEntry(short id, String name, short value, short stock) {
        this.id = id;
        this.name = name;
        this.value = value;
        this.stock = stock;
    }
}

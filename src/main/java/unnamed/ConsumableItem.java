package unnamed;

/** A material or consumable (type 5): id, name and count. */
public class ConsumableItem extends GameObject {

    public ConsumableItem(byte type, short id, String name) {
        super(type, id, (short) 0);
        this.name = name;
    }
}

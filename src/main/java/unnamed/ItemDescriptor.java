package unnamed;

/** A bag-type entry: id, icon, count, name and kind. */
public class ItemDescriptor extends GameObject {

    public ItemDescriptor(short id, short iconId, short amount, String name, byte kind) {
        super((byte) 102, id, iconId);
        this.amount = amount;
        this.name = name;
        this.kind = kind;
        this.slot = (byte) id;
        this.itemId = amount;
    }

    /** The equipment slot this entry is worn in (the first byte read) and the worn item id it stands for. */
    public byte slot;

    public short itemId;
}

package unnamed;

/** One entry of the table sent inside the character data: index, type, sprite, name, attributes and a value. */
public class ItemTemplate {

    public byte id;

    public short typeId;

    public short spriteId;

    public String name;

    public ItemAttribute[] attributes;

    public short value;

    public ItemTemplate(byte id, short typeId, short spriteId, String name, ItemAttribute[] attributes) {
        this.id = id;
        this.typeId = typeId;
        this.spriteId = spriteId;
        this.name = name;
        this.attributes = attributes;
    }
}

package unnamed;

/** A kind-7 item (and its template) or a badge: id, name, sub type, icon, count, price, level and grade. */
public class EquipItem extends GameObject {

    public byte subType;

    public short reqLevel;

    public int count;

    /** A template as the server's item table lists it. */
    public EquipItem(byte id, String name, byte subType, byte iconId, int price, short reqLevel, byte grade) {
        this((byte) 7, id, name, subType, iconId, (short) 0, price, reqLevel, grade);
    }

    public EquipItem(byte type, byte id, String name, byte subType, byte iconId, short amount, int price, short reqLevel, byte grade) {
        super(type, id, iconId, name, grade);
        this.subType = subType;
        this.amount = amount;
        this.price = price;
        this.reqLevel = reqLevel;
    }

    /** A badge: id, icon, name and description. */
    public EquipItem(short id, short iconId, String name, String info) {
        super((byte) 7, id, iconId);
        this.name = name;
        this.info = info;
    }

    // The template's picture.
    public CharInfo frames;
}

package unnamed;

/** One attribute of a character or an item: its type, value and display flag (colour). */
public class ItemAttribute {

    public byte type;

    public int value;

    public byte flag;

    public ItemAttribute(byte type, int value) {
        this.type = type;
        this.value = value;
    }

    public ItemAttribute(byte type, int value, byte flag) {
        this(type, value);
        this.flag = flag;
    }

    /** The text of a row shown as label and value (title info lines). */
    public String label;

    public ItemAttribute(String label, int value) {
        this.label = label;
        this.value = value;
    }
}

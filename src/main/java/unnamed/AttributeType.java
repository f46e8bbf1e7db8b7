package unnamed;

/** The definition of one attribute type: its name and the colour slot its extra lines take. */
public class AttributeType {

    public String name;

    public byte defaultSlot;

    public AttributeType(String name, byte defaultSlot) {
        this.name = name;
        this.defaultSlot = defaultSlot;
    }
}

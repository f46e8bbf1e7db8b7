package unnamed;

/** One option line of an item (attribute type, value, colour, kind), with the colour and type constants. */
public class Constants {

    // Colour of an item's own (fixed) attributes.
    public static final byte defaultFlag = 1;

    // Kind of the stat lines a shop entry lists.
    public static final byte DEFAULT_TYPE = 0;

    // Option type whose timer is reset when the owner respawns.
    public static final short EFFECT_FLAG = 2;

    public short type;

    public int value;

    public byte kind;

    public int timer;

    public Constants(short type, int value, byte color, byte kind) {
        this.type = type;
        this.value = value;
        this.kind = kind;
    }
}

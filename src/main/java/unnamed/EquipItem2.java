package unnamed;

/** A piece of equipment (type 3): stats, sockets, enchant and rank, and its attribute lines. */
public class EquipItem2 extends GameObject {

    public short baseId;

    public byte enchantLevel;

    public byte rank;

    public byte templateId;

    public int cost;

    public byte slot;

    public ItemAttribute[] attributes;

    public EquipItem2(byte type, short id, short iconId, String name, byte grade) {
        super(type, id, iconId, name, grade);
    }

    public void setStats(short weight, byte templateId, byte colorId, int cost, byte slot, byte modelId, byte socketLevel,
            short[] sockets, short maxDurability, byte gemId, byte gemModel) {
        this.templateId = templateId;
        this.cost = cost;
        this.slot = slot;
    }

    /** Keeps the attributes (the first fixedCount are the item's own) and lists them as option lines. */
    public void setAttributes(ItemAttribute[] attributes, int fixedCount) {
        this.attributes = attributes;
        effects.clear();
        for (int i = 0; i < attributes.length; i++) {
            effects.add(new Constants(attributes[i].type, attributes[i].value, attributes[i].flag, (byte) (i < fixedCount ? 0 : 1)));
        }
    }

    /** The text table changed (GameObject.stringMap): shown item names are taken again from it. */
    public static void refresh() {
        GameClient.refreshData();
    }

    /** Image frame and time of an equipment shown in a slot of GameState.equipped. */
    public short frame;

    public short time;

    /** An equipment shown in a slot: slot type, template, item id, image path, frame, icon and time (H12 equip slots). */
    public EquipItem2(byte type, short templateId, short id, String imagePath, short frame, short iconId, short time) {
        this(type, id, iconId, imagePath, (byte) 0);
        baseId = templateId;
        this.frame = frame;
        this.time = time;
    }
}

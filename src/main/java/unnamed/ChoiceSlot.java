package unnamed;

/** An entry of the player's skill/item list (PlayerCharacter.skillList), read by PacketHandler.readItemEntry. */
public final class ChoiceSlot {

    /** -1: the entry is pending (see PlayerCharacter.unlockTime). */
    public short slotState;

    public short id;

    public short slotType;

    public byte level;

    public String name;

    public short slotValue;

    /** Position in PlayerCharacter.skillList order, given when the list is read. */
    public short index;

    public short templateId;

    public int price;

    public short durability;

    public int expiry;

    public byte grade;

    public String info;

    public short value;

    public byte flag;

    /** The ItemAttribute entries of this slot. */
    public ItemList items = new ItemList();

    public byte extra;

    public byte mode;

    public ChoiceSlot(short slotState, short id, short slotType, byte slotName, byte level, String name, short agi, short damage, short slotValue) {
        this.slotState = slotState;
        this.id = id;
        this.slotType = slotType;
        this.level = level;
        this.name = name;
        this.slotValue = slotValue;
    }

    public void setData(byte quality, short templateId, int price, short durability, int expiry, byte grade, String info, byte slot, short value, byte flag) {
        this.templateId = templateId;
        this.price = price;
        this.durability = durability;
        this.expiry = expiry;
        this.grade = grade;
        this.info = info;
        this.value = value;
        this.flag = flag;
    }

    /** The entry of PlayerCharacter.skillList with this id, or null. */
    public static ChoiceSlot find(short id) {
        for (int i = 0; i < PlayerCharacter.skillList.size(); i++) {
            ChoiceSlot slot = (ChoiceSlot) PlayerCharacter.skillList.get(i);
            if (slot != null && slot.id == id) {
                return slot;
            }
        }
        return null;
    }

    /** The cached picture of a template (the type-7 resources, by template id), or null while not received. */
    public static ResponseWrapper getInfo(short templateId) {
        return (ResponseWrapper) PacketRouter.from10000.get("" + templateId);
    }

    // The icon shown for the entry in a dialog slot.
    public short iconId;

    public short iconFrame;
}

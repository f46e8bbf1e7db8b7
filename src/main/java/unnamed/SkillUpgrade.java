package unnamed;

/** A skill as used or bound to a slot: the item it comes from, the skill id, and where and how long its label shows. */
public final class SkillUpgrade {

    public short itemId;

    public short id;

    public int x;

    public int y;

    public int duration;

    public SkillUpgrade(short itemId, short id) {
        this.itemId = itemId;
        this.id = id;
    }

    /** How the skill's damage is shown: a display type, its start value and the damage. */
    public byte showType;

    public short startValue;

    public short damage;

    /** Where the skill lands: its target id, kind, the points it passes and its mode (0 or 2). */
    public short targetId;

    public short targetKind;

    public ItemList points;

    public byte mode;

    public void setup(byte showType, short startValue, short damage) {
        this.showType = showType;
        this.startValue = startValue;
        this.damage = damage;
    }

    public void configure(short targetId, short targetKind, ItemList points, byte mode) {
        this.targetId = targetId;
        this.targetKind = targetKind;
        this.points = points;
        this.mode = mode;
    }


    /** For a shortcut to a listed entry: its list index, its template id and whether it is a special (type 2) entry. */
    public short itemUid;

    public short templateId;

    public boolean isSpecial;
}

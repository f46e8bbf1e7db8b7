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

    /** The points the skill passes and its mode (0 or 2). */
    public ItemList points;

    public byte mode;

    /** How the skill's damage is shown: nothing draws it, so it is not kept. */
    public void setup(byte showType, short startValue, short damage) {
    }

    public void configure(short targetId, short targetKind, ItemList points, byte mode) {
        this.points = points;
        this.mode = mode;
    }

    /** For a shortcut to a listed entry: its list index, its template id and whether it is a special (type 2) entry. */
    public short itemUid;

    public short templateId;

    public boolean isSpecial;
}

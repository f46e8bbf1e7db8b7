package unnamed;

/** An item lying on the map (actor kind 1), shown as a small box until picked up. */
public final class ItemDef extends Actor {

    public ItemDef(short id, int x, int y) {
        this.id = id;
        this.kind = 1;
        this.x = x;
        this.y = y;
        destX = x;
        destY = y;
        height = 8;
    }

    public void paint(Graphics g) {
        g.setColor(0xE0C040);
        g.fillRect(x - 4, y - 8, 8, 8);
    }

    /** Template of the spawned monster, its starting action and the id of its target (-1 none). */
    public short templateId;

    public SkillUpgrade upgrade;

    public short durability;

    /** Monster kind, aura level (an aura effect is shown when positive) and its facing. */
    public byte quality;

    public int effectCount;

    public int effectType;

    /** The actor it attacks, whether it is attacking, and its skill effect and skill target. */
    public Actor container;

    public boolean locked;

    public Object linkedItem;

    public Actor extraData;

    /** A monster spawned at x, y from its template. */
    public static ItemDef findItem(short id, short x, short y, short templateId) {
        ItemDef item = new ItemDef(id, x, y);
        item.templateId = templateId;
        return item;
    }

    /** Still alive (not dead, not in the death state). */
    public boolean isIdle() {
        return !dead && state != 4;
    }

    /** Stops attacking its target. */
    public void release() {
        container = null;
        action = 0;
    }
}

package unnamed;

/** A clan (guild) an actor belongs to: its id, name, level, funds, members' limits and notice, with the actor's slot and mark in it. */
public final class Badge {

    public short code;

    public String name;

    public short value;

    public String label;

    public short level;

    public int xp;

    public int nextXp;

    public byte memberCount;

    public byte memberLimit;

    public int funds;

    public String description;

    public byte status;

    public int expiry;

    public short width;

    public short height;

    public short[] stats;

    public byte flags;

    public int startTick;

    public int endTick;

    public ItemList members = new ItemList();

    public byte slot;

    public byte mark;

    public int rank;

    public Badge() {
    }

    public Badge(short code, String name) {
        this.code = code;
        this.name = name;
    }

    public Badge(short code, short value, byte slot) {
        this.code = code;
        this.value = value;
        this.slot = slot;
    }
}

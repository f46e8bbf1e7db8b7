package unnamed;

/** One skill of a skill group: its id, level and type. */
public final class SkillEntry {

    public short id;

    public byte level;

    public byte type;
}

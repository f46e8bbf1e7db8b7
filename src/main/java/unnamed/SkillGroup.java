package unnamed;

/** A group of skills sent by the server, kept in Cache.skillGroups under its key. */
public final class SkillGroup {

    public SkillEntry[] entries;

    public SkillGroup(byte size) {
        entries = new SkillEntry[size];
    }
}

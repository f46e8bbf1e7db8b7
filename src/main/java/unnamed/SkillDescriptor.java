package unnamed;

/** A named entry with an icon (skill, mount...): id, icon, name and its list type. */
public class SkillDescriptor extends GameObject {

    public SkillDescriptor(short id, short iconId, String name, byte type) {
        super(type, id, iconId);
        this.name = name;
    }
}

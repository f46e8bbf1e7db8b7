package unnamed;

/** A recipe-like entry: id, icon, name, description and the item ids it lists. */
public class QuestItem extends GameObject {

    public short[] items;

    public boolean visible;

    public QuestItem(short id, short iconId, String name, String info, short[] items) {
        super((byte) 105, id, iconId);
        this.name = name;
        this.info = info;
        this.items = items;
    }

    /** The icon frame shown for the entry (skin upgrade list). */
    public short frame;

    public void setFrame(short frame) {
        this.frame = frame;
    }

    public void setLabel(String label, byte kind) {
        this.label = label;
    }
}

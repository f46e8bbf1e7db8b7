package unnamed;

/** The description of an offered item: name, category, id, icon and quality, with three stat values. */
public class ItemStats {

    public String name;

    public short itemId;

    public short iconId;

    public short price;

    public int attack;

    public int defense;

    public int hp;

    public ItemStats(String name, byte category, short itemId, short iconId, byte quality) {
        this.name = name;
        this.itemId = itemId;
        this.iconId = iconId;
    }
}

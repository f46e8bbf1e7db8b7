package unnamed;

import java.util.Hashtable;

/** A usable item (potion and the like) and its templates: id, icon, name, stats, prices and group. */
public class GameItem extends GameObject {

    // Type-4 templates by decimal id.
    public static Hashtable templates;

    // Items whose icon group is not applied yet.
    public static ItemList pool;

    // Items built before their template arrived.
    public static ItemList registry;

    // Names the server sent for item ids (decimal id -> name).
    public static Hashtable texts;

    public boolean exists;

    public int damage;

    public int defense;

    public int rangeMin;

    public int weight;

    public int speed;

    public int cost;

    public short flags;

    public short remaining;

    static {
        Static.regClass(89);
        cinitclone();
    }

    /** A template-less placeholder: type, id and count. */
    public GameItem(byte type, short id, short amount, boolean isNew) {
        super(type, id, (short) 0);
        this.amount = amount;
        this.isNew = isNew;
    }

    public GameItem(byte type, short id, short iconId, String name, byte grade) {
        super(type, id, iconId, name, grade);
        exists = true;
    }

    /** A shop entry: id, price, name, description and alternative price. */
    public GameItem(short id, short price, String name, String info, short altPrice) {
        super((byte) 4, id, (short) 0);
        this.name = name;
        this.info = info;
        this.price = price;
        this.altPrice = altPrice;
    }

    public void setStats(int damage, int defense, int rangeMin, int weight, int speed, byte kind, int cost) {
        this.damage = damage;
        this.defense = defense;
        this.rangeMin = rangeMin;
        this.weight = weight;
        this.speed = speed;
        this.kind = kind;
        this.cost = cost;
    }

    /** Takes the icon group; false while the group still has to be loaded. */
    public boolean applyFlags(short flags) {
        this.flags = flags;
        return flags == 0;
    }

    /** The type-4 template with this id; an unloaded one (exists false) when none arrived yet. */
    public static GameItem findTemplate(short id) {
        GameItem template = (GameItem) templates.get("" + id);
        if (template == null) {
            template = new GameItem((byte) 4, id, (short) 0, false);
        }
        return template;
    }

    public static void cinitclone() {
        templates = new Hashtable();
        pool = new ItemList();
        registry = new ItemList();
        texts = new Hashtable();
    }

    public static void clears() {
        templates = null;
        pool = null;
        registry = null;
        texts = null;
    }

    /** Reads a template table of the given type: a count, then per item its id, icon, name and grade. Type 4 templates are kept in templates, type 8 (clan) ones in GameObject.byName, both by decimal id as readGameItem looks them up. */
    public static void load(java.io.DataInputStream in, boolean fresh, byte type) throws java.io.IOException {
        int count = in.readShort();
        for (int i = 0; i < count; i++) {
            short id = in.readShort();
            GameItem item = new GameItem(type, id, in.readShort(), in.readUTF(), in.readByte());
            if (type == 4) {
                templates.put("" + id, item);
            } else {
                GameObject.byName.put("" + id, item);
            }
        }
    }

    /** Fills the items built before their template arrived (registry) from the type-4 templates now loaded. */
    public static void reset() {
        for (int i = registry.size() - 1; i >= 0; i--) {
            GameItem item = (GameItem) registry.get(i);
            GameItem t = (GameItem) templates.get("" + item.id);
            if (item.type == 4 && t != null) {
                item.iconId = t.iconId;
                item.name = t.name;
                item.grade = t.grade;
                item.setStats(t.damage, t.defense, t.rangeMin, t.weight, t.speed, t.kind, t.cost);
                item.exists = true;
                registry.removeAt(i);
            }
        }
    }

    /** Gives the type-4 template with this id its new name. */
    public static void applyText(short id, String name) {
        GameItem t = (GameItem) templates.get("" + id);
        if (t != null) {
            t.name = name;
        }
    }

    // The template's picture: loaded from imageName when hasImage, else frames.
    public boolean hasImage;

    public String imageName;

    public CharInfo frames;
}

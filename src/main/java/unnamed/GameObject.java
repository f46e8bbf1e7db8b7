package unnamed;

import java.util.Hashtable;

/** An item of the game (inventory, chest, shop, reward): its type, id, icon, name, count and option lines. */
public class GameObject {

    // Type-8 item templates by decimal id, kind-7 item templates by decimal id.
    public static Hashtable byName;

    public static Hashtable equipByName;

    // Attribute type table, indexed by attribute type.
    public static AttributeType[] typeInfo;

    public byte type;

    public short id;

    public short iconId;

    public String name = "";

    public String info = "";

    public short amount;

    public byte grade;

    public byte kind;

    public short level;

    public short ownerId;

    public int price;

    public int altPrice;

    // Text lines shown under the item (description, price) and their colours (Integer).
    public ItemList lines = new ItemList();

    public ItemList lineColors = new ItemList();

    public boolean isNew;

    public boolean dirty;

    public ItemList effects = new ItemList();

    static {
        Static.regClass(5);
        cinitclone();
    }

    public GameObject() {
    }

    public GameObject(byte type, short id, short iconId) {
        this.type = type;
        this.id = id;
        this.iconId = iconId;
    }

    public GameObject(byte type, short id, short iconId, String name, byte grade) {
        this(type, id, iconId);
        this.name = name;
        this.grade = grade;
    }

    public GameObject(byte type, short id, short iconId, short amount, byte kind, short level) {
        this(type, id, iconId);
        this.amount = amount;
        this.kind = kind;
        this.level = level;
    }

    public void setDescription(String info) {
        this.info = info;
    }

    /** Adds a text line in colour color under the item. */
    public void addLine(String text, byte color) {
        lines.add(text);
        lineColors.add(new Integer(color));
    }

    /** Adds the description text as a line in colour color. */
    public void addDescription(String text, byte color) {
        addLine(text, color);
    }

    /** Adds an option line (attribute type, value, colour, kind) to the item. */
    public void addStat(short type, short value, byte color, byte kind) {
        effects.add(new Constants(type, value, color, kind));
    }

    /** The name drawn for the object: its own, else its template's (message 8's tables: type 4 items, 7 equipment, 8 clan items), else the bag's item's. */
    public String displayName() {
        Object t = name != null && name.length() > 0 ? this : type == 4 ? GameItem.templates.get("" + id)
                : type == 7 ? equipByName.get("" + id) : type == 8 ? byName.get("" + id) : find(type, id, PlayerCharacter.inventory);
        return t != null ? ((GameObject) t).name : "";
    }

    /** The item of this type and id in list, or null. */
    public static GameObject find(byte type, short id, ItemList list) {
        for (int i = 0; i < list.size(); i++) {
            GameObject item = (GameObject) list.get(i);
            if (item.type == type && item.id == id) {
                return item;
            }
        }
        return null;
    }

    /** Removes every item of this type from list. */
    public static void clearType(byte type, ItemList list) {
        for (int i = list.size() - 1; i >= 0; i--) {
            if (((GameObject) list.get(i)).type == type) {
                list.removeAt(i);
            }
        }
    }

    /** Orders list by type, then id, so a shown bag or chest keeps a stable layout. */
    public static void refresh(ItemList list) {
        for (int i = 1; i < list.size(); i++) {
            GameObject item = (GameObject) list.get(i);
            int j = i - 1;
            while (j >= 0 && before(item, (GameObject) list.get(j))) {
                list.setAt(list.get(j), j + 1);
                j--;
            }
            list.setAt(item, j + 1);
        }
    }

    /** A stat value as text: kind 0 the plain number, kind 1 a per-mille value as a percentage (125 gives 12.5%). */
    public static String formatStat(int value, byte kind) {
        if (kind == 0) {
            return "" + value;
        }
        int abs = value < 0 ? -value : value;
        return (value < 0 ? "-" : "") + abs / 10 + "." + abs % 10 + "%";
    }

    private static boolean before(GameObject a, GameObject b) {
        return a.type < b.type || (a.type == b.type && a.id < b.id);
    }

    public static void cinitclone() {
        byName = new Hashtable();
        equipByName = new Hashtable();
        typeInfo = new AttributeType[0];
        stringMap = new Hashtable();
        primaryIds = new short[0];
        secondaryIds = new short[0];
    }

    public static void clears() {
        byName = null;
        equipByName = null;
        typeInfo = null;
        stringMap = null;
        primaryIds = null;
        secondaryIds = null;
    }

    /** Id tables the server sends (readShortArrays case 1). */
    public static short[] primaryIds;

    public static short[] secondaryIds;

    /** Shown highlighted (a result slot of an item window). */
    public boolean highlighted;

    /** The upgrade level shown on an upgraded skin or gem. */
    public byte upgradeLevel;

    /** Texts the server sent, by their position as a decimal string. */
    public static Hashtable stringMap;

    /** Reads the attribute type table: a count, then per type its name and default colour slot. */
    public static void loadAttributes(java.io.DataInputStream in, boolean fresh) throws java.io.IOException {
        AttributeType[] types = new AttributeType[in.readByte()];
        for (int i = 0; i < types.length; i++) {
            types[i] = new AttributeType(in.readUTF(), in.readByte());
        }
        typeInfo = types;
    }

    /** The list without its null entries, in the same order. */
    public static ItemList compact(ItemList list) {
        ItemList out = new ItemList();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) != null) {
                out.add(list.get(i));
            }
        }
        return out;
    }

    /** A listed offer (shop pages): its index in the list, durability and full durability, how it is paid and how many are left. */
    public short guid;

    public short stat;

    public short baseStat;

    public byte priceType;

    public int stock;

    /** Text shown under the item in a slot. */
    public String label;

    public void setValue(int stock) {
        this.stock = stock;
    }


    /** A slot copy of an owned item: type, icon, id, count, grade and the text shown under it. */
    public GameObject(byte type, short iconId, short id, short count, byte grade, String label) {
        this(type, id, iconId);
        this.amount = count;
        this.grade = grade;
        this.label = label;
    }

    /** An entry of a group list: type, id, its index in the list and its value. */
    public GameObject(byte type, short id, short index, int value) {
        this(type, id, (short) 0);
        this.guid = index;
        this.price = value;
    }

    /** Shown state of a shop entry (1 on sale / owned, 4 in use, 6 sold out); drawn with the entry. */
    public byte status;

    // The item's picture, null until it is loaded.
    public CharInfo image;

    public void setFrames(CharInfo image) {
        this.image = image;
    }

    /** Loads the picture of that path; false while it is not there yet. */
    public boolean contains(String path) {
        image = CharInfo.load(path);
        return image != null;
    }
}

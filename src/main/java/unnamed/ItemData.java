package unnamed;

import java.util.Hashtable;

/** An item shown as an icon with its name and count: a slot of the item select dialog or an item dropped on the map. */
public class ItemData extends Actor {

    private static Hashtable iconCache;

    public short iconId;

    public int count;

    public int price;

    public byte quality;

    static {
        Static.regClass(112);
        cinitclone();
    }

    public ItemData(short id, byte kind, String name, int x, int y, short iconId, int count) {
        this.id = id;
        this.kind = kind;
        this.name = name;
        this.x = x;
        this.y = y;
        this.iconId = iconId;
        this.count = count;
        destX = x;
        destY = y;
    }

    /** A dropped item: starts at (x, y) and flies to (destX, destY). */
    public ItemData(short id, byte kind, String name, int x, int y, short iconId, int count, int destX, int destY) {
        this(id, kind, name, x, y, iconId, count);
        this.destX = destX;
        this.destY = destY;
    }

    // The quest target this object counts for when it reaches the player.
    public short effectId;

    // The boss aura shown on this object.
    public AuraEffect aura;

    /** Draws the item's icon centred on (x, y). */
    public void drawIcon(Graphics g, int x, int y) {
        String key = String.valueOf(iconId);
        CharInfo icon = (CharInfo) iconCache.get(key);
        if (icon == null) {
            icon = new CharInfo("/icon/" + iconId + ".png", 0, 0);
            iconCache.put(key, icon);
        }
        icon.drawFrame(0, x, y, 0, 3, g);
    }

    public static void cinitclone() {
        iconCache = new Hashtable();
    }

    public static void clears() {
        iconCache = null;
    }

    /** On the map: flies to its point, then to the actor that picks it up, and is gone on reaching it. */
    public void update() {
        if (target != null) {
            destX = target.x;
            destY = target.y;
        }
        super.update();
        if (target != null && x == destX && y == destY) {
            removed = true;
        }
    }

    /** On the map the item is drawn as its icon. */
    public void paint(Graphics g) {
        drawIcon(g, x, y);
    }

    /** The entries of a server menu opened from this object (a shop placed on the map). */
    public ItemData[] items;
}

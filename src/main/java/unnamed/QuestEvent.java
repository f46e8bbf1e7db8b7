package unnamed;

import java.util.Hashtable;

/** A quest marker animation at a map point (drawn in two parts around the actors), with the shared cache of its art. */
public final class QuestEvent {

    public static Hashtable cache;

    public short id;

    public int x;

    public int y;

    public int ticks;

    public boolean finished;

    public CharInfo sheet;

    static {
        Static.regClass(118);
        cinitclone();
    }

    public QuestEvent(short id, int x, int y) {
        this.id = id;
        this.x = x;
        this.y = y;
        String key = "" + id;
        sheet = (CharInfo) cache.get(key);
        if (sheet == null) {
            sheet = new CharInfo("/quest/" + id + ".png", 24, 24);
            cache.put(key, sheet);
        }
    }

    /** Plays for 40 ticks. */
    public void update() {
        if (++ticks >= 40) {
            finished = true;
        }
    }

    /** The ground part, under the actors. */
    public void paintBack(Graphics g) {
        g.setColor(0xF0D040);
        g.g.drawArc(x - 10, y - 4, 20, 8, 0, 360);
    }

    /** The part over the actors, bobbing. */
    public void paintFront(Graphics g) {
        sheet.drawFrame(ticks / 3, x, y - 30 - ticks / 4 % 3, 0, 3, g);
    }

    public static void cinitclone() {
        cache = new Hashtable();
        data = null;
    }

    public static void clears() {
        cache = null;
        data = null;
    }

    /** The event data last sent by the server, kept as sent. */
    public static byte[] data;

    /** Stand-in for the server's event data decoder: keeps the bytes unchanged. */
    public static void load(byte[] bytes) {
        data = bytes;
    }

    public static void load(byte[] bytes, boolean flag) {
        load(bytes);
    }
}

package unnamed;

/** A visual effect on the map (skill animation, hit, number): drawn in a layer, stepped each tick until finished. */
public class Effect {

    // Drawn behind the actors (-1), over them (0) or over everything (1).
    public int layer;

    public boolean finished;

    // A paused effect is spent: its slot in the list may be taken by a new one.
    public boolean paused;

    public Actor owner;

    public Actor target;

    public int x;

    public int y;

    public int ticks;

    public int duration = 12;

    public CharInfo sheet;

    /** Ready to be shown: an effect of an actor that has left the map is dropped. */
    public boolean isReady() {
        return owner == null || owner == GameScreen.player || GameScreen.players.indexOf(owner) >= 0;
    }

    public void update() {
        ticks++;
        if (ticks >= duration) {
            finished = true;
        }
    }

    public void paint(Graphics g) {
        if (sheet != null) {
            sheet.drawFrame(ticks, x, y, 0, 3, g);
        }
    }


    // A skill effect put on actors by the server (H7 effect message): its id, icon, stat lines and an optional look.
    public short type;

    public short iconId;

    public int level;

    public ItemList attributes = new ItemList();

    public boolean hasLook;

    public short head;

    public short body;

    public short leg;

    public Effect() {
    }

    public Effect(short type) {
        this.type = type;
    }

    /** Lasts ms milliseconds (ticks of 50 ms). */
    public void setDuration(int ms) {
        duration = Math.max(1, ms / 50);
    }

    /** Level, skill and pet limits the server sends (data 8). */
    public static short effectA;

    public static short effectB;

    public static short effectC;

    static {
        Static.regClass(66);
        cinitclone();
    }

    public static void cinitclone() {
        effectA = 0;
        effectB = 0;
        effectC = 0;
    }

    public static void clears() {
        effectA = 0;
        effectB = 0;
        effectC = 0;
    }
}

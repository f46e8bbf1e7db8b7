package unnamed;

/** One hit of an attack: the actor hit (id, kind), damage, hp left and the points the hit passes with their delays. */
public final class ImageRef {

    public short id;

    public byte kind;

    public int[] xs;

    public int[] ys;

    public int[] delays;

    public int damage;

    public int remaining;

    public int extra;

    public ImageRef(short id, byte kind) {
        this.id = id;
        this.kind = kind;
    }

    public void setup(int damage, int remaining, int extra) {
        this.damage = damage;
        this.remaining = remaining;
        this.extra = extra;
    }
}

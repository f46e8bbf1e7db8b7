package unnamed;

/** A position update waiting to be applied to an actor (id, kind) on the next tick; cancelled ones are dropped. */
public final class ParticleData {

    public short id;

    public byte kind;

    public int x;

    public int y;

    public boolean cancelled;

    public ParticleData(int id, int x, int y, int kind) {
        this.id = (short) id;
        this.x = x;
        this.y = y;
        this.kind = (byte) kind;
    }
}

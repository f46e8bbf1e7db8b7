package unnamed;

/** A pet update for a pet not on the map yet: its owner, id, position and state. */
public final class SpawnEvent {

    public short ownerId;

    public short id;

    public short posX;

    public byte state;

    public SpawnEvent(short ownerId, short id, short posX, byte state) {
        this.ownerId = ownerId;
        this.id = id;
        this.posX = posX;
        this.state = state;
    }
}

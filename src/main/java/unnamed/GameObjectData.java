package unnamed;

/** A character actor built from server data (a listed character, a guide, a spawned object): animation frame indices per state. */
public class GameObjectData extends Actor {

    public short startFrame;

    public short walkFrame = 1;

    public short attackFrame = 2;

    public short hitFrame = 3;

    public short deathFrame = 4;

    public short extraFrame = -1;

    public GameObjectData(short id, byte kind, String name, int x, int y) {
        this.id = id;
        this.kind = kind;
        this.name = name;
        this.x = x;
        this.y = y;
    }
}

package unnamed;

/** An actor seen on the map before its details arrive (kind 0 player or 2 object), at its position. */
public final class ItemGameObject extends Actor {

    public ItemGameObject(short id, byte kind, String name, int x, int y) {
        this.id = id;
        this.kind = kind;
        this.name = name;
        this.x = x;
        this.y = y;
        destX = x;
        destY = y;
        height = 24;
    }
}

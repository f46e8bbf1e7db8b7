package unnamed;

/** A monster or map object sent with the map: names, position, look (frame ids) and its sizes. */
public class Monster extends Actor {

    public byte moveSpeed;

    public int hitH;

    public boolean active;

    public int frameWidth;

    public int frameHeight;

    public Monster(String name, String typeName, short id, short x, short y, byte imageType, byte move, byte moveSpeed) {
        this.name = name;
        this.id = id;
        this.x = x;
        this.y = y;
        this.moveSpeed = moveSpeed;
    }

    /** A still object: its box. */
    public void setRange(byte w, byte h) {
        frameWidth = w;
        frameHeight = h;
        height = h;
    }

    public void setHp(short frameWidth) {
        this.frameWidth = frameWidth;
    }

    public void setMp(short frameHeight) {
        this.frameHeight = frameHeight;
    }

    /** The animation frames (image ids, -1 none): the blank art has no frames to show, so they are not kept. */
    public void setSkills(short[] frames) {
    }

    /** Puts the object on the map where it stands. */
    public void spawn() {
        destX = x;
        destY = y;
        speed = moveSpeed > 0 ? moveSpeed : speed;
    }
}

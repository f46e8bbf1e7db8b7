package unnamed;

/** A sprite object placed on the map (boat, prop) with an id, position, animation frame and direction. */
public class MapObject extends Drawable {

    public short id;

    public int frame;

    public byte direction;

    public CharInfo sheet;

    public MapObject(short id, int x, int y, int frame, byte direction) {
        this.id = id;
        this.x = x;
        this.y = y;
        this.frame = frame;
        this.direction = direction;
        sheet = new CharInfo("/object/" + id + ".png", 0, 0);
    }

    public void update() {
        frame++;
    }

    public void paint(Graphics g) {
        sheet.drawFrame(frame, x, y, direction == 2 ? 2 : 0, 33, g);
    }

    /** The ids of the parts drawn on the object, when the server sends them. */
    public short[] partIds;

    /** The rider's head and body: nothing draws a rider, so they are not kept. */
    public void setSprite(short head, short body) {
    }
}

package unnamed;

/** An effect animation by id: played at a point for its duration, or flown from a point to a target actor. */
public final class SkillEffect extends Effect {

    public short effectId;

    public byte type;

    public int value;

    public int extra;

    // Ticks to wait before it starts.
    public int delay;

    public SkillEffect(short effectId, byte type, int x, int y, byte mode, Actor owner) {
        this.effectId = effectId;
        this.type = type;
        this.x = x;
        this.y = y;
        this.owner = owner;
        layer = mode < 0 ? -1 : (mode > 1 ? 1 : mode);
        sheet = new CharInfo("/effect/" + effectId + ".png", 24, 24);
    }

    /** value: how long it plays in milliseconds. */
    public SkillEffect(short effectId, byte type, int x, int y, int value, byte mode, Actor owner) {
        this(effectId, type, x, y, mode, owner);
        this.value = value;
        if (value > 0) {
            duration = Math.max(1, value / 50);
        }
    }

    public SkillEffect(short effectId, byte type, int x, int y, int value, int extra, byte mode, Actor owner) {
        this(effectId, type, x, y, value, mode, owner);
        this.extra = extra;
    }

    /** Flies to the actor targetId / targetKind, starting after extra ticks. */
    public SkillEffect(short effectId, byte type, int x, int y, short targetId, byte targetKind, byte mode, Actor owner, int extra) {
        this(effectId, type, x, y, mode, owner);
        this.extra = extra;
        delay = extra;
        target = Actor.find(targetId, targetKind);
    }

    public void update() {
        if (delay > 0) {
            delay--;
            return;
        }
        if (target != null) {
            // Moves a quarter of the way (at least 4 pixels) each tick and ends on arrival.
            int dx = target.x - x;
            int dy = target.y - target.height / 2 - y;
            if (Math.abs(dx) <= 4 && Math.abs(dy) <= 4) {
                finished = true;
                return;
            }
            x += Math.abs(dx) <= 4 ? dx : (dx / 4 != 0 ? dx / 4 : (dx > 0 ? 4 : -4));
            y += Math.abs(dy) <= 4 ? dy : (dy / 4 != 0 ? dy / 4 : (dy > 0 ? 4 : -4));
            ticks++;
            return;
        }
        super.update();
    }

    public void paint(Graphics g) {
        if (delay <= 0) {
            super.paint(g);
        }
    }
}

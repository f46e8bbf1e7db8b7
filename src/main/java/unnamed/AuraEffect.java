package unnamed;

/** A boss gauge of the map's boss event (GameScreen.bossGauges): its hp and mp bars, its state (0 running, 1 ended with a result, 3 failed) and result. */
public final class AuraEffect {

    public byte type;

    public String title;

    public int width = 60;

    public int y;

    public byte state;

    public int hp;

    public int maxHp;

    public int mp;

    public int maxMp;

    public int result;

    private int ticks;

    public AuraEffect(byte type) {
        this.type = type;
        title = String.valueOf(type + 1);
    }

    public void setState(byte state) {
        this.state = state;
        ticks = 0;
    }

    /** Keeps its row under the others; an ended gauge is dropped after 50 ticks. */
    public void update() {
        y = 20 + GameScreen.bossGauges.indexOf(this) * 28;
        if (state != 0 && ++ticks > 50) {
            GameScreen.bossGauges.remove(this);
        }
    }

    /** Shows the result of an ended gauge rising beside its bar (map coordinates). */
    public void paint(Graphics g, int cameraX) {
        if (state == 1) {
            g.setColor(0xFFFF00);
            Resources.drawText(g, String.valueOf(result), cameraX + ScreenSize.width - width / 2 - 2, ViewPort.camera.y + y + 30 - ticks / 2, 2);
        }
    }
}

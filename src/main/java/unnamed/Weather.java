package unnamed;

/** Weather over the map: falling drops (type 0 rain, 1 snow), some behind the actors and some in front. */
public final class Weather {

    public int type;

    public int[] xs;

    public int[] ys;

    public int frame;

    /** Moves the drops down (rain fast, snow slowly drifting), wrapping at the bottom. */
    public void step() {
        if (paused) {
            return;
        }
        for (int i = 0; i < xs.length; i++) {
            ys[i] += type == 0 ? 8 : 2;
            if (type != 0) {
                xs[i] += RandomSource.nextSigned(1);
            }
            if (ys[i] > ScreenSize.height) {
                ys[i] -= ScreenSize.height;
                xs[i] = RandomSource.nextInt(ScreenSize.width);
            }
        }
    }

    public void animate() {
        frame = (frame + 1) % 4;
    }

    public void paintBehind(Graphics g) {
        paint(g, 0);
    }

    public void paintAbove(Graphics g) {
        paint(g, 1);
    }

    private void paint(Graphics g, int half) {
        g.setColor(type == 0 ? 0x90A0E0 : 0xFFFFFF);
        for (int i = half; i < xs.length; i += 2) {
            int x = ViewPort.camera.x + xs[i];
            int y = ViewPort.camera.y + ys[i];
            if (type == 0) {
                g.fillRect(x, y, 1, 5);
            } else {
                g.fillRect(x, y, 2, 2);
            }
        }
    }

    /** Held still by the server's scene command 8 until command 1. */
    public boolean paused;

    /** Scene command 9: the effect ends and is taken off the map. */
    public void close() {
        if (GameClient.weather == this) {
            GameClient.weather = null;
        }
    }

    /** Scene command 8: the effect stops moving. */
    public void refresh() {
        paused = true;
    }

    /** Scene command 1: the effect moves again. */
    public void show() {
        paused = false;
    }
}

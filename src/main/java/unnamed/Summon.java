package unnamed;

/** A screen fed by the server in byte chunks: init empties it, load appends a chunk, and it shows the collected bytes. */
public class Summon extends ViewPort {

    public byte[] data = new byte[0];

    public Summon() {
        rightSoftKey = new ActionMenuEntry(GameConstants.closeText, 1, this);
    }

    public void init() {
        data = new byte[0];
    }

    public void load(byte[] chunk) {
        byte[] all = new byte[data.length + chunk.length];
        System.arraycopy(data, 0, all, 0, data.length);
        System.arraycopy(chunk, 0, all, data.length, chunk.length);
        data = all;
    }

    public void handleMenuAction(int action, int arg) {
        GameClient.reset();
    }

    public void paint(Graphics g) {
        g.setColor(0x102030);
        g.fillRect(0, 0, ScreenSize.width, ScreenSize.height);
        int cols = 16;
        int size = (ScreenSize.width - 8) / cols;
        for (int i = 0; i < data.length; i++) {
            g.setColor((data[i] & 0xFF) * 0x010101);
            g.fillRect(4 + (i % cols) * size, 24 + (i / cols) * size, size - 1, size - 1);
        }
    }

    public void update() {
        handleInput();
    }
}

/*
 * Draws the shared ClientConfig.items list full-screen, each id with the byte at the same index of
 * states on its right, and highlights selectedIndex. Each update moves the selection with the up
 * and down keys before the base input handling; the right soft key clears instance and resets the
 * client.
 */
package unnamed;

/** A titled screen over the shared item list, each item with a state byte; the server picks the selected state. */
public class ChatOverlay extends ViewPort {

    public static ChatOverlay instance;

    public String title;

    public Object focused;

    public byte[] states = new byte[0];

    public int selectedIndex;

    public byte selectedState;

    static {
        Static.regClass(97);
        cinitclone();
    }

    public ChatOverlay() {
        rightSoftKey = new ActionMenuEntry(GameConstants.closeText, 1, this);
    }

    /** One state per item of ClientConfig.items, at the same index. */
    public void setStates(byte[] states) {
        this.states = states;
    }

    public void refresh() {
        int n = ClientConfig.items == null ? 0 : ClientConfig.items.size();
        // With no items n is 0, so the index first drops to -1 and the next check raises it to 0;
        // e.g. with 3 items, index 5 becomes 2.
        if (selectedIndex >= n) {
            selectedIndex = n - 1;
        }
        if (selectedIndex < 0) {
            selectedIndex = 0;
        }
    }

    /** Moves the selection to the first item in this state. */
    public void selectState(byte state) {
        // The state is kept even when no item has it; the selection then stays where it was.
        selectedState = state;
        for (int i = 0; i < states.length; i++) {
            if (states[i] == state) {
                selectedIndex = i;
                return;
            }
        }
    }

    public void handleMenuAction(int action, int arg) {
        instance = null;
        GameClient.reset();
    }

    public void paint(Graphics g) {
        g.setColor(0x102030);
        g.fillRect(0, 0, ScreenSize.width, ScreenSize.height);
        Fonts.titleFont.drawString(g, title, ScreenSize.centerX, 4, 2);
        int y = 24;
        for (int i = 0; ClientConfig.items != null && i < ClientConfig.items.size(); i++) {
            GameObject o = (GameObject) ClientConfig.items.get(i);
            if (i == selectedIndex) {
                g.setColor(0x406080);
                g.fillRect(4, y - 1, ScreenSize.width - 8, Fonts.font.height() + 2);
            }
            Fonts.font.drawString(g, String.valueOf(o.id), 8, y, 0);
            // states may be shorter than the item list; items past its end show only their id.
            if (i < states.length) {
                Fonts.font.drawString(g, String.valueOf(states[i]), ScreenSize.width - 8, y, 1);
            }
            y += Fonts.font.height() + 4;
        }
    }

    public void update() {
        // Up and down wrap around the item count, so up from index 0 goes to the last item.
        selectedIndex = ClientConfig.moveSelection(selectedIndex, ClientConfig.items == null ? 0 : ClientConfig.items.size());
        handleInput();
    }

    public static void cinitclone() {
        instance = null;
    }

    public static void clears() {
        instance = null;
    }
}

/*
 * Shows a server-sent list as a full-screen panel: the title centred at the top, then one label
 * per row with the selected row highlighted. Up and down move the selection, wrapping at both
 * ends, and the right soft key closes the menu by clearing the shared instance and resetting the
 * client.
 */
package unnamed;

/** A list of options sent by the server: a title, the option labels and their values. */
public class OptionMenu extends ViewPort {

    public static OptionMenu instance;

    public String title;

    public String[] labels;

    public short[] values;

    public int selectedIndex;

    static {
        Static.regClass(11);
        cinitclone();
    }

    public OptionMenu() {
        rightSoftKey = new ActionMenuEntry(GameConstants.closeText, 1, this);
    }

    public void handleMenuAction(int action, int arg) {
        // Every action closes the menu, whatever action and arg are.
        instance = null;
        GameClient.reset();
    }

    public void paint(Graphics g) {
        g.setColor(0x102030);
        g.fillRect(0, 0, ScreenSize.width, ScreenSize.height);
        Fonts.titleFont.drawString(g, title, ScreenSize.centerX, 4, 2);
        int y = 24;
        // With labels null only the background and title are drawn.
        for (int i = 0; labels != null && i < labels.length; i++) {
            if (i == selectedIndex) {
                g.setColor(0x406080);
                // The highlight starts 1 px above the row and is 2 px taller than the font, so it
                // frames the text.
                g.fillRect(4, y - 1, ScreenSize.width - 8, Fonts.font.height() + 2);
            }
            Fonts.font.drawString(g, labels[i], 8, y, 0);
            // Rows are spaced by the font height plus 4 px, starting at y = 24 below the title.
            y += Fonts.font.height() + 4;
        }
    }

    public void update() {
        if (labels != null && labels.length > 0) {
            if (GameClient.isKeyPressed(GameClient.KEY_UP)) {
                // The key is cleared so the same press is not handled again on the next update.
                GameClient.clearKey(GameClient.KEY_UP);
                // Adding the length keeps the left side non-negative before the modulo; with 3
                // labels at index 0 this gives (0 + 3 - 1) % 3 = 2, the last row.
                selectedIndex = (selectedIndex + labels.length - 1) % labels.length;
            } else if (GameClient.isKeyPressed(GameClient.KEY_DOWN)) {
                GameClient.clearKey(GameClient.KEY_DOWN);
                selectedIndex = (selectedIndex + 1) % labels.length;
            }
        }
        // Runs on every update, even when there are no labels to move through.
        handleInput();
    }

    public static void cinitclone() {
        instance = null;
    }

    public static void clears() {
        instance = null;
    }
}

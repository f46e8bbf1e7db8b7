/*
 * Draws a page of ChatManager entries, one line each, with the row at selectedIndex highlighted.
 * In mode 3, a row shows its request text after the name when it has one. A row shows the actor's
 * level only when the entry has an actor. Each tick moves the selection within the entry count
 * before the keys are handled, and the close key resets the client.
 */
package unnamed;

/** A page of group members (mode 0) or join requests (mode 3), as ChatManager entries, sent by the server. */
public class MemberListScreen extends ViewPort {

    public static MemberListScreen instance;

    public byte mode;

    public ItemList entries;

    public int selectedIndex;

    /** True while a request for the next page is pending. */
    public boolean waiting;

    static {
        Static.regClass(104);
        cinitclone();
    }

    public MemberListScreen(byte mode, ItemList entries) {
        this.mode = mode;
        this.entries = entries;
        rightSoftKey = new ActionMenuEntry(GameConstants.closeText, 1, this);
    }

    public void handleMenuAction(int action, int arg) {
        if (instance == this) {
            instance = null;
        }
        GameClient.reset();
    }

    public void paint(Graphics g) {
        g.setColor(0x102030);
        g.fillRect(0, 0, ScreenSize.width, ScreenSize.height);
        int y = 8;
        // Rows go down by the font height plus 4 for every entry, with no limit at the screen
        // height.
        for (int i = 0; i < entries.size(); i++) {
            ChatManager m = (ChatManager) entries.get(i);
            if (i == selectedIndex) {
                g.setColor(0x406080);
                // The band starts one pixel above the text, is two pixels taller than the font,
                // and keeps a 4-pixel margin on each side.
                g.fillRect(4, y - 1, ScreenSize.width - 8, Fonts.font.height() + 2);
            }
            Fonts.font.drawString(g, mode == 3 && m.requestText != null ? m.name + " " + m.requestText : m.name, 8, y, 0);
            if (m.actor != null) {
                Fonts.font.drawString(g, String.valueOf(m.actor.level), ScreenSize.width - 8, y, 1);
            }
            y += Fonts.font.height() + 4;
        }
    }

    public void update() {
        // The bound is the current entry count, so the selection follows the list's size each
        // tick.
        selectedIndex = ClientConfig.moveSelection(selectedIndex, entries.size());
        handleInput();
    }

    public static void cinitclone() {
        instance = null;
    }

    public static void clears() {
        instance = null;
    }
}

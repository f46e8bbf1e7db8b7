package unnamed;

/** A list window of people (friends, members, rankings) sent by the server with a type and a mode. */
public class DialogScreen extends ViewPort {

    public static DialogScreen current;

    public byte type;

    public ItemList entries;

    public String title;

    public byte mode;

    public boolean closable = true;

    static {
        Static.regClass(16);
        cinitclone();
    }

    public DialogScreen(byte type, ItemList entries, String title, byte mode) {
        this.type = type;
        this.entries = entries;
        this.title = title;
        this.mode = mode;
        rightSoftKey = new ActionMenuEntry(GameConstants.closeText, 1, this);
        // The server's list screen is the canvas's dialog screen: gold changes float over it, and
        // a clan notice (message 92 kind 21) leaves it for the game screen.
        GameClient.dialogScreen = this;
    }

    /** Types whose entries carry a short id, a name, an info text, a rank and an icon (no looks). */
    public static boolean isSimpleType(byte type) {
        return type >= 10;
    }

    /** The close entry goes back to the screen below (also where the server marked the window not closable). */
    public void handleMenuAction(int action, int arg) {
        GameClient.reset();
    }

    public void update() {
        handleInput();
    }

    public void paint(Graphics g) {
        g.setColor(0x102030);
        g.fillRect(0, 0, ScreenSize.width, ScreenSize.height);
        Fonts.titleFont.drawString(g, title != null ? title : "", ScreenSize.centerX, 4, 2);
        int y = 24;
        for (int i = 0; i < entries.size(); i++) {
            Object e = entries.get(i);
            String name = e instanceof ChatManager ? ((ChatManager) e).name : String.valueOf(e);
            Fonts.font.drawString(g, name != null ? name : "", 8, y, 0);
            if (e instanceof ChatManager && ((ChatManager) e).info != null) {
                Fonts.font.drawString(g, ((ChatManager) e).info, ScreenSize.width - 8, y, 1); // e.g. the trade list's price and count
            }
            y += Fonts.font.height() + 4;
        }
        paintSideB(g);
    }

    public static void cinitclone() {
        current = null;
    }

    public static void clears() {
        current = null;
    }
}

package unnamed;

/** The friend list window (one instance): shows the player's friend entries. */
public final class Flags2 extends ViewPort {

    // Set once the server sent the friend list this session: the group entry shows it without asking again.
    public static boolean enabled;

    private static Flags2 instance;

    public ItemList list;

    public ItemList rows = new ItemList();

    static {
        Static.regClass(62);
        cinitclone();
    }

    public static Flags2 getInstance() {
        if (instance == null) {
            instance = new Flags2();
            instance.rightSoftKey = new ActionMenuEntry(GameConstants.closeText, 1, instance);
        }
        return instance;
    }

    /** Rebuilds the shown rows from the list. */
    public void rebuild() {
        rows.clear();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                rows.add(list.get(i));
            }
        }
    }

    /** The close key goes back to the screen below. */
    public void handleMenuAction(int action, int arg) {
        GameClient.reset();
    }

    public void update() {
        handleInput();
    }

    public void paint(Graphics g) {
        g.setColor(0x102030);
        g.fillRect(0, 0, ScreenSize.width, ScreenSize.height);
        int y = 8;
        for (int i = 0; i < rows.size(); i++) {
            ChatManager m = (ChatManager) rows.get(i);
            Fonts.font.drawString(g, m.name != null ? m.name : "", 8, y, 0);
            y += Fonts.font.height() + 4;
        }
        paintSideB(g);
    }

    public void open(Object parent) {
        rebuild();
        show(parent);
    }

    public static void cinitclone() {
        enabled = false;
        instance = null;
    }

    public static void clears() {
        instance = null;
        enabled = false;
    }
}

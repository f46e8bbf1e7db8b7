/*
 * Keeps one lazily built panel that copies the party members' names into an array and draws them
 * one per line under a title. update rebuilds that copy when the member count differs from the
 * array length, and any menu action resets the client.
 */
package unnamed;

/** The party panel: the members of the player's party listed over the game. */
public final class SidePanel extends ViewPort {

    private static SidePanel instance;

    public String[] names = new String[0];

    static {
        Static.regClass(46);
        cinitclone();
    }

    public static SidePanel getInstance() {
        if (instance == null) {
            instance = new SidePanel();
        }
        return instance;
    }

    /** Reads the names of the party members again. */
    public void refresh() {
        ItemList members = PlayerCharacter.partyMembers;
        names = new String[members.size()];
        for (int i = 0; i < names.length; i++) {
            // Members are cast to ChatManager, and only their names are kept.
            names[i] = ((ChatManager) members.get(i)).name;
        }
    }

    public void show(ViewPort parent) {
        // The exit soft key is made anew on every show, bound to this panel with action 0.
        rightSoftKey = new ActionMenuEntry(GameConstants.exit, 0, this);
        super.show(parent);
    }

    public void handleMenuAction(int action, int arg) {
        GameClient.reset();
    }

    public void update() {
        // Only a change in the number of members rebuilds the names, so a member replaced by
        // another keeps the old name until the count changes.
        if (names.length != PlayerCharacter.partyMembers.size()) {
            refresh();
        }
    }

    public void paint(Graphics g) {
        g.setColor(0x101828);
        g.fillRect(0, 0, ScreenSize.width, ScreenSize.height);
        Fonts.titleFont.drawString(g, GameConstants.panel, ScreenSize.centerX, 4, 2);
        int y = 26;
        for (int i = 0; i < names.length; i++) {
            Fonts.font.drawString(g, names[i], 8, y, 0);
            y += Fonts.font.height() + 4;
        }
        paintSideB(g);
    }

    public static void cinitclone() {
        instance = null;
    }

    public static void clears() {
        instance = null;
    }
}

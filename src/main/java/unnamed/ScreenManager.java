/*
 * Keeps one lazily built party screen whose rows copy PlayerCharacter.partyMembers each time it is
 * shown. show refreshes the rows before the base class shows it. handleInput moves a wrapping
 * selection with the up and down keys, and paint draws each member's name and level with the
 * selected row highlighted. Any menu action returns through GameClient.reset.
 */
package unnamed;

/** The party screen (one instance): lists the party members kept in PlayerCharacter.partyMembers. */
public final class ScreenManager extends ViewPort {

    private static ScreenManager instance;

    public ItemList rows = new ItemList();

    public int selected;

    static {
        Static.regClass(33);
        cinitclone();
    }

    public ScreenManager() {
        rightSoftKey = new ActionMenuEntry(GameConstants.labelClose, 0, this);
    }

    public static ScreenManager instance() {
        if (instance == null) {
            instance = new ScreenManager();
        }
        return instance;
    }

    /** Rebuilds the rows from the member list. */
    public void refresh() {
        rows.clear();
        for (int i = 0; i < PlayerCharacter.partyMembers.size(); i++) {
            rows.add(PlayerCharacter.partyMembers.get(i));
        }
        // A shorter list pulls the selection onto its last row: selected 4 with 2 rows becomes 1,
        // and an empty list gives max(0, -1) = 0.
        if (selected >= rows.size()) {
            selected = Math.max(0, rows.size() - 1);
        }
    }

    public void show(Object parent) {
        refresh();
        super.show(parent);
    }

    public void handleMenuAction(int action, int arg) {
        GameClient.reset();
    }

    public void handleInput() {
        if (rows.size() > 0 && GameClient.isKeyPressed(GameClient.KEY_UP)) {
            GameClient.clearKey(GameClient.KEY_UP);
            // Adding rows.size() keeps the left side non-negative, so UP from row 0 of 3 gives (0
            // + 3 - 1) % 3 = 2 instead of a negative index.
            selected = (selected + rows.size() - 1) % rows.size();
        } else if (rows.size() > 0 && GameClient.isKeyPressed(GameClient.KEY_DOWN)) {
            GameClient.clearKey(GameClient.KEY_DOWN);
            selected = (selected + 1) % rows.size();
        }
        super.handleInput();
    }

    public void update() {
    }

    public void paint(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, ScreenSize.width, ScreenSize.height);
        int lineH = Fonts.font.height() + 4;
        int y = 4;
        for (int i = 0; i < rows.size(); i++) {
            // Rows are cast to ChatManager, so partyMembers must hold only that type.
            ChatManager member = (ChatManager) rows.get(i);
            if (i == selected) {
                g.setColor(0x806020);
                g.fillRect(2, y - 1, ScreenSize.width - 4, lineH);
            }
            Fonts.font.drawString(g, member.name + " (" + member.level + ")", 6, y + 1, 0);
            y += lineH;
        }
        if (GameClient.isTouch) {
            paintSideA(g);
        } else {
            paintSideB(g);
        }
    }

    public static void cinitclone() {
        instance = null;
    }

    public static void clears() {
        instance = null;
    }
}

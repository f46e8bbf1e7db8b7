package unnamed;

/** The clan window: the clan's name, level and members (ChatManager), opened over a screen. */
public final class PlayerRegistry extends ViewPort {

    // Some member's request to join waits for an answer.
    public static boolean hasPending;

    public Badge clan;

    public ItemList entries;

    static {
        Static.regClass(119);
        cinitclone();
    }

    public PlayerRegistry(Badge clan) {
        this.clan = clan;
        entries = clan.members;
        requestsTab.entries = clan.members;
    }

    public void open(ViewPort parent) {
        rightSoftKey = new ActionMenuEntry("Back", 0, this);
        show(parent);
    }

    public void handleMenuAction(int action, int arg) {
        GameClient.reset();
    }

    public void update() {
        hasPending = false;
        for (int i = 0; i < entries.size(); i++) {
            Object e = entries.get(i);
            if (e instanceof ChatManager && ((ChatManager) e).pending) {
                hasPending = true;
            }
        }
    }

    public void paint(Graphics g) {
        g.setColor(0x101828);
        g.fillRect(0, 0, ScreenSize.width, ScreenSize.height);
        Fonts.titleFont.drawString(g, clan.name + " (" + clan.level + ")", ScreenSize.centerX, 4, 2);
        // The tab the server chose last (the members at first): its text, then its entries with their messages.
        ChatBox tab = currentTab != null ? currentTab : requestsTab;
        Fonts.font.drawString(g, tab.text, 6, 24, 0);
        int y = tab.text.length() > 0 ? 27 + Fonts.font.height() : 24;
        for (int i = 0; i < tab.entries.size(); i++) {
            Object e = tab.entries.get(i);
            if (e instanceof ChatManager) {
                ChatManager r = (ChatManager) e;
                Fonts.font.drawString(g, r.name + (r.pending ? " ?" : "") + (r.note != null ? ": " + r.note : ""), 6, y, 0);
                y += Fonts.font.height() + 3;
            }
        }
        paintSideB(g);
    }

    public static void cinitclone() {
        hasPending = false;
    }

    public static void clears() {
        hasPending = false;
    }

    // The tabs: clan messages (kind-0 entries), the members (the clan's member list), the notice text and the log (kind-1 entries).
    public ChatBox membersTab = new ChatBox();

    public ChatBox requestsTab = new ChatBox();

    public ChatBox noticeTab = new ChatBox();

    public ChatBox historyTab = new ChatBox();

    public ChatBox currentTab;

    public void selectTab(ChatBox tab) {
        currentTab = tab;
    }

    // The clan member with this name, or null.
    public static ChatManager findByName(String name) {
        Badge clan = GameScreen.player == null ? null : GameScreen.player.badge;
        for (int i = 0; clan != null && i < clan.members.size(); i++) {
            ChatManager m = (ChatManager) clan.members.get(i);
            if (m.name != null && m.name.compareTo(name) == 0) {
                return m;
            }
        }
        return null;
    }

    // The clan member with this id, or null.
    public static ChatManager findById(short id) {
        Badge clan = GameScreen.player == null ? null : GameScreen.player.badge;
        for (int i = 0; clan != null && i < clan.members.size(); i++) {
            ChatManager m = (ChatManager) clan.members.get(i);
            if (m.id == id) {
                return m;
            }
        }
        return null;
    }

    // Drops the clan member with this name.
    public static void remove(String name) {
        ChatManager m = findByName(name);
        if (m != null) {
            GameScreen.player.badge.members.remove(m);
        }
    }
}

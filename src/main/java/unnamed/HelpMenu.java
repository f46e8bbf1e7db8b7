package unnamed;

/** The notice/help window the server sends (an InfoDialog with its close entry); open(true) shows it over the current screen, open(false) takes it down. */
public final class HelpMenu {

    public static InfoDialog menu;

    public static ActionMenuEntry closeEntry;

    static {
        Static.regClass(21);
        cinitclone();
    }

    public static void open(boolean visible) {
        if (menu == null) {
            return;
        }
        if (visible) {
            if (GameClient.screen != menu) {
                GameClient.openScreen(menu);
            }
        } else if (GameClient.screen == menu) {
            GameClient.reset();
        }
    }

    public static void cinitclone() {
        menu = null;
        closeEntry = null;
    }

    public static void clears() {
        menu = null;
        closeEntry = null;
    }
}

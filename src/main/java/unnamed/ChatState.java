package unnamed;

/** The text window of the shop dialog (types 15 to 17): a title and a text the server sets. */
public final class ChatState extends ClientFlags {

    public static ChatState current;


    static {
        Static.regClass(79);
        cinitclone();
    }

    public ChatState() {
        dialogWidth = 200;
        if (dialogWidth > ScreenSize.maxWidth) {
            dialogWidth = ScreenSize.maxWidth;
        }
        dialogHeight = 120;
        bodyWidth = dialogWidth;
        frameWidth = dialogWidth;
        dialogX = ScreenSize.centerX - dialogWidth / 2;
        dialogY = ScreenSize.centerY - dialogHeight / 2;
        closeButton = new ActionMenuEntry(GameConstants.closeText, 10, this);
        widgets.addElement(closeButton);
    }

    /** Shows the window over parent. */
    public void load(Object parent) {
        GameClient.openDialog(this);
    }

    /** Type 16 sets the title, 17 the text. */
    public void update(byte type, String s) {
        if (type == 16) {
            title = s;
        } else {
            text = s;
        }
        GameClient.refreshData();
    }

    public static void cinitclone() {
        current = null;
    }

    public static void clears() {
        current = null;
    }
}

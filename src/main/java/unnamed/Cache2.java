package unnamed;

/** A dialog the server opens and then answers: it shows the result message, state 1 for success and 3 for failure. */
public class Cache2 extends ClientFlags {

    public static Cache2 instance;

    public String message;

    public int state;

    static {
        Static.regClass(19);
        cinitclone();
    }

    /** Lays out the box in the middle of the screen with its close entry. */
    public void init() {
        dialogWidth = Math.min(200, ScreenSize.maxWidth);
        dialogHeight = 100;
        dialogX = ScreenSize.centerX - dialogWidth / 2;
        dialogY = ScreenSize.centerY - dialogHeight / 2;
        closeButton = new ActionMenuEntry(GameConstants.closeText, 10, this);
        widgets.addElement(closeButton);
    }

    public void paint(Graphics g) {
        super.paint(g);
        if (message != null) {
            Fonts.font.drawString(g, message, dialogX + dialogWidth / 2, dialogY + 40, 2);
        }
    }

    public void handleMenuAction(int action, int arg) {
        super.handleMenuAction(action, arg);
        if (closing) {
            instance = null;
        }
    }

    public static void cinitclone() {
        instance = null;
    }

    public static void clears() {
        instance = null;
    }
}

/*
 * Shows one member on a full-screen panel: the actor's name as a title, then its level and score
 * on the line below. The close key resets the client and clears the shared instance only if it
 * still points at this screen.
 */
package unnamed;

/** One group member (or requester) shown with its character: name, score, level and position. */
public class MemberDetailScreen extends ViewPort {

    public static MemberDetailScreen instance;

    public byte mode;

    public ChatManager member;

    static {
        Static.regClass(47);
        cinitclone();
    }

    public MemberDetailScreen(byte mode, ChatManager member) {
        this.mode = mode;
        this.member = member;
        // The action code 1 goes to handleMenuAction, which ignores it.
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
        // The actor is used without a null check, so the member must carry one.
        Actor a = member.actor;
        int y = 8;
        Fonts.titleFont.drawString(g, a.name, ScreenSize.centerX, y, 2);
        y += Fonts.font.height() + 4;
        Fonts.font.drawString(g, String.valueOf(a.level), 8, y, 0);
        Fonts.font.drawString(g, String.valueOf(a.score), ScreenSize.width - 8, y, 1);
    }

    public void update() {
        handleInput();
    }

    public static void cinitclone() {
        instance = null;
    }

    public static void clears() {
        instance = null;
    }
}

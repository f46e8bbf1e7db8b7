/*
 * Turns the shared attributes list into text lines and draws them one under another. paint draws
 * only what refresh last built, so refresh must run after the attributes change; until then, lines
 * is empty and nothing is drawn. cinitclone makes the instance and an empty list, and clears drops
 * both, so refresh cannot run again until cinitclone.
 */
package unnamed;

/** The title (mentor) info screen: the rows (ItemAttribute) of the player's title, level and attributes, with the experience. */
public class MentorInfo extends ViewPort {

    public static MentorInfo instance;

    public static ItemList attributes;

    public int experience;

    private String[] lines = new String[0];

    static {
        Static.regClass(111);
        cinitclone();
    }

    public MentorInfo() {
        rightSoftKey = new ActionMenuEntry(GameConstants.closeText, 1, this);
    }

    /** Rebuilds the shown lines from attributes. */
    public void refresh() {
        lines = new String[attributes.size()];
        for (int i = 0; i < lines.length; i++) {
            ItemAttribute a = (ItemAttribute) attributes.get(i);
            // A label "Str" with value 5 gives "Str: 5"; with value 0 it gives "Str".
            lines[i] = a.value != 0 ? a.label + ": " + a.value : a.label;
        }
    }

    public void handleMenuAction(int action, int arg) {
        GameClient.reset();
    }

    public void paint(Graphics g) {
        g.setColor(0x102030);
        g.fillRect(0, 0, ScreenSize.width, ScreenSize.height);
        int y = 8;
        for (int i = 0; i < lines.length; i++) {
            Fonts.font.drawString(g, lines[i], 8, y, 0);
            y += Fonts.font.height() + 4;
        }
    }

    public void update() {
        handleInput();
    }

    public static void cinitclone() {
        instance = new MentorInfo();
        attributes = new ItemList();
    }

    public static void clears() {
        instance = null;
        attributes = null;
    }
}

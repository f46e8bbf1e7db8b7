/*
 * A read-only status screen: init snapshots the player's values into text lines, and paint draws
 * them under a title. The static blocked table is separate state, checked by isBlocked.
 */
package unnamed;

import java.util.Hashtable;

/** The information screen (the player's name, health, map and position), and the list of blocked names by kind (1: chat). */
public final class InfoScreen extends ViewPort {

    public static Hashtable blocked;

    public String[] lines;

    static {
        Static.regClass(18);
        cinitclone();
    }

    /**
     * Keys join kind and name with a colon, so kind 1 and name abc look up "1:abc". blocked is
     * null after clears.
     */
    public static boolean isBlocked(int kind, String name) {
        return blocked.containsKey(kind + ":" + name);
    }

    public void init() {
        PlayerCharacter p = GameScreen.player;
        // The lines are fixed here and are not refreshed while the screen stays open. Position
        // divides x and y by 24, so x 100 shows as 4.
        lines = new String[]{p.name, "HP " + p.hp + "/" + p.maxHp, "MP " + p.mp + "/" + p.maxMp,
                "Map " + GameClient.map.id + " (" + p.x / 24 + ", " + p.y / 24 + ")"};
        rightSoftKey = new ActionMenuEntry(GameConstants.exit, 0, this);
    }

    public void handleMenuAction(int action, int arg) {
        GameClient.reset();
    }

    public void update() {
    }

    public void paint(Graphics g) {
        g.setColor(0x101828);
        g.fillRect(0, 0, ScreenSize.width, ScreenSize.height);
        Fonts.titleFont.drawString(g, GameConstants.info, ScreenSize.centerX, 4, 2);
        int y = 26;
        for (int i = 0; i < lines.length; i++) {
            Fonts.font.drawString(g, lines[i], 8, y, 0);
            y += Fonts.font.height() + 4;
        }
        paintSideB(g);
    }

    public static void cinitclone() {
        blocked = new Hashtable();
    }

    public static void clears() {
        blocked = null;
    }
}

/*
 * Draws the current map as one scaled green rectangle. Each actor in GameScreen.players is a 2x2
 * dot, red for kind 1 and pale otherwise, and the player is a 4x4 yellow mark drawn last, on top.
 * open sets the exit key and shows the screen; exiting resets the client, and so does the map
 * becoming null.
 */
package unnamed;

/** The map overview: the whole map scaled to the screen with the player and the other actors marked. */
public final class Navigator extends ViewPort {

    private static Navigator instance;

    static {
        Static.regClass(121);
        cinitclone();
    }

    public static Navigator getInstance() {
        if (instance == null) {
            instance = new Navigator();
        }
        return instance;
    }

    public void open() {
        rightSoftKey = new ActionMenuEntry(GameConstants.exit, 0, this);
        show(GameClient.screen);
    }

    public void handleMenuAction(int action, int arg) {
        GameClient.reset();
    }

    public void update() {
        if (GameClient.map == null) {
            // Losing the map closes the overview, just as choosing exit does.
            handleMenuAction(0, 0);
        }
    }

    public void paint(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, ScreenSize.width, ScreenSize.height);
        TileMap map = GameClient.map;
        // Returning here also keeps the divisions in the cell size from dividing by zero.
        if (map == null || map.columns == 0 || map.rows == 0) {
            return;
        }
        // The cell is the largest whole number of pixels per tile that fits the width less 8 and
        // the height less 40, and never less than 1. Example: 176x208 with a 40x30 map gives
        // min(4, 5) = 4.
        int cell = Math.max(1, Math.min((ScreenSize.width - 8) / map.columns, (ScreenSize.height - 40) / map.rows));
        // Centres the map across the screen, with its top 20 pixels down.
        int ox = ScreenSize.centerX - map.columns * cell / 2;
        int oy = 20;
        g.setColor(0x306030);
        g.fillRect(ox, oy, map.columns * cell, map.rows * cell);
        for (int i = 0; i < GameScreen.players.size(); i++) {
            Actor a = (Actor) GameScreen.players.get(i);
            g.setColor(a.kind == 1 ? 0xE04040 : 0xE0E0E0);
            // Positions are divided by 24, as 24 units per tile: x = 240 with cell 4 lands 40
            // pixels right of ox.
            g.fillRect(ox + a.x * cell / 24 - 1, oy + a.y * cell / 24 - 1, 2, 2);
        }
        g.setColor(0xFFE040);
        g.fillRect(ox + GameScreen.player.x * cell / 24 - 2, oy + GameScreen.player.y * cell / 24 - 2, 4, 4);
        paintSideB(g);
    }

    public static void cinitclone() {
        instance = null;
    }

    public static void clears() {
        instance = null;
    }
}

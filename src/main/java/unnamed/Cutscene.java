package unnamed;

/** A scene the game screen draws and updates over the map; no line of the program creates one, so GameClient.cutscene stays null. */
public final class Cutscene {

    public void update() {
    }

    public void paint(Graphics g) {
    }
}

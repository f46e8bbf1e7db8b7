package unnamed;

/**
 * The scene controller over the map: the game screen draws and steps it, the server's scene command
 * (handleDialogCommand) finishes (9), pauses (8) and resumes (1) it. No line of the program creates
 * one, so GameClient.weather stays null and these members have nothing to act on.
 */
public final class Weather {

    public void paintBehind(Graphics g) {
    }

    public void paintAbove(Graphics g) {
    }

    public void step() {
    }

    public void animate() {
    }

    public void close() {
    }

    public void refresh() {
    }

    public void show() {
    }
}

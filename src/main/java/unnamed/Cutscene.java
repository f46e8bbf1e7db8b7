package unnamed;

/** A short scripted scene over the map: dark bars top and bottom and a line of text, for a number of ticks. */
public final class Cutscene {

    public String text;

    public int duration;

    public int ticks;

    /** Ends the scene (and the player's busy state) when its time is up. */
    public void update() {
        PlayerCharacter.busy = true;
        if (++ticks >= duration) {
            PlayerCharacter.busy = false;
            if (GameClient.cutscene == this) {
                GameClient.cutscene = null;
            }
        }
    }

    public void paint(Graphics g) {
        int bar = Math.min(ticks * 2, ScreenSize.height / 8);
        g.setColor(0x000000);
        g.fillRect(ViewPort.camera.x, ViewPort.camera.y, ScreenSize.width, bar);
        g.fillRect(ViewPort.camera.x, ViewPort.camera.y + ScreenSize.height - bar, ScreenSize.width, bar);
        if (text != null) {
            Fonts.font.drawString(g, text, ViewPort.camera.x + ScreenSize.centerX, ViewPort.camera.y + ScreenSize.height - bar + 2, 2);
        }
    }
}

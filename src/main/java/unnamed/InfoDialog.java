/*
 * A full-screen text window. setup fills the title, text and footer and empties the extra lines,
 * so addLine calls must follow setup. paint stacks those lines under the text, and any menu action
 * returns to the previous screen through GameClient.reset.
 */
package unnamed;

/** The server's notice window (HelpMenu.menu): a title, a text, extra lines and a footer, closed by its close entry. */
public final class InfoDialog extends ViewPort {

    public String title;

    public String text;

    public String footer;

    public ItemList lines = new ItemList();

    /**
     * pictureId is not used here. Clearing lines keeps lines from an earlier setup off the reused
     * window.
     */
    public void setup(String title, String text, short pictureId, ActionMenuEntry closeEntry, String footer) {
        this.title = title;
        this.text = text;
        this.footer = footer;
        lines.clear();
        rightSoftKey = closeEntry;
    }

    public void addLine(String line) {
        lines.add(line);
    }

    public void handleMenuAction(int action, int arg) {
        GameClient.reset();
    }

    public void update() {
    }

    public void paint(Graphics g) {
        g.setColor(0x101828);
        g.fillRect(0, 0, ScreenSize.width, ScreenSize.height);
        Fonts.titleFont.drawString(g, title, ScreenSize.centerX, 4, 2);
        int y = 26;
        Fonts.font.drawString(g, text, 6, y, 0);
        for (int i = 0; i < lines.size(); i++) {
            // Each extra line sits one font height plus 3 pixels below the previous one, starting
            // from the main text at y 26.
            y += Fonts.font.height() + 3;
            Fonts.font.drawString(g, (String) lines.get(i), 6, y, 0);
        }
        Fonts.font.drawString(g, footer, ScreenSize.centerX, ScreenSize.height - 2 * Fonts.font.height() - 6, 2);
        if (GameClient.isTouch) {
            paintSideA(g);
        } else {
            paintSideB(g);
        }
    }
}

package unnamed;

/** A text placed in a map layer. */
public final class TextDrawable extends Drawable {

    public String text;

    public TextDrawable(String text) {
        this.text = text;
    }

    public void paint(Graphics g) {
        Resources.drawText(g, text, x, y, 2);
    }
}

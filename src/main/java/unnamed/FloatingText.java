package unnamed;

/** A number or short text rising over the map (damage, gains) and fading after a moment. */
public final class FloatingText extends Effect {

    public String text;

    public int anchor;

    public Fonts font;

    public FloatingText(String text, int x, int y, byte anchor) {
        this.text = text;
        this.x = x;
        this.y = y;
        this.anchor = anchor;
        font = Fonts.messageFont;
        duration = 20;
    }

    /** priority above 0 draws it over the other numbers. */
    public FloatingText(String text, int x, int y, byte anchor, Fonts font, int priority) {
        this(text, x, y, anchor);
        if (font != null) {
            this.font = font;
        }
        layer = priority > 0 ? 1 : 0;
    }

    /** A signed value (the callers negate losses), with a plus when positive. */
    public FloatingText(int x, int y, int value, int type, byte anchor) {
        this((value > 0 ? "+" : "") + value, x, y, anchor);
        if (type != 0) {
            font = Fonts.font;
        }
    }

    public void update() {
        ticks++;
        if (ticks % 2 == 0) {
            y--;
        }
        // A shown number is finished: the next update pass takes it out of the list.
        if (ticks >= duration) {
            finished = true;
        }
    }

    public void paint(Graphics g) {
        font.drawString(g, text, x, y, anchor);
        if (picture != null && picture.data instanceof CharInfo) {
            int left = anchor == 2 ? x - font.stringWidth(text) / 2 : anchor == 1 ? x - font.stringWidth(text) : x;
            ((CharInfo) picture.data).drawFrame(0, left - picture.width - 2, y, 0, 20, g);
        }
    }

    /** A picture drawn left of the text, or null. */
    public ItemTooltip picture;
}

package unnamed;

/** A line of the chat log: its text, its channel and the font it is drawn with. */
public final class Message {

    public final String text;

    public final byte channel;

    public Fonts font;

    public Message(String text, byte channel) {
        this.text = text;
        this.channel = channel;
    }

    public void setFont(Fonts font) {
        this.font = font;
    }

    public String toString() {
        return text;
    }
}

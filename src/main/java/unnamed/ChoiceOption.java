package unnamed;

/** One entry of a server choice list: its type (0 and 2 two lines, 1 four lines), its text lines and its value. */
public final class ChoiceOption implements MenuListener {

    public byte type;

    public String[] texts;

    public byte value;

    /** The option was chosen: its value is the answer. */
    public void handleMenuAction(int action, int arg) {
        MapView.getInstance().sendAnswer(value);
    }
}

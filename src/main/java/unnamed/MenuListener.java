package unnamed;

/** Receives the action code and argument of a chosen menu entry or soft key. */
public interface MenuListener {

    void handleMenuAction(int action, int arg);
}

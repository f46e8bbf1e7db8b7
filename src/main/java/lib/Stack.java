package lib;

import java.util.Vector;

/** Runs the subclass's per-class set-up and clean-up for every class number registered in the shared Vector. */
public abstract class Stack {

    private final Vector classes;

    protected Stack(Vector classes) {
        this.classes = classes;
    }

    public abstract void cinitclones(int i);

    public abstract void clears(int i);

    public final void cinitAll() {
        for (int i = 0; i < classes.size(); i++) {
            cinitclones(((Integer) classes.elementAt(i)).intValue());
        }
    }

    public final void clearAll() {
        for (int i = 0; i < classes.size(); i++) {
            clears(((Integer) classes.elementAt(i)).intValue());
        }
    }
}

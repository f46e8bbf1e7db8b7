package unnamed;

import java.util.Vector;

/** A growable list of objects (entities, items, menu entries) backed by a Vector. */
public class ItemList {

    private final Vector items = new Vector();

    public void add(Object o) {
        items.addElement(o);
    }

    public Object get(int i) {
        return items.elementAt(i);
    }

    public int size() {
        return items.size();
    }

    public void clear() {
        items.removeAllElements();
    }

    public void remove(Object o) {
        items.removeElement(o);
    }

    public void removeAt(int i) {
        items.removeElementAt(i);
    }

    public int indexOf(Object o) {
        return items.indexOf(o);
    }

    public void insertAt(Object o, int i) {
        items.insertElementAt(o, i);
    }

    public void setAt(Object o, int i) {
        items.setElementAt(o, i);
    }

    // A name for the list (the game names its shared lists, e.g. "GameScreen.vecPlayers").
    public String name;

    public ItemList() {
    }

    public ItemList(String name) {
        this.name = name;
    }
}

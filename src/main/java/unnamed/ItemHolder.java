/*
 * Holds an array of game objects in a public field.
 */
package unnamed;

public final class ItemHolder{

    public GameObject[] items;
}

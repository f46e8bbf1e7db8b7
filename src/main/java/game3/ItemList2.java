/*
 * Holds an array of cards for whoever keeps a reference to it.
 */
package game3;

public final class ItemList2 {
   public Card[] items;
}

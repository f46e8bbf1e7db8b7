/*
 * Holds an array of cards that other code reads and writes directly.
 */
package app.game;

public class CardContainer {
    public Card[] cards;
}

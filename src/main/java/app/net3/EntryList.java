/*
 * Holds an array of Card entries with no behaviour of its own.
 */
package app.net3;

public final class EntryList
{
    public Card[] entries;
}

/*
 * Holds one array of entries, with no logic of its own.
 */
package game;

public final class EntryGroup {
    public Entry[] entries;
}

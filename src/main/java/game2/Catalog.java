/*
 * Holds a public array of Entry records, with no other state.
 */
package game2;

public final class Catalog
{
	public Entry[] entries;
}

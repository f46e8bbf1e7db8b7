package unnamed;

/** Keeps the table of the character data as the player's shortcut entries. */
public final class ItemTable {

    public static void load(ItemTemplate[] templates) {
        PlayerCharacter.shortcuts = templates;
    }
}

package unnamed;

/** The shortcut bar: which of the player's slot banks is shown. */
public final class Hotbar {

    public void select(byte page) {
        PlayerCharacter.activeBank = page;
        PlayerCharacter.refreshSlots();
    }
}

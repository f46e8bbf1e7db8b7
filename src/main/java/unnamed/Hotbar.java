package unnamed;

/** The shortcut bar: which of the player's slot banks is shown. */
public final class Hotbar {

    public byte page;

    public void select(byte page) {
        this.page = page;
        PlayerCharacter.activeBank = page;
        PlayerCharacter.refreshSlots();
    }
}

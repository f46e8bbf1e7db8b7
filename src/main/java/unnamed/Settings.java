package unnamed;

/** Saves the player's game options (auto fight, auto pickup, hints) as small records. */
public final class Settings {

    private static void save(String name, boolean on) {
        try {
            RandomSource.saveRecord(name, new byte[]{(byte) (on ? 1 : 0)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveAutoFight() {
        save("SUB_AUTOFIGHT", PlayerCharacter.autoFight);
    }

    public static void saveAutoPickup() {
        save("SUB_AUTOPICK", PlayerCharacter.autoPickup);
    }

    public static void saveHints() {
        save("SUB_HINTS", GameScreen.hintsEnabled);
    }
}

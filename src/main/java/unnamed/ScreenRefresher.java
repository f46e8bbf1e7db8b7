package unnamed;

/** Asks the current screen to be rebuilt after the player's looks or equipment changed. */
public final class ScreenRefresher {

    public static void update(boolean full) {
        GameClient.refreshData();
    }
}

/*
 * Keeps one lazily created player for MIDI sound resources and closes the previous player before
 * each new sound. reload replays the last requested id once, and clears closes the player and
 * drops the instance.
 */
package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/** Plays the game's sound effects (resources /sound/N.mid). */
public final class SoundManager {

    private static SoundManager instance;

    private Player player;

    private byte lastId = -1;

    static {
        Static.regClass(8);
        cinitclone();
    }

    public static SoundManager getInstance() {
        if (instance == null) {
            instance = new SoundManager();
        }
        return instance;
    }

    /** Plays sound id; loops is the number of times it plays. */
    public void setLayer(byte id, byte loops) {
        // The id is recorded before loading, so reload retries even a sound that failed to start.
        lastId = id;
        try {
            if (player != null) {
                player.close();
            }
            player = Manager.createPlayer(getClass().getResourceAsStream("/sound/" + id + ".mid"), "audio/midi");
            // Zero or negative counts play once, so MIDP's -1 for endless looping cannot be
            // reached here.
            player.setLoopCount(loops > 0 ? loops : 1);
            player.start();
        } catch (Exception e) {
            player = null;
        }
    }

    /** Plays the last sound again. */
    public void reload() {
        if (lastId >= 0) {
            setLayer(lastId, (byte) 1);
        }
    }

    public static void cinitclone() {
        instance = null;
    }

    public static void clears() {
        if (instance != null && instance.player != null) {
            instance.player.close();
        }
        instance = null;
    }
}

package unnamed;

import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

/** Repeating game timers by id (timer 999 steps auto-fight), each run on a MIDP Timer until cancelled. */
public final class Scheduler {

    private final Timer timer = new Timer();

    private final Hashtable tasks = new Hashtable();

    /** Runs timer id every period ms, replacing a timer of the same id. */
    public void start(short id, short period) {
        String key = String.valueOf(id);
        cancel(key);
        TimerTask task = new Step(id);
        tasks.put(key, task);
        timer.schedule(task, period, period);
    }

    public void cancel(String key) {
        TimerTask task = (TimerTask) tasks.remove(key);
        if (task != null) {
            task.cancel();
        }
    }

    public void cancelAll() {
        timer.cancel();
        tasks.clear();
    }

    private static final class Step extends TimerTask {

        private final short id;

        Step(short id) {
            this.id = id;
        }

        public void run() {
            if (id == 999) {
                PacketHandler.checkIdle();
            }
        }
    }
}

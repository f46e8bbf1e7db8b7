package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Repeating game timers by id (timer 999 steps auto-fight), each on a MIDP Timer of its own until
 * cancelled: the host's Timer keeps running a repeating task that has run once even after the
 * task's own cancel(), so a timer is stopped by cancelling its Timer.
 */
public final class Scheduler {

    private final Hashtable timers = new Hashtable();

    /** Runs timer id every period ms, replacing a timer of the same id. */
    public void start(short id, short period) {
        String key = String.valueOf(id);
        cancel(key);
        Timer timer = new Timer();
        timers.put(key, timer);
        timer.schedule(new Step(id), period, period);
    }

    public void cancel(String key) {
        Timer timer = (Timer) timers.remove(key);
        if (timer != null) {
            timer.cancel();
        }
    }

    public void cancelAll() {
        for (Enumeration e = timers.elements(); e.hasMoreElements();) {
            ((Timer) e.nextElement()).cancel();
        }
        timers.clear();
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

package host;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The host's clock: Robolectric's paused clock, except that SystemClock.sleep on a background
 * thread waits for the clock to get there (as a phone's thread sleeps while the screen goes on)
 * instead of moving the clock forward for every thread. A sleeper also wakes after as much real
 * time, so a screen that waits for it (or a clock that stands still) cannot hold it for ever.
 * Host.run lets the woken sleepers do their work before the screen's next step.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class HostSystemClock extends ShadowPausedSystemClock {
    /** Sleeping background threads and the clock time each waits for. */
    private static final Map<Thread, Long> sSleeping = new ConcurrentHashMap<>();
    /** Background threads woken and not yet asleep again. */
    private static final Map<Thread, Boolean> sAwake = new ConcurrentHashMap<>();

    @Implementation
    protected static void sleep(long ms) {
        if (Looper.getMainLooper().isCurrentThread()) {
            ShadowPausedSystemClock.sleep(ms);
            return;
        }
        Thread t = Thread.currentThread();
        long start = SystemClock.uptimeMillis();
        long realEnd = System.nanoTime() + ms * 1_000_000L;
        sAwake.remove(t);
        sSleeping.put(t, start + ms);
        try {
            for (long now = start; now >= start && now < start + ms && System.nanoTime() < realEnd;
                    now = SystemClock.uptimeMillis()) {
                Thread.sleep(1);
            }
        } catch (InterruptedException e) {
            t.interrupt();
        } finally {
            sSleeping.remove(t);
            sAwake.put(t, true);
        }
    }

    /**
     * Waits (at most half a second) until every background thread whose time has come has woken
     * and gone back to sleep, ended, or blocked on something else.
     */
    static void settle() {
        long until = System.nanoTime() + 500_000_000L;
        while (System.nanoTime() < until && busy()) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    private static boolean busy() {
        long now = SystemClock.uptimeMillis();
        for (Map.Entry<Thread, Long> e : sSleeping.entrySet()) {
            if (e.getValue() <= now) {
                return true;
            }
        }
        for (Thread t : sAwake.keySet()) {
            if (!t.isAlive()) {
                sAwake.remove(t);
            } else if (t.getState() == Thread.State.RUNNABLE) {
                return true;
            }
        }
        return false;
    }
}

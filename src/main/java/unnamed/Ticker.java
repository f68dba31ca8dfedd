package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Calls its listener on the main thread once a second, on the turn of each second, from start
 * until stop.
 */
public class Ticker {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TickListener listener;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // running is checked only after the listener runs, since onTick may call stop.
            listener.onTick();
            // the listener may have stopped the ticker
            if (running) {
                scheduleNext();
            }
        }
    };

    public void setListener(TickListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing while already running.
     */
    public void start() {
        // The guard stops a second pending tick from being posted, which would double the rate.
        if (!running) {
            running = true;
            scheduleNext();
        }
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    private void scheduleNext() {
        // The delay runs from 1 to 1000 ms: at 12.300 s it is 700 ms, so ticks land on whole
        // seconds.
        handler.postDelayed(tick, 1000 - System.currentTimeMillis() % 1000);
    }
}

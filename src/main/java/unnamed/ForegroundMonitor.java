package unnamed;

import java.util.ArrayList;

/**
 * Counts the app's resumed activities (BaseActivity reports them) and tells its listeners when the
 * app comes to the foreground or goes to the background.
 */
public class ForegroundMonitor {

    public interface Listener {
        void onAppForeground();

        void onAppBackground();
    }

    private static ForegroundMonitor instance;

    private final ArrayList<Listener> listeners = new ArrayList<>();
    private int resumedCount;

    public static ForegroundMonitor getInstance() {
        if (instance == null) {
            instance = new ForegroundMonitor();
        }
        return instance;
    }

    /**
     * Listeners are never removed and are called in the order they were added.
     */
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    /**
     * Listeners hear only the step from 0 to 1 resumed activity; further resumes only add to the
     * count.
     */
    public void activityResumed() {
        resumedCount++;
        if (resumedCount == 1) {
            for (Listener listener : listeners) {
                listener.onAppForeground();
            }
        }
    }

    /**
     * Listeners hear only the step from 1 to 0. Each pause must match an earlier resume for the
     * count to stay right.
     */
    public void activityPaused() {
        resumedCount--;
        if (resumedCount == 0) {
            for (Listener listener : listeners) {
                listener.onAppBackground();
            }
        }
    }

    public boolean isInForeground() {
        return resumedCount > 0;
    }
}

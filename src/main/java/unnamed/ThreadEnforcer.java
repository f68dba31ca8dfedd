package unnamed;

import android.os.Looper;

import com.squareup.otto.Bus;

/**
 * A thread enforcer verifies that a method
 * is being called on the correct thread.
 */
public interface ThreadEnforcer {
    /**
     * A {@link ThreadEnforcer} that does no checking and allows
     * any thread to call the method
     */
    public static final ThreadEnforcer NO_OP = new ThreadEnforcer() {
        // Accepts calls from any thread.
        @Override
        public void enforce(Bus paramBus) {
        }
    };

    /**
     * An enforcer that verifies that all calls happen on the main thread
     */
    public static final ThreadEnforcer MAIN_THREAD = new ThreadEnforcer() {
        @Override
        public void enforce(Bus paramBus) {
            // A thread without a looper gets null here, so it fails the check as well. The message
            // includes the caller's looper.
            if (Looper.myLooper() != Looper.getMainLooper())
                throw new IllegalStateException(
                        "Event bus " + paramBus + " accessed from non-main thread " + Looper.myLooper());
        }
    };

    /**
     * Called each time a call is made to the event bus.
     *
     * @param bus The event bus instance that was called
     */
    void enforce(Bus bus);
}

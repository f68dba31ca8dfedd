package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

/**
 * A lifecycle callback tracker for an application
 */
public class ActivityTracker {

    /**
     * Callbacks for activity lifecycle events
     */
    public static abstract class ActivityCallbacks {

        public void onCreated(Activity paramActivity, Bundle paramBundle) {}

        public void onStarted(Activity paramActivity) {}

        public void onResumed(Activity paramActivity) {}

        public void onPaused(Activity paramActivity) {}

        public void onStopped(Activity paramActivity) {}

        public void onSaveInstanceState(Activity paramActivity, Bundle paramBundle) {}

        public void onDestroyed(Activity paramActivity) {}
    }

    /** Android application context */
    private final Application application;

    /** The actual registry that tracks the callbacks */
    private ActivityCallbackRegistry registry;

    /**
     * Construct a new instance
     *
     * @param context
     *      An Android context to infer which application to track
     */
    public ActivityTracker(Context context) {
        // The application context must be an Application, or this cast throws ClassCastException.
        this.application = ((Application)context.getApplicationContext());
        // Activity lifecycle callbacks exist only from API 14. Below that the registry stays null,
        // so register returns false and unregisterAll does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            this.registry = new ActivityCallbackRegistry(this.application);
    }

    /**
     * Register a new callback to get notified for activity lifecycle events
     *
     * @param lifecycle
     *        The callback for activity lifecycle events
     *
     * @return if the registration succeeded
     */
    public boolean register(ActivityCallbacks lifecycle) {
        // Returns false when lifecycle tracking is unavailable on this API level.
        return (this.registry != null) && (this.registry.register(lifecycle));
    }

    /**
     * Unregister all activity callbacks
     */
    public void unregisterAll() {
        if (this.registry != null)
            this.registry.unregisterAll();
    }

    static class ActivityCallbackRegistry {

        /** Android application context */
        private final Application application;

        /**
         * Holds the framework wrappers, not the ActivityCallbacks. Each register call adds a new
         * wrapper, so registering the same callbacks twice sends every event to them twice.
         */
        private final Set<Application.ActivityLifecycleCallbacks> callbacks = new HashSet<>();

        ActivityCallbackRegistry(Application app) {
            this.application = app;
        }

        /**
         * Unregister all previous callbacks
         */
        @TargetApi(value = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        private void unregisterAll() {
            for (Application.ActivityLifecycleCallbacks localActivityLifecycleCallbacks : this.callbacks)
                this.application.unregisterActivityLifecycleCallbacks(localActivityLifecycleCallbacks);
            this.callbacks.clear();
        }

        /**
         * Registers the activity callbacks on the associated application, if
         * the application is not null.
         *
         * @param activityCallbacks
         *        The callbacks to register
         *
         * @return false if the application is null, true otherwise
         */
        @TargetApi(value = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        private boolean register(final ActivityCallbacks activityCallbacks) {
            if (application != null) {
                // Forwards each framework lifecycle event to the matching ActivityCallbacks
                // method.
                Application.ActivityLifecycleCallbacks localActivityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                        activityCallbacks.onCreated(activity, savedInstanceState);
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                        activityCallbacks.onStarted(activity);
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                        activityCallbacks.onResumed(activity);
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                        activityCallbacks.onPaused(activity);
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                        activityCallbacks.onStopped(activity);
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                        activityCallbacks.onSaveInstanceState(activity, bundle);
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        activityCallbacks.onDestroyed(activity);
                    }
                };
                this.application.registerActivityLifecycleCallbacks(localActivityLifecycleCallbacks);
                // Kept so unregisterAll can remove it from the application later.
                this.callbacks.add(localActivityLifecycleCallbacks);
                return true;
            }
            return false;
        }
    }
}

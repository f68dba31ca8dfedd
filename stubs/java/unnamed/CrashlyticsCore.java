// Stand-in for Fabric's CrashlyticsCore kit: does nothing.
package unnamed;

public class CrashlyticsCore extends Kit<Void> {

    @Override
    public String getVersion() {
        // A fixed "0"; the real kit reports its own version.
        return "0";
    }

    @Override
    public String getIdentifier() {
        return "com.crashlytics.sdk.android:crashlytics-core";
    }

    @Override
    protected Void doInBackground() {
        return null;
    }
}

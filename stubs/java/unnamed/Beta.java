// Stand-in for Fabric's Beta kit: does nothing.
package unnamed;

public class Beta extends Kit<Void> {

    @Override
    public String getVersion() {
        return "0";
    }

    @Override
    public String getIdentifier() {
        return "com.crashlytics.sdk.android:beta";
    }

    @Override
    protected Void doInBackground() {
        return null;
    }
}

// Stand-in for Fabric's Answers kit: does nothing.
package unnamed;

public class Answers extends Kit<Void> {

    @Override
    public String getVersion() {
        return "0";
    }

    @Override
    public String getIdentifier() {
        return "com.crashlytics.sdk.android:answers";
    }

    @Override
    protected Void doInBackground() {
        return null;
    }
}

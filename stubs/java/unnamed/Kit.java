// Stand-in for Fabric's Kit: a named, versioned part of the SDK that KitManager holds.
package unnamed;

public abstract class Kit<Result> {

    public abstract String getVersion();

    public abstract String getIdentifier();

    protected abstract Result doInBackground();
}

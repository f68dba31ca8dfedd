// Stand-in for the app-updater library's UpdateInfo: the latest version the update JSON names.
package unnamed;

public class UpdateInfo {

    private final String version;

    public UpdateInfo(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }
}

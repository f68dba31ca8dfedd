// Stand-in for the app-updater library's response formats; the stand-in reads JSON only.
package unnamed;

public enum ResponseFormat {
    JSON
}

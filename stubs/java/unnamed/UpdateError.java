// Stand-in for the app-updater library's UpdateError: why the update JSON could not be read.
package unnamed;

public class UpdateError extends Exception {

    public UpdateError(Throwable cause) {
        super(cause);
    }
}

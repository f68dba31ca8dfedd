/*
 * Receives the result of a runtime permission request. PermissionManager posts one of these
 * methods on the main thread.
 */
package unnamed;

public interface PermissionCallback {
    void onGranted();
    void onDenied();
}

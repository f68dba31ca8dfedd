/*
 * Wraps Android runtime permission requests for the camera (code 1010) and for writing storage
 * (code 1011) behind one shared instance. requestPermission answers at once if the permission is
 * already held. Otherwise it stores the callback and asks the system, and the host activity must
 * pass the result on to onPermissionResult, which checks the permission again and fires the stored
 * callback. Every result is posted to the main looper, so callbacks run later even when the
 * permission was already granted.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionManager {

    private static PermissionManager instance = new PermissionManager();

    public static PermissionManager getInstance(){
        return instance;
    }

    /**
     * Holds a single slot. A second request made before the first result arrives replaces the
     * first callback, which then never hears back.
     */
    private PermissionCallback pendingCallback;

    public void requestStoragePermission(Activity activity, PermissionCallback callback) {
        requestPermission(1011, activity, callback);
    }

    public void requestPermission(int requestCode, Activity activity, PermissionCallback callback) {

        String permission = null;

        // Any code other than 1010 or 1011 leaves permission null, and isPermissionGranted reports
        // false for it.
        switch (requestCode){
            case 1010:{
                permission = Manifest.permission.CAMERA;
                break;
            }
            case 1011:{
                permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                break;
            }
        }

        if (isPermissionGranted(requestCode, activity)){
            notifyGranted(callback);
        } else {
            // The callback is stored before asking, because the answer comes back through
            // onPermissionResult rather than as a return value.
            pendingCallback = callback;
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
    }

    private boolean isPermissionGranted(int requestCode, Activity activity) {
        boolean granted = false;

        switch (requestCode){
            case 1010:{
                granted = hasCameraPermission(activity);
                break;
            }
            case 1011:{
                granted = hasStoragePermission(activity);
                break;
            }
        }

        return granted;
    }

    /**
     * Checks the current permission state instead of reading grant results. It then clears the
     * callback so the callback fires once. With no pending callback, the call does nothing.
     */
    public void onPermissionResult(int requestCode, Activity activity) {
        if (pendingCallback != null) {
            if (isPermissionGranted(requestCode, activity))
                notifyGranted(pendingCallback);
            else
                notifyDenied(pendingCallback);
            pendingCallback = null;
        }
    }

    public static boolean hasCameraPermission(Context context) {
        int cameraPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
        return cameraPermission == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasStoragePermission(Context context) {
        int storagePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return storagePermission == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * Posting through a Handler on the main looper runs the callback on the UI thread, whichever
     * thread called in.
     */
    private void notifyGranted(final PermissionCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onGranted();
            }
        });
    }

    private void notifyDenied(final PermissionCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onDenied();
            }
        });
    }
}

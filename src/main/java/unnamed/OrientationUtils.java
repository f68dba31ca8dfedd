/*
 * Locks an activity's orientation by device class: devices whose isTablet boolean resource is true
 * get landscape, all others portrait.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;

import com.lormenix.hologramclockwidget.R;

public class OrientationUtils {

    public static void lockOrientation(Activity activity) {
        if (OrientationUtils.isTablet(activity)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Read from resources, so the value follows whichever resource qualifier matches the device
     * configuration.
     */
    public static boolean isTablet(Context context) {
        return context.getResources().getBoolean(R.bool.isTablet);
    }
}

package unnamed;

import android.content.Context;

/**
 * The application context, for helpers that are given none. Set by SWApplication.onCreate.
 */
public class ContextHolder {

    /**
     * Null until SWApplication.onCreate sets it, so it is read only after that.
     */
    public static Context context;
}

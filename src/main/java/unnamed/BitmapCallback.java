package unnamed;

import android.graphics.Bitmap;

/**
 * Reports the progress of a bitmap filter run in the background. onStart runs before the work
 * starts; onComplete or onError runs on the main thread when it ends.
 */
public interface BitmapCallback {
    void onStart();

    /**
     * The bitmaps are in the same order as the sources given to the filter.
     */
    void onComplete(Bitmap[] bitmaps);

    void onError(String errorMessage);
}

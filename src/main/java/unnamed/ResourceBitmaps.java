package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ResourceBitmaps {

    /**
     * Decodes a bitmap drawable; null when the resource cannot be decoded.
     */
    public static Bitmap loadBitmap(Resources resources, int resId, BitmapFactory.Options options) {
        return BitmapFactory.decodeResource(resources, resId, options);
    }
}

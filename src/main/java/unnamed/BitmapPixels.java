package unnamed;

import android.graphics.Bitmap;

public class BitmapPixels {

    /**
     * All pixels of the bitmap as ARGB, row by row.
     */
    public static int[] getPixels(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // width times height ints; for example, a 1000 by 1000 bitmap takes 4 MB.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return pixels;
    }
}

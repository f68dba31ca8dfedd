package unnamed;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.AsyncTask;

/**
 * Filters for the clock bitmaps. Each returns a new bitmap of the source's size. The forms taking
 * an array and a BitmapCallback run the filter on every bitmap in the background.
 */
public class BitmapFilters {

    /**
     * White at 60 % alpha (153 of 255).
     */
    private static final int GLOW_COLOR = Color.argb(153, 255, 255, 255);

    /**
     * Turns a stored {hue, saturation, value, alpha} (hue in degrees 0 to 360, the others in
     * percent) into the filter parameters of applyHsvaFilter: the hue in degrees, the others 0 to 1.
     */
    public static float[] toHsvaFloats(int[] hsva) {
        // Float division; for example, {200, 50, 80, 100} gives {200, 0.5, 0.8, 1.0}.
        return new float[]{hsva[0], hsva[1] / 100f, hsva[2] / 100f, hsva[3] / 100f};
    }

    /**
     * Colours the bitmap: every pixel takes the colour of the given hue, saturation and value,
     * scaled by the pixel's own brightness, and its alpha is multiplied by alpha.
     */
    public static Bitmap applyHsvaFilter(Bitmap source, float hue, float saturation, float value, float alpha) {
        int color = Color.HSVToColor(new float[]{hue, saturation, value});
        float r = Color.red(color) / 255f;
        float g = Color.green(color) / 255f;
        float b = Color.blue(color) / 255f;
        // The luminance weights add up to 1, so a white pixel takes exactly the chosen colour, a
        // black one stays black, and the last row scales only the alpha.
        ColorMatrix matrix = new ColorMatrix(new float[]{
                0.299f * r, 0.587f * r, 0.114f * r, 0, 0,
                0.299f * g, 0.587f * g, 0.114f * g, 0, 0,
                0.299f * b, 0.587f * b, 0.114f * b, 0, 0,
                0, 0, 0, alpha, 0});
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        // Always ARGB_8888 whatever the source's config, so the alpha survives.
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }

    /**
     * Rotates the bitmap clockwise by degrees about its centre.
     */
    public static Bitmap applyRotation(Bitmap source, float degrees) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // The result keeps the source's size, so corners turned outside it are cut off.
        canvas.rotate(degrees, source.getWidth() / 2f, source.getHeight() / 2f);
        canvas.drawBitmap(source, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    /**
     * Draws the bitmap over a soft glow of its own shape, blurred by radius px.
     */
    public static Bitmap applyBlur(Bitmap source, long radius) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint blurPaint = new Paint();
        // BlurMaskFilter rejects a radius of 0 or less, so radius must be above 0.
        blurPaint.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL));
        int[] offset = new int[2];
        // The blurred alpha is larger than the source; offset holds its negative shift so it lines
        // up, and what falls outside the result is cut off.
        Bitmap glow = source.extractAlpha(blurPaint, offset);
        Paint glowPaint = new Paint();
        glowPaint.setColor(GLOW_COLOR);
        // The glow is drawn first, tinted by the paint colour, so the source sits on top of it.
        canvas.drawBitmap(glow, offset[0], offset[1], glowPaint);
        canvas.drawBitmap(source, 0, 0, null);
        return result;
    }

    /**
     * This must be called on the main thread, which is where AsyncTask runs onStart and the result
     * callbacks.
     */
    public static void applyHsvaFilter(Bitmap[] sources, final float hue, final float saturation, final float value,
                                       final float alpha, BitmapCallback callback) {
        new FilterTask(sources, callback) {
            @Override
            Bitmap apply(Bitmap source) {
                return applyHsvaFilter(source, hue, saturation, value, alpha);
            }
        }.execute();
    }

    public static void applyRotation(Bitmap[] sources, final float degrees, BitmapCallback callback) {
        new FilterTask(sources, callback) {
            @Override
            Bitmap apply(Bitmap source) {
                return applyRotation(source, degrees);
            }
        }.execute();
    }

    /**
     * Calls onStart before the work, then onComplete with the filtered bitmaps, in the same
     * order, or onError on the main thread.
     */
    private abstract static class FilterTask extends AsyncTask<Void, Void, Bitmap[]> {

        private final Bitmap[] sources;
        private final BitmapCallback callback;
        private String errorMessage;

        FilterTask(Bitmap[] sources, BitmapCallback callback) {
            this.sources = sources;
            this.callback = callback;
        }

        abstract Bitmap apply(Bitmap source);

        @Override
        protected void onPreExecute() {
            callback.onStart();
        }

        @Override
        protected Bitmap[] doInBackground(Void... params) {
            try {
                Bitmap[] result = new Bitmap[sources.length];
                for (int i = 0; i < sources.length; i++) {
                    // One failing bitmap drops the whole batch, and onError is called instead.
                    result[i] = apply(sources[i]);
                }
                return result;
            } catch (Exception e) {
                // String.valueOf turns a null message into "null", so onError always gets some
                // text.
                errorMessage = String.valueOf(e.getMessage());
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap[] result) {
            // A null array only comes from the catch, so it always means failure.
            if (result != null) {
                callback.onComplete(result);
            } else {
                callback.onError(errorMessage);
            }
        }
    }
}

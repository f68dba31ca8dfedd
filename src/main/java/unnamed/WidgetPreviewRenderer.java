/*
 * Renders shareable preview images: the device wallpaper scaled to a fixed preview size, a
 * captured widget view drawn over it, then the app title, a text line and a rotating stamp on top.
 * refresh must run before any getter; it recycles the old bitmaps, then builds the wallpaper, the
 * view capture, the plain composite and the stamp set, in that order, because the composite needs
 * the first two. Each effect getter transforms the wallpaper pixels through Effect, lays the view
 * over the result and adds the title and stamp, returning a new bitmap the caller owns.
 * stampUseCounts survives refresh, so stamp rotation continues across refreshes.
 */
package unnamed;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lormenix.hologramclockwidget.R;
import com.lormenix.hologramclockwidget.SWApplication;

import java.util.ArrayList;
import java.util.Random;

public class WidgetPreviewRenderer {

    /**
     * Computed once when the class loads, from ContextHolder.context, which must be set by then.
     * Height is 80% of width and the stamp a quarter of the height: width 1080 gives 864 and 216.
     */
    public static final int PREVIEW_WIDTH = AppInstallUtils.getDeviceInfo(ContextHolder.context).width;
    public static final int PREVIEW_HEIGHT = (int) (PREVIEW_WIDTH * 0.8f);
    private static final int STAMP_SIZE = (int) (PREVIEW_HEIGHT * 0.25f);

    /**
     * Wallpaper plus view at preview size, with no title or stamp; it is the source for
     * getTitledBase.
     */
    private Bitmap baseBitmap;
    private Bitmap wallpaperBitmap;
    private Bitmap viewBitmap;
    private Bitmap[] stampBitmaps;
    /**
     * One counter per stamp, sized on first use from stampBitmaps and never reset, so it assumes
     * the number of stamps does not change.
     */
    private int[] stampUseCounts;

    public void refresh(View targetView) {
        // Recycling first nulls every cached field; each builder below returns its field when it
        // is non-null, so without this step refresh would keep the old images.
        recycleBitmaps();
        this.wallpaperBitmap = createWallpaperBackground();
        this.viewBitmap = captureViewBitmap(targetView);
        // Needs wallpaperBitmap and viewBitmap, so it must follow the two lines above.
        this.baseBitmap = getBaseBitmap();
        this.stampBitmaps = loadStampBitmaps();
    }

    /**
     * Only the cached inputs are recycled; bitmaps returned by the getters belong to the caller
     * and stay valid.
     */
    public void recycleBitmaps() {
        if (wallpaperBitmap != null) {
            wallpaperBitmap.recycle();
            wallpaperBitmap = null;
        }
        if (viewBitmap != null) {
            viewBitmap.recycle();
            viewBitmap = null;
        }
        if (baseBitmap != null) {
            baseBitmap.recycle();
            baseBitmap = null;
        }
        if (stampBitmaps != null) {
            for (int i = 0; i < stampBitmaps.length; i++) {
                stampBitmaps[i].recycle();
                stampBitmaps[i] = null;
            }
            stampBitmaps = null;
        }

    }

    /**
     * Requires a prior refresh; baseBitmap stays cached and this call does not recycle it.
     */
    public Bitmap getTitledBase() {
        return drawTitleAndStamp(this.baseBitmap);
    }

    public Bitmap getGray() {
        return renderEffect(new Effect(new GrayEffect()));
    }

    public Bitmap getGrayscale() {
        return renderEffect(new Effect(new GrayscaleEffect()));
    }

    public Bitmap getSolarized() {
        return renderEffect(new Effect(new SolarizeEffect()));
    }

    public Bitmap getInverted() {
        return renderEffect(new Effect(new InvertEffect()));
    }

    public Bitmap getEdges() {
        return renderEffect(new Effect(new EdgeDetectEffect()));
    }

    /**
     * The three channel factors are passed straight to TintEffect.
     */
    public Bitmap getTintedBitmap(float red,float green,float blue) {
        return renderEffect(new Effect(new TintEffect(red, green, blue)));
    }

    public Bitmap getGlowVariant() {
        // Fixed glow settings: radius 64, intensity and spread 20, offset 10.
        GlowEffect effect = new GlowEffect();
        effect.setRadius(64f);
        effect.setIntensity(20f);
        effect.setSpread(20f);
        effect.setOffset(10f);
        return renderEffect(new Effect(effect));
    }

    public Bitmap getPinched() {
        return renderEffect(new Effect(new PinchEffect()));
    }

    public Bitmap getEmbossed() {
        return renderEffect(new Effect(new EmbossEffect()));
    }

    /**
     * Copies src onto a new bitmap of the same size, then draws a translucent band across the
     * middle with the text centred on it; src itself is not changed.
     */
    public Bitmap drawLabeledBitmap(Bitmap src, String text) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Context context = SWApplication.appContext;
        int width = src.getWidth();
        int height = src.getHeight();
        Bitmap resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);

        canvas.drawBitmap(src, null, new Rect(0, 0, width, height), paint);

        int fontSize;

        // Tablets use text size 26, other devices 16, passed to createTextBitmap.
        if (OrientationUtils.isTablet(context)) {
            fontSize = 26;
        } else {
            fontSize = 16;
        }
        Bitmap textBmp = AppInstallUtils.createTextBitmap(context, text, fontSize, 0xFFFFFFFF, null, 100);

        int txtW = textBmp.getWidth();
        int txtH = textBmp.getHeight();
        // The band is 30% taller than the text: text 40 px high on an 864 px image gives bH 52, a
        // band from y 406 to 458 and text from 412 to 452.
        int bH = (int) (txtH * 1.3);


        paint.setStyle(Paint.Style.FILL);
        paint.setColor(context.getResources().getColor(R.color.black_overlay));

        //vertical
        canvas.drawRect(0, (height - bH) / 2, width, (height + bH) / 2, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFFFFFFFF);
        canvas.drawBitmap(textBmp, null, new Rect((width - txtW) / 2, (height - txtH) / 2, (width + txtW) / 2, (height + txtH) / 2), paint);

        return resultBitmap;
    }

    private Bitmap applyEffectToBitmap(Effect effect) {
        // Pixels come from the wallpaper while width and height come from baseBitmap; both are
        // PREVIEW_WIDTH by PREVIEW_HEIGHT, so the array and the dimensions agree.
        int[] bmPixels = BitmapPixels.getPixels(wallpaperBitmap);
        int width = baseBitmap.getWidth();
        int height = baseBitmap.getHeight();
        int[] resultPix = effect.applyTo(bmPixels, width, height);
        Bitmap effectBitmap = Bitmap.createBitmap(resultPix, width, height, Bitmap.Config.ARGB_8888);
        // The view is drawn over the transformed wallpaper, so an effect changes only the
        // background.
        return composeWithView(effectBitmap);
    }

    private Bitmap renderEffect(Effect effect) {
        Bitmap result = applyEffectToBitmap(effect);
        return drawTitleAndStamp(result);
    }

    private Bitmap drawTitleAndStamp(Bitmap src) {
        // Base sizes are 20 dp for the title and 12 dp for the text line; tablets add 12 dp and 10
        // dp, giving about 32 dp and 22 dp.
        int titleTextSize = AppInstallUtils.dpToPx(SWApplication.appContext, 20.0f);
        int linkTextSize = AppInstallUtils.dpToPx(SWApplication.appContext, 12.0f);
        if (OrientationUtils.isTablet(SWApplication.appContext)) {
            titleTextSize += AppInstallUtils.dpToPx(SWApplication.appContext, 12.0f);
            linkTextSize += AppInstallUtils.dpToPx(SWApplication.appContext, 10.0f);
        }

        Paint paint = new Paint();
        paint.setColor(0xFFFFFFFF);
        paint.setAntiAlias(true);

        int width = src.getWidth();
        int height = src.getHeight();
        Bitmap resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(src, null, new Rect(0, 0, width, height), paint);

        Rect stampRect = new Rect();
        // The stamp sits in the bottom-right corner, lifted by half the text-line size: a 1080 by
        // 864 preview with a 216 stamp and 24 px text covers x 864 to 1080 and y 636 to 852. The
        // rectangle uses the preview constants, so src is expected at preview size.
        stampRect.left = PREVIEW_WIDTH - STAMP_SIZE;
        stampRect.top = PREVIEW_HEIGHT - STAMP_SIZE - linkTextSize / 2;
        stampRect.right = PREVIEW_WIDTH;
        stampRect.bottom = PREVIEW_HEIGHT - linkTextSize / 2;
        canvas.drawBitmap(pickRandomStamp(), null, stampRect, paint);


        // The same paint is reused for the text line below, so it gets this shadow as well.
        paint.setShadowLayer(2.5f, 5.0f, 5.0f, 0xFF000000);
        paint.setTextSize(titleTextSize);
        paint.setTextAlign(Paint.Align.CENTER);
        // The title baseline sits at y equal to its text size; the second line's baseline is one
        // and a half line sizes lower, e.g. 40 + 36 = 76 px for sizes 40 and 24.
        canvas.drawText(SWApplication.appContext.getResources().getString(R.string.app_name).toUpperCase(),
                width / 2, titleTextSize, paint);


        paint.setTextSize(linkTextSize);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.ITALIC));
        canvas.drawText(SWApplication.appContext.getResources().getString(R.string.more_by),
                width / 2, titleTextSize + linkTextSize * 3 / 2, paint);
        return resultBitmap;
    }

    private Bitmap createWallpaperBackground() {
        Bitmap resultBitmap;
        // A cached wallpaper is returned as is; after recycleBitmaps the field is null and a fresh
        // one is built.
        if (this.wallpaperBitmap != null) {
            resultBitmap = this.wallpaperBitmap;
        } else {
            Paint paint = new Paint();
            paint.setColor(0xFF000000);
            paint.setAntiAlias(true);

            resultBitmap = Bitmap.createBitmap(PREVIEW_WIDTH, PREVIEW_HEIGHT, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(resultBitmap);
            Drawable originalWallpaper = WallpaperManager.getInstance(SWApplication.appContext).getFastDrawable();

            if (originalWallpaper == null) {
                // With no wallpaper drawable the background is plain black.
                canvas.drawRect(0, 0, PREVIEW_WIDTH, PREVIEW_HEIGHT, paint);
            } else {
                int originalWidth = originalWallpaper.getIntrinsicWidth();
                int originalHeight = originalWallpaper.getIntrinsicHeight();
                Bitmap origBitmap = Bitmap.createBitmap(originalWidth, originalHeight,
                        Bitmap.Config.ARGB_8888);
                Canvas origCanvas = new Canvas(origBitmap);
                // The drawable is rasterized at its intrinsic size before it is scaled.
                originalWallpaper.draw(origCanvas);
                float wScale = PREVIEW_WIDTH / (float) originalWidth;
                float hScale = PREVIEW_HEIGHT / (float) originalHeight;
                // The larger scale covers the whole preview and crops the overflow evenly on both
                // sides. A 2160 by 1920 wallpaper into 1080 by 864 gives scales 0.5 and 0.45, so
                // 0.5, a 1080 by 960 image, left 0 and top -48, cropping 48 px top and bottom.
                float scale = Math.max(wScale, hScale);
                int scaledWidth = (int) (originalWidth * scale);
                int scaledHeight = (int) (originalHeight * scale);
                Rect area = new Rect();
                area.left = (int) ((PREVIEW_WIDTH - scaledWidth) * 0.5);
                area.top = (int) ((PREVIEW_HEIGHT - scaledHeight) * 0.5);
                area.right = area.left + scaledWidth;
                area.bottom = area.top + scaledHeight;
                canvas.drawBitmap(origBitmap, null, area, paint);
            }

        }
        return resultBitmap;
    }

    private Bitmap[] loadStampBitmaps() {
        Context context = SWApplication.appContext;
        // Decodes the five stamp drawables only when no stamps are cached.
        if (this.stampBitmaps != null && this.stampBitmaps.length > 0) {
            return this.stampBitmaps;
        } else {
            return new Bitmap[]{
                    BitmapFactory.decodeResource(context.getResources(), R.drawable.stamp),
                    BitmapFactory.decodeResource(context.getResources(), R.drawable.stamp4),
                    BitmapFactory.decodeResource(context.getResources(), R.drawable.stamp2),
                    BitmapFactory.decodeResource(context.getResources(), R.drawable.stamp3),
                    BitmapFactory.decodeResource(context.getResources(), R.drawable.stamp1),
            };

        }
    }

    private Bitmap captureViewBitmap(View targetView) {
        Bitmap resultBitmap;
        if (this.viewBitmap != null) {
            resultBitmap = this.viewBitmap;
        } else {
            // The result is taken from the drawing cache before the cache is turned off again.
            targetView.setDrawingCacheEnabled(true);
            targetView.buildDrawingCache(true);
            resultBitmap = Bitmap.createBitmap(targetView.getDrawingCache());
            targetView.setDrawingCacheEnabled(false);
        }
        return resultBitmap;
    }

    private Bitmap getBaseBitmap() {
        if (this.baseBitmap != null) {
            return this.baseBitmap;
        } else {
            return composeWithView(wallpaperBitmap);
        }
    }

    /**
     * Output is always PREVIEW_WIDTH by PREVIEW_HEIGHT; effectBmp is stretched to fill it, and the
     * view keeps its own pixel size, centred horizontally and shifted 20 dp below the vertical
     * centre. Reads viewBitmap, so a view must have been captured first.
     */
    private Bitmap composeWithView(Bitmap effectBmp) {
        int viewWidth;
        int viewHeight;
        Paint paint = new Paint();
        paint.setColor(0xFF000000);
        paint.setAntiAlias(true);

        Bitmap resultBitmap = Bitmap.createBitmap(PREVIEW_WIDTH, PREVIEW_HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(effectBmp, null, new Rect(0, 0, PREVIEW_WIDTH, PREVIEW_HEIGHT), paint);

        viewWidth = viewBitmap.getWidth();
        viewHeight = viewBitmap.getHeight();

        Rect viewRect = new Rect();
        viewRect.left = (int) ((PREVIEW_WIDTH - viewWidth) * 0.5);
        viewRect.top = (int) ((PREVIEW_HEIGHT - viewHeight) * 0.5) + AppInstallUtils.dpToPx(SWApplication.appContext, 20);
        viewRect.right = viewRect.left + viewWidth;
        viewRect.bottom = viewRect.top + viewHeight;
        canvas.drawBitmap(viewBitmap, null, viewRect, paint);
        return resultBitmap;
    }

    // returns one of the stamps
    private Bitmap pickRandomStamp() {
        if (stampUseCounts == null) {
            stampUseCounts = new int[stampBitmaps.length];
        }

        // get minimum count of uses for the stamps
        int minCount = stampUseCounts[0];
        // Counts 1,1,0,1,0 give a minimum of 0 and a pool of stamps 2 and 4; after 4 is picked the
        // counts are 1,1,0,1,1, so the next call must pick 2.
        for (int i = 1; i < stampUseCounts.length; i++)
            if (stampUseCounts[i] < minCount)
                minCount = stampUseCounts[i];

        // list of all stamps with that count of uses
        ArrayList<Integer> pool = new ArrayList<Integer>();
        for (int i = 0; i < stampUseCounts.length; i++)
            if (stampUseCounts[i] == minCount)
                pool.add(i);

        // pick a random stamp
        Random random = new Random(System.currentTimeMillis());
        // Choosing only among the least-used stamps means each stamp is shown once before any
        // repeats. The Random is reseeded from the clock on every call.
        int index = pool.get(random.nextInt(pool.size()));
        ++stampUseCounts[index];
        return stampBitmaps[index];
    }


    /**
     * Holds the effect as a plain Object and checks its type only when it is applied.
     */
    static class Effect {

        protected Object target;

        Effect(Object target) {
            this.target = target;
        }

        /**
         * Applies the target when it is a PixelEffect. Any other target returns null.
         */
        int[] applyTo(int[] srcPixels, int width, int height) {
            if (target instanceof PixelEffect) {
                return ((PixelEffect) target).applyTo(srcPixels, width, height);
            }
            return null;
        }
    }

}

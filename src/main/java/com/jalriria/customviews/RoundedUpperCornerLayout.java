/*
 * A FrameLayout that rounds its top-left and top-right corners by drawing itself offscreen and
 * erasing the corners. draw renders the children into a fresh ARGB bitmap and then builds or
 * reuses an alpha mask that is opaque only outside the rounded outline. It paints that mask with a
 * CLEAR transfer mode so the covered corner pixels become transparent, then copies the result to
 * the real canvas. The mask is cached in a field and rebuilt only when the canvas size changes,
 * while the offscreen bitmap is allocated on every draw.
 */
package com.jalriria.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

import unnamed.AppInstallUtils;

public class RoundedUpperCornerLayout extends FrameLayout {

    /**
     * 30dp converted to pixels and used for both top corners; the bottom corners get 0.
     */
    private float cornerRadius;
    private Paint layerPaint;
    /**
     * With CLEAR mode, drawing the mask erases destination pixels wherever the mask has alpha, so
     * the mask's opaque corners become transparent holes.
     */
    private Paint clearPaint;
    private Bitmap cornerMask;

    public RoundedUpperCornerLayout(Context context) {
        super(context);
        init(context, null, 0);
    }

    public RoundedUpperCornerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public RoundedUpperCornerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        cornerRadius = AppInstallUtils.dpToPx(context, 30);

        layerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // A ViewGroup skips draw() by default and only dispatches to its children; clearing this
        // flag makes the overridden draw run.
        setWillNotDraw(false);
    }

    @Override
    public void draw(Canvas canvas) {
        // Draw the children offscreen, then clear the corner areas covered by the mask
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        // Allocated at full canvas size on every draw; createBitmap rejects a width or height of
        // 0.
        Bitmap offscreenBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas offscreenCanvas = new Canvas(offscreenBitmap);
        // Renders background, children and foreground into the offscreen canvas instead of onto
        // the screen.
        super.draw(offscreenCanvas);
        // The mask is built at the size of the first draw, and again whenever the size changes.
        if (cornerMask == null || cornerMask.getWidth() != width || cornerMask.getHeight() != height) {
            cornerMask = createCornerMask(width, height);
        }
        // Drawing the mask with clearPaint erases the top-corner pixels from the offscreen image
        // before it is copied out.
        offscreenCanvas.drawBitmap(cornerMask, 0f, 0f, clearPaint);
        canvas.drawBitmap(offscreenBitmap, 0f, 0f, layerPaint);
    }

    // The mask is opaque only outside the rounded shape, i.e. in the top corners
    private Bitmap createCornerMask(int width, int height) {
        // ALPHA_8 stores only coverage, which is all the CLEAR pass needs.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        canvas.drawRect(0f, 0f, width, height, paint);
        RectF area = new RectF(0f, 0f, width, height);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // Passes cornerRadius for both top corners and 0 for both bottom corners, so the bottom
        // edge of the mask stays square.
        canvas.drawPath(buildRoundedPath(area, cornerRadius, cornerRadius, 0, 0), paint);
        return bitmap;
    }

    /**
     * Traces the rectangle clockwise from the top edge and replaces each corner with a quadratic
     * curve whose control point is the corner itself; each curve starts half the given value from
     * the corner. For example, at width 300 with a radius of 90, the top edge runs from x=45 to
     * x=255 and then curves down to (300, 45). Negative values are clamped to 0, which leaves that
     * corner square.
     */
    private Path buildRoundedPath(RectF rect, float topLeftCorner, float topRightCorner, float bottomRightCorner, float bottomLeftCorner) {
        Path path = new Path();

        if(topLeftCorner < 0){
            topLeftCorner = 0;
        }

        if(topRightCorner < 0){
            topRightCorner = 0;
        }

        if(bottomLeftCorner < 0){
            bottomLeftCorner = 0;
        }

        if(bottomRightCorner < 0){
            bottomRightCorner = 0;
        }

        path.moveTo(rect.left + (topLeftCorner/2), rect.top);
        path.lineTo(rect.right - (topRightCorner/2), rect.top);
        path.quadTo(rect.right, rect.top, rect.right, rect.top + (topRightCorner/2));
        path.lineTo(rect.right, rect.bottom - (bottomRightCorner/2));
        path.quadTo(rect.right, rect.bottom, rect.right - (bottomRightCorner/2), rect.bottom);
        path.lineTo(rect.left + (bottomLeftCorner/2), rect.bottom);
        path.quadTo(rect.left, rect.bottom, rect.left, rect.bottom - (bottomLeftCorner/2));
        path.lineTo(rect.left, rect.top + (topLeftCorner/2));
        path.quadTo(rect.left, rect.top, rect.left + (topLeftCorner/2), rect.top);
        path.close();

        return path;
    }

}

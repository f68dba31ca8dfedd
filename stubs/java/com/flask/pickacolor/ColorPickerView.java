// Stand-in for the flask colour-picker library's ColorPickerView: a hue/saturation wheel; a touch
// picks a colour and the linked LightnessSlider (XML attribute lightnessSliderView) sets its lightness.
package com.flask.pickacolor;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.flask.pickacolor.slider.LightnessSlider;
import com.lormenix.hologramclockwidget.R;

public class ColorPickerView extends View {

    private static final int[] HUES = {0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF, 0xFF0000FF,
            0xFFFF00FF, 0xFFFF0000};

    /** Hue, saturation and lightness (HSV value) of the selected colour. */
    private final float[] hsv = {0f, 0f, 1f};
    private final Paint wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int lightnessSliderId;
    private LightnessSlider lightnessSlider;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ColorPickerView);
        lightnessSliderId = a.getResourceId(R.styleable.ColorPickerView_lightnessSliderView, 0);
        a.recycle();
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStrokeWidth(3f);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (lightnessSliderId != 0) {
            View slider = getRootView().findViewById(lightnessSliderId);
            if (slider instanceof LightnessSlider) {
                lightnessSlider = (LightnessSlider) slider;
                lightnessSlider.setColorPicker(this);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float cx = w / 2f;
        float cy = h / 2f;
        wheelPaint.setShader(new SweepGradient(cx, cy, HUES, null));
        whitePaint.setShader(new RadialGradient(cx, cy, Math.max(getRadius(), 1f), Color.WHITE,
                Color.TRANSPARENT, Shader.TileMode.CLAMP));
    }

    private float getRadius() {
        return Math.min(getWidth(), getHeight()) / 2f - 4f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = getRadius();
        if (radius <= 0) {
            return;
        }
        canvas.drawCircle(cx, cy, radius, wheelPaint);
        canvas.drawCircle(cx, cy, radius, whitePaint);
        shadePaint.setColor(Color.argb(Math.round((1f - hsv[2]) * 255), 0, 0, 0));
        canvas.drawCircle(cx, cy, radius, shadePaint);

        double angle = Math.toRadians(hsv[0]);
        float x = cx + (float) Math.cos(angle) * hsv[1] * radius;
        float y = cy + (float) Math.sin(angle) * hsv[1] * radius;
        markerPaint.setColor(hsv[2] > 0.5f ? Color.BLACK : Color.WHITE);
        canvas.drawCircle(x, y, 8f, markerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float radius = getRadius();
        if (radius <= 0) {
            return false;
        }
        float dx = event.getX() - getWidth() / 2f;
        float dy = event.getY() - getHeight() / 2f;
        // The sweep gradient runs clockwise from 3 o'clock, as the hue angle does here.
        hsv[0] = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360);
        hsv[1] = Math.min(1f, (float) Math.hypot(dx, dy) / radius);
        invalidate();
        if (lightnessSlider != null) {
            lightnessSlider.invalidate();
        }
        return true;
    }

    /**
     * Returns the selected colour, opaque.
     */
    public int getSelectedColor() {
        return Color.HSVToColor(hsv);
    }

    /**
     * Selects the colour; its alpha is ignored. The picker has no text field, so updateText changes
     * nothing.
     */
    public void setInitialColor(int color, boolean updateText) {
        Color.colorToHSV(color, hsv);
        invalidate();
        if (lightnessSlider != null) {
            lightnessSlider.invalidate();
        }
    }

    /**
     * Returns the selected colour at full lightness, for the slider's gradient.
     */
    public int getLitColor() {
        return Color.HSVToColor(new float[]{hsv[0], hsv[1], 1f});
    }

    public float getLightness() {
        return hsv[2];
    }

    public void setLightness(float lightness) {
        hsv[2] = lightness;
        invalidate();
    }
}

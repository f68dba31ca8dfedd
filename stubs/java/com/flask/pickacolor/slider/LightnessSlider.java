// Stand-in for the flask colour-picker library's LightnessSlider: a bar from black to the picked
// colour; a touch sets the lightness of the ColorPickerView that links it.
package com.flask.pickacolor.slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.flask.pickacolor.ColorPickerView;

public class LightnessSlider extends View {

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ColorPickerView colorPicker;

    public LightnessSlider(Context context) {
        this(context, null);
    }

    public LightnessSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStrokeWidth(3f);
    }

    public void setColorPicker(ColorPickerView colorPicker) {
        this.colorPicker = colorPicker;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (colorPicker == null) {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        barPaint.setShader(new LinearGradient(0, 0, w, 0, Color.BLACK, colorPicker.getLitColor(),
                Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, w, h, barPaint);
        float x = colorPicker.getLightness() * w;
        markerPaint.setColor(colorPicker.getLightness() > 0.5f ? Color.BLACK : Color.WHITE);
        canvas.drawRect(x - 3f, 1.5f, x + 3f, h - 1.5f, markerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (colorPicker == null || getWidth() == 0) {
            return false;
        }
        colorPicker.setLightness(Math.max(0f, Math.min(1f, event.getX() / getWidth())));
        invalidate();
        return true;
    }
}

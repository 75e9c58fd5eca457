// Replacement for flask's ColorPickerView: a wheel of coloured dots, hue around it and saturation
// outwards, in as many rings as the density; a touch selects the nearest dot's colour.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {
    public enum WHEEL_TYPE {
        FLOWER
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int density = 10;
    private int selectedColor = Color.WHITE;
    private float[] xs = new float[0], ys = new float[0];
    private int[] colors = new int[0];
    private float dotRadius;

    public ColorPickerView(Context context) {
        super(context);
    }

    public void setDensity(int density) {
        this.density = Math.max(2, density);
        requestLayout();
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        float centre = w / 2f;
        float step = centre / density;
        dotRadius = step / 2;
        int count = 1;
        for (int ring = 1; ring < density; ring++) {
            count += 6 * ring;
        }
        xs = new float[count];
        ys = new float[count];
        colors = new int[count];
        int i = 0;
        for (int ring = 0; ring < density; ring++) {
            int dots = Math.max(1, 6 * ring);
            for (int d = 0; d < dots; d++, i++) {
                double angle = 2 * Math.PI * d / dots;
                xs[i] = centre + (float) (ring * step * Math.cos(angle));
                ys[i] = centre + (float) (ring * step * Math.sin(angle));
                colors[i] = Color.HSVToColor(new float[]{(float) Math.toDegrees(angle), ring / (density - 1f), 1f});
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(colors[i]);
            canvas.drawCircle(xs[i], ys[i], colors[i] == selectedColor ? dotRadius : dotRadius * 0.7f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int nearest = -1;
        float best = Float.MAX_VALUE;
        for (int i = 0; i < colors.length; i++) {
            float dx = xs[i] - event.getX(), dy = ys[i] - event.getY();
            if (dx * dx + dy * dy < best) {
                best = dx * dx + dy * dy;
                nearest = i;
            }
        }
        if (nearest >= 0) {
            selectedColor = colors[nearest];
            invalidate();
        }
        return true;
    }
}

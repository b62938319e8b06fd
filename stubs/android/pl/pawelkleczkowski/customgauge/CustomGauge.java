// Stand-in for CustomGauge (pl.pawelkleczkowski.customgauge): holds the value and draws a plain arc for it over a track.
// Java, because the app uses both the Kotlin property form (.value) and the setter call (.setValue(...)).
package pl.pawelkleczkowski.customgauge;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CustomGauge extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int value;
    private int startValue = 0;
    private int endValue = 100;
    private int startAngle = 270;
    private int sweepAngle = 360;
    private float strokeWidth;
    private int strokeColor = Color.LTGRAY;
    private int pointColor = Color.DKGRAY;

    public CustomGauge(Context context) {
        this(context, null);
    }

    public CustomGauge(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeWidth = 4 * getResources().getDisplayMetrics().density;
        if (attrs != null) {
            // Attributes declared in stubs/res/values/attrs.xml, looked up by name.
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attrs.getAttributeNameResource(i)});
                // Other attributes are ignored, among them gaugePointEndColor, gaugePointSize,
                // gaugeStrokeCap and the divider ones, so unlike the library this stub draws no
                // moving point or dividers.
                switch (attrs.getAttributeName(i)) {
                    case "gaugeStartValue": startValue = a.getInt(0, startValue); break;
                    case "gaugeEndValue": endValue = a.getInt(0, endValue); break;
                    case "gaugeStartAngle": startAngle = a.getInt(0, startAngle); break;
                    case "gaugeSweepAngle": sweepAngle = a.getInt(0, sweepAngle); break;
                    case "gaugeStrokeWidth": strokeWidth = a.getDimension(0, strokeWidth); break;
                    case "gaugeStrokeColor": strokeColor = a.getColor(0, strokeColor); break;
                    case "gaugePointStartColor": pointColor = a.getColor(0, pointColor); break;
                }
                a.recycle();
            }
        }
        value = startValue;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = strokeWidth / 2;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        oval.set(left + half, top + half, left + size - half, top + size - half);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(strokeColor);
        canvas.drawArc(oval, startAngle, sweepAngle, false, paint);
        float range = endValue - startValue;
        float fraction = range == 0 ? 0 : Math.max(0, Math.min(1, (value - startValue) / range));
        if (fraction > 0) {
            paint.setColor(pointColor);
            // The value arc always runs from the start angle in a single colour, which the library
            // draws only when the point size is zero.
            canvas.drawArc(oval, startAngle, sweepAngle * fraction, false, paint);
        }
    }
}

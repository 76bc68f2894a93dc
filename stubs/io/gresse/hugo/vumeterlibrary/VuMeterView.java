// Stand-in for io.gresse.hugo.vumeterlibrary.VuMeterView (VuMeter library, not served here): a row
// of bars that move to random heights while the view is shown, the "playing" indicator.
package io.gresse.hugo.vumeterlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

public class VuMeterView extends View {
    private static final int BARS = 3;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    private final float[] levels = new float[BARS];

    public VuMeterView(Context context) {
        this(context, null);
    }

    public VuMeterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VuMeterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // No custom XML attributes are read here, so the bar count and colour are fixed; the
        // library's view takes them from its styleable attributes.
        paint.setColor(0xFF1A9991);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float gap = getWidth() / (BARS * 4f);
        float barWidth = (getWidth() - gap * (BARS - 1)) / BARS;
        for (int i = 0; i < BARS; i++) {
            levels[i] += (random.nextFloat() - levels[i]) * 0.3f;
            float left = i * (barWidth + gap);
            canvas.drawRect(left, getHeight() * (1 - levels[i]), left + barWidth, getHeight(), paint);
        }
        if (isShown()) postInvalidateDelayed(60);
    }
}

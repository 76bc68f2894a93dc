// Stand-in for com.amulyakhare.textdrawable.TextDrawable (TextDrawable library, not served here): a
// letter drawn in white on a round shape of one colour. a() is the shrunk builder(), the shape
// builder's b() the shrunk round(), IBuilder.a(text, color) the shrunk build(text, color).
package com.amulyakhare.textdrawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

public class TextDrawable extends ShapeDrawable {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String text;

    private TextDrawable(String text, int color) {
        super(new OvalShape());
        this.text = text;
        getPaint().setColor(color);
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public static IShapeBuilder builder() {
        return () -> TextDrawable::new;
    }

    public static IShapeBuilder a() {
        return builder();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect r = getBounds();
        textPaint.setTextSize(Math.min(r.width(), r.height()) / 2f);
        float y = r.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text, r.exactCenterX(), y, textPaint);
    }

    /** Chooses the shape; b() gives round drawables. */
    public interface IShapeBuilder {
        IBuilder b();
    }

    public interface IBuilder {
        TextDrawable build(String text, int color);

        default TextDrawable a(String text, int color) {
            return build(text, color);
        }
    }
}

/*
 * Draws a filled circle in its own paint under centred text, leaving the view's real background
 * untouched.
 */
package com.lordetia.buyer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/** A text centred on a round badge; setBackgroundColor gives the badge's colour. */
public class CircleTextView extends TextView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Transparent until setBackgroundColor is called, so no badge shows by default.
        paint.setColor(Color.TRANSPARENT);
        setGravity(Gravity.CENTER);
    }

    @Override
    public void setBackgroundColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is half the shorter side, so a 40x30 view gets a 15 px circle centred at (20,
        // 15); it is drawn before the text so that it sits behind it.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
        super.onDraw(canvas);
    }
}

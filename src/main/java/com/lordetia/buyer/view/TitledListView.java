package com.lordetia.buyer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with a group title drawn over its top. The scroll listener sets the title of the top
 * row (updateTitle) and, when the next row starts another group, lets that row push it up
 * (moveTitle).
 */
public class TitledListView extends ListView {
    private final TextView title;
    private int titleTop;

    public TitledListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        title = new TextView(context);
        title.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        title.setPadding(pad, pad / 2, pad, pad / 2);
        title.setBackgroundColor(0xFFEEEEEE);
        title.setTextColor(0xFF666666);
    }

    /** Shows text as the title, at the top of the list. */
    public void updateTitle(String text) {
        title.setText(text);
        titleTop = 0;
        invalidate();
    }

    /** Moves the title up so that it ends where the second visible row begins. */
    public void moveTitle() {
        View next = getChildAt(1);
        if (next != null) {
            titleTop = Math.min(0, next.getTop() - title.getMeasuredHeight());
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (getCount() == 0 || title.length() == 0) {
            return;
        }
        title.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        title.layout(0, 0, getWidth(), title.getMeasuredHeight());
        canvas.save();
        canvas.translate(0, titleTop);
        title.draw(canvas);
        canvas.restore();
    }
}

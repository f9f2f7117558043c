/*
 * Draws a horizontal step tracker: one numbered circle per step on a connecting bar, with each
 * step's label beneath, and the step at selectedIndex in the selected color. Step names and colors
 * come from XML attributes, or from code defaults in the one-argument constructor, and must be set
 * before init, which fixes dp/sp sizes and allocates one Rect slot per step. onLayout cuts the
 * width into equal slots and onDraw reads them, so drawing depends on a layout pass having filled
 * rectArray.
 */
package me.prisanix.android.view.progresstracker;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

public class ProgressTrackerView extends View {

    private static final String TAG = "cx-ProgressTracker";

    private float circleRadius; // 圆圈的半径
    private float paddingTop; // 上边距
    private float paddingBottom; // 下边距
    private float paddingLeft; // 左边距
    private float paddingRight; // 右边距
    private float paddingBetween; // 圆圈与底部文字的边距
    private float textSize; // 底部文字字体大小

    private CharSequence[] textArray; // 步骤文字数组
    Paint mPaint = new Paint(); // 画笔对象
    private Rect[] rectArray; // 圆点圈的区域

    private int unselectedColor; // 默认的颜色
    private int selectedColor; // 选中后的颜色

    /**
     * Zero-based; an index outside the step range leaves every circle in the unselected color.
     */
    private int selectedIndex = 0;

    public ProgressTrackerView(Context context) {
        super(context);
        setTextArray("手机认证", "店铺认证");
        // setColors takes the selected color first, so the highlight is white and the other steps
        // are blue.
        setColors(Color.WHITE, Color.BLUE);
        init();
    }

    public ProgressTrackerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getAttrs(getContext(), attrs);
        init();
    }

    public ProgressTrackerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        getAttrs(getContext(), attrs);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            int w = right - left; // 控件宽度
            int h = bottom - top; // 控件高度
            Log.d(TAG, "w:" + w + ", h:" + h);
            // Integer division: width 301 with 3 steps gives stepW 100, slots 0-100, 100-200 and
            // 200-300 with centers 50, 150 and 250, and the last pixel column falls outside every
            // slot.
            int stepW = w / textArray.length; // 按步骤个数分成N等分的宽度
            for (int i = 0; i < rectArray.length; i++) {
                Rect rect = new Rect();
                rect.left = stepW * i;
                rect.right = rect.left + stepW;
                rect.top = 0;
                rect.bottom = h;
                rectArray[i] = rect;
            }
        }
    }

    private void getAttrs(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ProgressTrackerAttr);
        unselectedColor = ta.getColor(R.styleable.ProgressTrackerAttr_unselected_color, Color.parseColor("#555555"));
        selectedColor = ta.getColor(R.styleable.ProgressTrackerAttr_selected_color, Color.parseColor("#ffffff"));
        textArray = ta.getTextArray(R.styleable.ProgressTrackerAttr_step_names);
        ta.recycle();
    }

    private void init() {
        paddingLeft = paddingRight = paddingBottom = paddingTop = dp2px(8f); // 默认的边距
        paddingBetween = dp2px(4f); // 默认圆圈与底部文字的边距
        textSize = sp2px(9f); // 底部文字字体大小
        circleRadius = dp2px(10f); // 圈圈半径

        mPaint.setColor(selectedColor);
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(textSize);
        mPaint.setTextAlign(Paint.Align.CENTER);

        // Sized from the step count at this moment; onLayout and onDraw index rectArray and
        // textArray with the same i, so the step count must not change after construction.
        rectArray = new Rect[textArray.length];
    }

    /**
     * 设置步骤的文字
     *
     * @param texts 文字
     */
    public void setTextArray(String... texts) {
        // Stores the array as given; the one-argument constructor calls this before init, so the
        // slot array matches its length.
        textArray = texts;
    }

    /**
     * 设置颜色
     *
     * @param selectedColor    选中后的颜色
     * @param unselectedColor 默认颜色
     */
    public void setColors(int selectedColor, int unselectedColor) {
        this.selectedColor = selectedColor;
        this.unselectedColor = unselectedColor;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        invalidate();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public int getStepLength() {
        return textArray.length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With the 8dp top padding and 10dp radius, circleY is 18dp below the top; startX and endX
        // are the first and last slot centers, e.g. 50 and 250 for three 100px slots.
        float startX = rectArray[0].centerX();
        float endX = rectArray[rectArray.length - 1].centerX();
        float circleY = rectArray[0].top + paddingTop + circleRadius;

        // 画线线
        mPaint.setColor(unselectedColor);
        // A bar 2dp tall centered on circleY, drawn before the circles so they cover it.
        canvas.drawRect(startX, circleY - dp2px(1f), endX, circleY + dp2px(1f), mPaint);
        // 画圆圈
        for (int i = 0; i < rectArray.length; i++) {
            String si = (i + 1) + "";

            // 画圆圈
            if (selectedIndex == i) {
                mPaint.setColor(selectedColor);
            } else {
                mPaint.setColor(unselectedColor);
            }
            canvas.drawCircle(rectArray[i].centerX(), circleY, circleRadius, mPaint);
            // 画圆圈的数字
            if (selectedIndex == i) {
                // The number takes the opposite color from its circle so it stays visible on
                // either fill.
                mPaint.setColor(unselectedColor);
            } else {
                mPaint.setColor(selectedColor);
            }
            // The baseline is lowered by a third of the text size so the digits sit roughly
            // centered on circleY; CENTER alignment makes x the text midpoint.
            canvas.drawText(si, rectArray[i].centerX(), circleY + (textSize/3), mPaint);
            // 画文字
            if (selectedIndex == i) {
                mPaint.setColor(selectedColor);
            } else {
                mPaint.setColor(unselectedColor);
            }
            // The label baseline lies paddingBetween plus textSize below the circle's bottom edge:
            // at density 1 with default font scale that is 18+10+4+9 = 41px from the top.
            canvas.drawText(textArray[i].toString(), rectArray[i].centerX(), circleY + circleRadius + paddingBetween + textSize, mPaint);
        }
    }

    public float dp2px(float dp) {
        return getRawSize(TypedValue.COMPLEX_UNIT_DIP, dp);
    }

    public float sp2px(float sp) {
        return getRawSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public float getRawSize(int unit, float size) {

        Context c = getContext();
        Resources r;

        // Without a Context the system display metrics are used instead of the app's.
        if (c == null)
            r = Resources.getSystem();
        else
            r = c.getResources();

        return TypedValue.applyDimension(unit, size, r.getDisplayMetrics());
    }

}

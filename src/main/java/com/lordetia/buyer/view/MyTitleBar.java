/*
 * A reusable title bar that inflates head_repeat and takes its title, left and right strings from
 * XML attributes. The hosting Context must implement myTitleBarClickListener, because taps are
 * sent back to it. The left text, back icon and left container all report as leftTextClick. The
 * right text reports as rightTextClick.
 */
package com.lordetia.buyer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordetia.buyer.R;

public class MyTitleBar extends RelativeLayout {

    private TextView title;
    private TextView left;
    private TextView right;
    private LinearLayout headRepeatLeftTop;
    private ImageView back;
    private String leftText;
    private String titleText;
    private String rightText;


    /**
     * This constructor inflates nothing and sets no listener. Every view field stays null, so the
     * visibility setters need the attribute constructor.
     */
    public MyTitleBar(Context context) {
        super(context);

    }

    private myTitleBarClickListener listener;

    /*
      *接口回调
      */
    public interface myTitleBarClickListener {
        void   leftTextClick();//返回键的点击事件
        void   rightTextClick();//右侧文字的点击事件
    }



    public MyTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cast needs the inflating Context to implement myTitleBarClickListener, otherwise a
        // ClassCastException is thrown here.
        listener = (MyTitleBar.myTitleBarClickListener) context;
        View view = View.inflate(context, R.layout.head_repeat, this);
        title = (TextView) view.findViewById(R.id.headRepeatTitle);
        left = (TextView) view.findViewById(R.id.headRepeatLeftTopText);
        right = (TextView) view.findViewById(R.id.headRepeatRightTop);
        headRepeatLeftTop = (LinearLayout) view.findViewById(R.id.headRepeatLeftTop);
        back = (ImageView) view.findViewById(R.id.back);
        // Each of left, title and right comes back null when left out of the XML, which leaves
        // that TextView empty. The TypedArray is recycled right after reading.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyTitleBar);
        leftText = typedArray.getString(R.styleable.MyTitleBar_left);
        titleText = typedArray.getString(R.styleable.MyTitleBar_title);
        rightText = typedArray.getString(R.styleable.MyTitleBar_right);
        typedArray.recycle();

        title.setText(titleText);
        left.setText(leftText);
        right.setText(rightText);
        left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.leftTextClick();
            }
        });

        right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.rightTextClick();
            }
        });

        // The back icon and the left container below duplicate the left text's action, so a tap
        // anywhere on the left side triggers leftTextClick.
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.leftTextClick();
            }
        });

        headRepeatLeftTop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.leftTextClick();
            }
        });
    }

    /**
     * Hiding uses INVISIBLE rather than GONE, so the left area keeps its space and the title stays
     * in place.
     */
    public void setLeftTopVisibility(boolean flag){
        headRepeatLeftTop.setVisibility(flag?View.VISIBLE:View.INVISIBLE);
    }

    /**
     * Like the left side, the right text keeps its space when hidden.
     */
    public void setRightTopVisibility(boolean flag){
        right.setVisibility(flag?View.VISIBLE:View.INVISIBLE);
    }

}

/*
 * A full-width drop-down popup holding the float_all_orders layout. Callers get that layout
 * through getView() to wire up its items. On dismiss it changes views in the host activity: it
 * hides the blackBg overlay and plays the arrow's rotate-out animation. The host layout therefore
 * must contain those two ids.
 */
package com.lordetia.buyer.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.lordetia.buyer.R;

public class MyPopupWindow extends PopupWindow{

    private MyPopupWindow myPopupWindow;
    private View contentView;
    public MyPopupWindow(final Activity context){
        contentView = View.inflate(context, R.layout.float_all_orders, null);
        myPopupWindow = this;
        // The width is the display's full width, so the popup spans the screen.
        int w = context.getWindowManager().getDefaultDisplay().getWidth();

        setContentView(contentView);
        setWidth(w);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

        // Being focusable lets the popup receive key events such as back while it is open.
        setFocusable(true);
        setOutsideTouchable(false);
        update();


        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);

        setAnimationStyle(R.style.dialog_anim);

        // Runs on every dismiss, whether from the toggle below or otherwise. blackBg or downArrow
        // missing from the activity would make this fail.
        setOnDismissListener(new OnDismissListener(){
            @Override
            public void onDismiss() {
                LinearLayout blackBg = (LinearLayout)context.findViewById(R.id.blackBg);
                ImageView downArrow = (ImageView)context.findViewById(R.id.downArrow);
                blackBg.setVisibility(View.GONE);
                Animation anim = AnimationUtils.loadAnimation(context, R.anim.down_arrow_rotate_out);
                anim.setFillAfter(true); //保持动画结束时的状态
                downArrow.startAnimation(anim);
            }
        });
    }

    /**
     * Acts as a toggle: the first call drops the popup directly below parent with no offset, and
     * the next call closes it.
     */
    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {// 以下拉方式显示popupwindow
            this.showAsDropDown(parent, 0, 0);
        } else {
            this.dismiss();
        }
    }

    public View getView(){
        return contentView;
    }
}

/*
 * Applies a hint to an EditText with its own absolute text size, separate from the field's input
 * text size.
 */
package com.lordetia.buyer.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.widget.EditText;

/**
 * 调整EditText的Hint字体大小工具类
 *
 */

public class HintUtil {
    public static void setHintSize(EditText edit,String hint,int size) {
     //new一个可以设置大小的对象
        SpannableString ss = new SpannableString(hint);
     //new一个设置字体大小的span
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(size,true);
     //指定0到上面hint的长度为ass的规则
        ss.setSpan(ass,0,ss.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
     //给edit设置提醒
        edit.setHint(new SpannedString(ss));
    }
}

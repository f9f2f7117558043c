/*
 * Builds a loading dialog from the alert_dialog layout with the given tip text.
 */
package com.lordetia.buyer.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordetia.buyer.R;

public class LoadingDialog{

    /**
     * The dialog is only built, not shown. The caller must call show() and later dismiss it.
     */
    public static Dialog showLoadingDialog(Context context, String msg) {
        View view = LayoutInflater.from(context).inflate(R.layout.alert_dialog, null);// 得到加载view
        LinearLayout dialog_view = (LinearLayout) view
                .findViewById(R.id.dialog_view);// 加载布局
        TextView tipTextView = (TextView) view.findViewById(R.id.tv_tip_text);// 提示文字
        tipTextView.setText(msg);// 设置加载信息

        Dialog loadingDialog = new Dialog(context, R.style.loadingDialog);// 创建自定义样式dialog
        // The back key can cancel it, but touches outside cannot.
        loadingDialog.setCancelable(true);// 可以用“返回键”取消
        loadingDialog.setCanceledOnTouchOutside(false);
        // Only the dialog_view container from the inflated layout becomes the content, sized to
        // fill the dialog window.
        loadingDialog.setContentView(dialog_view,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
        return loadingDialog;

    }
}

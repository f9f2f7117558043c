/*
 * Shows the system-message screen: once the layout is set and its header views are bound, initView
 * shows the top-left area, labels it, titles the page, and makes a tap on the label close the
 * activity.
 */
package com.lordetia.buyer;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

//系统消息
public class SystemMessageActivity extends Activity {
	@InjectView(R.id.headRepeatLeftTop)View ll_headRepeatLeftTop;//左上部
	@InjectView(R.id.headRepeatTitle)TextView tv_headRepeatTitle;//头部标题
	@InjectView(R.id.headRepeatLeftTopText)TextView tv_headRepeatLeftTopText;//头部返回按钮文字

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_message);
		// Binding must follow setContentView, since the views are looked up in the layout just
		// set.
		ButterKnife.inject(this);
		initView();
	}
	
	public void initView(){
		ll_headRepeatLeftTop.getMeasuredHeight();
		ll_headRepeatLeftTop.setVisibility(View.VISIBLE);
		tv_headRepeatLeftTopText.setText("通知中心");
		tv_headRepeatLeftTopText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SystemMessageActivity.this.finish();
			}
		});
		tv_headRepeatTitle.setText("系统消息");
	}
}

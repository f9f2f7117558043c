/*
 * Shows the notification hub. After ButterKnife fills the fields, initView sets the shared
 * header's title and a left link that finishes the activity, and it paints the badge view red. The
 * two entries open SystemMessageActivity and ActivitiesMessageActivity on top of this screen,
 * which stays on the back stack. Unlike MyDemandActivity, this activity does not register with
 * ExitApplication.
 */
package com.lordetia.buyer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.lordetia.buyer.view.CircleTextView;

public class NotificationCenterActivity extends Activity {

	@InjectView(R.id.headRepeatLeftTop)
	View ll_headRepeatLeftTop;

	@InjectView(R.id.headRepeatTitle)
	TextView tv_headRepeatTitle;

	@InjectView(R.id.headRepeatLeftTopText)
	TextView tv_headRepeatLeftTopText;
	
	@InjectView(R.id.circleTextView)
	CircleTextView circleTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification_center);
		
		// Injection must follow setContentView, because it looks up ids in the layout just set,
		// and initView then relies on the filled fields.
		ButterKnife.inject(this);
		
		initView();

	}

	 /**
	  * 初始化视图及数据
	  */
	 public void initView(){
		 ll_headRepeatLeftTop.getMeasuredHeight();
			
	 		ll_headRepeatLeftTop.setVisibility(View.VISIBLE);
			tv_headRepeatLeftTopText.setText("首页");
			tv_headRepeatLeftTopText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					finish();
				}
			});
			tv_headRepeatTitle.setText("通知中心");
			
			circleTextView.setBackgroundColor(Color.RED);
		 
	 }
	 
	 @OnClick(R.id.systemNotification)
	 public void systemNotification(){
		 Intent intent = new Intent(NotificationCenterActivity.this,SystemMessageActivity.class);
		 startActivity(intent);
	 }
	 
	 @OnClick(R.id.activitiesNotification)
	 public void activitiesNotification(){
		 Intent intent = new Intent(NotificationCenterActivity.this,ActivitiesMessageActivity.class);
		 startActivity(intent);
	 }
}

/*
 * Shows the activity-message screen with only its header wired up. The left-top header item is
 * made visible and labelled 通知中心 (notification center), and tapping it finishes the screen. The
 * header title is then set. The screen registers with ExitApplication, so an expired session
 * elsewhere can close it.
 */
package com.lordetia.buyer;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

//活动消息
public class ActivitiesMessageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activities_message);
        ExitApplication.getInstance().addActivity(this);
        findViewById(R.id.headRepeatLeftTop).setVisibility(View.VISIBLE);
        TextView leftTopText = (TextView) findViewById(R.id.headRepeatLeftTopText);
        leftTopText.setText("通知中心");
        leftTopText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.headRepeatTitle)).setText("活动消息");
    }
}

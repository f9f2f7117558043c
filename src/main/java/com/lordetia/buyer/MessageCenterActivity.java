/*
 * Shows a message settings screen with a title bar and an on/off switch image. onCreate inflates
 * the layout, registers with ExitApplication, injects the views and shows the left control of the
 * title bar. A left-control click closes the screen. Tapping the switch only swaps its image, and
 * no setting is stored.
 */
package com.lordetia.buyer;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.lordetia.buyer.view.MyTitleBar;

public class MessageCenterActivity extends Activity implements MyTitleBar.myTitleBarClickListener {

    @InjectView(R.id.myTitleBar)
    MyTitleBar myTitleBar;
    @InjectView(R.id.messageSwitch)
    ImageView messageSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        ExitApplication.getInstance().addActivity(this);
        ButterKnife.inject(this);
        myTitleBar.setLeftTopVisibility(true);
    }

    // Toggles the switch image by comparing the current drawable with the "on" one
    @OnClick(R.id.messageSwitch)
    public void changeStatus() {
        // Two drawables share a constant state when they come from the same resource, so this test
        // tells whether switch_on is showing. Any other image turns the switch on.
        if (messageSwitch.getDrawable().getCurrent().getConstantState() == getResources().getDrawable(R.mipmap.switch_on).getCurrent().getConstantState()) {
            messageSwitch.setImageResource(R.mipmap.switch_off);
        } else {
            messageSwitch.setImageResource(R.mipmap.switch_on);
        }
    }

    /**
     * Closes the screen when the title bar reports a click on its left control.
     */
    @Override
    public void leftTextClick() {
        finish();
    }

    @Override
    public void rightTextClick() {

    }
}

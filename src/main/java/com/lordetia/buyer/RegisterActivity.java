/*
 * Runs a two-step sign-up by swapping fragments in registerFragmentContainer, keeping a progress
 * tracker and the header's left text in step with them. nextStep is this activity's
 * RegisterSetup1Fragment.MyListener callback. It moves the tracker forward, turns the left text
 * into a back control and shows step 2. Tapping back shows step 1 again, moves the tracker back
 * and rewires the left text to close the screen. Each swap begins a fresh transaction in the
 * shared ft field.
 */
package com.lordetia.buyer;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lordetia.buyer.view.MyTitleBar;

import me.prisanix.android.view.progresstracker.ProgressTrackerView;

public class RegisterActivity extends Activity implements RegisterSetup1Fragment.MyListener, MyTitleBar.myTitleBarClickListener {

    private FragmentTransaction ft;
    @InjectView(R.id.headRepeatLeftTop)
    View headRepeatLeftTop;
    @InjectView(R.id.progressTracker)
    ProgressTrackerView progressTrackerView;
    @InjectView(R.id.headRepeatTitle)
    TextView headRepeatTitle;
    @InjectView(R.id.headRepeatLeftTopText)
    TextView headRepeatLeftTopText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ExitApplication.getInstance().addActivity(this);
        ButterKnife.inject(this);
        initView();

    }


    /**
     * Sets up step 1's state, in which the left text reads login and closes the screen.
     */
    public void initView() {
        headRepeatLeftTop.setVisibility(View.VISIBLE);
        headRepeatLeftTopText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headRepeatLeftTopText.setText("登陆");
        headRepeatTitle.setText("注册");//设置title
        // A recreated screen, e.g. after a rotation, gets its step's fragment back: step 1 is kept as
        // it is, and step 2 is set up again so that the tracker and the left text follow it.
        Fragment restored = getFragmentManager().findFragmentById(R.id.registerFragmentContainer);
        if (restored instanceof RegisterSetup2Fragment) {
            nextStep();
        } else if (restored == null) {
            // A fragment is added only when the container is empty, so a restored step 1 is not
            // covered by a second one.
            ft = getFragmentManager().beginTransaction();
            RegisterSetup1Fragment registerSetup1Fragment = new RegisterSetup1Fragment();
            ft.add(R.id.registerFragmentContainer, registerSetup1Fragment);
            ft.commit();
        }
    }

    @Override   //回调监听接口
    public void nextStep() {
        // The index moves one step per call, for example from 0 to 1. The back handler subtracts
        // one, so each forward move must pair with one back move to keep the tracker aligned.
        progressTrackerView.setSelectedIndex(progressTrackerView.getSelectedIndex() + 1);//选中第二项
        headRepeatLeftTopText.setText("上一步");
        headRepeatLeftTopText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                headRepeatLeftTopText.setText("登陆");
                // Puts back the close-screen behaviour that initView set.
                headRepeatLeftTopText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                // A new step-1 fragment is created instead of reusing the one replaced earlier.
                RegisterSetup1Fragment registerSetup1Fragment = new RegisterSetup1Fragment();
                ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.registerFragmentContainer, registerSetup1Fragment);
                ft.commit();
                progressTrackerView.setSelectedIndex(progressTrackerView.getSelectedIndex() - 1);
            }
        });
        // replace removes whatever fragment is in the container, and with no back-stack entry the
        // system back key does not bring step 1 back.
        RegisterSetup2Fragment registerSetup2Fragment = new RegisterSetup2Fragment();
        ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.registerFragmentContainer, registerSetup2Fragment);
        ft.commit();
    }


    /**
     * The title-bar callbacks do nothing here; header clicks are handled by the listeners set
     * directly on headRepeatLeftTopText.
     */
    @Override
    public void leftTextClick() {

    }

    @Override
    public void rightTextClick() {

    }
}

package com.lordetia.buyer.utils;

import android.os.CountDownTimer;
import android.widget.Button;

/** Counts down on a button: it shows the seconds left and is disabled until the count ends. */
public class MyCountDownTimer extends CountDownTimer {
    private Button button;
    private CharSequence text;

    public MyCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    /** Must be called before start(); the button's text now is the one onFinish restores. */
    public void setButton(Button button) {
        this.button = button;
        text = button.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        button.setText((millisUntilFinished + 999) / 1000 + "秒");
    }

    @Override
    public void onFinish() {
        button.setText(text);
        button.setEnabled(true);
    }
}

/*
 * Drives a countdown on a TextView: while running, it shows whole seconds left in black and
 * ignores clicks, and when done it restores the prompt text, the theme colour and clickability.
 */
package com.rallatec.cartoon.mankan.module.login.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.rallatec.cartoon.mankan.R;

public class CountDownTimerUtils extends CountDownTimer {

    private TextView mTextView;

    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mTextView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mTextView.setClickable(false);
        // Integer division drops the fraction; for example, 59999 ms left shows as 59.
        mTextView.setText(millisUntilFinished / 1000 + "秒");
        mTextView.setTextColor(mTextView.getContext().getResources().getColor(R.color.black));
    }

    @Override
    public void onFinish() {
        mTextView.setText("获取验证码");
        mTextView.setClickable(true);
        mTextView.setTextColor(mTextView.getContext().getResources().getColor(R.color.theme));
    }
}

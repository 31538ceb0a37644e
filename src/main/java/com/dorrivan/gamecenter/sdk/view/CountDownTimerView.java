/*
 * Shows a shrinking validity period as text. setEndTime turns an end time in epoch seconds into a
 * remaining count, and startTimer ticks that count down once a second through an Android
 * CountDownTimer. updateText renders the count with formatTime, or clears the text once it reaches
 * zero. mValidTime and mIsRunning carry the state between these steps, and cancelTimer stops the
 * countdown.
 */
package com.dorrivan.gamecenter.sdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 倒计时控件
 */

@SuppressLint("AppCompatCustomView")
public class CountDownTimerView extends TextView {
    /**
     * Remaining seconds, decremented once per tick rather than recomputed from the timer's
     * millisUntilFinished.
     */
    private long mValidTime;
    private CountDownTimer countDownTimer;
    private boolean mIsRunning;

    public CountDownTimerView(Context context) {
        this(context, null);
    }

    public CountDownTimerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownTimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setEndTime(long targetTime) {

        long currTime = System.currentTimeMillis() / 1000;
        // targetTime must be in seconds, since the current time is divided down from milliseconds;
        // an end time already past gives zero or less and blanks the text.
        mValidTime = targetTime - currTime;

        if (mValidTime > 0) {
            // A running timer is cancelled first, so the countdown runs to the new end time.
            if (mIsRunning) {
                cancelTimer();
            }
            startTimer();
        } else {
            setText("");
        }
    }

    private void startTimer() {
        countDownTimer = new CountDownTimer(mValidTime * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mValidTime--;
                updateText();
            }

            @Override
            public void onFinish() {
                mValidTime = 0l;
                updateText();
            }
        };
        countDownTimer.start();
        // This stays true after onFinish, until cancelTimer.
        mIsRunning = true;
    }

    private void updateText() {
        if (mValidTime > 0) {
            setText(formatTime(mValidTime));
        } else {
            setText("");
        }
    }

    /**
     * Splits seconds into days, hours, minutes and seconds by subtracting the larger units. For
     * example, 90061 gives 1 day, 1 hour, 1 minute and 1 second, shown as 有效期:1天01:01:01, with
     * each unit padded to two digits and the day part left out when zero.
     */
    private String formatTime(long seconds) {
        long day = seconds / (24 * 60 * 60);
        long hour = seconds / 3600 - day * 24;
        long min = seconds / 60 - day * 24 * 60 - hour * 60;
        long second = seconds - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60;
        String dayStr = "";
        if (day > 0) {
            dayStr = day + "天";
        }

        String hourStr = "";
        if (hour >= 10) {
            hourStr = hour + ":";
        } else {
            hourStr = "0" + hour + ":";
        }

        String minStr = "";
        if (min >= 10) {
            minStr = min + ":";
        } else {
            minStr = "0" + min + ":";
        }

        String secondStr = "";
        if (second >= 10) {
            secondStr = second + "";
        } else {
            secondStr = "0" + second;
        }

        return "有效期:" + dayStr + hourStr + minStr + secondStr;
    }

    public void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            mIsRunning = false;
        }
    }

}

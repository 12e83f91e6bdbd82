/*
 * A text view used as a countdown button. startTiming saves the current text, disables the view
 * and ticks once a second through a Handler, showing "60s" down to "1s". It then restores the
 * saved text and re-enables the view. The tick Runnable and stopTiming share the seconds counter
 * and the counting flag, and detaching from the window stops a running countdown and restores the
 * view.
 */
package com.dalnoren.maowan.view;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 获取验证码按钮：startTiming 后倒计时 60 秒，期间不可点击
 */
public class TimingView extends AppCompatTextView {
    private static final int TOTAL_SECONDS = 60;
    private final Handler mHandler = new Handler();
    private CharSequence mOriginalText;
    private int mSecondsLeft;
    private boolean mCounting = false;

    /**
     * Each run shows the current count before decrementing, so 60 runs show 60s to 1s, and the
     * 61st, about 60 seconds after the start, calls stopTiming.
     */
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mSecondsLeft > 0) {
                setText(mSecondsLeft + "s");
                mSecondsLeft--;
                mHandler.postDelayed(this, 1000);
            } else {
                stopTiming();
            }
        }
    };

    public TimingView(Context context) {
        super(context);
    }

    public TimingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startTiming() {
        // A second call while counting restarts from 60 without losing the original text.
        if (!mCounting) mOriginalText = getText();
        mCounting = true;
        mHandler.removeCallbacks(mTick);
        setEnabled(false);
        mSecondsLeft = TOTAL_SECONDS;
        mTick.run();
    }

    private void stopTiming() {
        mHandler.removeCallbacks(mTick);
        if (mCounting) {
            mCounting = false;
            setText(mOriginalText);
            setEnabled(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopTiming();
    }
}

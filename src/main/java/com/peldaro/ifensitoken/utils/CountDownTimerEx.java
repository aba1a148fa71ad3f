/*
 * Holds one process-wide instance that wraps a single android.os.CountDownTimer and forwards its
 * ticks and finish to one listener. Callers chain init(...).start(), and init cancels and replaces
 * any earlier timer, so only the most recent configuration runs. The listener field is read at
 * each callback, so it can be set before or after init, and changing it redirects the remaining
 * ticks.
 */
package com.peldaro.ifensitoken.utils;

import android.os.CountDownTimer;

/**
 * 执行倒计时或计时功能
 */
public class CountDownTimerEx {
    private static CountDownTimerEx timerEx = new CountDownTimerEx();

    private CountDownTimerEx() {
    }

    public static CountDownTimerEx getInstance() {
        return timerEx;
    }

    /**
     * 初始化
     *
     * @param millisInFuture    执行时长
     * @param countDownInterval 执行间隔
     * @return
     */
    public CountDownTimerEx init(long millisInFuture, long countDownInterval) {
        // Cancelling the previous timer first stops it from sending ticks to the shared listener
        // after it has been replaced.
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
        timer = new CountDownTimer(millisInFuture, countDownInterval) {

            @Override
            public void onTick(long millisUntilFinished) {
                // With no listener set, the timer still runs but its ticks are dropped.
                if (null != timerListener) {
                    timerListener.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                if (null != timerListener) {
                    timerListener.onFinish();
                }
            }
        };
        return timerEx;
    }

    private CountDownTimer timer;

    /**
     * 开始计时
     */
    public CountDownTimerEx start() {
        // Before any init, start and cancel do nothing and still return the instance for chaining.
        if (null != timer) {
            Logger.i("CountDownTimerEx start");
            // CountDownTimer.start restarts the countdown from the full millisInFuture, so calling
            // start again resets it rather than resuming.
            timer.start();
        }
        return timerEx;
    }

    /**
     * 取消计时
     */
    public CountDownTimerEx cancel() {
        if (null != timer) {
            Logger.i("CountDownTimerEx cancel");
            timer.cancel();
        }
        return timerEx;
    }

    private OnCountDownTimerListener timerListener;

    /**
     * 计时回调
     */
    public void setTimerListener(OnCountDownTimerListener timerListener) {
        this.timerListener = timerListener;
    }

    public interface OnCountDownTimerListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }
}

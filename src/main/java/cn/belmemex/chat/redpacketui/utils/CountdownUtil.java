package cn.belmemex.chat.redpacketui.utils;

import android.os.CountDownTimer;

/**
 * A countdown whose start time outlives the screen: a screen opened again within the countdown
 * reads {@link #FLAG_FIRST_IN} and {@link #CUR_MILLIS} to resume it.
 */
public abstract class CountdownUtil {
    /** True until a countdown is first started with {@code timerStart(true)}. */
    public static boolean FLAG_FIRST_IN = true;
    /** When that countdown started, in System.currentTimeMillis() time. */
    public static long CUR_MILLIS;

    private final CountDownTimer timer;

    public CountdownUtil(long millisInFuture, long countDownInterval) {
        timer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                CountdownUtil.this.onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                CountdownUtil.this.onFinish();
            }
        };
    }

    /** Starts the countdown; {@code isNew} records its start, false resumes one already recorded. */
    public void timerStart(boolean isNew) {
        if (isNew) {
            FLAG_FIRST_IN = false;
            CUR_MILLIS = System.currentTimeMillis();
        }
        timer.start();
    }

    /** Stops the countdown; its recorded start stays for a screen opened again. */
    public void cancel() {
        timer.cancel();
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();
}

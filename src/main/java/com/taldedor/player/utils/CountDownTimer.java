package com.taldedor.player.utils;

import android.os.Handler;
import android.os.SystemClock;

/**
 * The handler uses the constructing thread's looper, so build the timer on a thread that has one;
 * callbacks run on that thread.
 */
public abstract class CountDownTimer {

	private final long millisInFuture;
	final long countDownInterval;

	long finishTime;

	/**
	 * boolean representing if the timer was cancelled
	 */
	boolean cancelled = false;

	/**
	 * @param millisInFuture
	 *            The number of millis in the future from the call to #start()
	 *            until the countdown is done and #onFinish() is called.
	 * @param countDownInterval
	 *            The interval along the way to receive #onTick(long)
	 *            callbacks.
	 */
	public CountDownTimer(long millisInFuture, long countDownInterval) {
		this.millisInFuture = millisInFuture;
		this.countDownInterval = countDownInterval;
	}

	/**
	 * Cancel the countdown.
	 */
	public final void cancel() {
		// Removing message 1 drops a queued tick, and the cancelled flag stops one already being
		// handled from rescheduling.
		handler.removeMessages(1);
		cancelled = true;
	}

	/**
	 * Callback fired on regular interval.
	 * 
	 * @param millisUntilFinished
	 *            The amount of time until finished.
	 */
	public abstract void onTick(long millisUntilFinished);

	/**
	 * Callback fired when the time is up.
	 */
	public abstract void onFinish();

	/**
	 * Start the countdown.
	 */
	public synchronized final CountDownTimer start() {
		// A duration of zero or less calls onFinish at once, on the calling thread, with no ticks.
		if (millisInFuture <= 0) {
			onFinish();
			return this;
		}
		finishTime = SystemClock.elapsedRealtime() + millisInFuture;
		handler.sendMessage(handler.obtainMessage(1));
		// Cleared so that starting again after cancel keeps rescheduling.
		cancelled = false;
		return this;
	}

	private Handler handler = new CountDownHandler(this);
}

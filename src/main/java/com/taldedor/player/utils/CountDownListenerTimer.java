/*
 * Adapts the abstract countdown timer to a settable listener, passing each tick and the finish to
 * it when one is set.
 */
package com.taldedor.player.utils;

public class CountDownListenerTimer extends CountDownTimer {

	public interface CountDownListener {
		void onTick(long millisUntilFinished);

		void onFinish();
	}

	public CountDownListener listener;

	public CountDownListenerTimer(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		if (listener != null)
			listener.onTick(millisUntilFinished);
	}

	@Override
	public void onFinish() {
		if (listener != null)
			listener.onFinish();
	}

	/**
	 * Afterwards onTick and onFinish do nothing, and pending tick messages are removed.
	 */
	public void clearListener() {
		listener = null;
		super.cancel();
	}
}

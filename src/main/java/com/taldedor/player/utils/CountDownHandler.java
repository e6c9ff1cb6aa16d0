package com.taldedor.player.utils;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * Drives the countdown with message code 1; each step holds the timer's lock.
 */
class CountDownHandler extends Handler {

	final CountDownTimer outer;

	CountDownHandler(CountDownTimer outer) {
		super();
		this.outer = outer;
	}

	@Override
	public void handleMessage(Message msg) {

		synchronized (this.outer) {
			final long millisLeft = outer.finishTime
					- SystemClock.elapsedRealtime();

			if (millisLeft <= 0) {
				outer.onFinish();
			} else if (millisLeft < outer.countDownInterval) {
				// no tick, just delay until done
				sendMessageDelayed(obtainMessage(1), millisLeft);
			} else {
				// The time is read before onTick so onTick's run time comes off the next delay.
				// With a 1000 ms interval, a 300 ms onTick gives 700. A 2300 ms onTick gives
				// -1300, which is raised by two intervals to 700.
				final long lastTickStart = SystemClock.elapsedRealtime();
				outer.onTick(millisLeft);

				// take into account user's onTick taking time to execute
				long delay = lastTickStart + outer.countDownInterval
						- SystemClock.elapsedRealtime();

				// special case: user's onTick took more than interval to
				// complete, skip to next interval
				while (delay < 0)
					delay += outer.countDownInterval;

				// A cancel made inside onTick keeps the next message from being sent.
				if (!outer.cancelled) {
					sendMessageDelayed(obtainMessage(1), delay);
				}
			}
		}
	}
}

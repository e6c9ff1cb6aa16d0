/*
 * Logs each uncaught exception, then passes it to the default handler that was in place when this
 * one was created.
 */
package com.taldedor.player;

import android.util.Log;

/**
 * Default handler for uncaught exceptions: writes the exception to the log under the given tag
 * ("PlayerApp" when empty), then hands it on to the handler installed before, which ends the
 * process.
 */
class CrashHandler implements Thread.UncaughtExceptionHandler
{
	private final String tag;
	private final Thread.UncaughtExceptionHandler previousHandler;

	CrashHandler(String tag)
	{
		// A null tag would throw here, so callers must pass a string, even an empty one.
		this.tag = tag.isEmpty() ? "PlayerApp" : tag;
		// Captured at construction time, so this handler must be created before it is installed as
		// the default. Otherwise it would capture itself.
		previousHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable)
	{
		Log.e(tag, "Uncaught exception in thread " + thread.getName(), throwable);
		// With no earlier handler, the exception is only logged.
		if(previousHandler != null)
			previousHandler.uncaughtException(thread, throwable);
	}
}

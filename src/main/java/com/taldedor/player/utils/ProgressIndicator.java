/*
 * Contract for progress UI: start and stop bracket work, setProgress reports percentage.
 */
package com.taldedor.player.utils;

public interface ProgressIndicator {

	void setProgress(double p);

	void start();
	
	void stop();
}

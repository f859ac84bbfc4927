/*
 * Callbacks for the start, the end and the percentage progress of a load.
 */
package com.braletro.vidoctopus.webapi;

public interface LoadingListener {

	public void onLoadingStarted();

	public void onLoadingFinished();

    public void onProgressUpdated(int percents);
}

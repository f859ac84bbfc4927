/*
 * Receives the Twitter authorization dialog's final URL, or an error message.
 */
package com.braletro.vidoctopus.auth.twitter;

public interface TwitterDialogListener {

	public void onComplete(String url);

	public void onError(String error);

}

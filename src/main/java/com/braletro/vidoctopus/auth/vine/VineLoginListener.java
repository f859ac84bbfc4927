/*
 * Signals that a Vine login succeeded and was stored, passing no data.
 */
package com.braletro.vidoctopus.auth.vine;

public interface VineLoginListener {
	public void onSuccess();
}

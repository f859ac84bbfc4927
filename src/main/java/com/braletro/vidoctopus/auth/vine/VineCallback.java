/*
 * Single-method callback that hands back a result of type T only on success.
 */
package com.braletro.vidoctopus.auth.vine;

public interface VineCallback<T> {
	public void onSuccess(T result);
}

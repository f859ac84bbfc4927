/*
 * Receives one purchase result from the buyProduct methods: details or a failure message.
 */
package com.library.google_inapp;

public interface InappPurchaseCallback {
	public void onSuccess(String message, PurchaseModel purchase);

	public void onFailure(String message);
}

/*
 * Receives the queryProducts outcome: the inventory on success, a message on failure.
 */
package com.library.google_inapp;

import com.library.google_inapp.util.Inventory;

public interface InappInventoryCallback {
	public void onSuccess(String message, Inventory inventory);

	public void onFailure(String message);

}

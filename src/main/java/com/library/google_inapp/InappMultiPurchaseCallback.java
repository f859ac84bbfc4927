/*
 * Receives consumeAllPendingPurchases outcomes: query failure, or the inventory followed by
 * consumed and failed purchases sharing one messages list.
 */
package com.library.google_inapp;

import com.library.google_inapp.util.Inventory;

import java.util.ArrayList;

public interface InappMultiPurchaseCallback {
	public void onQueryProductsFailure(String message);

	public void onQueryProductsSuccess(String message, Inventory inventory);

	public void successfullyConsumedItems(ArrayList<String> messages,
			ArrayList<PurchaseModel> purchases);

	public void failedToComsumeItems(ArrayList<String> messages,
			ArrayList<PurchaseModel> purchases);
}

/*
 * Holds purchase data in public fields that copyPurchaseValues fills from a Purchase, so callbacks
 * can hand it out. Time and state are stored as strings through concatenation, so a purchase time
 * of 1500 becomes "1500".
 */
package com.library.google_inapp;

import com.library.google_inapp.util.Purchase;

public class PurchaseModel {

	public String mItemType_; // ITEM_TYPE_INAPP or ITEM_TYPE_SUBS
	public String mOrderId_;
	public String mPackageName_;
	public String mSku_;
	public String mPurchaseTime_;
	public String mPurchaseState_;
	public String mDeveloperPayload_;
	public String mToken_;
	public String mOriginalJson_;
	public String mSignature_;

	/**
	 * Returns a fresh, empty model and ignores this one's fields.
	 */
	public PurchaseModel getNewInstance() {
		return new PurchaseModel();
	}

	public void copyPurchaseValues(Purchase purchase) {
		mItemType_ = purchase.getItemType();
		mOrderId_ = purchase.getOrderId();
		mPackageName_ = purchase.getPackageName();
		mSku_ = purchase.getSku();
		mPurchaseTime_ = purchase.getPurchaseTime() + "";
		mPurchaseState_ = purchase.getPurchaseState() + "";
		mDeveloperPayload_ = purchase.getDeveloperPayload();
		mToken_ = purchase.getToken();
		mOriginalJson_ = purchase.getOriginalJson();
		mSignature_ = purchase.getSignature();
	}
}

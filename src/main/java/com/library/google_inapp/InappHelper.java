/*
 * Wraps one IabHelper so an app can set up billing, query its configured products, consume
 * leftover purchases and run purchase flows, each reporting through a small callback interface.
 * Callers take getInstance, call init with a context and public key, call configureProducts, then
 * startSetup. Each request method checks the setup flag that startSetup's listener sets. Purchase
 * flows need the host Activity to forward onActivityResult here. Finished purchases have their
 * signature checked, and in purchase flows their developer payload too, before a PurchaseModel
 * copy is handed out.
 */
package com.library.google_inapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.library.google_inapp.util.IabHelper;
import com.library.google_inapp.util.IabResult;
import com.library.google_inapp.util.Inventory;
import com.library.google_inapp.util.Purchase;
import com.library.google_inapp.util.SkuDetails;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A single shared instance is used, so state set by init, configureProducts and startSetup
 * persists for all later calls.
 */
public class InappHelper {

	// Debug tag, for logging

	private static final String TAG = "InappHelper";

	// The helper object

	private IabHelper iabHelper_;
	/**
	 * Context from init; purchase flows cast it to Activity, so it must be one before buying.
	 */
	private Context context_;

	/**
	 * Public key handed to IabHelper and also used to verify each purchase signature after a
	 * consume or purchase.
	 */
	private String base64EncodedPublicKey_;
	/**
	 * Product ids queried by queryProducts and consumeAllPendingPurchases; configureProducts must
	 * set them before either runs.
	 */
	private String[] productIds_;

	// (arbitrary) request code for the purchase flow

	private final int RC_REQUEST = 10101;
	private static InappHelper instance_ = null;

	/**
	 * True only after the latest startSetup succeeded; request methods report "Inapp not setup"
	 * and onActivityResult returns false while it is unset.
	 */
	private boolean isIabHelperSetup_ = false;

	/**
	 * Creates the instance on first call and returns that same object afterwards.
	 */
	public static InappHelper getInstance() {
		if (instance_ == null) {
			instance_ = new InappHelper();
		}
		return instance_;
	}

	/**
	 * Only stores the values; startSetup reads them, so this must be called first.
	 */
	public void init(Context context, String base64EncodedPublicKey) {
		context_ = context;
		base64EncodedPublicKey_ = base64EncodedPublicKey;
	}

	public boolean isIabHelperSetup_() {
		return isIabHelperSetup_;
	}

	/**
	 * Overrides the flag that startSetup sets, so callers can mark the helper usable or unusable
	 * without running setup again.
	 */
	public void setIabHelperSetup_(boolean isIabHelperSetup_) {
		this.isIabHelperSetup_ = isIabHelperSetup_;
	}

	// Start setup. This is asynchronous and the specified listener

	// will be called once setup completes.

	public void startSetup(boolean isDebug,
			final InappStartSetupCallback delegate) {
		// Each call builds a new IabHelper, replacing any earlier one; the flag keeps its old
		// value until this setup finishes.
		iabHelper_ = new IabHelper(context_, base64EncodedPublicKey_);
		iabHelper_.enableDebugLogging(isDebug, TAG);
		iabHelper_.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (result.isSuccess()) {
					isIabHelperSetup_ = true;
					if (delegate != null)
						delegate.onSuccess(result.getMessage());
				} else {
					isIabHelperSetup_ = false;
					if (delegate != null)
						delegate.onFailure(result.getMessage());
				}
			}
		});
	}

	// Querying for products

	public void queryProducts(final InappInventoryCallback delegate) {
		// Missing setup is reported to the delegate, but a null helper returns silently with no
		// callback.
		if (!isIabHelperSetup_) {
			if (delegate != null)
				delegate.onFailure("Inapp not setup");
			return;
		}

		if (iabHelper_ == null)
			return;

		// The true argument asks for product details as well as owned purchases, for the
		// configured ids only.
		iabHelper_.queryInventoryAsync(true, Arrays.asList(productIds_),
				new IabHelper.QueryInventoryFinishedListener() {
					public void onQueryInventoryFinished(IabResult result,
							Inventory inv) {

						if (result.isSuccess()) {
							if (delegate != null)
								delegate.onSuccess(result.getMessage(), inv);
						} else {
							if (delegate != null)
								delegate.onFailure(result.getMessage());
						}
					}
				});

	}

	public void configureProducts(String[] productIds) {
		this.productIds_ = productIds;
	}

	// Query products & consume pending purchases

	public void consumeAllPendingPurchases(
			final InappMultiPurchaseCallback delegate) {
		if (!isIabHelperSetup_) {
			if (delegate != null)
				delegate.onQueryProductsFailure("Inapp not setup");
			return;
		}

		if (iabHelper_ == null)
			return;

		// Same query as queryProducts, so only configured ids can be found and consumed.
		iabHelper_.queryInventoryAsync(true, Arrays.asList(productIds_),
				new IabHelper.QueryInventoryFinishedListener() {
					public void onQueryInventoryFinished(IabResult result,
							Inventory inv) {

						// Collects owned purchases of one-time "inapp" products whose details came
						// back; subscriptions are left out.
						ArrayList<Purchase> purchases = new ArrayList<Purchase>();

						if (result.isSuccess()) {
							// The inventory is reported before any consuming starts, so the
							// delegate receives it even if consuming later fails.
							if (delegate != null)
								delegate.onQueryProductsSuccess(
										result.getMessage(), inv);

							// With ids {a, b}, where a is an owned inapp product and b is a
							// subscription, only a's purchase is collected.
							if (productIds_ != null && productIds_.length > 0) {
								for (String prodId : productIds_) {
									SkuDetails prod = inv.getSkuDetails(prodId);

									if (prod != null
											&& prod.getType()
													.equalsIgnoreCase("inapp")) {
										if (prod != null
												&& inv.hasPurchase(prod
														.getSku())) {
											purchases.add(inv.getPurchase(prod
													.getSku()));
										}
									}
								}
							}

							// Try to consume pending purchases

							final ArrayList<PurchaseModel> successPurchasesArray = new ArrayList<PurchaseModel>();
							final ArrayList<PurchaseModel> failedPurchasesArray = new ArrayList<PurchaseModel>();
							final ArrayList<String> messages = new ArrayList<String>();

							// When nothing is owned, both result callbacks still fire with empty
							// lists, so a successful query always ends in them.
							if (purchases.size() > 0) {

								iabHelper_
										.consumeAsync(
												purchases,
												new IabHelper.OnConsumeMultiFinishedListener() {

													@Override
													public void onConsumeMultiFinished(
															List<Purchase> purchases,
															List<IabResult> results) {

														// Results line up with purchases by index; each
														// purchase lands in one list and adds one message in
														// the same order. With three purchases where the
														// second fails, the success list holds two, the
														// failed list one, and messages three.
														int len = purchases
																.size();

														for (int i = 0; i < len; i++) {
															Purchase prchse;
															// A failed consume leaves this model empty, since
															// values are copied only on success.
															PurchaseModel purchaseInfo = new PurchaseModel();
															if (results.get(i)
																	.isSuccess()) {
																prchse = purchases
																		.get(i);
																purchaseInfo
																		.copyPurchaseValues(prchse);

																// Accepted when the SKU is the test id, or when the
																// signature is well-formed Base64 that verifies
																// against the public key over the original JSON;
																// otherwise the already-consumed purchase is listed
																// as failed.
																if (!prchse
																		.getSku()
																		.equals("android.test.purchased")
																		&& (!isValidBase64(prchse
																				.getSignature()) || (!com.library.google_inapp.util.Security
																				.verifyPurchase(
																						base64EncodedPublicKey_,
																						prchse.getOriginalJson(),
																						prchse.getSignature())))) {

																	failedPurchasesArray
																			.add(purchaseInfo);
																	messages.add("Purchase is not valid");
																} else {

																	successPurchasesArray
																			.add(purchaseInfo);
																	messages.add(results
																			.get(i)
																			.getMessage());
																}

															} else {
																failedPurchasesArray
																		.add(purchaseInfo);
																messages.add(results
																		.get(i)
																		.getMessage());
															}
														}
														if (delegate != null) {
															// Both callbacks receive the same messages list,
															// which covers successes and failures together.
															delegate.successfullyConsumedItems(messages,
																	successPurchasesArray);
															delegate.failedToComsumeItems(messages,
																	failedPurchasesArray);
														}
													}

												});

							} else if (delegate != null) {
								delegate.successfullyConsumedItems(messages,
										successPurchasesArray);
								delegate.failedToComsumeItems(messages,
										failedPurchasesArray);
							}

							purchases.clear();

						} else {
							if (delegate != null)
								delegate.onQueryProductsFailure(result
										.getMessage());
						}
					}
				});
	}

	/**
	 * Queries the inventory first: an owned purchase of productSKU is consumed and reported
	 * instead of buying again; otherwise the purchase flow runs, and a successful purchase with a
	 * matching payload and the same SKU is consumed. Both paths validate the signature only after
	 * consuming.
	 */
	public void buyProductConsumable(final String productSKU, final String payload,
			final InappPurchaseCallback delegate) {
		if (!isIabHelperSetup_) {
			if (delegate != null)
				delegate.onFailure("Inapp not setup");
			return;
		}

		if (iabHelper_ == null)
			return;

		// Try to consume Bought Product

		iabHelper_.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
			public void onQueryInventoryFinished(IabResult result,
					Inventory inv) {

				if (result.isSuccess()) {

					SkuDetails prod = inv.getSkuDetails(productSKU);

					// prod is null when the inventory has no details for this SKU, which sends the
					// call to a new purchase flow.
					if (prod != null && inv.hasPurchase(prod.getSku())) {
						iabHelper_.consumeAsync(
								inv.getPurchase(prod.getSku()),
								new IabHelper.OnConsumeFinishedListener() {
									public void onConsumeFinished(
											Purchase purchase, IabResult result) {
										if (result.isSuccess()) {


                                            // The test SKU skips the signature check; any other
                                            // purchase needs a well-formed Base64 signature that
                                            // verifies against the public key.
                                            if (!isTestPurchase(purchase, productSKU) && (!isValidBase64(purchase.getSignature()) ||
                                                    !com.library.google_inapp.util.Security.verifyPurchase(base64EncodedPublicKey_,
                                                            purchase.getOriginalJson(), purchase.getSignature()))) {
                                                if (delegate != null)
                                                    delegate.onFailure("Purchase is not valid");
                                            } else {

                                                PurchaseModel mozgoPurchase = new PurchaseModel();
                                                mozgoPurchase
                                                        .copyPurchaseValues(purchase);

                                                if (delegate != null)
                                                    delegate.onSuccess(result.getMessage(), mozgoPurchase);
                                            }
										} else {
											if (delegate != null)
												delegate.onFailure(result
														.getMessage());
										}
									}
								});
					} else {

						// Throws ClassCastException if init was given a context that is not an
						// Activity.
						iabHelper_
								.launchPurchaseFlow(
										(Activity) context_,
										productSKU,
										RC_REQUEST,
										new IabHelper.OnIabPurchaseFinishedListener() {
											public void onIabPurchaseFinished(
													IabResult result,
													Purchase purchase) {

												if (result.isSuccess()) {
                                                    // A payload mismatch stops before consuming, so this
                                                    // purchase is left unconsumed.
                                                    if (!verifyDeveloperPayload(purchase, payload))
                                                    {
                                                        if (delegate != null)
                                                            delegate.onFailure("Payload verification failed");
                                                        return ;
                                                    }
													if (purchase.getSku()
															.equals(productSKU)) {
														iabHelper_
																.consumeAsync(
																		purchase,
																		new IabHelper.OnConsumeFinishedListener() {

																			@Override
																			public void onConsumeFinished(
																					Purchase purchase,
																					IabResult result) {

																				if (result
																						.isSuccess()) {


                                                                                    if (!isTestPurchase(purchase, productSKU) && (!isValidBase64(purchase.getSignature()) ||
                                                                                            !com.library.google_inapp.util.Security.verifyPurchase(base64EncodedPublicKey_,
                                                                                                    purchase.getOriginalJson(), purchase.getSignature()))) {
                                                                                        if (delegate != null)
                                                                                            delegate.onFailure("Purchase is not valid");
                                                                                    } else {

                                                                                        PurchaseModel mozgoPurchase = new PurchaseModel();
                                                                                        mozgoPurchase
                                                                                                .copyPurchaseValues(purchase);

                                                                                        if (delegate != null)
                                                                                            delegate.onSuccess(result.getMessage(), mozgoPurchase);
                                                                                    }
																				} else {
																					if (delegate != null)
																						delegate.onFailure(result
																								.getMessage());
																				}
																			}
																		});
													}
												} else {
													if (delegate != null)
														delegate.onFailure(result
																.getMessage());
												}
											}
										}, payload);
					}
				} else {
					if (delegate != null)
						delegate.onFailure(result.getMessage());
				}
			}
		});


	}

	/**
	 * Runs the flow with the "subs" item type and never consumes the result; it is only checked
	 * for payload and signature before being reported.
	 */
	public void buyProductSubscribtion(final String productSKU, final String payload,
			final InappPurchaseCallback delegate) {

		if (!isIabHelperSetup_) {
			if (delegate != null)
				delegate.onFailure("Inapp not setup");
			return;
		}

		if (iabHelper_ == null)
			return;

		iabHelper_.launchPurchaseFlow((Activity) context_, productSKU,
				"subs", RC_REQUEST,
				new IabHelper.OnIabPurchaseFinishedListener() {
					public void onIabPurchaseFinished(IabResult result,
							Purchase purchase) {

						if (result.isSuccess()) {
                            if (!verifyDeveloperPayload(purchase, payload)) {
                                if (delegate != null)
                                    delegate.onFailure(result
                                            .getMessage());
                            } else {

                                if (isTestPurchase(purchase, productSKU) || (isValidBase64(purchase.getSignature()) && com.library.google_inapp.util.Security.verifyPurchase(base64EncodedPublicKey_,
                                        purchase.getOriginalJson(), purchase.getSignature()))) {
                                    PurchaseModel mozgoPurchase = new PurchaseModel();
                                    mozgoPurchase.copyPurchaseValues(purchase);

                                    if (delegate != null)
                                        delegate.onSuccess(result.getMessage(), mozgoPurchase);
                                }
                                else {


                                    if (delegate != null)
                                        delegate.onFailure("Purchase is not valid");
                                }
                            }

						} else {
							if (delegate != null)
								delegate.onFailure(result.getMessage());
						}
					}
				}, payload);

	}

	/**
	 * Invokes a purchase flow for a non-consumable product
	 */
	public void buyProductNonConsumable(final String productSKU, final String payload,
			final InappPurchaseCallback delegate) {

		if (!isIabHelperSetup_) {
			if (delegate != null)
				delegate.onFailure("Inapp not setup");
			return;
		}

		if (iabHelper_ == null)
			return;

		// Uses the default item type and does not consume, so the product stays owned; the payload
		// and signature checks match the subscription path.
		iabHelper_.launchPurchaseFlow((Activity) context_, productSKU,
				RC_REQUEST, new IabHelper.OnIabPurchaseFinishedListener() {
					public void onIabPurchaseFinished(IabResult result,
							Purchase purchase) {

						if (result.isSuccess()) {
                            if (!verifyDeveloperPayload(purchase, payload)) {
                                if (delegate != null)
                                    delegate.onFailure(result
                                            .getMessage());
                            } else {

                                if (isTestPurchase(purchase, productSKU) || (isValidBase64(purchase.getSignature()) && com.library.google_inapp.util.Security.verifyPurchase(base64EncodedPublicKey_,
                                        purchase.getOriginalJson(), purchase.getSignature()))) {

                                    PurchaseModel mozgoPurchase = new PurchaseModel();
                                    mozgoPurchase.copyPurchaseValues(purchase);

                                    if (delegate != null)
                                        delegate.onSuccess(result.getMessage(), mozgoPurchase);

                                } else {


                                    if (delegate != null)
                                        delegate.onFailure("Purchase is not valid");
                                }
                            }
						} else {
							if (delegate != null)
								delegate.onFailure(result.getMessage());
						}
					}
				}, payload);
	}

    /** Accepts every developer payload; no check is done. */
    private boolean verifyDeveloperPayload(Purchase p) {
        return true;
    }

    /**
     * Null on either side counts as an empty string, so a null request payload accepts a purchase
     * whose payload is null or empty; otherwise both must match exactly, case included.
     */
    private boolean verifyDeveloperPayload(Purchase p, String payload) {
        String expected = payload == null ? "" : payload;
        String actual = p.getDeveloperPayload() == null ? "" : p.getDeveloperPayload();
        return expected.equals(actual);
    }

    /**
     * True only when the caller asked for the static test SKU and the purchase carries it; any
     * other SKU goes through signature verification.
     */
    private boolean isTestPurchase(Purchase p, String requestedSku) {
        return "android.test.purchased".equals(requestedSku)
                && requestedSku.equals(p.getSku());
    }

    /**
     * Accepts only whole 4-character groups, with = padding allowed solely in the last group;
     * "abcd" and "ab==" pass, "abc" fails on length and "a=bc" on placement. The argument must not
     * be null, or matches throws.
     */
    private boolean isValidBase64(String base64EncodedString)
    {
          return base64EncodedString.matches(
			  "^([A-Za-z0-9+/]{4})*([A-Za-z0-9+/]{4}|[A-Za-z0-9+/]{3}=|[A-Za-z0-9+/]{2}==)$");
    }
    
    /**
     * The host Activity forwards its results here; true means the helper handled the result for a
     * purchase flow, false means setup is missing or the result was not handled, so the Activity
     * should process it itself.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if(isIabHelperSetup_ && iabHelper_ != null) {
            return iabHelper_.handleActivityResult(requestCode, resultCode, data);
        }


        return false;
    }

}

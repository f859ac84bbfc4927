// Stand-in for the in-app billing helper class com.library.google_inapp.util.IabHelper (Google Play
// billing is not on this machine). Setup succeeds; queries return the store's catalogue
// (putSkuDetails, the host's part: the products and prices the developer lists) and no purchase;
// every purchase flow ends unpaid, as cancelled. Only a test may set the store to paid, through the
// package-private setPaidForTests, which nothing in the app or the start calls: then purchase flows
// succeed with purchases the store signs (see Security), and the account owns them until consumed.
// Listeners are called on the main thread, after the call returns.
package com.library.google_inapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class IabHelper {

    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    static final int BILLING_RESPONSE_RESULT_OK = 0;
    static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnConsumeMultiFinishedListener {
        void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
    }

    private static final Map<String, SkuDetails> catalogue = new LinkedHashMap<String, SkuDetails>();
    private static final Map<String, Purchase> owned = new LinkedHashMap<String, Purchase>();
    private static boolean paid;

    private final Context context;
    private boolean debugLog;
    private String debugTag = "IabHelper";

    /** The host's part: a product of the store's catalogue, with its type ("inapp" or "subs") and price. */
    public static synchronized void putSkuDetails(String itemType, String sku, String price) {
        catalogue.put(sku, new SkuDetails(itemType, sku, price));
    }

    /** For tests only: true makes purchase flows succeed; either way the account starts owning nothing. */
    static synchronized void setPaidForTests(boolean isPaid) {
        paid = isPaid;
        owned.clear();
    }

    /**
     * The base64PublicKey argument is ignored in this stub. The library's helper keeps the key and
     * rejects purchases whose signature does not verify against it.
     */
    public IabHelper(Context context, String base64PublicKey) {
        this.context = context.getApplicationContext();
    }

    public void enableDebugLogging(boolean enable, String tag) {
        debugLog = enable;
        debugTag = tag;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        // Setup here always succeeds and binds no billing service. The library's helper instead
        // reports a failure result when no billing service is available.
        final IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.");
        post(new Runnable() {
            public void run() {
                listener.onIabSetupFinished(result);
            }
        });
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        queryInventoryAsync(true, null, listener);
    }

    /** Details of the owned products and of moreSkus, as far as the catalogue lists them. */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, final QueryInventoryFinishedListener listener) {
        final Inventory inventory = new Inventory();
        synchronized (IabHelper.class) {
            inventory.purchaseMap.putAll(owned);
            if (querySkuDetails) {
                List<String> skus = new ArrayList<String>(owned.keySet());
                if (moreSkus != null)
                    skus.addAll(moreSkus);
                for (String sku : skus) {
                    if (catalogue.containsKey(sku))
                        inventory.skuMap.put(sku, catalogue.get(sku));
                }
            }
        }
        final IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
        post(new Runnable() {
            public void run() {
                listener.onQueryInventoryFinished(result, inventory);
            }
        });
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        launchPurchaseFlow(activity, sku, ITEM_TYPE_INAPP, requestCode, listener, extraData);
    }

    /**
     * This stub checks for no finished setup and shows no purchase screen. The library's helper
     * throws IllegalStateException if setup has not finished, and it starts the store's purchase
     * activity, whose result arrives through handleActivityResult.
     */
    public void launchPurchaseFlow(Activity activity, String sku, String itemType, int requestCode,
                                   final OnIabPurchaseFinishedListener listener, String extraData) {
        IabResult result;
        Purchase purchase = null;
        synchronized (IabHelper.class) {
            if (!paid) {
                result = new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Purchase cancelled: no payment was made.");
            } else if (owned.containsKey(sku)) {
                result = new IabResult(BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED, "Item already owned.");
            } else {
                try {
                    JSONObject order = new JSONObject();
                    order.put("orderId", UUID.randomUUID().toString());
                    order.put("packageName", context.getPackageName());
                    order.put("productId", sku);
                    order.put("purchaseTime", System.currentTimeMillis());
                    order.put("purchaseState", 0);
                    order.put("developerPayload", extraData == null ? "" : extraData);
                    order.put("purchaseToken", UUID.randomUUID().toString());
                    String json = order.toString();
                    purchase = new Purchase(itemType, json, Security.sign(json));
                    owned.put(sku, purchase);
                    result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
                } catch (Exception e) {
                    result = new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Purchase failed: " + e.getMessage());
                }
            }
        }
        logDebug("purchase of " + sku + ": " + result.getMessage());
        final IabResult finalResult = result;
        final Purchase finalPurchase = purchase;
        post(new Runnable() {
            public void run() {
                if (listener != null)
                    listener.onIabPurchaseFinished(finalResult, finalPurchase);
            }
        });
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        final IabResult result = consume(purchase);
        post(new Runnable() {
            public void run() {
                if (listener != null)
                    listener.onConsumeFinished(purchase, result);
            }
        });
    }

    public void consumeAsync(List<Purchase> purchases, final OnConsumeMultiFinishedListener listener) {
        final List<Purchase> consumed = new ArrayList<Purchase>(purchases);
        final List<IabResult> results = new ArrayList<IabResult>();
        for (Purchase purchase : consumed)
            results.add(consume(purchase));
        post(new Runnable() {
            public void run() {
                if (listener != null)
                    listener.onConsumeMultiFinished(consumed, results);
            }
        });
    }

    /** No purchase flow leaves the app, so no activity result is ever the helper's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // The library's helper returns true when requestCode is the one its purchase flow used.
        return false;
    }

    private IabResult consume(Purchase purchase) {
        synchronized (IabHelper.class) {
            Purchase ownedPurchase = owned.get(purchase.getSku());
            if (ownedPurchase == null || !ownedPurchase.getToken().equals(purchase.getToken()))
                return new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned: " + purchase.getSku());
            if (ITEM_TYPE_SUBS.equals(purchase.getItemType()))
                return new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Subscriptions cannot be consumed.");
            owned.remove(purchase.getSku());
        }
        logDebug("consumed " + purchase.getSku());
        return new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku());
    }

    private void logDebug(String message) {
        if (debugLog)
            Log.d(debugTag, message);
    }

    private static void post(Runnable runnable) {
        // Every listener call here goes to the main thread. The library's helper posts inventory
        // and consume results to a Handler made on the thread that called it.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}

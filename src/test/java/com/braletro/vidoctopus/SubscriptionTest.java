/*
 * Checks the subscription flow against the backend's user records: plan and quota shown on the
 * subscription screen, an unpaid and a paid purchase, a paid but unconsumed in-app pack credited
 * on start, and premium or quota alerts that lead to the subscription screen. Tests start from a
 * signed-in user whose email is kept in a field for backend lookups. Helpers open screens and then
 * wait until the monthly upload count is filled in, which marks the quota as loaded. The @After
 * method sets payment back to unpaid, so a paid test cannot leak into the next one.
 */
package com.braletro.vidoctopus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.DialogFragment;
import android.widget.ListView;

import com.braletro.vidoctopus.fragments.HomeFragment1;
import com.braletro.vidoctopus.fragments.SubscriptionFragment;
import com.library.google_inapp.util.IabHelper;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J17: subscription, through the billing stand-in (unpaid; paid only where a test sets it). */
public class SubscriptionTest extends AppTestBase {

    /**
     * Set by startOnHome or by the test itself; every backend.user lookup uses it.
     */
    private String email;

    @After
    public void unpaid() {
        setPaid(false);
    }

    @Test
    public void menuShowsPricingAndQuotaAndAnUnpaidBuyGrantsNothing() {
        startOnHome();
        openSubscription();
        ListView list = view(R.id.lstSubscriptionData);
        // Six rows are expected; tapping the first starts a chooser whose wrapped intent carries
        // the pricing page link.
        assertEquals(6, list.getAdapter().getCount());
        assertTrue(list.getChildAt(0).findViewById(R.id.relMain).performClick());
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals("https://example.com/pricing#uploads-per-month",
                chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getDataString());
        assertEquals("Free", text(view(R.id.txtPricingPlan)));
        assertEquals("0", text(view(R.id.txtUploadThisMonth)));
        assertEquals("5", text(view(R.id.txtAvailableUploads)));
        assertTrue(text(view(R.id.txtBuy)).startsWith("Subscribe"));
        // Buy is pressed twice, so a cancelled purchase must leave the button usable; the toast
        // record is reset each round so each assert reads that click's own toast.
        for (int i = 0; i < 2; i++) {
            ShadowToast.reset();
            click(R.id.btnBuy);
            assertEquals("Purchase cancelled: no payment was made.", ShadowToast.getTextOfLatestToast());
        }
        assertFalse(((MyApplication) main.getApplication()).isSubscribed());
        assertFalse(backend.user(email).subscribed);
        assertTrue(fragment("SubscriptionFragment", SubscriptionFragment.class).isVisible());
    }

    @Test
    public void aPaidSubscriptionReachesTheBackendAndOpensPremium() {
        startOnHome();
        openSubscription();
        // Payment is switched on only after the screen is open, so only the Buy click is paid.
        setPaid(true);
        click(R.id.btnBuy);
        waitFor(() -> ((MyApplication) main.getApplication()).isSubscribed());
        assertTrue(backend.user(email).subscribed);
        // Gives the app time to return to Home and show the confirmation alert before the checks.
        later(1000);
        assertTrue(fragment("HomeFragment", HomeFragment1.class).isVisible());
        DialogFragment alert = fragment("TxtOnlyDialog", DialogFragment.class);
        assertEquals("Your subscription is active", text(alert.getView().findViewById(R.id.txtBody)));
        alert.getView().findViewById(R.id.btnOk).performClick();
        openSubscription();
        assertEquals("Premium", text(view(R.id.txtPricingPlan)));
        assertEquals("Unlimited", text(view(R.id.txtAvailableUploads)));
        assertEquals("Unsubscribe", text(view(R.id.txtBuy)));
    }

    @Test
    public void aStoragePackPaidButNotConsumedIsProvisionedOnReconnect() throws Exception {
        // Registers the "basic" pack price and runs a paid purchase flow before the app starts, so
        // the app meets an owned pack at start-up.
        IabHelper.putSkuDetails(IabHelper.ITEM_TYPE_INAPP, "basic", "$0.99");
        setPaid(true);
        new IabHelper(RuntimeEnvironment.getApplication(), "").launchPurchaseFlow(null, "basic", 1, null, "");
        startOnHome();
        waitFor(() -> backend.user(email).paidQuotaMb > 0);
        settle();
        // A delta of 0 demands exactly 5120 MB.
        assertEquals(5120.0, backend.user(email).paidQuotaMb, 0);
        assertEquals("Your quota has been updated", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void premiumAndQuotaAlertsLeadToSubscriptionEvenAfterBack() {
        email = signedInUser();
        // A shared text link opens the selection screen rather than Home.
        startMain(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "https://www.dropbox.com/s/abc/clip.mp4"));
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("SelectionFragment") != null);
        click(R.id.imgBtnSchedule);
        // Backing out of the first alert must not block the second tap from showing it again.
        fragment("TxtOnlyDialog", DialogFragment.class).getDialog().onBackPressed();
        settle();
        click(R.id.imgBtnSchedule);
        subscribeInAlert();
        main.onBackPressed();
        later(1000);
        // A limit of 0 makes Distribute raise the quota alert; the finally block restores 5, the
        // limit the first test reads as available uploads.
        backend.config().addProperty("maximum_uploads", 0);
        try {
            click(R.id.txtDistribute);
        } finally {
            backend.config().addProperty("maximum_uploads", 5);
        }
        subscribeInAlert();
    }

    /**
     * Accepts the visible alert and checks it leads to the subscription screen with its quota
     * loaded.
     */
    private void subscribeInAlert() {
        DialogFragment alert = fragment("TxtOnlyDialog", DialogFragment.class);
        assertTrue(alert.isVisible());
        alert.getView().findViewById(R.id.btnOk).performClick();
        later(1000);
        assertTrue(fragment("SubscriptionFragment", SubscriptionFragment.class).isVisible());
        waitFor(() -> !text(view(R.id.txtUploadThisMonth)).isEmpty());
    }

    /** A signed-in user on Home, the device online (its connectivity broadcast is sticky). */
    private void startOnHome() {
        email = signedInUser();
        // Sent before the activity starts, so a receiver registered later still gets it.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        startMain();
        acceptEula();
        later(1000);
    }

    /**
     * Reaches the subscription screen through the right-hand menu, as a user would.
     */
    private void openSubscription() {
        click(R.id.btnRight);
        click(R.id.txtSubscription);
        waitFor(() -> !text(view(R.id.txtUploadThisMonth)).isEmpty());
    }
}

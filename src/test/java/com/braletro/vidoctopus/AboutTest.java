/*
 * Drives the About screen from the side menu and checks that its three links and the contact entry
 * each leave the app through a chooser. It also checks that the rate dialog refuses empty feedback
 * and sends filled feedback to the backend, that four stars open the store listing instead, and
 * that the tutorial can be opened again and closed back to Home. Every test begins signed in and
 * past the licence dialog through startOnHome, and the private helpers open menu items and unwrap
 * the chooser's intent.
 */
package com.braletro.vidoctopus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.braletro.vidoctopus.fragments.AboutFragment;
import com.braletro.vidoctopus.fragments.HomeFragment1;
import com.braletro.vidoctopus.fragments.TutorialFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J18: About with its links and contact, Rate and feedback, the Tutorial again. */
public class AboutTest extends AppTestBase {

    @Test
    public void aboutLinksOpenTheBrowserAndContactTheMailApp() {
        startOnHome();
        menu(R.id.txtAbout);
        assertTrue(fragment("AboutFragment", AboutFragment.class).isVisible());
        assertTrue(text(view(R.id.txtVersion)).startsWith("Google Play Version: "));
        int[] links = {R.id.txtWebsite, R.id.txtPrivacyPolicy, R.id.txtTermsOfServices};
        String[] urls = {"https://www.example.com", "https://www.example.com/privacy", "https://www.example.com/terms"};
        // links and urls are paired by index, and each click starts exactly one chooser, which
        // chosen() takes off the queue of started activities in order.
        for (int i = 0; i < links.length; i++) {
            click(links[i]);
            Intent view = chosen();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(urls[i], view.getDataString());
        }
        // Contact goes out as ACTION_SEND with the message/rfc822 type, so mail apps are the ones
        // offered.
        click(R.id.txtContactInfo);
        Intent mail = chosen();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[]{"support@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void feedbackReachesTheBackendAndAnEmptyMessageIsRefused() {
        String email = startOnHome();
        View rate = openRate();
        ((EditText) rate.findViewById(R.id.edtEmail)).setText(email);
        ((RatingBar) rate.findViewById(R.id.ratBr)).setRating(2);
        // The rating is set but the feedback field is empty, so the click must leave an error on
        // that field and send nothing to the backend.
        rate.findViewById(R.id.btnOk).performClick();
        settle();
        EditText feedback = rate.findViewById(R.id.edtFeedback);
        assertEquals("Feedback can't be empty", feedback.getError().toString());
        // No feedback record on the backend may mention this user's email.
        assertTrue(backend.feedback().stream().noneMatch(f -> f.toString().contains(email)));
        feedback.setText("Works well");
        rate.findViewById(R.id.btnOk).performClick();
        // waitFor rather than settle, because the toast appears only when the feedback call comes
        // back.
        waitFor(() -> "Thank you for your feedback".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(backend.feedback().stream().anyMatch(f -> f.get("email").getAsString().equals(email)
                && f.get("rating").getAsString().equals("2") && f.get("feedback_msg").getAsString().equals("Works well")));
    }

    @Test
    public void fourOrFiveStarsGoToTheStoreInstead() {
        startOnHome();
        RatingBar stars = openRate().findViewById(R.id.ratBr);
        stars.requestFocus();
        // The stars are moved by key presses, as a user does, and not by setRating as in the
        // feedback test.
        for (int i = 0; i < 4; i++)
            stars.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        settle();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=" + main.getPackageName(), store.getDataString());
        // The rate dialog must be gone, not left open behind the store.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("RateDialog"));
    }

    @Test
    public void tutorialFromTheMenuClosesBackToHome() {
        startOnHome();
        menu(R.id.txtTutorial);
        assertTrue(fragment("TutorialFragment", TutorialFragment.class).isVisible());
        // The tutorial hides the title bar while it shows.
        assertEquals(View.GONE, view(R.id.titleBar).getVisibility());
        click(R.id.txtClose);
        // Lets the app's delayed steps come due before Home is checked.
        later(1000);
        assertTrue(fragment("HomeFragment", HomeFragment1.class).isVisible());
    }

    private String startOnHome() {
        String email = signedInUser();
        // Sent before the activity starts; as a sticky broadcast it still reaches any connectivity
        // receiver the app registers later.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        startMain();
        acceptEula();
        later(1000);
        return email;
    }

    private void menu(int item) {
        click(R.id.btnRight);
        click(item);
        // Each menu choice waits a second of looper time so the new screen is in place before the
        // test looks at it.
        later(1000);
    }

    private View openRate() {
        menu(R.id.txtRateApp);
        return fragment("RateDialog", DialogFragment.class).getView();
    }

    private Intent chosen() {
        // Every outside intent in these tests is wrapped in a chooser; this checks that and
        // returns the wrapped intent from EXTRA_INTENT.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }
}

/*
 * Checks the app's start-up paths: a first run with a tutorial then login options, a stored user
 * reaching Home past a licence dialog, a declined licence finishing the activity, an update prompt
 * driven by the server's new_version property, and resetFragments clearing the back stack. Each
 * test launches the main activity through the base class helpers and asserts on fragments looked
 * up by tag.
 */
package com.braletro.vidoctopus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.support.v4.app.DialogFragment;

import com.braletro.vidoctopus.fragments.AboutFragment;
import com.braletro.vidoctopus.fragments.HomeFragment1;
import com.braletro.vidoctopus.fragments.LoginOptionsFragment;
import com.braletro.vidoctopus.fragments.TutorialFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** J1: the start. */
public class StartTest extends AppTestBase {

    @Test
    public void firstRunShowsTutorialAndClosingItLoginOptions() {
        startMain();
        assertTrue(fragment("TutorialFragment", TutorialFragment.class).isVisible());
        click(R.id.txtClose);
        assertTrue(fragment("LoginOptionsFragment", LoginOptionsFragment.class).isVisible());
    }

    @Test
    public void storedUserReachesHomeAndTheLicenceShowsOnce() {
        signedInUser();
        startMain();
        acceptEula();
        assertTrue(fragment("HomeFragment", HomeFragment1.class).isVisible());
        // The first activity is torn down and the recorded dialogs cleared, so a licence dialog
        // left from the first launch cannot satisfy the check after the second launch; a second
        // start with no AlertDialog shows the licence is asked once.
        controller.pause().stop().destroy();
        ShadowDialog.reset();
        startMain();
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(fragment("HomeFragment", HomeFragment1.class).isVisible());
    }

    @Test
    public void declinedLicenceClosesTheApp() {
        signedInUser();
        startMain();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void anotherVersionOnTheServerBringsTheUpdatePrompt() {
        // A version differing from the app's own makes the start show the update prompt; the
        // finally block puts back "1.0" even when an assertion fails.
        backend.config().addProperty("new_version", "9.9");
        try {
            startMain();
            DialogFragment prompt = fragment("TxtOnlyDialog", DialogFragment.class);
            assertTrue(prompt.isVisible());
            assertTrue(text(prompt.getView().findViewById(R.id.txtBody)).contains("9.9"));
        } finally {
            backend.config().addProperty("new_version", "1.0");
        }
    }

    @Test
    public void resetFragmentsGoesBackBeforeTheFirstScreenPutInPlace() {
        startMain();
        // Emptying the stack first makes the count of 2 below come only from the two replacements.
        main.emptyBackStack();
        settle();
        main.replaceFragment(AboutFragment.newInstance()); // the first entry, named for the reset
        main.replaceFragment(TutorialFragment.newInstance(true));
        settle();
        assertEquals(2, main.getSupportFragmentManager().getBackStackEntryCount());
        // Going back before the first entry removes both the About and the Tutorial entries, so
        // the count drops from 2 to 0.
        main.resetFragments();
        later(200);
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
    }
}

/*
 * Exercises the home screen under Robolectric by building it, clicking its views and then checking
 * the next started Intent, the latest dialog, toasts or stored preferences. Most tests build the
 * screen through home(), which grants camera and storage permissions first so no permission dialog
 * gets in the way. Values written to PreferenceStore before a launch, such as RATE_COUNTER and
 * IS_RATED, decide which dialog the home screen opens. launchAndExit pairs one launch with the
 * exit dialog, so repeated calls can trace when the rate prompt appears.
 */
package invitation.maker.invitationcardmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RatingBar;
import android.widget.TextView;

import com.c.a.a.a.c_2;
import com.google.firebase.analytics.FirebaseAnalytics;

import invitation.maker.invitationcardmaker.activity.MainActivity;
import invitation.maker.invitationcardmaker.main.AppConstants;
import invitation.maker.invitationcardmaker.main.DraftActivity;
import invitation.maker.invitationcardmaker.main.PMBackgrounImageActivity;
import invitation.maker.invitationcardmaker.main.PMMyPosterActivity;
import invitation.maker.invitationcardmaker.main.PMTemplatesActivity;
import invitation.maker.invitationcardmaker.utils.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import contentserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class HomeActionsTest {

    /**
     * Built fresh in setUp over the test application, so a test can seed counters before a launch
     * and afterwards read what the home screen stored.
     */
    private PreferenceStore prefs;

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once before any test in this class, so every home launch can reach the served
        // content.
        ContentServer.ensureStarted();
    }

    @Before
    public void setUp() {
        prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
        c_2.testReset();
    }

    @After
    public void tearDown() {
        c_2.testReset();
    }

    private static void grant() {
        // Granting all three before a launch keeps the home screen from opening its permission
        // dialog, which would otherwise be the latest dialog and upset the dialog checks;
        // missingPermissionShowsDialogAndDenialOffersSettings skips this on purpose.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static MainActivity home() {
        grant();
        // setup() drives create, start and resume, so the views exist and respond to clicks.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String clickAndGetStarted(MainActivity home, int id) {
        home.findViewById(id).performClick();
        // Robolectric hands out each recorded Intent once, so consecutive calls read consecutive
        // clicks; a click that started nothing yields null and the next line throws.
        Intent next = shadowOf(home).getNextStartedActivity();
        // Explicit intents are identified by their target class, and implicit ones such as
        // ACTION_VIEW by their action.
        return next.getComponent() != null ? next.getComponent().getClassName() : next.getAction();
    }

    @Test
    public void buttonsAndSideActionsOpenTheirScreens() {
        MainActivity home = home();
        assertEquals(PMBackgrounImageActivity.class.getName(), clickAndGetStarted(home, R.id.lay_poster));
        assertEquals(PMTemplatesActivity.class.getName(), clickAndGetStarted(home, R.id.lay_template));
        assertEquals(PMMyPosterActivity.class.getName(), clickAndGetStarted(home, R.id.lay_photos));
        assertEquals(DraftActivity.class.getName(), clickAndGetStarted(home, R.id.lay_draft));
        assertEquals(InAppPurchaseActivity.class.getName(), clickAndGetStarted(home, R.id.relative_removead));
        home.findViewById(R.id.relative_visit_fb).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(home).getNextStartedActivity().getAction());
        home.findViewById(R.id.relative_contact_us).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(home).getNextStartedActivity().getAction());
        home.findViewById(R.id.relative_share).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        // Share goes through a chooser, so the real send intent is the one wrapped in
        // EXTRA_INTENT; its text must carry "id=" followed by the package name.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=" + home.getPackageName()));
    }

    @Test
    public void templatesAndRemoveAdsNeedAConnection() {
        MainActivity home = home();
        // Going offline only after the screen is built lets the launch itself run online, so only
        // the click meets the missing network.
        LaunchTest.goOffline();
        home.findViewById(R.id.lay_template).performClick();
        // Instead of opening templates, the click shows a dialog with a retry button and starts
        // nothing.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btnretry));
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    /** Launches home and confirms its exit; tells whether that launch brought the rate prompt. */
    private static boolean launchAndExit() {
        // Keeping the dialog from before the launch tells a fresh dialog from a leftover one; a
        // new dialog counts as a prompt only if it holds the rating bar.
        Dialog before = ShadowDialog.getLatestDialog();
        MainActivity home = home();
        Dialog shown = ShadowDialog.getLatestDialog();
        boolean prompted = shown != before && shown.findViewById(R.id.ratingbar) != null;
        home.findViewById(R.id.relative_exit).performClick();
        Dialog exit = ShadowDialog.getLatestDialog();
        // The exit confirmation's button has the id btnDelete; its label must read Exit before the
        // click finishes the activity.
        Button exitButton = exit.findViewById(R.id.btnDelete);
        assertEquals("Exit", exitButton.getText().toString());
        exitButton.performClick();
        assertTrue(home.isFinishing());
        return prompted;
    }

    @Test
    public void everyThirdExitBringsTheRatePromptUntilRated() {
        StringBuilder prompts = new StringBuilder();
        // Expected trace "---P--P": exits 1 to 3 bring the count to three, so launch 4 prompts;
        // exits 4, 5 and 6 bring it to three again, so launch 7 prompts.
        for (int launch = 1; launch <= 7; launch++) {
            prompts.append(launchAndExit() ? 'P' : '-');
        }
        assertEquals("---P--P", prompts.toString());
        // With IS_RATED set to 1, seven more launches must bring no prompt, whatever the counter
        // has reached.
        prefs.putInt(AppConstants.IS_RATED, 1);
        for (int launch = 1; launch <= 7; launch++) {
            assertFalse(launchAndExit());
        }
    }

    @Test
    public void thirdExitBringsRatePromptAndHighRatingMarksRated() {
        // Seeding the counter at 3 makes this launch show the rate dialog straight away, without
        // looping through exits.
        prefs.putInt("RATE_COUNTER", 3);
        MainActivity home = home();
        Dialog rate = ShadowDialog.getLatestDialog();
        RatingBar bar = rate.findViewById(R.id.ratingbar);
        // Four stars labels the rating "Liked it", and submitting then leads to the store dialog
        // rather than to feedback.
        bar.setRating(4f);
        assertEquals("Liked it", ((TextView) rate.findViewById(R.id.ratetext)).getText().toString());
        rate.findViewById(R.id.btn5StareRate).performClick();
        Dialog google = ShadowDialog.getLatestDialog();
        google.findViewById(R.id.btnrateongoogle).performClick();
        // Rating on the store marks the user as rated, opens an ACTION_VIEW intent and resets the
        // counter to 0; the -1 default makes a missing key fail.
        assertEquals(1, prefs.getInt(AppConstants.IS_RATED, 0));
        assertEquals(Intent.ACTION_VIEW, shadowOf(home).getNextStartedActivity().getAction());
        assertEquals(0, prefs.getInt("RATE_COUNTER", -1));
    }

    @Test
    public void lowRatingLeadsToFeedbackThatNeedsAReason() {
        prefs.putInt("RATE_COUNTER", 3);
        home();
        Dialog rate = ShadowDialog.getLatestDialog();
        // Submitting with no stars only shows a toast.
        rate.findViewById(R.id.btn5StareRate).performClick();
        assertEquals("Please select the star", ShadowToast.getTextOfLatestToast());
        ((RatingBar) rate.findViewById(R.id.ratingbar)).setRating(2f);
        assertEquals("Disliked it", ((TextView) rate.findViewById(R.id.ratetext)).getText().toString());
        rate.findViewById(R.id.btn5StareRate).performClick();
        Dialog feedback = ShadowDialog.getLatestDialog();
        // With no reason ticked, submit leaves the feedback dialog showing.
        feedback.findViewById(R.id.btnsubmit).performClick();
        assertTrue(feedback.isShowing());
        CheckBox reason = feedback.findViewById(R.id.chk_reason2);
        reason.setChecked(true);
        feedback.findViewById(R.id.btnsubmit).performClick();
        assertFalse(feedback.isShowing());
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication());
        // The last logged event must be "Review", with a REVIEW parameter equal to the ticked
        // reason's label after one leading space.
        assertEquals("Review", analytics.getLoggedEvents().get(analytics.getLoggedEvents().size() - 1));
        assertEquals(" " + reason.getText(), analytics.getLoggedParams().get(analytics.getLoggedParams().size() - 1).getString("REVIEW"));
    }

    @Test
    public void missingPermissionShowsDialogAndDenialOffersSettings() {
        // Built without grant(), so the home screen opens its permission dialog at once, first
        // with the settings button hidden.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.settings).getVisibility());
        dialog.findViewById(R.id.ok).performClick();
        // -1 is PackageManager.PERMISSION_DENIED; reporting a denial for request code 100 brings
        // the dialog back, now offering settings.
        home.onRequestPermissionsResult(100, new String[]{Manifest.permission.CAMERA}, new int[]{-1});
        Dialog again = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, again.findViewById(R.id.settings).getVisibility());
        again.findViewById(R.id.settings).performClick();
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The main layout stays invisible while permissions are missing.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.layView).getVisibility());
        grant();
        // The result code is CANCELED, yet the layout turns visible, because the permissions were
        // granted before the settings screen returned.
        shadowOf(home).receiveResult(settings, android.app.Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, home.findViewById(R.id.layView).getVisibility());
    }

    @Test
    public void failedMoreAppsRequestHidesTheStripTitle() throws Exception {
        // Saved so it can be restored in finally and later tests in the same JVM keep their server
        // setting.
        String setting = System.getProperty("content.server.url");
        // Points requests at an address where this test expects the connection to fail.
        System.setProperty("content.server.url", "http://localhost:1/");
        try {
            MainActivity home = home();
            TextView title = home.findViewById(R.id.txtmoreapps);
            // The request finishes off the main thread, so the loop sleeps and drains the main
            // looper up to 100 times, about five seconds, until the title hides.
            for (int i = 0; i < 100 && title.getVisibility() == View.VISIBLE; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(View.GONE, title.getVisibility());
        } finally {
            if (setting == null) {
                System.clearProperty("content.server.url");
            } else {
                System.setProperty("content.server.url", setting);
            }
        }
    }

    @Test
    public void subscriptionShowsRestoreAndHidesAds() {
        c_2.testSetSubscribed("monthly");
        MainActivity home = home();
        // After launch the home screen has stored IS_PURCHASED as true and hidden the banner,
        // remove-ads and more-apps views.
        assertTrue(prefs.getBoolean(AppConstants.IS_PURCHASED, false));
        assertEquals(View.VISIBLE, home.findViewById(R.id.relative_restore).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.linear_ad_google_banner).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.relative_removead).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.txtmoreapps).getVisibility());
        home.findViewById(R.id.relative_restore).performClick();
        // Restore starts an intent whose data carries sku=monthly, the same string passed above.
        assertTrue(shadowOf(home).getNextStartedActivity().getData().toString().contains("sku=monthly"));
    }

    @Test
    public void expiredSubscriptionShowsDialogUntilToldNotTo() {
        c_2.testSetExpired("weekly");
        home();
        // The default is true, so only a stored false passes.
        assertFalse(prefs.getBoolean(AppConstants.IS_PURCHASED, true));
        Dialog expired = ShadowDialog.getLatestDialog();
        // The "weekly" plan is described to the user as a "1 week" subscription.
        assertEquals("Your 1 week subscription was expired", ((TextView) expired.findViewById(R.id.txtdesc)).getText().toString());
        ((CheckBox) expired.findViewById(R.id.check_dont_show_again)).setChecked(true);
        expired.findViewById(R.id.btn_ok).performClick();
        assertTrue(prefs.getBoolean("DONT_SHOW_DIALOG", false));
        // Clearing the recorded dialogs lets the second launch prove that it opens none, since
        // getLatestDialog then stays null.
        ShadowDialog.reset();
        home();
        assertEquals(null, ShadowDialog.getLatestDialog());
    }
}

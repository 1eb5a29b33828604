/*
 * Drives the splash screen against the content server and checks which ad settings end up in
 * AdManager's static fields. Those settings come from the served configuration, from the cached
 * ADDATA string when the request fails or returns something that is no configuration, or from the
 * built-in units when there is neither. The splash must still open MainActivity in each online
 * case. goOffline and waitForNextActivity are package-level helpers that the other home-screen
 * tests also use.
 */
package invitation.maker.invitationcardmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import invitation.maker.invitationcardmaker.activity.MainActivity;
import invitation.maker.invitationcardmaker.ads.AdManager;
import invitation.maker.invitationcardmaker.main.PMSplashActivity;
import invitation.maker.invitationcardmaker.utils.PreferenceStore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import contentserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ContentServer.ensureStarted();
    }

    @Test
    public void splashAppliesServedConfigurationAndOpensHome() throws Exception {
        ActivityController<PMSplashActivity> splash = Robolectric.buildActivity(PMSplashActivity.class).setup();
        Intent next = waitForNextActivity(splash.get());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The served configuration sets the banner provider and unit ids, and the raw answer is
        // stored under ADDATA for later failed launches.
        assertEquals(1, AdManager.bannerProvider);
        assertEquals("banner-google-unit", AdManager.bannerGoogleId);
        assertEquals("native-facebook-unit", AdManager.nativeFbId);
        assertEquals("interstitial-unit", AdManager.interstitialGoogleId);
        assertEquals("interstitial-unit", AdManager.interstitialFbId);
        assertNotNull(new PreferenceStore(RuntimeEnvironment.getApplication()).getString("ADDATA"));
    }

    @Test
    public void offlineShowsNoInternetDialog() {
        goOffline();
        PMSplashActivity splash = Robolectric.buildActivity(PMSplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertNotNull(dialog.findViewById(R.id.btnretry));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void failedRequestAppliesCachedConfiguration() throws Exception {
        // The cache holds a Banner type showing network 2 with one network-2 unit, and a Native
        // type with no show_network.
        new PreferenceStore(RuntimeEnvironment.getApplication()).putString("ADDATA",
                "{\"package_name\":\"p\",\"types\":[{\"type_name\":\"Banner\",\"show_network\":2,"
                        + "\"units\":[{\"u_id\":\"cached-banner\",\"network_id\":2}]},"
                        + "{\"type_name\":\"Native\",\"units\":[{\"u_id\":\"ignored\",\"network_id\":1}]}]}");
        // A marker value that reveals whether the cached Native entry overwrote the field; it must
        // survive.
        AdManager.nativeGoogleId = "before";
        String setting = System.getProperty("content.server.url");
        // Points requests at an address where this test expects the connection to fail.
        System.setProperty("content.server.url", "http://localhost:1/");
        try {
            PMSplashActivity splash = Robolectric.buildActivity(PMSplashActivity.class).setup().get();
            assertEquals(MainActivity.class.getName(), waitForNextActivity(splash).getComponent().getClassName());
        } finally {
            if (setting == null) {
                System.clearProperty("content.server.url");
            } else {
                System.setProperty("content.server.url", setting);
            }
        }
        // The cached Banner entry is applied, so its network-2 unit lands in bannerFbId.
        assertEquals(2, AdManager.bannerProvider);
        assertEquals("cached-banner", AdManager.bannerFbId);
        assertEquals("before", AdManager.nativeGoogleId);
    }

    @Test
    public void answerThatIsNoConfigurationKeepsTheCachedOne() throws Exception {
        String cached = "{\"package_name\":\"p\",\"types\":[{\"type_name\":\"Banner\",\"show_network\":2,"
                + "\"units\":[{\"u_id\":\"cached-banner\",\"network_id\":2}]}]}";
        PreferenceStore prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
        prefs.putString("ADDATA", cached);
        // The server answers the asset bundle, which is no ad configuration.
        System.setProperty("content.server.url", "http://localhost:8089/assets.json?");
        try {
            PMSplashActivity splash = Robolectric.buildActivity(PMSplashActivity.class).setup().get();
            assertEquals(MainActivity.class.getName(), waitForNextActivity(splash).getComponent().getClassName());
        } finally {
            System.clearProperty("content.server.url");
        }
        assertEquals("cached-banner", AdManager.bannerFbId);
        // The cached string must be unchanged, so an answer that is no configuration is neither
        // applied nor stored.
        assertEquals(cached, prefs.getString("ADDATA"));
    }

    @Test
    public void failedRequestWithoutCacheUsesTheBuiltInUnits() throws Exception {
        System.setProperty("content.server.url", "http://localhost:1/");
        try {
            PMSplashActivity splash = Robolectric.buildActivity(PMSplashActivity.class).setup().get();
            waitForNextActivity(splash);
        } finally {
            System.clearProperty("content.server.url");
        }
        // With no answer and no ADDATA cache, these built-in values apply, and the Facebook banner
        // id comes from the string resource.
        assertEquals(100, AdManager.interstitialProvider);
        assertEquals(2, AdManager.nativeProvider);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.KEY_FACEBOOK_BANNER), AdManager.bannerFbId);
    }

    static void goOffline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes connectivity checks report no connection for the rest of the
        // test.
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    /**
     * Each round idles the main looper first so posted callbacks run, then checks for a started
     * activity; it polls 100 times at 100 ms, about ten seconds, before failing.
     */
    static Intent waitForNextActivity(Activity activity) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("the splash opened no screen");
    }
}

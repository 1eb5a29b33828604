/*
 * Covers four separate areas. The Firebase push handler must post a notification, with an optional
 * picture fetched from the local content server. FilterAdjuster must map a 0–100 intensity onto
 * GPUImage filter parameters. The ad managers must route placements to the configured network. A
 * purchased user must get no ad placement. Ad outcomes are observed only through messages logged
 * under the "ADload" tag, and filter parameters are read back by reflection from the filters'
 * private fields.
 */
package invitation.maker.invitationcardmaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.widget.LinearLayout;

import com.google.firebase.messaging.RemoteMessage;

import invitation.maker.invitationcardmaker.activity.MainActivity;
import invitation.maker.invitationcardmaker.adapter.FilterAdjuster;
import invitation.maker.invitationcardmaker.ads.AdManager;
import invitation.maker.invitationcardmaker.ads.InterstitialAdManager;
import invitation.maker.invitationcardmaker.main.AppConstants;
import invitation.maker.invitationcardmaker.utils.PreferenceStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import contentserver.ContentServer;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBalanceFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHazeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLevelsFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;

@RunWith(RobolectricTestRunner.class)
public class PushFilterAdsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ContentServer.ensureStarted();
    }

    @Before
    public void clearLogs() {
        // adLog returns every "ADload" entry in order, and
        // placementGoesToTheConfiguredNetworkBySize asserts by index, so earlier entries would
        // shift those positions.
        ShadowLog.clear();
    }

    private static Notification push(String pictureUrl) {
        Map<String, String> data = new HashMap<>();
        // With a null URL the data map stays empty, giving a message with no picture.
        if (pictureUrl != null) {
            data.put("picture_url", pictureUrl);
        }
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage(new RemoteMessage.Notification("Party tonight", "Make your card"), data));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Only the notification with id 0 is read, so two calls in one test both read back through
        // that same id.
        return shadowOf(manager).getNotification(0);
    }

    @Test
    public void messagePostsNotificationThatOpensHome() {
        // A message with no notification part and empty data must post nothing, so this call is
        // made before push and checked for absence at id 0.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(null, new HashMap<>()));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(manager).getNotification(0));
        Notification notification = push(null);
        assertEquals("Party tonight", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Make your card", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("channel_id", notification.getChannelId());
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // Without a picture_url entry there is no big picture in the extras.
        assertNull(notification.extras.get(Notification.EXTRA_PICTURE));
    }

    @Test
    public void pictureIsDownloadedIntoTheNotificationAndAMissingOneIsLeftOut() {
        Notification withPicture = push(AppConstants.BASE_URL + "poster/poster1.png");
        assertNotNull(withPicture.extras.get(Notification.EXTRA_PICTURE));
        // A URL the content server has no file for must still post the notification with its
        // title, only without the picture.
        Notification missing = push(AppConstants.BASE_URL + "poster/none.png");
        assertEquals("Party tonight", missing.extras.getString(Notification.EXTRA_TITLE));
        assertNull(missing.extras.get(Notification.EXTRA_PICTURE));
    }

    private static Object field(Object filter, String name) throws Exception {
        // The loop climbs from the runtime class through its superclasses until one declares the
        // field. For a name no class declares, type becomes null after Object, and
        // getDeclaredField then throws NullPointerException, failing the test.
        for (Class<?> type = filter.getClass(); ; type = type.getSuperclass()) {
            try {
                Field f = type.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(filter);
            } catch (NoSuchFieldException ignored) {
                // declared by a superclass
            }
        }
    }

    @Test
    public void intensitySetsTheFiltersParameter() throws Exception {
        // 25 exercises integer division in the expected values: 25 / 2 = 12 and 25 / 3 = 8, so the
        // midtones are {0.25, 0.12, 0.08}. At 100 they are {1.0, 0.5, 0.33}.
        int[] intensities = {25, 100};
        for (int intensity : intensities) {
            GPUImageColorBalanceFilter balance = new GPUImageColorBalanceFilter();
            new FilterAdjuster(balance).apply(intensity);
            assertArrayEquals(new float[]{intensity / 100f, intensity / 2 / 100f, intensity / 3 / 100f},
                    (float[]) field(balance, "midtones"), 0.0001f);
            GPUImageSepiaToneFilter sepia = new GPUImageSepiaToneFilter();
            new FilterAdjuster(sepia).apply(intensity);
            assertEquals(intensity * 2 / 100f, (float) field(sepia, "intensity"), 0.0001f);
            GPUImageSharpenFilter sharpen = new GPUImageSharpenFilter();
            new FilterAdjuster(sharpen).apply(intensity);
            // Sharpness spans -4 to 4: intensity 25 gives 2 - 4 = -2, and 100 gives 8 - 4 = 4.
            assertEquals(intensity * 8 / 100f - 4, (float) field(sharpen, "sharpness"), 0.0001f);
            GPUImageHazeFilter haze = new GPUImageHazeFilter();
            new FilterAdjuster(haze).apply(intensity);
            // Distance and slope share one mapping from -0.3 to 0.3: intensity 25 gives 0.15 - 0.3
            // = -0.15, and 100 gives 0.3.
            assertEquals(intensity * 0.6f / 100 - 0.3f, (float) field(haze, "distance"), 0.0001f);
            assertEquals(intensity * 0.6f / 100 - 0.3f, (float) field(haze, "slope"), 0.0001f);
            GPUImageLevelsFilter levels = new GPUImageLevelsFilter();
            new FilterAdjuster(levels).apply(intensity);
            assertEquals(intensity / 100f, ((float[]) field(levels, "mid"))[0], 0.0001f);
        }
        GPUImageEmbossFilter emboss = new GPUImageEmbossFilter();
        new FilterAdjuster(emboss).apply(50);
        // Emboss is checked at a single point: intensity 50 must give 2.0.
        assertEquals(2.0f, (float) field(emboss, "intensity"), 0.0001f);
        // No assertion here; the adjuster only has to accept a grayscale filter at 60 without
        // throwing.
        new FilterAdjuster(new GPUImageGrayscaleFilter()).apply(60);
    }

    private static List<String> adLog() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ADload")) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void placementGoesToTheConfiguredNetworkBySize() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout slot = new LinearLayout(activity);
        // The logs below show what the provider values select: native 2 gives "fb native" and
        // banner 1 gives "google banner", and swapping the values swaps the networks.
        AdManager.nativeProvider = 2;
        AdManager.bannerProvider = 1;
        AdManager.showNativeAd(activity, slot, R.anim.bottom_up, 300);
        AdManager.showBannerAd(activity, slot, R.anim.bottom_up, 50);
        AdManager.nativeProvider = 1;
        AdManager.bannerProvider = 2;
        AdManager.showNativeAd(activity, slot, R.anim.bottom_up, 100);
        AdManager.showBannerAd(activity, slot, R.anim.bottom_up, 100);
        // The size-75 native request comes after the four indexed entries, so it is not checked by
        // position.
        AdManager.showNativeAd(activity, slot, R.anim.bottom_up, 75);
        // Lets the networks' failure callbacks run so their messages reach the log before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> log = adLog();
        assertEquals("fb native", log.get(0));
        assertEquals("google banner", log.get(1));
        assertEquals("google native", log.get(2));
        assertEquals("fb banner", log.get(3));
        assertTrue(log.contains("fb native failed: No fill"));
        assertTrue(log.contains("google banner failed: 3"));
        // Every request fails, with "No fill" from one network and code 3 from the other, so
        // nothing is added to the slot.
        assertEquals(0, slot.getChildCount());
    }

    @Test
    public void randomInRangeStaysWithinItsBounds() {
        // 500 draws from the range 1 to 100, accepting both ends, so the range is taken as
        // inclusive.
        for (int i = 0; i < 500; i++) {
            int value = AdManager.randomInRange(1, 100);
            assertTrue(value >= 1 && value <= 100);
        }
    }

    @Test
    public void interstitialsAskTheirNetworksAndGetNoFill() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InterstitialAdManager interstitials = new InterstitialAdManager(activity);
        interstitials.loadAdmob();
        interstitials.loadFacebook();
        // The idle lets both load failures come back before the show calls. Those calls run after
        // the failures and only have to not throw.
        shadowOf(Looper.getMainLooper()).idle();
        interstitials.showPrimaryInterstitial();
        interstitials.showSecondaryInterstitial();
        assertTrue(adLog().contains("admob interstitial failed: 3"));
        assertTrue(adLog().contains("facebook interstitial failed: No fill"));
    }

    @Test
    public void purchasedUserGetsNoAdPlacement() {
        new PreferenceStore(RuntimeEnvironment.getApplication()).putBoolean(AppConstants.IS_PURCHASED, true);
        // Paired with testReset in the finally block, so the change is undone even when an
        // assertion fails.
        com.c.a.a.a.c_2.testSetOwned("life_time_unlock");
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            Robolectric.buildActivity(MainActivity.class).setup();
            shadowOf(Looper.getMainLooper()).idle();
            // The only ad messages allowed mention "interstitial", so any native or banner
            // placement logged at home startup fails. An empty log also passes.
            for (String message : adLog()) {
                assertTrue(message, message.contains("interstitial"));
            }
        } finally {
            com.c.a.a.a.c_2.testReset();
        }
    }
}

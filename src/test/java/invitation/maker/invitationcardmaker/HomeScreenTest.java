/*
 * Follows the app from its launcher intent through the splash to the home screen. It checks the
 * unpacked sticker folders, the asset bundle parsed into the static MainActivity.invitations and
 * the more-apps strip, then renders the window to target/home-screen.png. A second test seeds a
 * cached bundle, goes offline and checks that the home screen parses the cache. Because
 * invitations is static and shared across tests, it is cleared before each one.
 */
package invitation.maker.invitationcardmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import invitation.maker.invitationcardmaker.activity.MainActivity;
import invitation.maker.invitationcardmaker.main.AppConstants;
import invitation.maker.invitationcardmaker.utils.PreferenceStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import contentserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreenTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ContentServer.ensureStarted();
    }

    @Before
    public void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Clearing the static list keeps a value left by an earlier test from ending the wait loop
        // early or passing the offline check.
        MainActivity.invitations = null;
    }

    /**
     * Starts the app as a launcher does and follows the splash to the home screen; writes what
     * the home screen shows to target/home-screen.png.
     */
    @Test
    public void homeOpensWithFoldersAssetBundleAndMoreApps() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher intent decides which activity starts first, so the test follows the
        // manifest rather than naming the splash class.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Waits up to about ten seconds for the splash to start the next screen, then builds that
        // screen from the same intent.
        Intent next = LaunchTest.waitForNextActivity(splash);
        MainActivity home = (MainActivity) Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        PreferenceStore prefs = new PreferenceStore(home);
        // The launch stores the sticker folder path, and both the bg and font subfolders must
        // exist under it.
        String stickerFolder = prefs.getString(AppConstants.STICKER_FOLDER_PATH);
        assertTrue(new File(stickerFolder, "bg").isDirectory());
        assertTrue(new File(stickerFolder, "font").isDirectory());
        assertEquals(View.VISIBLE, home.findViewById(R.id.layView).getVisibility());

        // Advancing the main looper two seconds lets delayed posts run, and the loop below then
        // waits for background results.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // Stops once invitations is set and the strip holds at least two items, or after 100
        // rounds of 50 ms.
        for (int i = 0; i < 100 && (MainActivity.invitations == null || moreApps(home) < 2); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(MainActivity.invitations);
        // The served bundle's first background entry has a count of 12; the offline test expects 7
        // from its seeded cache.
        assertEquals(12, (int) MainActivity.invitations.get(0).getBackground().get(0).getCount());
        assertTrue(prefs.getString(AppConstants.ASSETS_JSON_KEY).contains("Hearts"));
        assertEquals(2, moreApps(home));

        View root = home.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and the target folder is created if it
        // is missing.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/home-screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void offlineHomeReadsAssetBundleFromCache() {
        new PreferenceStore(RuntimeEnvironment.getApplication()).putString(AppConstants.ASSETS_JSON_KEY,
                "{\"background\":[{\"count\":7}],\"sticker\":[]}");
        LaunchTest.goOffline();
        Robolectric.buildActivity(MainActivity.class).setup();
        // No waiting is needed here, because offline the cache has been parsed by the time setup
        // returns.
        assertEquals(7, (int) MainActivity.invitations.get(0).getBackground().get(0).getCount());
    }

    private static int moreApps(MainActivity home) {
        android.support.v7.widget.RecyclerView strip = home.findViewById(R.id.rc_moreapp);
        // The adapter stays unset until the more-apps answer arrives, which counts as zero items.
        return strip.getAdapter() == null ? 0 : strip.getAdapter().getItemCount();
    }
}

/*
 * Writes small JPEG posters into the public DCIM "Invitation Card Maker" folder with chosen
 * modification times. It then opens My posters from the home screen, the poster viewer and the
 * share screen to check ordering, deletion, sharing through the FileProvider, and the empty and
 * missing-input cases. setUp lines up Robolectric's external storage with the public folders and
 * clears the FileProvider's cached roots so each test's new folder resolves. IS_RATED is set to 1
 * so that no rate dialog interferes, except in the one test that resets it to 0.
 */
package invitation.maker.invitationcardmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import invitation.maker.invitationcardmaker.activity.MainActivity;
import invitation.maker.invitationcardmaker.main.AppConstants;
import invitation.maker.invitationcardmaker.main.PMDetailViewPoster;
import invitation.maker.invitationcardmaker.main.PMMyPosterActivity;
import invitation.maker.invitationcardmaker.main.PMShareImageActivity;
import invitation.maker.invitationcardmaker.utils.PreferenceStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import contentserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MyPostersShareTest {

    private File folder;

    @BeforeClass
    public static void startServer() throws Exception {
        ContentServer.ensureStarted();
    }

    @Before
    public void setUp() throws Exception {
        // On a device the public folders lie in the external storage, as the FileProvider paths
        // expect; Robolectric keeps them apart unless told, and a new folder for each test.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory("DCIM").getParentFile().toPath());
        // FileProvider keeps its parsed path roots in a static map; left filled, it would still
        // point at an earlier test's storage folder.
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        folder = new File(Environment.getExternalStoragePublicDirectory("DCIM") + "/Invitation Card Maker");
        // A rated user gets no rate dialog, so the latest dialog is the delete confirmation, or
        // none at all on the share screen.
        new PreferenceStore(RuntimeEnvironment.getApplication()).putInt(AppConstants.IS_RATED, 1);
    }

    /**
     * Writes a 30 by 40 JPEG and sets its modification time, which decides where the poster
     * appears in the list.
     */
    private File poster(String name, long modified) throws Exception {
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        file.setLastModified(modified);
        return file;
    }

    private static void settle() throws InterruptedException {
        // A fixed 40 rounds of 50 ms, about two seconds, of sleeping and draining the main looper
        // so background loading can post its results.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** My posters as the home screen's button opens it. */
    private static ActivityController<PMMyPosterActivity> myPosters() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Built after granting permissions so no permission dialog appears; the lay_photos click
        // supplies the intent that opens My posters.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.lay_photos).performClick();
        ActivityController<PMMyPosterActivity> screen = Robolectric.buildActivity(PMMyPosterActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        settle();
        return screen;
    }

    /** Asserts that the grid shows the given number of tiles, each whole inside its bounds. */
    private static void assertTilesShown(RecyclerView grid, int count) {
        assertEquals(count, grid.getAdapter().getItemCount());
        // Requiring the child count to match the item count means every tile is laid out and none
        // is left off screen.
        assertEquals(count, grid.getChildCount());
        Rect bounds = new Rect();
        grid.getGlobalVisibleRect(bounds);
        for (int i = 0; i < count; i++) {
            Rect tile = new Rect();
            assertTrue(grid.getChildAt(i).getGlobalVisibleRect(tile));
            // Each tile must lie wholly inside the grid's visible area and have a non-zero height.
            assertTrue(tile + " in " + bounds, bounds.contains(tile) && tile.height() > 0);
        }
    }

    @Test
    public void postersListNewestFirstAndOpenInTheViewerThatDeletes() throws Exception {
        // Ascending times put the posters newest first: newer at 0, middle at 1 and older at 2, so
        // a click at position 2 opens older.
        File older = poster("older.jpg", 1000000000000L);
        poster("middle.jpg", 1300000000000L);
        poster("newer.jpg", 1600000000000L);
        ActivityController<PMMyPosterActivity> controller = myPosters();
        PMMyPosterActivity screen = controller.get();
        RecyclerView grid = screen.findViewById(R.id.gridView);
        assertTilesShown(grid, 3);
        assertEquals(View.GONE, screen.findViewById(R.id.rel_text).getVisibility());
        grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.thumbnail_image).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(older.getAbsolutePath(), open.getStringExtra("SELECTED_POSTER"));
        // Pausing and stopping the list mirrors the viewer covering it, so it can be restarted
        // later.
        controller.pause().stop();

        PMDetailViewPoster viewer = Robolectric.buildActivity(PMDetailViewPoster.class, open).setup().get();
        ViewPager pager = viewer.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        // The viewer pages through all three posters and opens at the selected one's index, 2.
        assertEquals(2, pager.getCurrentItem());
        viewer.findViewById(R.id.imgshare).performClick();
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        // The chooser wraps the send intent, whose stream must be a content URI under the app's
        // provider authority.
        Uri shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("invitation.maker.invitationcardmaker.provider", shared.getAuthority());

        viewer.findViewById(R.id.imgdeleteposter).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDelete).performClick();
        assertFalse(older.exists());
        assertEquals(2, ((ViewPager) viewer.findViewById(R.id.viewpager)).getAdapter().getCount());
        // Deleting sets the static needsReload flag, so the restarted list reloads and shows two
        // tiles.
        assertTrue(PMMyPosterActivity.needsReload);
        viewer.onBackPressed();
        controller.restart().start().resume();
        settle();
        assertTilesShown(grid, 2);
    }

    private static ActivityController<PMDetailViewPoster> viewerOf(File only) {
        // The viewer needs both the selected path and the full list of File objects that it pages
        // through.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PMDetailViewPoster.class)
                .putExtra("SELECTED_POSTER", only.getAbsolutePath())
                .putExtra("LIST_POSTER", new ArrayList<>(Collections.singletonList(only)));
        return Robolectric.buildActivity(PMDetailViewPoster.class, open).setup();
    }

    @Test
    public void recreatedViewerShowsItsPosterAgain() throws Exception {
        // recreate() destroys and rebuilds the viewer as a configuration change would, and the
        // page must load its image again.
        ActivityController<PMDetailViewPoster> controller = viewerOf(poster("only.jpg", 1600000000000L)).recreate();
        settle();
        ViewPager pager = controller.get().findViewById(R.id.viewpager);
        assertNotNull(((ImageView) pager.getChildAt(0)).getDrawable());
    }

    @Test
    public void deletingTheLastPosterClosesTheViewer() throws Exception {
        File only = poster("only.jpg", 1600000000000L);
        PMDetailViewPoster viewer = viewerOf(only).get();
        viewer.findViewById(R.id.imgdeleteposter).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDelete).performClick();
        assertFalse(only.exists());
        // Deleting the only poster leaves nothing to show, so the viewer finishes.
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void emptyFolderShowsOnlyTheNotice() throws Exception {
        // An existing but empty folder shows the notice and lays out no tiles.
        folder.mkdirs();
        PMMyPosterActivity screen = myPosters().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rel_text).getVisibility());
        assertTrue(screen.findViewById(R.id.no_image).isShown());
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.gridView)).getChildCount());
    }

    @Test
    public void shareScreenShowsTheImageAndSharesIt() throws Exception {
        File card = poster("card.jpg", 1600000000000L);
        // The "uri" extra carries a plain file path.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PMShareImageActivity.class).putExtra("uri", card.getPath());
        PMShareImageActivity share = Robolectric.buildActivity(PMShareImageActivity.class, intent).setup().get();
        assertNotNull(((ImageView) share.findViewById(R.id.image)).getDrawable());
        // No dialog opens because setUp marked the user as rated.
        assertNull(ShadowDialog.getLatestDialog());

        share.findViewById(R.id.btnShareMoreImage).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("invitation.maker.invitationcardmaker.provider", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());

        share.findViewById(R.id.btnShareWhatsapp).performClick();
        // Robolectric's package manager has no WhatsApp installed, so that button only shows a
        // toast.
        assertEquals("WhatsApp not installed", ShadowToast.getTextOfLatestToast());

        share.findViewById(R.id.btn_home).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
        assertTrue(share.isFinishing());
    }

    @Test
    public void missingUriFinishesAndUnratedUserIsAskedToRate() {
        new PreferenceStore(RuntimeEnvironment.getApplication()).putInt(AppConstants.IS_RATED, 0);
        // An empty path makes the screen finish with a toast, and with IS_RATED at 0 the rate
        // dialog appears as well.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PMShareImageActivity.class).putExtra("uri", "");
        PMShareImageActivity share = Robolectric.buildActivity(PMShareImageActivity.class, intent).setup().get();
        assertTrue(share.isFinishing());
        assertEquals("Please pick up an image", ShadowToast.getTextOfLatestToast());
        Dialog rate = ShadowDialog.getLatestDialog();
        assertNotNull(rate.findViewById(R.id.ratingbar));
    }
}

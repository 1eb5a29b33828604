package invitation.maker.invitationcardmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MyPostersShareTest {

    private File folder;

    @Before
    public void setUp() throws Exception {
        // On a device the public folders lie in the external storage, as the FileProvider paths
        // expect; Robolectric keeps them apart unless told, and a new folder for each test.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory("DCIM").getParentFile().toPath());
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        folder = new File(Environment.getExternalStoragePublicDirectory("DCIM") + "/Invitation Card Maker");
        new PreferenceStore(RuntimeEnvironment.getApplication()).putInt2(AppConstants.IS_RATED, 1);
    }

    private File poster(String name, long modified) throws Exception {
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        file.setLastModified(modified);
        return file;
    }

    private static PMMyPosterActivity myPosters() throws Exception {
        PMMyPosterActivity screen = Robolectric.buildActivity(PMMyPosterActivity.class).setup().get();
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        RecyclerView grid = screen.findViewById(R.id.gridView);
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 1280);
        return screen;
    }

    @Test
    public void postersListNewestFirstAndOpenInTheViewerThatDeletes() throws Exception {
        File older = poster("older.jpg", 1000000000000L);
        File newer = poster("newer.jpg", 1600000000000L);
        PMMyPosterActivity screen = myPosters();
        RecyclerView grid = screen.findViewById(R.id.gridView);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, screen.findViewById(R.id.rel_text).getVisibility());
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.thumbnail_image).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(older.getAbsolutePath(), open.getStringExtra("SELECTED_POSTER"));

        PMDetailViewPoster viewer = Robolectric.buildActivity(PMDetailViewPoster.class, open).setup().get();
        ViewPager pager = viewer.findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        viewer.findViewById(R.id.imgshare).performClick();
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        Uri shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("invitation.maker.invitationcardmaker.provider", shared.getAuthority());

        viewer.findViewById(R.id.imgdeleteposter).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDelete).performClick();
        assertFalse(older.exists());
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.viewpager)).getAdapter().getCount());
        assertTrue(PMMyPosterActivity.needsReload);
        viewer.findViewById(R.id.imgdeleteposter).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDelete).performClick();
        assertFalse(newer.exists());
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void emptyFolderShowsTheNotice() throws Exception {
        folder.mkdirs();
        PMMyPosterActivity screen = myPosters();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rel_text).getVisibility());
    }

    @Test
    public void shareScreenShowsTheImageAndSharesIt() throws Exception {
        File card = poster("card.jpg", 1600000000000L);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PMShareImageActivity.class).putExtra("uri", card.getPath());
        PMShareImageActivity share = Robolectric.buildActivity(PMShareImageActivity.class, intent).setup().get();
        assertNotNull(((ImageView) share.findViewById(R.id.image)).getDrawable());
        assertNull(ShadowDialog.getLatestDialog());

        share.findViewById(R.id.btnShareMoreImage).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("invitation.maker.invitationcardmaker.provider", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());

        share.findViewById(R.id.btnShareWhatsapp).performClick();
        assertEquals("WhatsApp not installed", ShadowToast.getTextOfLatestToast());

        share.findViewById(R.id.btn_home).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
        assertTrue(share.isFinishing());
    }

    @Test
    public void missingUriFinishesAndUnratedUserIsAskedToRate() {
        new PreferenceStore(RuntimeEnvironment.getApplication()).putInt2(AppConstants.IS_RATED, 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PMShareImageActivity.class).putExtra("uri", "");
        PMShareImageActivity share = Robolectric.buildActivity(PMShareImageActivity.class, intent).setup().get();
        assertTrue(share.isFinishing());
        assertEquals("Please pick up an image", ShadowToast.getTextOfLatestToast());
        Dialog rate = ShadowDialog.getLatestDialog();
        assertNotNull(rate.findViewById(R.id.ratingbar));
    }
}

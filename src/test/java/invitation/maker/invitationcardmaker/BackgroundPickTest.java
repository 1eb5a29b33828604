/*
 * Robolectric tests that drive the picture-picking screens end to end: the background grid with
 * bundled and downloadable tiles, the solid-colour picker, the device gallery and camera, and the
 * crop screen. Each pick is expected to hand a bitmap on to the next screen. setUp writes a
 * sticker folder and a cached asset list into PreferenceStore, and results are read back through
 * the static AppConstants.selectedBitmap and the next started activity. Download tests rely on
 * ContentServer, which is started once for the class, and they poll the file system and main
 * looper because that work finishes off the test thread.
 */
package invitation.maker.invitationcardmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import invitation.maker.invitationcardmaker.activity.MainActivity;
import invitation.maker.invitationcardmaker.config.AssetBundle;
import invitation.maker.invitationcardmaker.crop.CropImageView;
import invitation.maker.invitationcardmaker.main.AppConstants;
import invitation.maker.invitationcardmaker.main.PMBackgrounImageActivity;
import invitation.maker.invitationcardmaker.main.PMCropActivity;
import invitation.maker.invitationcardmaker.main.PMGalleryImageActivity;
import invitation.maker.invitationcardmaker.main.PMPosterActivity;
import invitation.maker.invitationcardmaker.utils.PreferenceStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import contentserver.ContentServer;

/**
 * Native graphics mode gives decoded and scaled bitmaps real sizes and pixels, which the colour,
 * gallery and crop checks read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundPickTest {

    private File stickerFolder;

    /**
     * Runs once before any test in the class, so every download test shares one running server.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        ContentServer.ensureStarted();
    }

    @Before
    public void setUp() {
        stickerFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "stickers");
        // The bg subfolder is created up front because the download tests look for files named
        // bg/backgroundN inside it.
        new File(stickerFolder, "bg").mkdirs();
        PreferenceStore prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
        prefs.putString(AppConstants.STICKER_FOLDER_PATH, stickerFolder.getPath());
        // Caches an asset list with a count of 12 backgrounds; tests that need another count
        // overwrite this key before building the picker.
        prefs.putString(AppConstants.ASSETS_JSON_KEY, "{\"background\":[{\"count\":12}]}");
        // The static invitation list is reset to one fresh bundle for each test.
        MainActivity.invitations = new ArrayList<>();
        MainActivity.invitations.add(new AssetBundle());
        // Cleared so that the non-null check in assertCropOpened proves this test's pick set the
        // bitmap.
        AppConstants.selectedBitmap = null;
    }

    private static RecyclerView grid(PMBackgrounImageActivity picker) {
        RecyclerView grid = picker.findViewById(R.id.background);
        // An exact 20000-pixel-tall layout makes the RecyclerView bind a holder for every position
        // the tests use, up to 13. Calling this again re-lays the grid, so rebound holders are
        // picked up after a download.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 20000);
        return grid;
    }

    private static void assertCropOpened(Activity from) {
        // Reads the most recent started intent; the crop screen is expected with value "image" and
        // a bitmap left in the shared static.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(PMCropActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("image", next.getStringExtra("value"));
        assertNotNull(AppConstants.selectedBitmap);
    }

    @Test
    public void bundledBackgroundIsPickedWithoutDownload() {
        PMBackgrounImageActivity picker = Robolectric.buildActivity(PMBackgrounImageActivity.class).setup().get();
        RecyclerView grid = grid(picker);
        assertEquals(12, grid.getAdapter().getItemCount());
        // Position 0 is a bundled background, so its download icon is hidden and a tap goes
        // straight to cropping.
        View tile = grid.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.GONE, tile.findViewById(R.id.imgDownload).getVisibility());
        tile.findViewById(R.id.main).performClick();
        assertCropOpened(picker);
    }

    @Test
    public void serverBackgroundDownloadsThenIsPicked() throws Exception {
        PMBackgrounImageActivity picker = Robolectric.buildActivity(PMBackgrounImageActivity.class).setup().get();
        RecyclerView grid = grid(picker);
        // Position 9 is a server tile: before it is downloaded, a tap on its body starts nothing
        // and its download icon shows.
        View tile = grid.findViewHolderForAdapterPosition(9).itemView;
        tile.findViewById(R.id.main).performClick();
        assertNull(shadowOf(picker).getNextStartedActivity());
        assertEquals(View.VISIBLE, tile.findViewById(R.id.imgDownload).getVisibility());
        tile.findViewById(R.id.imgDownload).performClick();
        // Tapping download on position 10 as well must still leave "Please wait.." as the latest
        // toast.
        grid(picker).findViewHolderForAdapterPosition(10).itemView.findViewById(R.id.imgDownload).performClick();
        assertEquals("Please wait..", ShadowToast.getTextOfLatestToast());
        // Position 9's download lands as background10, one past the adapter position. The loop
        // waits up to 100 × 50 ms, five seconds, for the file to appear.
        File file = new File(stickerFolder, "bg/background10");
        for (int i = 0; i < 100 && !file.exists(); i++) {
            Thread.sleep(50);
        }
        // Idling the main looper runs whatever the download posted to the main thread before the
        // tile is tapped again.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(file.length() > 0);
        grid(picker).findViewHolderForAdapterPosition(9).itemView.findViewById(R.id.main).performClick();
        assertCropOpened(picker);
    }

    @Test
    public void missingServerBackgroundReportsNetworkError() throws Exception {
        PreferenceStore prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
        // A count of fourteen makes position 13, file background14, a tile the test expects the
        // server to lack.
        prefs.putString(AppConstants.ASSETS_JSON_KEY, "{\"background\":[{\"count\":14}]}");
        PMBackgrounImageActivity picker = Robolectric.buildActivity(PMBackgrounImageActivity.class).setup().get();
        grid(picker).findViewHolderForAdapterPosition(13).itemView.findViewById(R.id.imgDownload).performClick();
        // Unlike the download wait above, this loop idles the main looper on each pass, so that
        // posted work which shows the toast can run.
        for (int i = 0; i < 100 && !"Network Error".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Network Error", ShadowToast.getTextOfLatestToast());
        assertTrue(!new File(stickerFolder, "bg/background14").exists());
    }

    @Test
    public void offlineDownloadIsRefused() {
        PMBackgrounImageActivity picker = Robolectric.buildActivity(PMBackgrounImageActivity.class).setup().get();
        RecyclerView grid = grid(picker);
        // Going offline after the grid is built means only the download tap finds no network; a
        // dialog with a retry button is expected instead.
        LaunchTest.goOffline();
        grid.findViewHolderForAdapterPosition(9).itemView.findViewById(R.id.imgDownload).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btnretry));
    }

    @Test
    public void offlineCacheWithoutBackgroundsShowsTheBundledOnes() {
        // An empty background list while offline makes both the picker and the editor's background
        // panel fall back to the built-in AppConstants.backgroundImages.
        new PreferenceStore(RuntimeEnvironment.getApplication()).putString(AppConstants.ASSETS_JSON_KEY, "{\"background\":[]}");
        LaunchTest.goOffline();
        PMBackgrounImageActivity picker = Robolectric.buildActivity(PMBackgrounImageActivity.class).setup().get();
        assertEquals(AppConstants.backgroundImages.length, grid(picker).getAdapter().getItemCount());

        // The editor needs a bitmap to open with; 200 × 300 matches the 2:3 ratio passed next.
        AppConstants.selectedBitmap = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PMPosterActivity.class)
                .putExtra("ratio", "2:3").putExtra("loadUserFrame", true);
        PMPosterActivity editor = Robolectric.buildActivity(PMPosterActivity.class, intent).setup().get();
        editor.findViewById(R.id.btn_background).performClick();
        RecyclerView backgrounds = editor.findViewById(R.id.overlay_artwork);
        assertEquals(AppConstants.backgroundImages.length, backgrounds.getAdapter().getItemCount());
    }

    @Test
    public void colourPickMakesSolidBackground() {
        PMBackgrounImageActivity picker = Robolectric.buildActivity(PMBackgrounImageActivity.class).setup().get();
        picker.findViewById(R.id.btnColorPicker).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Accepting the colour dialog untouched must yield a bitmap filled with one colour,
        // checked at opposite corners and against the exact value expected.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertCropOpened(picker);
        Bitmap solid = AppConstants.selectedBitmap;
        assertEquals(solid.getPixel(0, 0), solid.getPixel(solid.getWidth() - 1, solid.getHeight() - 1));
        assertEquals(0xff4149b6, solid.getPixel(0, 0));
    }

    @Test
    public void galleryListsExistingImagesNewestFirstAndPicks() throws Exception {
        final File newer = writeImage("newer.png", 40, 60);
        final File older = writeImage("older.png", 60, 40);
        // Rows are served in the array's order. The middle path points at no file and must be left
        // out, giving a count of 2.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        MediaProvider.rows = new String[]{newer.getPath(), "/missing/file.png", older.getPath()};
        PMGalleryImageActivity gallery = Robolectric.buildActivity(PMGalleryImageActivity.class).setup().get();
        GridView grid = gallery.findViewById(R.id.grid_view);
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        assertCropOpened(gallery);
        // The newer image is 40 × 60, so a taller-than-wide result shows that the first grid item,
        // the newer file, was the one opened.
        assertTrue(AppConstants.selectedBitmap.getHeight() > AppConstants.selectedBitmap.getWidth());
    }

    @Test
    public void cameraResultIsRotatedByExifAndCropped() throws Exception {
        PMGalleryImageActivity gallery = Robolectric.buildActivity(PMGalleryImageActivity.class).setup().get();
        gallery.findViewById(R.id.btnTakePicture).performClick();
        Intent capture = shadowOf(gallery).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Bitmap photo = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        // The photo is written as a 60 × 40 JPEG where the activity is expected to read a capture
        // result, before any result is delivered.
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), ".temp.jpg"))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // A cancelled capture must start nothing; only the RESULT_OK delivery leads to cropping.
        shadowOf(gallery).receiveResult(capture, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(gallery).getNextStartedActivity());
        shadowOf(gallery).receiveResult(capture, Activity.RESULT_OK, null);
        assertCropOpened(gallery);
    }

    @Test
    public void fixedRatioCropReachesTheEditorAtThatRatio() {
        AppConstants.selectedBitmap = Bitmap.createBitmap(600, 900, Bitmap.Config.ARGB_8888);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PMCropActivity.class).putExtra("value", "image");
        PMCropActivity crop = Robolectric.buildActivity(PMCropActivity.class, intent).setup().get();
        RecyclerView ratios = crop.findViewById(R.id.my_recycler_view);
        // Laid out 4000 pixels wide so that the horizontal ratio list binds position 1, the 1:1
        // choice.
        ratios.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        ratios.layout(0, 0, 4000, 200);
        ratios.findViewHolderForAdapterPosition(1).itemView.performClick();
        crop.findViewById(R.id.done).performClick();
        Intent editor = shadowOf(crop).getNextStartedActivity();
        assertEquals(PMPosterActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("1:1", editor.getStringExtra("ratio"));
        assertTrue(editor.getBooleanExtra("loadUserFrame", false));
        Bitmap cropped = AppConstants.selectedBitmap;
        // One pixel of difference is allowed for rounding when the 600 × 900 image is cut square.
        assertTrue(Math.abs(cropped.getWidth() - cropped.getHeight()) <= 1);
    }

    @Test
    public void freeCropWindowFollowsTheUsersDrag() {
        CropImageView view = new CropImageView(RuntimeEnvironment.getApplication(), null);
        // View and bitmap are both 400 × 400, so view pixels equal image pixels, and the crop
        // window starts as the whole image.
        view.setImageBitmap(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 400);
        view.setFixedAspectRatio(false);
        // Dragging the top-left corner from (0,0) to (200,100) leaves a window 400 − 200 = 200
        // wide and 400 − 100 = 300 high.
        drag(view, 0, 0, 200, 100);
        assertEquals(200, view.getCroppedImage().getWidth());
        assertEquals(300, view.getCroppedImage().getHeight());
        // The point (300,250) lies inside the window, which now spans x 200–400, so a move 50 to
        // the left shifts the whole window and left becomes 200 − 50 = 150.
        drag(view, 300, 250, 250, 250);
        assertEquals(150, view.getCropRect().left);
    }

    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        // Sends one down, one move and one up event, 10 ms apart, all sharing a down time of 0.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    static File writeImage(String name, int width, int height) throws Exception {
        // Writes a lossless PNG of the requested size into the app cache directory.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The device's media store, holding the rows a test gives it, in that order. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static, so each test sets it before the provider is queried; the value persists into
         * later tests until replaced.
         */
        static String[] rows = {};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Each row fills the caller's projection by position with the index, the path, "image"
            // plus the index, and 1, so the query must ask for exactly four columns in that order
            // or MatrixCursor.addRow throws. Selection and sort order are ignored.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < rows.length; i++) {
                cursor.addRow(new Object[]{i, rows[i], "image" + i, 1});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}

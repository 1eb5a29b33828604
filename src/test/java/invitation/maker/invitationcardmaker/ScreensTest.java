/*
 * Walks the app from its launcher activity through each screen and dialog in one ordered test.
 * Robolectric only records started intents, so follow and open wait for each intent through
 * LaunchTest and build the next activity themselves. Before each screenshot, settle pumps the main
 * looper between real sleeps so background loads can post back. shot then checks that no text
 * reads "Title" and renders the view tree to a PNG, with native graphics mode providing real
 * pixels. The steps depend on their order: permissions are granted before the rate dialog is
 * sought, media rows are set before the gallery opens, the editor saves before drafts are opened,
 * and going offline comes last.
 */
package invitation.maker.invitationcardmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import invitation.maker.invitationcardmaker.main.AppConstants;
import invitation.maker.invitationcardmaker.utils.PreferenceStore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import contentserver.ContentServer;

/** Walks every screen and dialog from the app's start as a user would, on a phone screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScreensTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ContentServer.ensureStarted();
    }

    /**
     * 30 rounds of a 30 ms real sleep plus 100 ms of looper time: about 0.9 s of wall time and 3 s
     * on the looper clock. The sleeps give worker threads real time to finish before their posts
     * are run.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Writes what the view tree shows to target/screens, and checks that it shows no "Title". */
    private static void shot(View root, String name) throws Exception {
        assertNoPlaceholderTitle(root);
        // The root must already be laid out; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The result is not checked; an existing directory is fine.
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
            // PNG is lossless, so the quality argument has no effect but is required by the call.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Recurses depth-first over the whole tree without checking visibility, so a hidden TextView
     * reading "Title" also fails.
     */
    private static void assertNoPlaceholderTitle(View view) {
        if (view instanceof TextView) {
            assertNotEquals("Title", ((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                assertNoPlaceholderTitle(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void shot(Dialog dialog, String name) throws Exception {
        // Settles first so images and text loaded after the dialog opened appear in the shot.
        settle();
        shot(dialog.getWindow().getDecorView(), name);
    }

    private static void shot(Activity activity, String name) throws Exception {
        settle();
        shot(activity.getWindow().getDecorView(), name);
    }

    private static String text(Object owner, int id) {
        // The owner must be a Dialog or an Activity; anything else fails the cast.
        View view = owner instanceof Dialog ? ((Dialog) owner).findViewById(id) : ((Activity) owner).findViewById(id);
        // isShown requires the view and all its ancestors to be visible and attached, so text in a
        // hidden branch fails here rather than being compared.
        assertTrue(view.isShown());
        return ((TextView) view).getText().toString();
    }

    private static Activity follow(Activity from) throws Exception {
        Intent next = LaunchTest.waitForNextActivity(from);
        // The class is resolved by name from the intent, and the activity is built with that
        // intent so its extras arrive.
        Activity activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        settle();
        return activity;
    }

    private static Activity open(Activity from, int button) throws Exception {
        from.findViewById(button).performClick();
        // Clicking only records the intent; follow turns it into the next activity.
        return follow(from);
    }

    private static Dialog dialogWith(int id) {
        // getShownDialogs also lists dialogs shown earlier and since dismissed, so the isShowing
        // check skips them. The first match in list order wins.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                return dialog;
            }
        }
        throw new AssertionError("no dialog shows " + id);
    }

    private static int colour(Activity activity, int id) {
        // Requires the ImageView's drawable to be a ColorDrawable; any other drawable fails the
        // cast.
        return ((ColorDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getColor();
    }

    @Test
    public void everyScreenAndDialogShowsItsWords() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Points the external storage root at the directory that holds the public DCIM folder, so
        // paths built from either call share one root.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory("DCIM").getParentFile().toPath());
        PreferenceStore prefs = new PreferenceStore(app);
        // This is the only rating state the test arranges before dialogWith looks for the rate
        // dialog after permissions; dialogWith throws if that dialog is not showing.
        prefs.putInt("RATE_COUNTER", 3);

        // The splash class comes from the manifest's launcher entry rather than being named here.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        shot(splash, "splash");
        Activity home = follow(splash);

        Dialog permissions = dialogWith(R.id.permission_des);
        shot(permissions, "permission-dialog");
        assertEquals(app.getString(R.string.permission_description), text(permissions, R.id.permission_des));
        assertEquals(app.getString(R.string.permission_camera), text(permissions, R.id.camera_prtext));
        assertEquals(app.getString(R.string.permission_storage), text(permissions, R.id.storage_prtext));
        assertEquals(app.getString(R.string.permission_allow), text(permissions, R.id.permission_des1));
        permissions.findViewById(R.id.ok).performClick();
        // The OK click alone gets no answer under Robolectric. The test grants the permissions and
        // delivers the result itself, with request code 100 and 0 (PERMISSION_GRANTED) for each.
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(app).grantPermissions(asked);
        home.onRequestPermissionsResult(100, asked, new int[]{0, 0, 0});
        Dialog rate = dialogWith(R.id.ratingbar);
        shot(rate, "rate-dialog");
        assertEquals(app.getString(R.string.rate_title), text(rate, R.id.txtTitle));
        assertEquals(app.getString(R.string.rate_description), text(rate, R.id.txtDescription));
        assertEquals(app.getString(R.string.rate_description2), text(rate, R.id.txtDescription2));
        rate.findViewById(R.id.btnNoThanks).performClick();

        shot(home, "home");
        home.findViewById(R.id.relative_exit).performClick();
        Dialog exit = ShadowDialog.getLatestDialog();
        shot(exit, "exit-dialog");
        assertEquals(app.getString(R.string.exit_msg), text(exit, R.id.txtDescription));
        // Cancel dismisses the exit dialog and leaves home running, so it can start the screens
        // below.
        exit.findViewById(R.id.btnCancel).performClick();

        Activity picker = open(home, R.id.lay_poster);
        shot(picker, "background-picker");
        assertNotEquals(colour(picker, R.id.btnColorPicker), colour(picker, R.id.btnGalleryPicker));
        assertNotEquals(colour(picker, R.id.btn_back), colour(picker, R.id.btnGalleryPicker));
        // Registers the test provider under the "media" authority. The rows are assigned before
        // the gallery opens, giving it four images: portrait, landscape and two squares.
        Robolectric.setupContentProvider(BackgroundPickTest.MediaProvider.class, "media");
        BackgroundPickTest.MediaProvider.rows = new String[]{BackgroundPickTest.writeImage("a.png", 40, 60).getPath(),
                BackgroundPickTest.writeImage("b.png", 60, 40).getPath(), BackgroundPickTest.writeImage("c.png", 50, 50).getPath(),
                BackgroundPickTest.writeImage("d.png", 40, 40).getPath()};
        Activity gallery = open(picker, R.id.btnGalleryPicker);
        shot(gallery, "gallery");
        ViewGroup photos = gallery.findViewById(R.id.grid_view);
        // The first and third thumbnails share a top edge, so a row holds at least three. Each
        // must also be under a third of the grid's height.
        assertEquals(photos.getChildAt(0).getTop(), photos.getChildAt(2).getTop());
        assertTrue(photos.getChildAt(0).getHeight() < photos.getHeight() / 3);
        RecyclerView backgrounds = picker.findViewById(R.id.background);
        backgrounds.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.main).performClick();
        // Tapping a background starts the crop screen from the picker, so the picker's next intent
        // is followed.
        Activity crop = follow(picker);
        shot(crop, "crop");
        Rect cropArea = new Rect();
        crop.findViewById(R.id.cropimage).getGlobalVisibleRect(cropArea);
        // The crop area must take more than half of the window's height.
        assertTrue(cropArea.height() > crop.getWindow().getDecorView().getHeight() / 2);
        Activity editor = open(crop, R.id.done);
        shot(editor, "editor");
        editor.findViewById(R.id.btn_save).performClick();
        // Export is clicked after save, and the share screen it starts is the last one in this
        // chain.
        Activity share = open(editor, R.id.btn_export);
        shot(share, "share");

        Activity drafts = open(home, R.id.lay_draft);
        shot(drafts, "drafts");
        assertEquals(View.GONE, drafts.findViewById(R.id.relative_nodafts).getVisibility());

        Activity templates = open(home, R.id.lay_template);
        shot(templates, "templates");
        // The category list is found by the fragment tag it is added under.
        Fragment categories = ((FragmentActivity) templates).getSupportFragmentManager().findFragmentByTag("CategoryFragment");
        RecyclerView list = categories.getView().findViewById(R.id.rcview);
        Rect listBounds = new Rect();
        list.getGlobalVisibleRect(listBounds);
        for (int i = 0; i < list.getChildCount(); i++) {
            Rect row = new Rect();
            list.getChildAt(i).getGlobalVisibleRect(row);
            // Each bound row must be under half the list's visible height.
            assertTrue(row + " in " + listBounds, row.height() < listBounds.height() / 2);
        }

        RecyclerView birthday = list.getChildAt(0).findViewById(R.id.rcview);
        // Inside the first category's row, the item at position 1 brings up the unlock dialog, and
        // the item at position 0 below does not.
        birthday.getChildAt(1).findViewById(R.id.imgposter).performClick();
        Dialog unlock = ShadowDialog.getLatestDialog();
        shot(unlock, "unlock-dialog");
        assertEquals(app.getString(R.string.unlock_description), text(unlock, R.id.txtdesc));
        unlock.findViewById(R.id.imgclose).performClick();
        // After the unlock dialog is closed, the item at position 0 replaces the container's
        // fragment with the poster templates grid checked below.
        birthday.getChildAt(0).findViewById(R.id.imgposter).performClick();
        shot(templates, "poster-templates");
        View posterTemplates = ((FragmentActivity) templates).getSupportFragmentManager().findFragmentById(R.id.container).getView();
        assertTrue(((RecyclerView) posterTemplates.findViewById(R.id.gridview)).getChildCount() > 0);
        assertEquals(View.GONE, posterTemplates.findViewById(R.id.relative_nodafts).getVisibility());

        Activity myPosters = open(home, R.id.lay_photos);
        shot(myPosters, "my-posters");
        RecyclerView grid = myPosters.findViewById(R.id.gridView);
        grid.getChildAt(0).findViewById(R.id.thumbnail_image).performClick();
        Activity viewer = follow(myPosters);
        shot(viewer, "poster-viewer");
        assertNotEquals(colour(viewer, R.id.imgdeleteposter), colour(viewer, R.id.imgshare));
        // The delete dialog is cancelled below, so the poster is kept.
        viewer.findViewById(R.id.imgdeleteposter).performClick();
        Dialog delete = ShadowDialog.getLatestDialog();
        shot(delete, "delete-dialog");
        assertEquals(app.getString(R.string.delete_message), text(delete, R.id.txtDescription));
        delete.findViewById(R.id.btnCancel).performClick();

        // Comes only after every screen that loads from the content server has been visited;
        // tapping templates now must show the no-internet dialog.
        LaunchTest.goOffline();
        home.findViewById(R.id.lay_template).performClick();
        Dialog offline = ShadowDialog.getLatestDialog();
        shot(offline, "no-internet-dialog");
        assertEquals(app.getString(R.string.no_internet_description), text(offline, R.id.txtDescription));
    }
}

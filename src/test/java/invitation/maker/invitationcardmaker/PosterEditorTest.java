/*
 * Drives the poster editor through Robolectric with native graphics, opening it the way the crop
 * screen does: a red 300x450 bitmap in AppConstants.selectedBitmap plus the extras ratio "2:3" and
 * loadUserFrame. Each test acts only through clicks and synthetic touch events on the real views,
 * then checks the static state PMPosterActivity exposes (posterFrame, layerContainer, layerPanel,
 * posterInstance). Sticker downloads are served by a content server started once per class, and
 * the stored assets JSON names one sticker set and one artwork set. The helpers force measure and
 * layout at fixed sizes so that view holders and positions exist before a test reads them.
 */
package invitation.maker.invitationcardmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.woxthebox.draglistview.DragListView;

import invitation.maker.invitationcardmaker.main.AppConstants;
import invitation.maker.invitationcardmaker.main.DraftActivity;
import invitation.maker.invitationcardmaker.main.PMCropActivityTwo;
import invitation.maker.invitationcardmaker.main.PMPosterActivity;
import invitation.maker.invitationcardmaker.main.PMShareImageActivity;
import invitation.maker.invitationcardmaker.sticker.StickerDatabase;
import invitation.maker.invitationcardmaker.utils.PreferenceStore;
import invitation.maker.invitationcardmaker.view.StickerView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;

import contentserver.ContentServer;

/**
 * At xhdpi one dp is two pixels, so a 360x640 dp screen is 720x1280 px, the same size every layout
 * call here forces on the decor view.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PosterEditorTest {

    /**
     * Rebuilt for each test in openFromCrop, so no test sees another's layers.
     */
    private PMPosterActivity editor;
    /**
     * Looked up once in setup; addShape opens it and lays it out again each time it is used.
     */
    private RecyclerView shapes;

    /**
     * Runs once for the class; the sticker download in downloadedStickerIsAddedAndDragged fetches
     * from this server.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        ContentServer.ensureStarted();
    }

    @Before
    public void openFromCrop() {
        // The catalogue's template list leaves the database open; an earlier test's instance points
        // at that test's files.
        StickerDatabase.getInstance(RuntimeEnvironment.getApplication()).close();
        // The folder path is stored in preferences so that downloads land in a known place; the
        // sticker test reads the same key back to find the "cat0" folder.
        File stickerFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "stickers");
        PreferenceStore prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
        prefs.putString(AppConstants.STICKER_FOLDER_PATH, stickerFolder.getPath());
        // Twelve backgrounds, one sticker set of three and one artwork set of three; the sticker
        // dialog's item 0 is therefore the only set, "Hearts".
        prefs.putString(AppConstants.ASSETS_JSON_KEY, "{\"background\":[{\"count\":12}],"
                + "\"sticker\":[{\"name\":\"Hearts\",\"folder\":\"sticker/hearts\",\"count\":3}],"
                + "\"artwork\":[{\"name\":\"Flowers\",\"folder\":\"artwork/flowers\",\"count\":3}]}");
        // 300x450 has the same 2:3 shape as the ratio extra, and its red is what the export test
        // expects to find in the card's corner.
        AppConstants.selectedBitmap = solid(300, 450, Color.RED);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PMPosterActivity.class)
                .putExtra("ratio", "2:3").putExtra("loadUserFrame", true);
        // setup() takes the activity through create, start and resume, so its views and the
        // statics checked below already exist.
        ActivityController<PMPosterActivity> controller = Robolectric.buildActivity(PMPosterActivity.class, intent).setup();
        editor = controller.get();
        shapes = editor.findViewById(R.id.shape_list);
        // Lays out before and after draining the main looper, so that tasks posted during setup
        // find measured sizes and whatever they change is measured again.
        layout(editor.getWindow().getDecorView(), 720, 1280);
        shadowOf(Looper.getMainLooper()).idle();
        layout(editor.getWindow().getDecorView(), 720, 1280);
    }

    private static Bitmap solid(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * EXACTLY specs make the view take the given size whatever its own layout params ask for; it
     * is then placed at the origin.
     */
    private static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /**
     * Throws ClassCastException if the background ImageView holds anything other than a
     * BitmapDrawable.
     */
    private Bitmap background() {
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.poster_background)).getDrawable()).getBitmap();
    }

    /**
     * Adds the shape at the given tile of the shape strip and returns the new layer, taken as the
     * last child of layerContainer.
     */
    private StickerView addShape(int position) {
        // Clicks the button only while the list is hidden, so a second call does not press it
        // again over an open list.
        if (shapes.getVisibility() != View.VISIBLE) {
            editor.findViewById(R.id.btn_shape).performClick();
        }
        // A 2000 px wide strip binds enough tiles that findViewHolderForAdapterPosition returns a
        // holder instead of null for the positions used here.
        layout(shapes, 2000, 200);
        View tile = shapes.findViewHolderForAdapterPosition(position).itemView;
        float x = tile.getLeft() + tile.getWidth() / 2f;
        // The tile is tapped with a down/up pair at its centre x and y 20, inside the 200 px high
        // strip, rather than with performClick on the tile.
        shapes.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 20, 0));
        shapes.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, 20, 0));
        // Relies on a new layer being appended as the top child.
        return (StickerView) PMPosterActivity.layerContainer.getChildAt(PMPosterActivity.layerContainer.getChildCount() - 1);
    }

    private static void waitFor(File file) throws InterruptedException {
        for (int i = 0; i < 100 && !file.exists(); i++) {
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cardOpensFromCropAtItsRatio() {
        // assertSame checks that the very bitmap left by the crop screen is shown, not a copy.
        assertSame(AppConstants.selectedBitmap, background());
        assertSame(editor, PMPosterActivity.posterInstance);
        // A 2:3 frame has width/height about 0.667, e.g. 480x720; the tolerance absorbs rounding
        // of the measured sizes.
        assertEquals(2f / 3f, PMPosterActivity.posterFrame.getWidth() / (float) PMPosterActivity.posterFrame.getHeight(), 0.01f);
    }

    @Test
    public void backgroundPickArrivesByBroadcast() {
        editor.findViewById(R.id.btn_background).performClick();
        RecyclerView grid = editor.findViewById(R.id.overlay_artwork);
        layout(grid, 720, 3000);
        // Position 1 of the background grid; the view clicked is the tile's "main" child, not the
        // tile itself.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.main).performClick();
        // The picked bitmap reaches the background only after the main looper runs, so it is
        // drained before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(AppConstants.backgroundBitmap, background());

        layout(editor.getWindow().getDecorView(), 720, 1280);
        Rect shown = new Rect();
        PMPosterActivity.posterFrame.getGlobalVisibleRect(shown);
        // While the background panel is open it overlaps the card, so less of the frame's height
        // is visible than it has.
        assertTrue(shown.height() < PMPosterActivity.posterFrame.getHeight());
        editor.findViewById(R.id.btn_background).performClick();
        // A second press on the same button closes the panel, after which the whole frame height
        // is visible again.
        assertEquals(View.GONE, editor.findViewById(R.id.editor_panel).getVisibility());
        layout(editor.getWindow().getDecorView(), 720, 1280);
        PMPosterActivity.posterFrame.getGlobalVisibleRect(shown);
        assertEquals(PMPosterActivity.posterFrame.getHeight(), shown.height());
    }

    @Test
    public void downloadedStickerIsAddedAndDragged() throws Exception {
        editor.findViewById(R.id.btn_sticker).performClick();
        AlertDialog sets = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks the only set in the dialog, filling overlay_artwork with its stickers.
        shadowOf(sets).clickOnItem(0);
        RecyclerView list = editor.findViewById(R.id.overlay_artwork);
        layout(list, 720, 3000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgDownload).performClick();
        File folder = new File(new PreferenceStore(editor).getString(AppConstants.STICKER_FOLDER_PATH), "cat0");
        // Polls at most 100 times, 50 ms apart (about 5 s), until the download folder has at least
        // one file; folder.list() is null while the folder does not exist.
        for (int i = 0; i < 100 && (folder.list() == null || folder.list().length == 0); i++) {
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Lays the list out again so the tile bound after the download is the one clicked.
        layout(list, 720, 3000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lay).performClick();
        assertEquals(1, PMPosterActivity.layerContainer.getChildCount());
        StickerView sticker = (StickerView) PMPosterActivity.layerContainer.getChildAt(0);
        assertNotNull(sticker.mainImage.getDrawable());

        float x = sticker.getX();
        sticker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        sticker.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 140, 100, 0));
        sticker.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 140, 100, 0));
        // The finger moved from x 100 to 140, so the sticker moves 40 px right; 0.5 allows for
        // float rounding.
        assertEquals(x + 40, sticker.getX(), 0.5f);
    }

    /**
     * Sends a single event with zero times and no meta state; used where the event timing does not
     * matter.
     */
    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void layersPanelListsEachLayerAndADragRestacksTheCard() throws Exception {
        // Two shapes, then a text layer, give the container three children: first at 0, second at
        // 1, text at 2.
        StickerView first = addShape(0);
        StickerView second = addShape(1);
        // Only the layer added last shows its scale handle; adding the second hides the first
        // one's.
        assertEquals(View.VISIBLE, second.findViewWithTag("scale_iv").getVisibility());
        assertEquals(View.GONE, first.findViewWithTag("scale_iv").getVisibility());
        editor.findViewById(R.id.btn_text).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Party");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View text = PMPosterActivity.layerContainer.getChildAt(2);

        editor.findViewById(R.id.btn_layers).performClick();
        layout(editor.getWindow().getDecorView(), 720, 1280);
        DragListView list = editor.findViewById(R.id.drag_list_view);
        RecyclerView rows = list.getRecyclerView();

        // The panel has one row for each of the three layers, and opening it hides the text tools.
        assertEquals(3, rows.getChildCount());
        assertEquals(View.GONE, editor.findViewById(R.id.lay_text).getVisibility());
        Rect panel = new Rect();
        list.getGlobalVisibleRect(panel);
        for (int i = 0; i < 3; i++) {
            View row = rows.getChildAt(i);
            Rect bounds = new Rect();
            assertTrue(row.getGlobalVisibleRect(bounds));
            // Each row must fit inside the panel and be shorter than a third of it, so the three
            // rows fit without overflow.
            assertTrue(bounds + " in " + panel, panel.contains(bounds) && bounds.height() < panel.height() / 3);
            assertTrue(row.findViewById(R.id.image1).getWidth() > 0);
            assertTrue(row.findViewById(R.id.img_lock).getWidth() > 0);
        }
        // Row 0 shows the text, the top child at index 2, so rows list layers from top to bottom:
        // row i is child count - 1 - i.
        assertEquals("Party", ((TextView) rows.getChildAt(0).findViewById(R.id.auto_fit_edit_text)).getText().toString());

        View top = rows.getChildAt(0);
        // The press starts at the middle of row 0's touch_rel handle, where the list's row drag
        // begins.
        float x = top.findViewById(R.id.touch_rel).getWidth() / 2f;
        float y = top.getTop() + top.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        // Ten moves of a quarter row each carry the finger 2.5 rows down, past the third row, so
        // the top row is dropped last.
        for (int step = 1; step <= 10; step++) {
            touch(list, MotionEvent.ACTION_MOVE, x, y + step * top.getHeight() * 0.25f);
        }
        touch(list, MotionEvent.ACTION_UP, x, y + 2.5f * top.getHeight());
        // Idles 1000 ms so the drop animation ends and the new order is applied to the card.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
        // The text that was on top is now child 0, the bottom of the card.
        assertSame(text, PMPosterActivity.layerContainer.getChildAt(0));

        // After the restack, row 0 is the top layer, which is now the second shape, so its lock
        // disables that shape's touches.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_lock).performClick();
        assertFalse(second.touchEnabled);
        float secondX = second.getX();
        second.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        second.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 160, 100, 0));
        // A 60 px drag must leave the locked shape where it was, exactly.
        assertEquals(secondX, second.getX(), 0f);

        editor.findViewById(R.id.lay_frame).performClick();
        // Idles 300 ms so the panel's hiding finishes before its visibility is read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        assertEquals(View.GONE, PMPosterActivity.layerPanel.getVisibility());
    }

    @Test
    public void stickerCropWithShapeMasksItsCorners() {
        StickerView shape = addShape(2);
        // A 200x200 blue image makes the result easy to read: masked pixels are transparent, kept
        // ones stay blue.
        shape.mainImage.setImageBitmap(solid(200, 200, Color.BLUE));
        editor.findViewById(R.id.btn_crop).performClick();
        // The editor starts the crop screen with value "sticker", which is then built by hand from
        // that same intent.
        Intent crop = shadowOf(editor).getNextStartedActivity();
        assertEquals("sticker", crop.getStringExtra("value"));
        PMCropActivityTwo cropper = Robolectric.buildActivity(PMCropActivityTwo.class, crop).setup().get();
        RecyclerView ratios = cropper.findViewById(R.id.my_recycler_view);
        // A 6000 px wide strip binds tile 8, which a narrower one would leave without a view
        // holder.
        layout(ratios, 6000, 200);
        ratios.findViewHolderForAdapterPosition(8).itemView.performClick();
        View cropView = cropper.findViewById(R.id.cropimage);
        // Gives the crop view a 400x400 size before Done, so the crop has an area to work on.
        layout(cropView, 400, 400);
        cropper.findViewById(R.id.done).performClick();
        Bitmap cropped = ((BitmapDrawable) shape.mainImage.getDrawable()).getBitmap();
        // Pixel (0, 0) is fully transparent and the centre still blue, so the chosen shape cut the
        // corners and kept the middle.
        assertEquals(0, Color.alpha(cropped.getPixel(0, 0)));
        assertEquals(Color.BLUE, cropped.getPixel(cropped.getWidth() / 2, cropped.getHeight() / 2));
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());

        // Saving stores the card as a draft; DraftActivity's first grid item then reopens it in a
        // fresh editor.
        editor.findViewById(R.id.btn_save).performClick();
        DraftActivity drafts = Robolectric.buildActivity(DraftActivity.class).setup().get();
        RecyclerView grid = drafts.findViewById(R.id.gridview);
        layout(grid, 720, 1280);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgposter).performClick();
        Robolectric.buildActivity(PMPosterActivity.class, shadowOf(drafts).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        StickerView reopened = (StickerView) PMPosterActivity.layerContainer.getChildAt(0);
        Bitmap saved = ((BitmapDrawable) reopened.mainImage.getDrawable()).getBitmap();
        // The reopened sticker keeps the cropped width/height ratio to within 0.02 and the same
        // transparent corner and blue centre.
        assertEquals(cropped.getWidth() / (float) cropped.getHeight(), saved.getWidth() / (float) saved.getHeight(), 0.02f);
        assertEquals(0, Color.alpha(saved.getPixel(0, 0)));
        assertEquals(Color.BLUE, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
    }

    @Test
    public void scaleFlipAndDeleteHandles() {
        StickerView shape = addShape(0);
        // Turns the shape a quarter turn, so a screen drag resizes it along its rotated axes.
        shape.setRotation(90);
        layout(editor.getWindow().getDecorView(), 720, 1280);
        int width = shape.getWidth();
        int height = shape.getHeight();
        View scale = shape.findViewWithTag("scale_iv");
        touch(scale, MotionEvent.ACTION_DOWN, 100, 100);
        touch(scale, MotionEvent.ACTION_MOVE, 60, 130);
        // The drag of 50 px lies 30 px along the turned sticker's width and 40 px along its height.
        assertEquals(width + 60, shape.getLayoutParams().width, 2);
        assertEquals(height + 80, shape.getLayoutParams().height, 2);
        // Child 2 is the flip handle; each click switches the image's rotationY between -180 and
        // 0.
        View flip = shape.getChildAt(2);
        flip.performClick();
        assertEquals(-180f, shape.mainImage.getRotationY(), 0f);
        flip.performClick();
        assertEquals(0f, shape.mainImage.getRotationY(), 0f);
        // Child 4 removes the shape; the 500 ms idle lets the removal finish before the count is
        // read.
        shape.getChildAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertEquals(0, PMPosterActivity.layerContainer.getChildCount());
    }

    @Test
    public void exportWritesTheCardWithItsStickerAndOpensShare() {
        StickerView shape = addShape(2);
        // A green sticker over the red background lets corner and centre pixels tell them apart.
        shape.mainImage.setImageBitmap(solid(200, 200, Color.GREEN));
        layout(editor.getWindow().getDecorView(), 720, 1280);
        editor.findViewById(R.id.btn_export).performClick();
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(PMShareImageActivity.class.getName(), share.getComponent().getClassName());
        // The share screen gets the written file's path in the "uri" extra.
        File file = new File(share.getStringExtra("uri"));
        assertEquals("Invitation Card Maker", file.getParentFile().getName());
        Bitmap card = BitmapFactory.decodeFile(file.getPath());
        // The image is as wide as posterFrame, so the card is written at its on-screen width.
        assertEquals(PMPosterActivity.posterFrame.getWidth(), card.getWidth());
        int corner = card.getPixel(2, 2);
        // The wide thresholds allow for resampling: the corner reads as red background, the centre
        // as the green sticker.
        assertTrue(Color.red(corner) > 200 && Color.green(corner) < 60);
        int centre = card.getPixel(card.getWidth() / 2, card.getHeight() / 2);
        assertTrue(Color.green(centre) > 200 && Color.red(centre) < 60);
        assertNotEquals(0, file.length());
    }
}

/*
 * Robolectric tests for saving an edited card and reopening it from the drafts screen, plus a
 * direct round trip of components through StickerDatabase. The editor's layers live in the static
 * PMPosterActivity.layerContainer and posterFrame, so checks made after reopening read the most
 * recently opened editor through those statics. Each test starts by closing the shared database
 * instance and pointing the sticker folder preference at DCIM/stickers.
 */
package invitation.maker.invitationcardmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import invitation.maker.invitationcardmaker.config.Template;
import invitation.maker.invitationcardmaker.main.AppConstants;
import invitation.maker.invitationcardmaker.main.DraftActivity;
import invitation.maker.invitationcardmaker.main.PMPosterActivity;
import invitation.maker.invitationcardmaker.sticker.Sticker;
import invitation.maker.invitationcardmaker.sticker.StickerDatabase;
import invitation.maker.invitationcardmaker.sticker2.StickerTextView;
import invitation.maker.invitationcardmaker.sticker2.TextComponent;
import invitation.maker.invitationcardmaker.utils.PreferenceStore;
import invitation.maker.invitationcardmaker.view.StickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DraftTest {

    @Before
    public void setUp() {
        // The catalogue's template list leaves the database open; an earlier test's instance points
        // at that test's files.
        StickerDatabase.getInstance(RuntimeEnvironment.getApplication()).close();
        new PreferenceStore(RuntimeEnvironment.getApplication()).putString(AppConstants.STICKER_FOLDER_PATH,
                new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "stickers").getPath());
    }

    /**
     * Two measure, layout and idle passes at 720 × 1280 let work posted during the first layout
     * run and be laid out again before the test reads any sizes.
     */
    private static PMPosterActivity open(Intent intent) {
        PMPosterActivity editor = Robolectric.buildActivity(PMPosterActivity.class, intent).setup().get();
        View root = editor.getWindow().getDecorView();
        for (int i = 0; i < 2; i++) {
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return editor;
    }

    private static PMPosterActivity newCard() {
        // A yellow 200 × 300 bitmap matches the 2:3 ratio the editor is opened with.
        AppConstants.selectedBitmap = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        AppConstants.selectedBitmap.eraseColor(Color.YELLOW);
        return open(new Intent(RuntimeEnvironment.getApplication(), PMPosterActivity.class)
                .putExtra("ratio", "2:3").putExtra("loadUserFrame", true));
    }

    private static void addTextAndShape(PMPosterActivity editor) {
        editor.findViewById(R.id.btn_text).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Join us");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        StickerView shape = new StickerView(editor);
        // Inserted at index 0 of the shared container, below the text layer, with the position and
        // rotation that the reopen check later compares.
        PMPosterActivity.layerContainer.addView(shape, 0);
        shape.setBgDrawable("crop_shape_3");
        shape.setX(55);
        shape.setY(66);
        shape.setRotation(15);
    }

    @Test
    public void savedCardReopensFromDraftsWithItsLayers() {
        PMPosterActivity editor = newCard();
        addTextAndShape(editor);
        editor.findViewById(R.id.btn_save).performClick();

        DraftActivity drafts = Robolectric.buildActivity(DraftActivity.class).setup().get();
        RecyclerView grid = drafts.findViewById(R.id.gridview);
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 1280);
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, drafts.findViewById(R.id.relative_nodafts).getVisibility());
        // Tapping the only draft's image starts the editor with Temp_Type MY_TEMP; the test then
        // opens that intent itself.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgposter).performClick();
        Intent reopen = shadowOf(drafts).getNextStartedActivity();
        assertEquals("MY_TEMP", reopen.getStringExtra("Temp_Type"));

        PMPosterActivity again = open(reopen);
        // Both layers come back in their saved order: the shape at 0 and the text at 1.
        assertEquals(2, PMPosterActivity.layerContainer.getChildCount());
        StickerView shape = (StickerView) PMPosterActivity.layerContainer.getChildAt(0);
        // Position may drift by half a pixel, but rotation must match exactly.
        assertEquals(55f, shape.getX(), 0.5f);
        assertEquals(66f, shape.getY(), 0.5f);
        assertEquals(15f, shape.getRotation(), 0f);
        assertEquals("Join us", ((StickerTextView) PMPosterActivity.layerContainer.getChildAt(1)).getText());
        // The frame's width over height must stay within 0.01 of 2/3, e.g. 480 × 720.
        assertEquals(2f / 3f, PMPosterActivity.posterFrame.getWidth() / (float) PMPosterActivity.posterFrame.getHeight(), 0.01f);

        again.findViewById(R.id.btn_save).performClick();
        StickerDatabase database = StickerDatabase.getInstance(again);
        // Saving the reopened draft updates its template, so there is still only one USER
        // template.
        assertEquals(1, database.getTemplates("USER").size());
        database.close();
    }

    @Test
    public void noDraftsShowsTheNotice() {
        DraftActivity drafts = Robolectric.buildActivity(DraftActivity.class).setup().get();
        assertEquals(View.VISIBLE, drafts.findViewById(R.id.relative_nodafts).getVisibility());
    }

    @Test
    public void componentsRoundTripThroughTheDatabaseInOrder() {
        StickerDatabase database = StickerDatabase.getInstance(RuntimeEnvironment.getApplication());
        // A USER template with a 1:1 ratio holds a text component followed by an image sticker,
        // whose file path is kept in its fontName field.
        Template template = new Template();
        template.setType("USER");
        template.setRatio("1:1");
        Sticker image = new Sticker();
        image.setPosX(12.5f);
        image.setFontName("/path/sticker.png");
        image.setOpacity(128);
        TextComponent text = new TextComponent();
        text.setText("Hello");
        text.setLetterSpacing(3f);
        List<Object> components = new ArrayList<>();
        components.add(text);
        components.add(image);
        int id = database.saveTemplate(template, components);

        // Components come back in the order they were saved, each as its own class with its values
        // intact.
        List<Object> read = database.getComponents(id);
        assertEquals("Hello", ((TextComponent) read.get(0)).getText());
        assertEquals(3f, ((TextComponent) read.get(0)).getLetterSpacing(), 0f);
        assertEquals(12.5f, ((Sticker) read.get(1)).getPosX(), 0f);
        assertEquals("/path/sticker.png", ((Sticker) read.get(1)).getFontName());
        assertEquals(128, ((Sticker) read.get(1)).getOpacity());

        components.remove(0);
        // Saving the same template again returns the same id and replaces its components, leaving
        // one, without adding a template or creating a FREE one.
        assertEquals(id, database.saveTemplate(template, components));
        assertEquals(1, database.getComponents(id).size());
        assertEquals(1, database.getTemplates("USER").size());
        assertTrue(database.getTemplates("FREE").isEmpty());
        database.close();
    }
}

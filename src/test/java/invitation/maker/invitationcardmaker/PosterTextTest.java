/*
 * Tests text layers in the poster editor: adding and editing text through the input dialog,
 * downloading and applying a font, carrying a text background into the exported image, letter
 * spacing, auto-sized text, style toggles, and saving a layer's settings as a TextComponent and
 * applying them again. Setup opens the editor at 1:1 on a white 200x200 bitmap and stores an
 * assets JSON with one font; the same JSON, parsed with Gson, becomes the only entry of
 * MainActivity.invitations. The answer helper fills and confirms whichever AlertDialog was shown
 * last, addText returns the newest layer, and shown reads the TextView holding the styled text.
 */
package invitation.maker.invitationcardmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ScaleXSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;

import invitation.maker.invitationcardmaker.activity.MainActivity;
import invitation.maker.invitationcardmaker.config.AssetBundle;
import invitation.maker.invitationcardmaker.main.AppConstants;
import invitation.maker.invitationcardmaker.main.PMPosterActivity;
import invitation.maker.invitationcardmaker.sticker2.StickerTextView;
import invitation.maker.invitationcardmaker.sticker2.TextComponent;
import invitation.maker.invitationcardmaker.utils.PreferenceStore;
import invitation.maker.invitationcardmaker.view.PMAutoResizeTextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

import contentserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PosterTextTest {

    /**
     * Twelve backgrounds and a single font entry.
     */
    private static final String ASSETS = "{\"background\":[{\"count\":12}],\"fonts\":[{\"name\":\"Serif.ttf\",\"folder\":\"font/serif.ttf\"}]}";
    private PMPosterActivity editor;

    /**
     * Started once for the class; the font download fetches from it.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        ContentServer.ensureStarted();
    }

    @Before
    public void openEditor() {
        File stickerFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "stickers");
        PreferenceStore prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
        prefs.putString(AppConstants.STICKER_FOLDER_PATH, stickerFolder.getPath());
        prefs.putString(AppConstants.ASSETS_JSON_KEY, ASSETS);
        // Replaced for each test so the list holds only the bundle parsed from ASSETS, matching
        // the stored JSON.
        MainActivity.invitations = new ArrayList<>();
        MainActivity.invitations.add(new Gson().fromJson(ASSETS, AssetBundle.class));
        AppConstants.selectedBitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        AppConstants.selectedBitmap.eraseColor(Color.WHITE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PMPosterActivity.class)
                .putExtra("ratio", "1:1").putExtra("loadUserFrame", true);
        editor = Robolectric.buildActivity(PMPosterActivity.class, intent).setup().get();
        // Lays out before and after draining the main looper, so that posted setup work sees sizes
        // and its changes are measured again.
        layout(editor.getWindow().getDecorView(), 720, 1280);
        shadowOf(Looper.getMainLooper()).idle();
        layout(editor.getWindow().getDecorView(), 720, 1280);
    }

    private static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /**
     * Types into the EditText that is the latest dialog's view and presses the positive button; it
     * throws ClassCastException if that view is not an EditText.
     */
    private static void answer(String words) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = (EditText) shadowOf(dialog).getView();
        input.setText(words);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Drains the main looper so work posted by the button runs before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private StickerTextView addText(String words) {
        editor.findViewById(R.id.btn_text).performClick();
        answer(words);
        // The newest layer is taken as the last child of layerContainer.
        return (StickerTextView) PMPosterActivity.layerContainer.getChildAt(PMPosterActivity.layerContainer.getChildCount() - 1);
    }

    private static TextView shown(StickerTextView text) {
        // Child 2 holds the displayed, span-styled text; getText on the layer returns only the
        // plain words.
        return (TextView) text.getChildAt(2);
    }

    @Test
    public void textIsAddedAndEditedByDoubleTap() {
        StickerTextView text = addText("Party");
        assertEquals("Party", text.getText());
        assertTrue(text.getBorderVisibility());
        // Real uptime stamps give two taps 100 ms apart, so the pair counts as a double tap rather
        // than as unrelated events.
        long t = android.os.SystemClock.uptimeMillis();
        float c = text.getWidth() / 2f;
        text.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, c, c, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, c, c, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 100, MotionEvent.ACTION_DOWN, c, c, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 110, MotionEvent.ACTION_UP, c, c, 0));
        // The dialog opened by the double tap edits the same layer: the text changes and the count
        // stays at one.
        answer("Wedding");
        assertEquals("Wedding", text.getText());
        assertEquals(1, PMPosterActivity.layerContainer.getChildCount());
    }

    @Test
    public void fontDownloadsAndIsApplied() throws Exception {
        StickerTextView text = addText("Hello");
        editor.findViewById(R.id.btn_font).performClick();
        GridView fonts = editor.findViewById(R.id.font_grid);
        layout(fonts, 720, 400);
        fonts.getChildAt(0).findViewById(R.id.txtDownloadFont).performClick();
        File font = new File(new PreferenceStore(editor).getString(AppConstants.STICKER_FOLDER_PATH), "font/Serif.ttf");
        // Polls at most 100 times, 50 ms apart, for the downloaded font file, then drains the
        // looper and lays out the grid again before choosing the font.
        for (int i = 0; i < 100 && !font.exists(); i++) {
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        layout(fonts, 720, 400);
        fonts.getChildAt(0).findViewById(R.id.grid_text).performClick();
        assertEquals("Serif.ttf", text.getFontName());
    }

    @Test
    public void textBackgroundReachesTheExportedImage() {
        StickerTextView text = addText("Hi");
        // Full opacity, so the picked background's colour reaches the export without blending.
        text.setBgAlpha(255);
        editor.findViewById(R.id.btn_text_bg).performClick();
        RecyclerView backgrounds = editor.findViewById(R.id.text_bg_list);
        layout(backgrounds, 2000, 200);
        View tile = backgrounds.findViewHolderForAdapterPosition(3).itemView;
        float x = tile.getLeft() + tile.getWidth() / 2f;
        backgrounds.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 20, 0));
        backgrounds.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, 20, 0));
        // Tile position 3 gives the name "background4", one above the zero-based position.
        assertEquals("background4", text.getBgDrawable());
        layout(editor.getWindow().getDecorView(), 720, 1280);
        editor.findViewById(R.id.btn_export).performClick();
        Intent share = shadowOf(editor).getNextStartedActivity();
        Bitmap card = BitmapFactory.decodeFile(share.getStringExtra("uri"));
        // Samples 8 px inside the text's left edge at its vertical middle, on the background and
        // away from the glyphs; 12 is the allowed error per channel.
        int centre = card.getPixel((int) (text.getX() + 8), (int) (text.getY() + text.getHeight() / 2f));
        assertEquals(0xB3, Color.red(centre), 12);
        assertEquals(0xE5, Color.green(centre), 12);
        assertEquals(0xFC, Color.blue(centre), 12);
    }

    @Test
    public void letterSpacingSpacesAndNarrowsBetweenLetters() {
        StickerTextView text = addText("abc");
        text.setLetterSpacing(4);
        CharSequence shown = shown(text).getText();
        // Letter spacing puts a no-break space between letters: "abc" becomes a, space, b, space,
        // c, and each space gets a 0.5 ScaleXSpan, the first starting at index 1.
        assertEquals("a\u00A0b\u00A0c", shown.toString());
        ScaleXSpan[] spans = ((Spanned) shown).getSpans(0, shown.length(), ScaleXSpan.class);
        assertEquals(2, spans.length);
        assertEquals(0.5f, spans[0].getScaleX(), 0.001f);
        assertEquals(1, ((Spanned) shown).getSpanStart(spans[0]));

        StickerTextView emoji = addText("a\uD83C\uDF89b");
        emoji.setLetterSpacing(4);
        shown = shown(emoji).getText();
        // The two-char surrogate pair is treated as one letter: a at 0, space at 1, the pair at 2
        // to 3, space at 4, so the second span starts at 4.
        assertEquals("a\u00A0\uD83C\uDF89\u00A0b", shown.toString());
        spans = ((Spanned) shown).getSpans(0, shown.length(), ScaleXSpan.class);
        assertEquals(2, spans.length);
        assertEquals(4, ((Spanned) shown).getSpanStart(spans[1]));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void autoResizeTextTakesSpAndTheLineSpacingOfItsLayout() {
        PMAutoResizeTextView shortText = new PMAutoResizeTextView(editor);
        shortText.setTextSize(20);
        shortText.setText("Hi");
        layout(shortText, 2000, 1000);
        // 20 sp at xhdpi is 40 px; with the short text fitting easily, the size stays near that,
        // within 1 px.
        assertEquals(39f, shortText.getTextSize(), 1f);

        PMAutoResizeTextView normal = new PMAutoResizeTextView(editor);
        PMAutoResizeTextView spaced = new PMAutoResizeTextView(editor,
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.lineSpacingMultiplier, "3").build());
        for (PMAutoResizeTextView view : new PMAutoResizeTextView[]{normal, spaced}) {
            view.setTextSize(100);
            view.setText("one two three four five six");
            layout(view, 200, 200);
        }
        // In the same 200x200 box, three times the line spacing forces a smaller text size for the
        // same words.
        assertTrue(spaced.getTextSize() < normal.getTextSize());
    }

    @Test
    public void styleTogglesRebuildFromTheTextAndCaseKeepsUpperCase() {
        StickerTextView text = addText("Hi");
        text.setLetterSpacing(3);
        text.toggleBold();
        Spanned bold = (Spanned) shown(text).getText();
        assertEquals("Hi", bold.toString());
        assertEquals(Typeface.BOLD, bold.getSpans(0, 2, StyleSpan.class)[0].getStyle());
        // Bold stores style 1, and the letter spacing set before goes back to 0, since the shown
        // text is rebuilt from the plain "Hi".
        assertEquals(1, text.getTextInfo().getTextStyle());
        assertEquals(0f, text.getTextInfo().getLetterSpacing(), 0f);
        text.toggleBold();
        assertEquals(0, ((Spanned) shown(text).getText()).getSpans(0, 2, StyleSpan.class).length);
        text.toggleUnderline();
        assertEquals(1, ((Spanned) shown(text).getText()).getSpans(0, 2, UnderlineSpan.class).length);
        // With bold off and underline on, the stored style is 3.
        assertEquals(3, text.getTextInfo().getTextStyle());

        text.toggleCase();
        assertEquals("HI", text.getText());
        text.toggleCase();
        assertEquals("hi", text.getText());
        // After lower-casing, the layer shows "hi" while its TextComponent still holds "HI".
        assertEquals("HI", text.getTextInfo().getText());
    }

    @Test
    public void textInfoRoundTripsThroughAnotherView() {
        StickerTextView text = addText("Save the date");
        text.setTextColor(Color.BLUE);
        text.setRotation(30);
        text.setX(40);
        text.setY(70);
        text.alignRight();
        // Round-trips the settings through JSON to a new TextComponent, so only what Gson
        // serialises reaches the copy.
        TextComponent info = new Gson().fromJson(new Gson().toJson(text.getTextInfo()), TextComponent.class);
        StickerTextView copy = new StickerTextView(editor);
        // The copy is added to layerContainer before the info is applied, as the layers made by
        // addText are.
        PMPosterActivity.layerContainer.addView(copy);
        copy.applyTextInfo(info, false);
        assertEquals("Save the date", copy.getText());
        assertEquals(Color.BLUE, copy.getTextColor());
        assertEquals(30f, copy.getRotation(), 0f);
        assertEquals(40f, copy.getX(), 0f);
        assertEquals(70f, copy.getY(), 0f);
        // After alignRight, the stored gravity reads back as 2.
        assertEquals(2, copy.getTextInfo().getGravity());
    }

    @Test
    public void datedTextInfoSpacesOnlyAfterTheCutoff() {
        TextComponent info = new TextComponent();
        info.setText("ab");
        info.setTextColor("#FF0000");
        info.setTextStyle(1);
        info.setLetterSpacing(4);
        info.setMargins("");
        // The 2020 date applies the stored spacing 4, so "ab" shows as a, no-break space, b.
        info.setDateString("2020-01-01 10:00:00");
        StickerTextView later = new StickerTextView(editor);
        PMPosterActivity.layerContainer.addView(later);
        later.applyTextInfoWithDate(info, false);
        assertEquals("a\u00A0b", later.getText());
        assertEquals(Color.RED, later.getTextColor());

        info.setLetterSpacing(0);
        // The second layer has spacing 0 and a 2018 date; it shows "ab" unchanged and is bold from
        // style 1.
        info.setDateString("2018-01-01 10:00:00");
        StickerTextView earlier = new StickerTextView(editor);
        PMPosterActivity.layerContainer.addView(earlier);
        earlier.applyTextInfoWithDate(info, false);
        assertEquals("ab", earlier.getText());
        assertEquals(Typeface.BOLD, ((Spanned) shown(earlier).getText()).getSpans(0, 2, StyleSpan.class)[0].getStyle());
    }
}

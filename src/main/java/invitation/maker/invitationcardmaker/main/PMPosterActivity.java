/*
 * The card lives in posterFrame: a background ImageView under layerContainer, whose children are
 * StickerView and StickerTextView layers in stacking order. currentLayer is the one selected
 * layer; select shows only its border, and the toolbar, style dialog, colour picker, opacity bar
 * and arrow buttons all act on it. The intent extras choose how the card starts: a bitmap in
 * AppConstants.selectedBitmap, a draft read from StickerDatabase, or a template fetched from the
 * content server. fitFrame then sizes the frame to the ratio. Bitmaps go out to the crop screen
 * through static fields, and refresh and dismiss put AppConstants.imageBitmap on the selected
 * sticker or the background.
 */
package invitation.maker.invitationcardmaker.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import invitation.maker.invitationcardmaker.R;
import invitation.maker.invitationcardmaker.activity.BaseActivity;
import invitation.maker.invitationcardmaker.adapter.BgImageListAdapter;
import invitation.maker.invitationcardmaker.adapter.FontAdapter;
import invitation.maker.invitationcardmaker.adapter.ImageListAdapter;
import invitation.maker.invitationcardmaker.adapter.RecyclerTouchListener;
import invitation.maker.invitationcardmaker.callback.ArtSelectionHost;
import invitation.maker.invitationcardmaker.config.AssetBundle;
import invitation.maker.invitationcardmaker.config.CategoryResponse;
import invitation.maker.invitationcardmaker.config.Poster;
import invitation.maker.invitationcardmaker.config.PosterGroup;
import invitation.maker.invitationcardmaker.config.Template;
import invitation.maker.invitationcardmaker.fragments.ArtFragment;
import invitation.maker.invitationcardmaker.fragments.MainBackgroundFragment;
import invitation.maker.invitationcardmaker.fragments.OverlayArtFragment;
import invitation.maker.invitationcardmaker.listener.ItemSelectListener;
import invitation.maker.invitationcardmaker.sticker.Sticker;
import invitation.maker.invitationcardmaker.sticker.StickerDatabase;
import invitation.maker.invitationcardmaker.sticker2.StickerTextView;
import invitation.maker.invitationcardmaker.sticker2.TextComponent;
import invitation.maker.invitationcardmaker.utils.PreferenceStore;
import invitation.maker.invitationcardmaker.view.StickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import cz.msebera.android.httpclient.Header;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * The poster editor: the card frame with its background and, above it, the layers (stickers,
 * art, shapes and texts) that the user adds, moves, scales, rotates, flips, crops, styles and
 * restacks.
 * A card starts from a cropped background, a saved draft or a catalogue template; it is saved as
 * a draft, or exported as an image and handed to the share screen.
 */
public class PMPosterActivity extends BaseActivity implements ArtSelectionHost, Refreshable, Dismissable,
        StickerView.StickerListener, StickerTextView.StickerListener, View.OnClickListener {

    /**
     * Set to the running editor in onCreate.
     */
    public static PMPosterActivity posterInstance;
    /** The image of the sticker being cropped by PMCropActivityTwo. */
    public static Bitmap posterBitmap;
    /** The image of the sticker that PMCropActivity crops. */
    public static Bitmap stickerBitmap;
    /**
     * These views are public static and are set in onCreate, so other classes can reach them
     * without a reference to the editor.
     */
    public static RelativeLayout posterFrame;
    public static RelativeLayout layerContainer;
    public static View layerPanel;
    public static View layerPanelButton;
    /** Set while layers are rebuilt, so that they appear without their animations. */
    public static boolean skipAnimation;
    public static boolean skipTextAnimation;

    /** The shapes that can be put on the card. */
    private static final int[] SHAPES = {R.drawable.crop_shape_1, R.drawable.crop_shape_2, R.drawable.crop_shape_3,
            R.drawable.crop_shape_4, R.drawable.crop_shape_5, R.drawable.crop_shape_6, R.drawable.crop_shape_7,
            R.drawable.crop_shape_8, R.drawable.crop_shape_9, R.drawable.crop_shape_10, R.drawable.crop_shape_11};

    private ImageView backgroundView;
    private View shapeList;
    private View textBackgroundList;
    private GridView fontGrid;
    /**
     * The selected layer: a StickerView, a StickerTextView or null. Each edit command checks its
     * type first, so with nothing selected those commands do nothing.
     */
    private View currentLayer;
    /**
     * A "w:h" string from the intent, a draft or a template. When it is null or has no colon,
     * ratioOf falls back to the background's own shape.
     */
    private String ratio;
    /** The draft this card is saved as; 0 until it is first saved. */
    private int draftId;
    /**
     * One instance is kept for the whole editor, so showLayers adds it only once and afterwards
     * just reloads it.
     */
    private final LayerListFragment layerListFragment = new LayerListFragment();

    /** The text styles offered for the selected text, in the order that applyStyle reads them. */
    private static final String[] TEXT_STYLES = {"Bold", "Italic", "Underline", "Upper/lower case", "Align left",
            "Align centre", "Align right", "Colour", "Opacity", "Shadow colour", "Shadow", "Letter spacing",
            "Line spacing", "Background colour", "Background opacity"};

    /** Takes a value the user chose. */
    private interface ValueSetter {
        void set(int value);
    }

    /**
     * On this package's USER_ACTION broadcast, shows AppConstants.backgroundBitmap, so the sender
     * has to set that field before sending.
     */
    private final BroadcastReceiver backgroundReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            backgroundView.setImageBitmap(AppConstants.backgroundBitmap);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pm_activity_poster);
        posterInstance = this;
        posterFrame = findViewById(R.id.poster_frame);
        layerContainer = findViewById(R.id.layer_container);
        layerPanel = findViewById(R.id.layer_panel);
        layerPanelButton = findViewById(R.id.btn_layers);
        backgroundView = findViewById(R.id.poster_background);
        shapeList = findViewById(R.id.shape_list);
        textBackgroundList = findViewById(R.id.text_bg_list);
        fontGrid = findViewById(R.id.font_grid);
        // All these views share onClick, which dispatches on the view id; the arrow buttons have
        // no case of their own and fall through to nudge.
        for (int id : new int[]{R.id.btn_back, R.id.btn_save, R.id.btn_export, R.id.btn_layers, R.id.btn_background,
                R.id.btn_text, R.id.btn_font, R.id.btn_style, R.id.btn_text_bg,
                R.id.btn_sticker, R.id.btn_art, R.id.btn_shape, R.id.btn_crop, R.id.btn_color, R.id.btn_left,
                R.id.btn_up, R.id.btn_down, R.id.btn_right, R.id.poster_background}) {
            findViewById(id).setOnClickListener(this);
        }
        ((SeekBar) findViewById(R.id.opacity)).setOnSeekBarChangeListener(new OpacityListener());

        RecyclerView shapes = (RecyclerView) shapeList;
        shapes.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        shapes.setAdapter(new ImageListAdapter(this, SHAPES));
        shapes.addOnItemTouchListener(new RecyclerTouchListener(this, new RecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View childView, int position) {
                if (position >= 0) {
                    // Each tap on a shape adds a new sticker, centred and selected, and gives it
                    // the shape by the drawable's resource entry name rather than its numeric id.
                    StickerView shape = addSticker();
                    shape.setBgDrawable(getResources().getResourceEntryName(SHAPES[position]));
                }
            }
        }));

        RecyclerView textBackgrounds = (RecyclerView) textBackgroundList;
        textBackgrounds.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        textBackgrounds.setAdapter(new BgImageListAdapter(this, AppConstants.backgroundImages));
        textBackgrounds.addOnItemTouchListener(new RecyclerTouchListener(this, new RecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View childView, int position) {
                // A text background is applied only while a text is selected; with a sticker or
                // nothing selected the tap does nothing.
                if (position >= 0 && currentLayer instanceof StickerTextView) {
                    ((StickerTextView) currentLayer).setBgDrawable(getResources().getResourceEntryName(AppConstants.backgroundImages[position]));
                }
            }
        }));

        ratio = getIntent().getStringExtra("ratio");
        String templateType = getIntent().getStringExtra("Temp_Type");
        // loadUserFrame is checked before Temp_Type. With neither, the card starts with the
        // layout's background and no layers.
        if (getIntent().getBooleanExtra("loadUserFrame", false)) {
            backgroundView.setImageBitmap(AppConstants.selectedBitmap);
        } else if ("MY_TEMP".equals(templateType)) {
            openDraft(getIntent().getIntExtra("position", 0));
        } else if ("FREE_TEMP".equals(templateType)) {
            openCatalogueTemplate(getIntent().getIntExtra("type_id", 0), getIntent().getIntExtra("poster_id", 0),
                    getIntent().getIntExtra("position", 0));
        }
        // Runs after the start has been chosen, so a draft's ratio is already set. A catalogue
        // template arrives later and calls fitFrame again itself.
        fitFrame();

        // The action is built from the package name. From Android 13 (TIRAMISU) on, the receiver
        // is registered as not exported, so broadcasts from other apps do not reach it.
        IntentFilter filter = new IntentFilter(getPackageName() + ".USER_ACTION");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(backgroundReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(backgroundReceiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the registerReceiver call made in onCreate.
        unregisterReceiver(backgroundReceiver);
        super.onDestroy();
    }

    /** Sizes the card to the largest frame of its ratio ("w:h", else the background's) that fits. */
    private void fitFrame() {
        // post defers the sizing until the parent has been laid out; run straight away, its width
        // and height would still be 0.
        final View area = (View) posterFrame.getParent();
        area.post(new Runnable() {
            @Override
            public void run() {
                float frameRatio = ratioOf(ratio, backgroundView.getDrawable());
                int width = area.getWidth();
                // The card first takes the full width, then the height if it is too tall. For
                // example, a 1080x1500 area at "4:5" (0.8) gives 1080x1350, which fits. At "1:2"
                // it would be 2160 high, more than 1500, so the card becomes 750x1500.
                int height = Math.round(width / frameRatio);
                if (height > area.getHeight()) {
                    height = area.getHeight();
                    width = Math.round(height * frameRatio);
                }
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
                params.gravity = android.view.Gravity.CENTER;
                posterFrame.setLayoutParams(params);
            }
        });
    }

    /**
     * "3:4" gives 0.75. Without a colon, the background's intrinsic size decides, so an 1200x800
     * bitmap gives 1.5. A drawable with no intrinsic height, such as a colour, reports -1 and
     * falls through to 1.
     */
    static float ratioOf(String ratio, Drawable background) {
        if (ratio != null && ratio.contains(":")) {
            String[] parts = ratio.split(":");
            return Float.parseFloat(parts[0]) / Float.parseFloat(parts[1]);
        }
        if (background != null && background.getIntrinsicHeight() > 0) {
            return background.getIntrinsicWidth() / (float) background.getIntrinsicHeight();
        }
        return 1f;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_export:
                exportPoster();
                break;
            case R.id.btn_save:
                saveDraft();
                break;
            case R.id.btn_layers:
                showLayers();
                break;
            case R.id.btn_background:
                // The background, sticker and art buttons toggle. Pressed again while their own
                // fragment shows, they hide the panel; otherwise they open it, the background one
                // at set 0.
                if (!hidePanel(MainBackgroundFragment.class)) {
                    showPanel(new MainBackgroundFragment(), 0);
                }
                break;
            case R.id.btn_sticker:
                if (!hidePanel(ArtFragment.class)) {
                    pickSet(true);
                }
                break;
            case R.id.btn_art:
                if (!hidePanel(OverlayArtFragment.class)) {
                    pickSet(false);
                }
                break;
            case R.id.btn_shape:
                toggle(shapeList);
                break;
            case R.id.btn_text:
                askText(null);
                break;
            case R.id.btn_font:
                showFonts();
                break;
            case R.id.btn_style:
                // The style list opens only while a text is selected; the index the user picks is
                // the TEXT_STYLES index that applyStyle switches on.
                if (currentLayer instanceof StickerTextView) {
                    new AlertDialog.Builder(this).setItems(TEXT_STYLES, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            applyStyle((StickerTextView) currentLayer, which);
                        }
                    }).show();
                }
                break;
            case R.id.btn_text_bg:
                toggle(textBackgroundList);
                break;
            case R.id.btn_crop:
                cropSelection();
                break;
            case R.id.btn_color:
                pickColor();
                break;
            // A tap on the card's background clears the selection, so every border is hidden.
            case R.id.poster_background:
                select(null);
                break;
            default:
                // Only the four arrow buttons reach this point.
                nudge(view.getId());
        }
    }

    private static void toggle(View view) {
        view.setVisibility(view.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    private void nudge(int buttonId) {
        // Texts and stickers each have their own step methods. With nothing selected, or an
        // unknown id, nothing moves.
        if (currentLayer instanceof StickerTextView) {
            StickerTextView text = (StickerTextView) currentLayer;
            if (buttonId == R.id.btn_left) {
                text.nudgeLeft();
            } else if (buttonId == R.id.btn_right) {
                text.nudgeRight();
            } else if (buttonId == R.id.btn_up) {
                text.nudgeUp();
            } else if (buttonId == R.id.btn_down) {
                text.nudgeDown();
            }
            return;
        }
        if (!(currentLayer instanceof StickerView)) {
            return;
        }
        StickerView sticker = (StickerView) currentLayer;
        if (buttonId == R.id.btn_left) {
            sticker.moveLeft();
        } else if (buttonId == R.id.btn_right) {
            sticker.moveRight();
        } else if (buttonId == R.id.btn_up) {
            sticker.moveUp();
        } else if (buttonId == R.id.btn_down) {
            sticker.moveDown();
        }
    }

    /** Lets the user choose a sticker set (or an artwork set) of the asset bundle, then lists it. */
    private void pickSet(final boolean stickers) {
        // The set names come from the asset bundle JSON cached in preferences. Gson returns null
        // for missing JSON, so with no cache, or no sets of the asked kind, the list stays empty
        // and a toast is shown instead.
        AssetBundle assets = new Gson().fromJson(new PreferenceStore(this).getString(AppConstants.ASSETS_JSON_KEY), AssetBundle.class);
        final List<String> names = new ArrayList<>();
        if (assets != null && stickers && assets.getSticker() != null) {
            for (invitation.maker.invitationcardmaker.config.Sticker set : assets.getSticker()) {
                names.add(set.getName());
            }
        } else if (assets != null && !stickers && assets.getArtwork() != null) {
            for (invitation.maker.invitationcardmaker.config.Artwork set : assets.getArtwork()) {
                names.add(set.getName());
            }
        }
        if (names.isEmpty()) {
            Toast.makeText(this, "Connect to the internet to get stickers", Toast.LENGTH_SHORT).show();
            return;
        }
        new AlertDialog.Builder(this).setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The picked index is the set's position in the bundle's list, and it is handed to
                // the fragment as the set number.
                showPanel(stickers ? new ArtFragment() : new OverlayArtFragment(), which);
            }
        }).show();
    }

    private void showPanel(Fragment fragment, int set) {
        Bundle args = new Bundle();
        // Both keys carry the same set index, for fragments that read either.
        args.putInt("id", set);
        args.putInt("cat", set);
        fragment.setArguments(args);
        // The panel is made visible before the fragment goes in. commitNow runs the transaction at
        // once, so hidePanel's findFragmentById already sees the new fragment on the next press.
        findViewById(R.id.editor_panel).setVisibility(View.VISIBLE);
        getSupportFragmentManager().beginTransaction().replace(R.id.editor_panel, fragment).commitNow();
    }

    /** A second press of the button that showed the panel hides it; tells whether it did. */
    private boolean hidePanel(Class<? extends Fragment> shown) {
        View panel = findViewById(R.id.editor_panel);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.editor_panel);
        // Returns false when the panel is hidden, empty or showing another fragment, so the caller
        // opens the one asked for instead.
        if (panel.getVisibility() != View.VISIBLE || fragment == null || fragment.getClass() != shown) {
            return false;
        }
        panel.setVisibility(View.GONE);
        return true;
    }

    private void showLayers() {
        // Clears any horizontal offset so the panel shows in place, and hides the button that
        // opened it.
        layerPanel.setTranslationX(0);
        layerPanel.setVisibility(View.VISIBLE);
        layerPanelButton.setVisibility(View.GONE);
        // The kept fragment instance is added only once; every later opening just reloads its list
        // of layers.
        if (!layerListFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().replace(R.id.layer_panel, layerListFragment).commitNow();
        }
        layerListFragment.loadLayers();
    }

    /** A sticker or art image picked in a panel, by its file path. */
    @Override
    public void onArtSelected(int position, int kind, String path) {
        // Only the path is used: each pick adds a new centred, selected sticker that shows that
        // file.
        addSticker().setStrPath(path);
    }

    private StickerView addSticker() {
        StickerView sticker = new StickerView(this);
        sticker.setStickerListener(this);
        // Each new layer is added as the last child, so it sits above all earlier ones; child
        // order is both the stacking order and the order the layers are saved in.
        layerContainer.addView(sticker);
        // Centring reads the layout params, which exist only once the view has been added, so
        // addView has to come first.
        sticker.setX((layerContainer.getWidth() - sticker.getLayoutParams().width) / 2f);
        sticker.setY((layerContainer.getHeight() - sticker.getLayoutParams().height) / 2f);
        select(sticker);
        return sticker;
    }

    /** Shows the border and handles of the layer, hides those of the others. */
    private void select(View layer) {
        // select(null) hides every border. drawCard and addLayers use this before the card is
        // drawn or after it is rebuilt.
        currentLayer = layer;
        for (int i = 0; i < layerContainer.getChildCount(); i++) {
            View child = layerContainer.getChildAt(i);
            if (child instanceof StickerView) {
                ((StickerView) child).setBorderVisibility(child == layer);
            } else if (child instanceof StickerTextView) {
                ((StickerTextView) child).setBorderVisibility(child == layer);
            }
        }
    }

    /** Asks for a text: a new text on the card, or the new words of the given one. */
    private void askText(final StickerTextView text) {
        final EditText input = new EditText(this);
        if (text != null) {
            input.setText(text.getText());
        }
        new AlertDialog.Builder(this).setTitle("Text").setView(input)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String words = input.getText().toString();
                        // Empty words cancel the edit: no text is added and the existing one keeps
                        // its words.
                        if (words.isEmpty()) {
                            return;
                        }
                        if (text != null) {
                            text.setText(words);
                        } else {
                            addText(words);
                        }
                    }
                }).setNegativeButton("Cancel", null).show();
    }

    private StickerTextView addText(String words) {
        StickerTextView text = new StickerTextView(this);
        text.setListener(this);
        // Added before setting the text and centring, as in addSticker, so the layout params are
        // already there.
        layerContainer.addView(text);
        text.setText(words);
        text.setX((layerContainer.getWidth() - text.getLayoutParams().width) / 2f);
        text.setY((layerContainer.getHeight() - text.getLayoutParams().height) / 2f);
        select(text);
        return text;
    }

    /** The fonts of the asset bundle; a downloaded one picked goes on the selected text. */
    private void showFonts() {
        // A new adapter is made on each press, and toggle shows or hides the grid. A picked font
        // applies only while a text is selected.
        FontAdapter fonts = new FontAdapter(this, new String[0]);
        fonts.setClickListener(new ItemSelectListener<ArrayList<String>, Integer, String, Activity>() {
            @Override
            public void onItemSelected(ArrayList<String> items, Integer position, String name, Activity activity) {
                if (currentLayer instanceof StickerTextView) {
                    ((StickerTextView) currentLayer).setTextFont(name);
                }
            }
        });
        fontGrid.setAdapter(fonts);
        toggle(fontGrid);
    }

    private void applyStyle(final StickerTextView text, int style) {
        // The cases follow the TEXT_STYLES indexes; default covers index 14, background opacity.
        switch (style) {
            case 0:
                text.toggleBold();
                break;
            case 1:
                text.toggleItalic();
                break;
            case 2:
                text.toggleUnderline();
                break;
            case 3:
                text.toggleCase();
                break;
            case 4:
                text.alignLeft();
                break;
            case 5:
                text.alignCenter();
                break;
            case 6:
                text.alignRight();
                break;
            case 7:
                pickColor(text.getTextColor(), new ValueSetter() {
                    public void set(int value) {
                        text.setTextColor(value);
                    }
                });
                break;
            case 8:
                // Each bar opens at the current value where the text reports one: opacity 0 to
                // 100, shadow 0 to 20, background opacity 0 to 255.
                askAmount(100, text.getTextAlpha(), new ValueSetter() {
                    public void set(int value) {
                        text.setTextAlpha(value);
                    }
                });
                break;
            case 9:
                pickColor(text.getTextShadowColor(), new ValueSetter() {
                    public void set(int value) {
                        text.setTextShadowColor(value);
                    }
                });
                break;
            case 10:
                askAmount(20, text.getTextShadowProg(), new ValueSetter() {
                    public void set(int value) {
                        text.setTextShadowProg(value);
                    }
                });
                break;
            case 11:
                // Letter and line spacing have no getter here, so their bars always open at 0.
                askAmount(9, 0, new ValueSetter() {
                    public void set(int value) {
                        text.setLetterSpacing(value);
                    }
                });
                break;
            case 12:
                askAmount(30, 0, new ValueSetter() {
                    public void set(int value) {
                        text.setLineSpacing(value);
                    }
                });
                break;
            case 13:
                pickColor(text.getBgColor(), new ValueSetter() {
                    public void set(int value) {
                        text.setBgColor(value);
                    }
                });
                break;
            default:
                askAmount(255, text.getBgAlpha(), new ValueSetter() {
                    public void set(int value) {
                        text.setBgAlpha(value);
                    }
                });
        }
    }

    /** A bar from 0 to max, set as it moves. */
    private void askAmount(int max, int current, final ValueSetter setter) {
        SeekBar bar = new SeekBar(this);
        bar.setMax(max);
        bar.setProgress(current);
        // The listener is set after setProgress, so opening the dialog does not apply the starting
        // value. Every later move applies at once, and OK only closes the dialog.
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                setter.set(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        LinearLayout holder = new LinearLayout(this);
        // The padding is in raw pixels, not dp.
        holder.setPadding(32, 32, 32, 32);
        holder.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        new AlertDialog.Builder(this).setView(holder).setPositiveButton("OK", null).show();
    }

    /** Crops the selected sticker, or the background when none is selected. */
    private void cropSelection() {
        Intent intent = new Intent(this, PMCropActivityTwo.class);
        // A selected sticker's image goes to the crop screen in posterBitmap with value "sticker".
        // Otherwise the background goes in AppConstants.imageBitmap with value "image" and the
        // ratio, or "" when there is none.
        if (currentLayer instanceof StickerView) {
            posterBitmap = bitmapOf(((StickerView) currentLayer).mainImage.getDrawable());
            intent.putExtra("value", "sticker");
        } else {
            AppConstants.imageBitmap = bitmapOf(backgroundView.getDrawable());
            intent.putExtra("value", "image");
            intent.putExtra("ratio", ratio == null ? "" : ratio);
        }
        startActivity(intent);
    }

    private static Bitmap bitmapOf(Drawable drawable) {
        // A BitmapDrawable hands back its own bitmap.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size report -1, so each side is at least 1 px; the
        // drawable is then drawn to fill the new bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /** The crop of the selected sticker. */
    @Override
    public void refresh() {
        // Only a selected sticker takes the crop; with a text or nothing selected, the cropped
        // bitmap is not placed anywhere.
        if (currentLayer instanceof StickerView) {
            ((StickerView) currentLayer).setMainImageBitmap(AppConstants.imageBitmap);
        }
    }

    /** The crop of the background. */
    @Override
    public void dismiss() {
        backgroundView.setImageBitmap(AppConstants.imageBitmap);
    }

    /** Tints the selected sticker or colours the selected text. */
    private void pickColor() {
        if (currentLayer instanceof StickerTextView) {
            // With a text selected, the colour button does the same as style 7, the text colour.
            applyStyle((StickerTextView) currentLayer, 7);
        } else if (currentLayer instanceof StickerView) {
            final StickerView sticker = (StickerView) currentLayer;
            pickColor(sticker.getColor(), new ValueSetter() {
                public void set(int value) {
                    sticker.setColorType("white");
                    sticker.setColor(value);
                }
            });
        }
    }

    private void pickColor(int current, final ValueSetter setter) {
        // The false argument turns off the dialog's alpha slider. Cancel leaves the old value,
        // because the setter runs only on OK.
        new AmbilWarnaDialog(this, current, false, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                setter.set(color);
            }

            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
            }
        }).show();
    }

    class OpacityListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // A sticker takes the progress as it is. A text gets it rescaled by 100/255 with
            // integer division, so 128 becomes 50.
            if (currentLayer instanceof StickerView) {
                ((StickerView) currentLayer).setAlphaProg(progress);
            } else if (currentLayer instanceof StickerTextView) {
                ((StickerTextView) currentLayer).setTextAlpha(progress * 100 / 255);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /** The card as it shows, without selection marks. */
    private Bitmap drawCard() {
        // The selection is cleared first, so no border or handle ends up in the image; afterwards
        // no layer stays selected.
        select(null);
        // The bitmap has the frame's size in pixels, so the frame must already be laid out,
        // because Bitmap.createBitmap throws on a width or height of 0.
        Bitmap poster = Bitmap.createBitmap(posterFrame.getWidth(), posterFrame.getHeight(), Bitmap.Config.ARGB_8888);
        posterFrame.draw(new Canvas(poster));
        return poster;
    }

    private boolean writeImage(Bitmap image, File file, Bitmap.CompressFormat format) {
        // If the folder cannot be made, opening the stream fails with an IOException, which shows
        // the error toast and returns false.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 95 matters for JPEG; PNG is lossless and ignores it.
            image.compress(format, 95, out);
            return true;
        } catch (IOException e) {
            Toast.makeText(this, getResources().getString(R.string.txterror), Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /** Writes the card into DCIM/Invitation Card Maker and shares it. */
    private void exportPoster() {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Invitation Card Maker");
        // A name made from the time in milliseconds keeps each export from replacing an earlier
        // one.
        File file = new File(folder, "poster_" + System.currentTimeMillis() + ".jpg");
        if (writeImage(drawCard(), file, Bitmap.CompressFormat.JPEG)) {
            Intent share = new Intent(this, PMShareImageActivity.class);
            // The share screen gets the file path under the key "uri".
            share.putExtra("uri", file.getPath());
            startActivity(share);
        }
    }

    /**
     * Stores the card as a user template: its background, a thumbnail and its layers, bottom
     * first. Saving again updates the same draft.
     */
    private void saveDraft() {
        File folder = new File(getFilesDir(), "drafts");
        // One timestamp names both files, so a draft's background and thumbnail are paired.
        long stamp = System.currentTimeMillis();
        File background = new File(folder, "background_" + stamp + ".png");
        File thumbnail = new File(folder, "thumb_" + stamp + ".png");
        // The background is saved at its own size and the thumbnail as the card is shown. If
        // either write fails, the method stops before the database is touched.
        if (!writeImage(bitmapOf(backgroundView.getDrawable()), background, Bitmap.CompressFormat.PNG)
                || !writeImage(drawCard(), thumbnail, Bitmap.CompressFormat.PNG)) {
            return;
        }
        Template template = new Template();
        // A card that has not been saved yet carries 0. The id that saveTemplate returns is kept,
        // so later saves pass it back in.
        template.setId(draftId);
        template.setType("USER");
        template.setRatio(ratio);
        template.setTempPath(background.getPath());
        template.setThumbUrl(thumbnail.getPath());
        List<Object> components = new ArrayList<>();
        // Child order is the stacking order, so the components are saved bottom first; children of
        // other types are left out.
        for (int i = 0; i < layerContainer.getChildCount(); i++) {
            View child = layerContainer.getChildAt(i);
            if (child instanceof StickerView) {
                components.add(((StickerView) child).getComponent());
            } else if (child instanceof StickerTextView) {
                components.add(((StickerTextView) child).getTextInfo());
            }
        }
        StickerDatabase database = StickerDatabase.getInstance(this);
        // The database is closed once the template and components are written.
        draftId = database.saveTemplate(template, components);
        database.close();
        Toast.makeText(this, "Saved to drafts", Toast.LENGTH_SHORT).show();
    }

    /** The draft at the position of the user's templates, as it was saved. */
    private void openDraft(int position) {
        StickerDatabase database = StickerDatabase.getInstance(this);
        // position indexes the list of "USER" templates; a position past its end throws
        // IndexOutOfBoundsException.
        Template draft = database.getTemplates("USER").get(position);
        List<Object> components = database.getComponents(draft.getId());
        database.close();
        draftId = draft.getId();
        ratio = draft.getRatio();
        // The draft's ratio is set before onCreate calls fitFrame, whose posted task reads it.
        backgroundView.setImageBitmap(BitmapFactory.decodeFile(draft.getTempPath()));
        addLayers(components);
    }

    /** Rebuilds layers (Sticker or TextComponent), bottom first, without their animations. */
    private void addLayers(List<?> components) {
        // Both flags are true only while this loop adds the layers, and they are cleared right
        // after it.
        skipAnimation = true;
        skipTextAnimation = true;
        for (Object component : components) {
            // Any component that is not a TextComponent is cast to Sticker, so a list must hold
            // only these two types.
            if (component instanceof TextComponent) {
                StickerTextView text = new StickerTextView(this);
                text.setListener(this);
                layerContainer.addView(text);
                // Each layer is added before its data is applied, so its layout params already
                // exist.
                text.applyTextInfo((TextComponent) component, false);
            } else {
                StickerView sticker = new StickerView(this);
                sticker.setStickerListener(this);
                layerContainer.addView(sticker);
                sticker.setComponent((Sticker) component);
            }
        }
        skipAnimation = false;
        skipTextAnimation = false;
        // Rebuilt layers start unselected.
        select(null);
    }

    /**
     * The template at the position of a catalogue poster: the type's posters come from the
     * content server, and the template's background and images are its files there.
     */
    private void openCatalogueTemplate(int typeId, final int posterId, final int position) {
        RequestParams params = new RequestParams();
        params.put("id", typeId);
        // Posts the type id to the server's "stringtype" path and parses the reply as a
        // CategoryResponse; the card stays empty until it arrives, and a failure only shows a
        // toast.
        new AsyncHttpClient().post(AppConstants.BASE_URL + "stringtype", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                CategoryResponse response = new Gson().fromJson(new String(responseBody), CategoryResponse.class);
                for (PosterGroup group : response.getData()) {
                    for (Poster poster : group.getPosters()) {
                        // Every poster with the matching id shows its template at the given
                        // position; a position past the end of the list throws.
                        if (poster.getId() == posterId) {
                            showTemplate(poster.getTemplate().get(position));
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(PMPosterActivity.this, getResources().getString(R.string.txterror), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showTemplate(Template template) {
        // The template's ratio replaces the intent's, and fitFrame runs again because the run
        // posted from onCreate may already have used the old one.
        ratio = template.getRatio();
        fitFrame();
        // The background is fetched from BASE_URL plus its relative path and loads on its own, so
        // the layers below are added before it appears.
        Glide.with(this).load(AppConstants.BASE_URL + template.getBackgroundImage()).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap background, GlideAnimation<? super Bitmap> animation) {
                backgroundView.setImageBitmap(background);
            }
        });
        if (template.getComponent() != null) {
            for (Sticker image : template.getComponent()) {
                // Each relative image URL is made absolute by prefixing BASE_URL, which changes
                // the template's objects in place before the layers are built.
                image.setResUrl(AppConstants.BASE_URL + image.getResUrl());
            }
            addLayers(template.getComponent());
        }
    }

    /** A double tap on a text edits its words. */
    @Override
    public void onDoubleTap(View view) {
        if (view instanceof StickerTextView) {
            askText((StickerTextView) view);
        }
    }

    @Override
    public void onTouchDown(View view) {
        // Any touch that starts on a layer selects it.
        select(view);
    }

    @Override
    public void onTouchUp(View view) {
    }

    @Override
    public void onTouchMove(View view) {
    }

    @Override
    public void onScaleDown(View view) {
    }

    @Override
    public void onScaleMove(View view) {
    }

    @Override
    public void onScaleUp(View view) {
    }

    @Override
    public void onRotateDown(View view) {
    }

    @Override
    public void onRotateMove(View view) {
    }

    @Override
    public void onRotateUp(View view) {
    }

    @Override
    public void onDelete() {
        // The deleted layer is no longer selected, so edit commands do nothing until another layer
        // is tapped.
        currentLayer = null;
    }
}

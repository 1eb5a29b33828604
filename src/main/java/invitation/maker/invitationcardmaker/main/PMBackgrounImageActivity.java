/*
 * Full-screen background picker: a three-column grid of background images, a colour picker button
 * and a gallery button. Choosing a grid image or a colour turns it into a bitmap scaled to the
 * screen size, stores it in AppConstants.selectedBitmap and opens PMCropActivity with value
 * "image", which reads that static. The grid's item count comes from the assets JSON cached in
 * PreferenceStore, falling back to the length of the bundled AppConstants.backgroundImages array.
 * Users without a purchase may see an interstitial and a native ad.
 */
package invitation.maker.invitationcardmaker.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import invitation.maker.invitationcardmaker.R;
import invitation.maker.invitationcardmaker.ads.AdManager;
import invitation.maker.invitationcardmaker.activity.BaseActivity;
import invitation.maker.invitationcardmaker.activity.MainActivity;
import invitation.maker.invitationcardmaker.adapter.BackgroundAdapter;
import invitation.maker.invitationcardmaker.utils.BitmapUtils;
import invitation.maker.invitationcardmaker.listener.ItemSelectListener;
import invitation.maker.invitationcardmaker.config.AssetBundle;
import invitation.maker.invitationcardmaker.network.ConnectivityReceiver;
import invitation.maker.invitationcardmaker.utils.PreferenceStore;
import transition.ActivityTransitions;
import yuku.ambilwarna.AmbilWarnaDialog;

import java.io.File;
import java.util.ArrayList;

public class PMBackgrounImageActivity extends BaseActivity implements View.OnClickListener {
    private SharedPreferences prefs;
    private ImageView backButton;
    private TextView titleView;
    RecyclerView recyclerView;
    private BackgroundAdapter adapter;
    private ImageView colorPickerButton;
    private ImageView galleryButton;
    LinearLayout adContainer;
    /**
     * Display size captured in onCreate; every chosen bitmap, image or colour, is resized to these
     * dimensions.
     */
    float screenWidth;
    float screenHeight;
    int imageCount;
    private PreferenceStore preferenceStore;
    /**
     * Starting colour shown when the colour picker dialog opens.
     */
    private int currentColor = Color.parseColor("#4149b6");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        ActivityTransitions.applyZoomTransition(this);
        setContentView(R.layout.pm_activity_select_image);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // initViews needs the layout set above, and it must run before the adapter setup below
        // uses recyclerView.
        initViews();

        preferenceStore = new PreferenceStore(this);

        if (!preferenceStore.getBoolean(AppConstants.IS_PURCHASED, false)) {
            if (ConnectivityReceiver.isConnected()) {
                showAd();
            }
            // The native ad is requested for every unpurchased user, whether or not a connection
            // is reported, and goes into adContainer.
            AdManager.showNativeAd(this, adContainer, R.anim.bottom_up, 100);
        }

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;
        // Gson returns null for a null or empty string, so mBasicAssetBundle can be null here; any
        // later read through it then throws.
        String data = preferenceStore.getString(AppConstants.ASSETS_JSON_KEY);
        AssetBundle mBasicAssetBundle = new Gson().fromJson(data, AssetBundle.class);
        if (ConnectivityReceiver.isConnected()) {
            try {
                // Online, the cached count is used only when MainActivity.invitations is set; a
                // null bundle, a missing background list or an empty one throws inside the try and
                // the catch uses the bundled length.
                if (MainActivity.invitations != null) {
                    imageCount = mBasicAssetBundle.getBackground().get(0).getCount();
                    // Every branch passes the same bundled array; only the count differs, so a
                    // cached count of 40 with 30 bundled images still passes 40.
                    adapter = new BackgroundAdapter(this, AppConstants.backgroundImages, imageCount);
                } else {
                    imageCount = AppConstants.backgroundImages.length;
                    adapter = new BackgroundAdapter(this, AppConstants.backgroundImages, imageCount);
                }
            } catch (Exception e) {
                Log.e("PMBackgrounImageActivit", "onCreate: BackgroundActivity null responce");
                imageCount = AppConstants.backgroundImages.length;
                adapter = new BackgroundAdapter(this, AppConstants.backgroundImages, imageCount);
            }
        } else {
            // Offline, an empty stored string uses the bundled count. Non-empty JSON is parsed
            // again to rebuild MainActivity.invitations from the cache before its count is read;
            // without a background entry the bundled count is used. A null string leaves adapter
            // unassigned.
            if (data != null) {
                if (data.equals("")) {
                    imageCount = AppConstants.backgroundImages.length;
                    adapter = new BackgroundAdapter(this, AppConstants.backgroundImages, imageCount);
                } else {
                    // MainActivity.invitations is replaced by a one-element list holding a second
                    // parse of the cached JSON, so code reading it later sees the cached bundle
                    // while offline.
                    MainActivity.invitations = new ArrayList();
                    MainActivity.invitations.add(new Gson().fromJson(data, AssetBundle.class));
                    try {
                        imageCount = mBasicAssetBundle.getBackground().get(0).getCount();
                    } catch (Exception e) {
                        imageCount = AppConstants.backgroundImages.length;
                    }
                    adapter = new BackgroundAdapter(this, AppConstants.backgroundImages, imageCount);
                }
            }
        }
        // The grid cells keep a fixed size, so adapter changes do not force the RecyclerView to
        // measure itself again.
        recyclerView.setHasFixedSize(true);
        // Here setupGrid sets the item size on the adapter built above; the layout manager it
        // installs is replaced a few lines below.
        setupGrid(getResources().getConfiguration().orientation);

        // This manager replaces setupGrid's: view type 0 takes one of the three columns, type 1
        // the whole row, any other type one column. After a rotation onConfigurationChanged
        // installs setupGrid's manager, where type 1 takes two columns.
        final GridLayoutManager glm = new GridLayoutManager(this, 3);
        glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (adapter.getItemViewType(position)) {
                    case 0:
                        return 1;
                    case 1:
                        return 3;

                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(glm);
        recyclerView.setAdapter(adapter);
        // Full-size mode is turned off and the selection listener set once the adapter is attached
        // to the grid.
        adapter.setFullSize(false);
        adapter.setSelectionListener(new ImageSelectListener());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setupGrid(newConfig.orientation);
    }


    /**
     * Item size is a third of the current display width by integer division: 1080 pixels gives
     * 360, and 1920 in landscape gives 640. The size is skipped while adapter is null.
     */
    private void setupGrid(int orientation) {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displaymetrics);
        if (adapter != null) {
            adapter.setItemSize(displaymetrics.widthPixels / 3);
        }
        GridLayoutManager glm = new GridLayoutManager(this, 3);
        glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                switch (adapter.getItemViewType(position)) {
                    case 0:
                        return 1;
                    case 1:
                        return 2;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(glm);
    }

    private void initViews() {
        backButton = findViewById(R.id.btn_back);
        titleView = findViewById(R.id.txtTitle);
        colorPickerButton = findViewById(R.id.btnColorPicker);
        galleryButton = findViewById(R.id.btnGalleryPicker);
        recyclerView = findViewById(R.id.background);
        adContainer = findViewById(R.id.linear_ad);
        titleView.setText("Background");
        // The colour picker button is made visible here; the gallery button keeps the visibility
        // the layout gives it.
        colorPickerButton.setVisibility(View.VISIBLE);
        titleView.setTypeface(getPrimaryTypeface());
        backButton.setOnClickListener(this);
        colorPickerButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityTransitions.applyZoomTransition(this);
    }

    @Override
    public void onClick(View view) {
        // The three buttons share this listener and are told apart by view id.
        switch (view.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btnColorPicker:
                openColorPicker(false);
                break;
            case R.id.btnGalleryPicker:
                // The gallery screen opens without finishing this one, so backing out of it
                // returns here.
                startActivity(new Intent(PMBackgrounImageActivity.this, PMGalleryImageActivity.class));
                break;
        }
    }

    /**
     * The adapter passes the chosen item as a string: the literal "null" means the bundled
     * drawable at pos, anything else is a file path.
     */
    class ImageSelectListener implements ItemSelectListener<ArrayList<String>, Integer, String, Activity> {
        ImageSelectListener() {
        }

        @Override
        public void onItemSelected(ArrayList<String> items, Integer pos, String item, Activity activity) {
            try {
                Bitmap bitmap;
                if (item.equals("null")) {
                    // pos indexes AppConstants.backgroundImages, so it must be below that array's
                    // length.
                    bitmap = BitmapFactory.decodeResource(PMBackgrounImageActivity.this.getResources(), AppConstants.backgroundImages[pos]);
                } else {
                    bitmap = BitmapFactory.decodeFile(new File(item).getPath());
                }
                // The decoded bitmap is scaled to the display, for example 1080 by 1920, before it
                // is handed over through the static field.
                AppConstants.selectedBitmap = BitmapUtils.resizeBitmap(bitmap, (int) PMBackgrounImageActivity.this.screenWidth, (int) PMBackgrounImageActivity.this.screenHeight);
                try {
                    Intent intent = new Intent(PMBackgrounImageActivity.this, PMCropActivity.class);
                    // The "image" value makes PMCropActivity take its bitmap from
                    // AppConstants.selectedBitmap.
                    intent.putExtra("value", "image");
                    PMBackgrounImageActivity.this.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e2) {
                // A failed decode or resize, or a null item, is only printed, and the crop screen
                // does not open.
                e2.printStackTrace();
            }
        }
    }


    private void openColorPicker(boolean supportsAlpha) {
        // supportsAlpha is passed as false from onClick, so the dialog shows no alpha slider.
        AmbilWarnaDialog ambilWarnaDialog = new AmbilWarnaDialog(this, currentColor, supportsAlpha, new ColorPickListener());
        ambilWarnaDialog.show();
    }


    class ColorPickListener implements AmbilWarnaDialog.OnAmbilWarnaListener {

        @Override
        public void onOk(AmbilWarnaDialog dialog, int color) {
            applyColorBackground(color);
        }

        /**
         * Cancelling leaves the current background and screen as they are.
         */
        @Override
        public void onCancel(AmbilWarnaDialog dialog) {

        }
    }

    private void applyColorBackground(int color) {
        // A solid 720 by 1280 bitmap in the picked colour goes down the same resize and crop path
        // as a grid image.
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        Log.e("PMBackgrounImageActivit", "updateColor: ");
        try {
            AppConstants.selectedBitmap = BitmapUtils.resizeBitmap(bitmap, (int) screenWidth, (int) screenHeight);
            Intent intent = new Intent(this, PMCropActivity.class);
            intent.putExtra("value", "image");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same choice as in DraftActivity: 1 primary, 2 secondary, 100 random by the parity of
     * randomInRange(1, 100), and any other provider shows nothing.
     */
    private void showAd() {

        switch (AdManager.interstitialProvider) {
            case 1:
                if (MainActivity.interstitialAds != null){
                    MainActivity.interstitialAds.showPrimaryInterstitial();
                }
                break;
            case 2:
                if (MainActivity.interstitialAds != null){
                    MainActivity.interstitialAds.showSecondaryInterstitial();
                }
                break;
            case 100:
                // picks one of the two ad kinds at random
                if (MainActivity.interstitialAds != null && AdManager.randomInRange(1,100) %2 == 0){
                    if (MainActivity.interstitialAds != null){
                        MainActivity.interstitialAds.showPrimaryInterstitial();
                    }
                }else {
                    if (MainActivity.interstitialAds != null){
                        MainActivity.interstitialAds.showSecondaryInterstitial();
                    }
                }
                break;
        }

    }

}

/*
 * onCreate may show an interstitial, measures the screen, loads the image list and then a native
 * ad. The list is a field shared by the media query, the grid adapter and the click handler, so a
 * grid position indexes straight into it. The camera path writes to a fixed temp file whose
 * reference is kept in a field between launchCamera and onActivityResult. There the picture is
 * also rotated by its recorded angle before it is handed on.
 */
package invitation.maker.invitationcardmaker.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import invitation.maker.invitationcardmaker.R;
import invitation.maker.invitationcardmaker.ads.AdManager;
import invitation.maker.invitationcardmaker.activity.BaseActivity;
import invitation.maker.invitationcardmaker.activity.MainActivity;
import invitation.maker.invitationcardmaker.adapter.GalleryAdapter;
import invitation.maker.invitationcardmaker.config.Label;
import invitation.maker.invitationcardmaker.utils.BitmapUtils;
import invitation.maker.invitationcardmaker.network.ConnectivityReceiver;
import invitation.maker.invitationcardmaker.utils.PreferenceStore;
import transition.ActivityTransitions;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid of images from the device media store, newest first, with a camera shortcut. Either the
 * chosen or the captured image is scaled, stored in AppConstants.selectedBitmap, and PMCropActivity is
 * started.
 */
public class PMGalleryImageActivity extends BaseActivity implements View.OnClickListener {
    private GridView gridView;
    private ArrayList<Label> galleryItems;
    private ImageView backButton, takePictureButton;
    private TextView titleView;
    /**
     * Screen size in pixels, read once in onCreate and used as the target bounds for both the
     * picked and the captured image.
     */
    float screenWidth, screenHeight;
    /**
     * Set by launchCamera and read by onActivityResult; it stays null until a capture is started.
     */
    private File tempFile = null;
    private SharedPreferences preferences;
    PreferenceStore prefs;
    private LinearLayout adLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pm_activity_gallery);
        ActivityTransitions.applyZoomTransition(this);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        prefs = new PreferenceStore(this);
        if (!prefs.getBoolean(AppConstants.IS_PURCHASED, false)) {
            // The interstitial is tried only when the app is not purchased and the device is
            // online.
            if (ConnectivityReceiver.isConnected())
                showAd();
        }
        initViews();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        loadImages();
        if (!prefs.getBoolean(AppConstants.IS_PURCHASED, false)) {
            AdManager.showNativeAd(this, adLayout, R.anim.bottom_up, 100);
        }
    }

    private void loadImages() {
        galleryItems = new ArrayList<Label>();
        // Four columns are requested, but only DATA, the file path, is read; ordering by
        // DATE_ADDED DESC puts the newest images first.
        Cursor imageCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns._ID, MediaStore.Images.Media.DATA, MediaStore.Images.ImageColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns.SIZE}, null, null, MediaStore.Images.ImageColumns.DATE_ADDED + " DESC");
        if (imageCursor != null) {
            try {
                while (imageCursor.moveToNext()) {
                    Uri uri = Uri.parse(imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                    File file = new File(uri.getPath());
                    // Rows whose file no longer exists are skipped, so each grid position maps to
                    // a file that existed at query time.
                    if (file.exists()) {
                        Label label = new Label();
                        label.setValue("" + file.getPath());
                        galleryItems.add(label);
                    }
                }
                // The grid is set up inside the try, so only a complete read reaches it; an
                // exception leaves the grid without an adapter.
                showGrid();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The cursor is closed in finally, whether the read succeeds or throws.
                imageCursor.close();
            }
        }
    }

    private void showGrid() {
        // runOnUiThread runs the updater at once when called on the UI thread, as it is from
        // onCreate, and posts it otherwise.
        runOnUiThread(new GalleryUpdater());
    }

    class GalleryUpdater implements Runnable {
        @Override
        public void run() {
            gridView.setAdapter(new GalleryAdapter(PMGalleryImageActivity.this, galleryItems));
            gridView.setOnItemClickListener(new ItemClickListener());
        }

        class ItemClickListener implements AdapterView.OnItemClickListener {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                try {
                    File file = new File(galleryItems.get(position).getValue());
                    // The file is checked again because it may have been removed after the query.
                    if (file.exists()) {
                        // The full file is decoded and then scaled to the screen bounds; the
                        // bitmap is handed over through a static field, and only the "value" extra
                        // goes in the intent.
                        AppConstants.selectedBitmap = BitmapUtils.fitToScreen(BitmapFactory.decodeFile(galleryItems.get(position).getValue()), (int) screenWidth, (int) screenHeight);
                        Intent intent = new Intent(PMGalleryImageActivity.this, PMCropActivity.class);
                        intent.putExtra("value", "image");
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    private void initViews() {
        backButton = findViewById(R.id.btn_back);
        titleView = findViewById(R.id.txtTitle);
        takePictureButton = findViewById(R.id.btnTakePicture);
        gridView = findViewById(R.id.grid_view);
        adLayout = findViewById(R.id.linear_ad);
        titleView.setText("Gallery");
        titleView.setTypeface(getPrimaryTypeface());
        backButton.setOnClickListener(this);
        takePictureButton.setOnClickListener(this);
        takePictureButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityTransitions.applyZoomTransition(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btnTakePicture:
                launchCamera();
                break;
        }
    }

    public void launchCamera() {
        Intent inCamera = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        // A fixed hidden file in the external storage root, so each capture overwrites the
        // previous one.
        tempFile = new File(Environment.getExternalStorageDirectory(), ".temp.jpg");
        // The camera app writes its picture to a FileProvider content URI for that file.
        inCamera.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, this.getApplicationContext().getPackageName() + ".provider", tempFile));
        // 905 must match the request code checked in onActivityResult.
        startActivityForResult(inCamera, 905);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a taken picture (request code 905, RESULT_OK) is handled here.
        if (requestCode != 905 || resultCode != RESULT_OK) {
            return;
        }
        try {
            // The image is loaded through the same content URI, scaled to the screen, then passed
            // through fitToScreen with the same bounds.
            Bitmap fullScreenImage = BitmapUtils.fitToScreen(AppConstants.loadScaledBitmap(PMGalleryImageActivity.this, FileProvider.getUriForFile(this, this.getApplicationContext().getPackageName() + ".provider", tempFile), screenWidth, screenHeight), (int) screenWidth, (int) screenHeight);
            // The angle comes from the temp file's path; for an angle of 90, a 1080x1920 bitmap
            // comes out 1920x1080 after createBitmap applies the matrix.
            int photoAngle = BaseActivity.getImageRotation(tempFile.getPath());
            Matrix matrix = new Matrix();
            matrix.postRotate(photoAngle);
            AppConstants.selectedBitmap = Bitmap.createBitmap(fullScreenImage, 0, 0, fullScreenImage.getWidth(), fullScreenImage.getHeight(), matrix, true);
            Intent intent = new Intent(PMGalleryImageActivity.this, PMCropActivity.class);
            intent.putExtra("value", "image");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * interstitialProvider 1 shows the primary interstitial and 2 shows the secondary. Any value
     * other than 1, 2 or 100 shows nothing.
     */
    private void showAd() {
        switch (AdManager.interstitialProvider) {
            case 1:
                if (MainActivity.interstitialAds != null) {
                    MainActivity.interstitialAds.showPrimaryInterstitial();
                }
                break;
            case 2:
                if (MainActivity.interstitialAds != null) {
                    MainActivity.interstitialAds.showSecondaryInterstitial();
                }
                break;
            case 100:
                if (MainActivity.interstitialAds == null) {
                    break;
                }
                // 100: pick one of the two interstitials at random
                int k = AdManager.randomInRange(1, 100);
                if (k % 2 == 0) {
                    if (MainActivity.interstitialAds != null) {
                        MainActivity.interstitialAds.showPrimaryInterstitial();
                    }
                } else {
                    if (MainActivity.interstitialAds != null) {
                        MainActivity.interstitialAds.showSecondaryInterstitial();
                    }
                }
                break;
        }
    }
}

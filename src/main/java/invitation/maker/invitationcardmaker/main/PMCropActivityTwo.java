/*
 * Lets the user crop a bitmap handed over through static fields and sends the result back the same
 * way. onCreate reads the "value" extra to pick the mode. In "image" mode the bitmap comes from
 * AppConstants.imageBitmap, the ratio is locked from the "ratio" extra and the ratio list is
 * hidden. In "sticker" mode it comes from PMPosterActivity.posterBitmap and the user picks a ratio
 * or shape from a horizontal list. ShapeSelectListener records the pick in selectedShape, which
 * CropDoneListener reads to choose a mask for applyMask. The result is resized to the screen area,
 * written to AppConstants.imageBitmap, and the poster activity is dismissed or refreshed before
 * the activity finishes with RESULT_OK.
 */
package invitation.maker.invitationcardmaker.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import invitation.maker.invitationcardmaker.R;
import invitation.maker.invitationcardmaker.adapter.CropAdapter;
import invitation.maker.invitationcardmaker.ads.AdManager;
import invitation.maker.invitationcardmaker.activity.BaseActivity;
import invitation.maker.invitationcardmaker.activity.MainActivity;
import invitation.maker.invitationcardmaker.crop.CropImageView;
import invitation.maker.invitationcardmaker.utils.BitmapUtils;
import invitation.maker.invitationcardmaker.listener.ItemSelectListener;
import invitation.maker.invitationcardmaker.network.ConnectivityReceiver;
import invitation.maker.invitationcardmaker.utils.DialogHelper;
import invitation.maker.invitationcardmaker.utils.PreferenceStore;
import transition.ActivityTransitions;

import java.util.ArrayList;

public class PMCropActivityTwo extends BaseActivity {

    /**
     * Ratio string from the "ratio" extra, read only in "image" mode and passed to
     * applyRatioString.
     */
    String ratio;
    CropImageView cropView;
    Bitmap bitmap;

    Animation slideUpAnim, slideDownAnim;
    RelativeLayout header, contentLayout,footer;
    ImageView backButton;
    ImageView doneButton;
    /**
     * Either "image" or "sticker", set in onCreate. CropDoneListener uses it to choose between
     * dismissing and refreshing the poster screen.
     */
    String cropMode;
    private CropAdapter ratioAdapter;
    private RecyclerView ratioList;

    /**
     * Width and height the finished crop is resized to. The height excludes 104 dp, converted to
     * pixels in onCreate.
     */
    float screenWidth;
    float screenHeight;

    /**
     * This field and posterDismisser hold the same PMPosterActivity.posterInstance object, seen
     * through two interfaces. They are read once in onCreate, so that instance must already exist
     * when this activity starts.
     */
    Refreshable posterRefresher;
    Dismissable posterDismisser;

    PreferenceStore prefs;
    TextView titleText;
    Typeface typeface;

    /**
     * Parallel to thumbSelectedIcons and ratioLabels: index i of all three describes list position
     * i, which ShapeSelectListener handles as case i. Each holds 19 entries, and positions 0 and 1
     * share the custom icon. Adding or reordering an entry means changing all three arrays and the
     * switch together.
     */
    private int[] thumbNormalIcons={  R.drawable.ic_custom_normal,
            R.drawable.ic_custom_normal,
            R.drawable.ic_2_3,
            R.drawable.ic_3_2,
            R.drawable.ic_3_4,
            R.drawable.ic_4_3,
            R.drawable.ic_4_5,
            R.drawable.ic_5_4,
            R.drawable.crop_shape_1_thumb,
            R.drawable.crop_shape_2_thumb,
            R.drawable.crop_shape_3_thumb,
            R.drawable.crop_shape_4_thumb,
            R.drawable.crop_shape_5_thumb,
            R.drawable.crop_shape_6_thumb,
            R.drawable.crop_shape_7_thumb,
            R.drawable.crop_shape_8_thumb,
            R.drawable.crop_shape_9_thumb,
            R.drawable.crop_shape_10_thumb,
            R.drawable.crop_shape_11_thumb};

    private int[] thumbSelectedIcons={  R.drawable.ic_custom_norma_selectedl,
            R.drawable.ic_custom_norma_selectedl,
            R.drawable.ic_2_3_selected,
            R.drawable.ic_3_2_selected,
            R.drawable.ic_3_4_selected,
            R.drawable.ic_4_3_selected,
            R.drawable.ic_4_5_selected,
            R.drawable.ic_5_4_selected,
            R.drawable.crop_shape_1_thumb_selected,
            R.drawable.crop_shape_2_thumb_selected,
            R.drawable.crop_shape_3_thumb_selected,
            R.drawable.crop_shape_4_thumb_selected,
            R.drawable.crop_shape_5_thumb_selected,
            R.drawable.crop_shape_6_thumb_selected,
            R.drawable.crop_shape_7_thumb_selected,
            R.drawable.crop_shape_8_thumb_selected,
            R.drawable.crop_shape_9_thumb_selected,
            R.drawable.crop_shape_10_thumb_selected,
            R.drawable.crop_shape_11_thumb_selected};

    /**
     * Labels shown by the adapter. The first eight are free or fixed rectangle ratios and the last
     * eleven are the mask shapes at positions 8 to 18.
     */
    private String[] ratioLabels={ "Custom","1:1","2:3","3:2","3:4","4:3","4:5","5:4","Shape 1","Shape 2","Shape 3","Shape 4","Shape 5","Shape 6","Shape 7","Shape 8","Shape 9","Shape 10","Shape 11"};
    /**
     * Key that CropDoneListener matches against "SHAPE1" to "SHAPE11". It starts empty and becomes
     * "RECTANGLE" for positions 0 to 7, and either value leads to a plain rectangular crop.
     */
    String selectedShape="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, otherwise the platform throws
        // when the content has already been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.pm_pm_activity_crop);
        ActivityTransitions.applyZoomTransition(this);

        prefs=   new PreferenceStore(PMCropActivityTwo.this);


            // The interstitial is tried only when the purchase flag is false and the device is
            // connected.
            if(!prefs.getBoolean(AppConstants.IS_PURCHASED, false)&& ConnectivityReceiver.isConnected())
            {
                showInterstitialAd();
            }


        // Both listeners come from the same static instance, so the poster screen must have set
        // posterInstance before launching this activity.
        posterRefresher = PMPosterActivity.posterInstance;
        posterDismisser = PMPosterActivity.posterInstance;

        header = findViewById(R.id.header);
        contentLayout = findViewById(R.id.rel);
        footer=  findViewById(R.id.footer);
        footer.setVisibility(View.INVISIBLE);

        cropView = findViewById(R.id.cropimage);

        doneButton = findViewById(R.id.done);
        backButton = findViewById(R.id.btn_back);
        ratioList=findViewById(R.id.my_recycler_view);

        titleText   = findViewById(R.id.txtTitle);
        slideUpAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
        slideDownAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);

        // The footer was hidden just above. It is made visible here and slides in with the
        // bottom_up animation.
        footer.setVisibility(View.VISIBLE);
        footer.startAnimation(slideUpAnim);

        typeface = AppConstants.getTypeface(this);

        // The "value" extra decides where the bitmap comes from and whether the ratio list is
        // used.
        if (getIntent().getExtras().getString("value").equals("image")) {
            ratio = getIntent().getExtras().getString("ratio");
            cropMode = "image";
            bitmap = AppConstants.imageBitmap;
            // The list is hidden, so the user can't change the ratio set from the intent in the
            // next line.
            ratioList.setVisibility(View.GONE);
            // Locks the crop frame to the ratio passed in by the caller.
            applyRatioString(ratio);

        } else if (getIntent().getExtras().getString("value").equals("sticker")) {
            cropMode = "sticker";
            bitmap = PMPosterActivity.posterBitmap;
        }


        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        // The area below the header and footer sets the size the result is scaled to on Done.
        screenHeight = displayMetrics.heightPixels - BitmapUtils.dpToPx(this, 104);

        // Runs after the mode branch, because that branch chooses which static bitmap is shown.
        cropView.setImageBitmap(bitmap);
        titleText.setTypeface(getPrimaryTypeface());
        backButton.setOnClickListener(new BackClickListener());
        doneButton.setOnClickListener(new CropDoneListener());

        // Built in both modes. In "image" mode the list stays hidden, so no selection callbacks
        // fire.
        setupRatioList();

    }

    /**
     * Matches the exact strings below and locks the frame to that width:height pair. It also
     * accepts 16:9, 16:7 and 9:16, which the list does not offer. Any other string leaves the crop
     * view's aspect settings unchanged.
     */
    private void applyRatioString(String ratio)
    {

        if(ratio.equals("1:1")){
            cropView.setFixedAspectRatio(true);
            cropView.setAspectRatio(1,1);
        }
        else if(ratio.equals("4:3")){
            cropView.setFixedAspectRatio(true);
            cropView.setAspectRatio(4,3);
        }
        else if(ratio.equals("16:9")){
            cropView.setFixedAspectRatio(true);
            cropView.setAspectRatio(16,9);
        }
        else if(ratio.equals("16:7")){
            cropView.setFixedAspectRatio(true);
            cropView.setAspectRatio(16,7);
        }
        else if(ratio.equals("3:4")){
            cropView.setFixedAspectRatio(true);
            cropView.setAspectRatio(3,4);
        }
        else if(ratio.equals("9:16")){
            cropView.setFixedAspectRatio(true);
            cropView.setAspectRatio(9,16);
        }
        else if(ratio.equals("2:3")){
            cropView.setFixedAspectRatio(true);
            cropView.setAspectRatio(2,3);
        }
        else if(ratio.equals("3:2")){
            cropView.setFixedAspectRatio(true);
            cropView.setAspectRatio(3,2);
        }
        else if(ratio.equals("4:5")){
            cropView.setFixedAspectRatio(true);
            cropView.setAspectRatio(4,5);
        }
        else if(ratio.equals("5:4")){
            cropView.setFixedAspectRatio(true);
            cropView.setAspectRatio(5,4);
        }
    }

    /**
     * Connects the parallel icon and label arrays to a horizontal RecyclerView and routes taps to
     * ShapeSelectListener.
     */
    private void setupRatioList()
    {
        ratioList.setHasFixedSize(true);
        ratioAdapter = new CropAdapter(thumbNormalIcons,thumbSelectedIcons, ratioLabels, this);
        ratioList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        ratioList.setAdapter(ratioAdapter);


        // Moves the list to its last entry shortly after it is shown
        ratioList.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The delay is 2000 ms. With 19 entries this scrolls to position 18, the last
                // shape.
                ratioList.smoothScrollToPosition(ratioAdapter.getItemCount() - 1);
            }
        }, 2000);

        // Set after the adapter is created, since the listener is stored on the adapter instance.
        ratioAdapter.setSelectionListener(new ShapeSelectListener());
    }



    /**
     * Turns a tapped list position into crop settings. Cases 0 to 7 use a rectangle, and case 0
     * frees the ratio while the others lock it to the label's ratio. Cases 8 to 18 lock 1:1,
     * switch to a custom shape and store that shape's frame drawable in
     * AppConstants.shapeFrameBitmap. Each case also records the key that CropDoneListener reads. A
     * position outside 0 to 18 changes nothing.
     */
    class ShapeSelectListener implements ItemSelectListener<ArrayList<String>, Integer, String, Activity> {
        @Override
        public void onItemSelected(ArrayList<String> stringArrayList, Integer position, String type, Activity activity) {


            switch (position)
            {

                case 0:

                    // Unlocking the ratio lets the user drag the frame to any width and height.
                    cropView.setFixedAspectRatio(false);
                    cropView.setCropShape(CropImageView.CropShape.RECTANGLE);
                    // "RECTANGLE" matches no SHAPE key, so Done returns the crop without a mask.
                    selectedShape = "RECTANGLE";
                    cropView.setVisibility(View.VISIBLE);
                    break;


                case 1:

                    cropView.setFixedAspectRatio(true);
                    cropView.setAspectRatio(1,1);
                    cropView.setCropShape(CropImageView.CropShape.RECTANGLE);
                    selectedShape = "RECTANGLE";
                    cropView.setVisibility(View.VISIBLE);
                    break;



                case 2:

                    cropView.setFixedAspectRatio(true);
                    cropView.setAspectRatio(2,3);
                    cropView.setCropShape(CropImageView.CropShape.RECTANGLE);
                    selectedShape = "RECTANGLE";
                    cropView.setVisibility(View.VISIBLE);
                    break;


                case 3:

                    cropView.setFixedAspectRatio(true);
                    cropView.setAspectRatio(3,2);
                    cropView.setCropShape(CropImageView.CropShape.RECTANGLE);
                    selectedShape = "RECTANGLE";
                    cropView.setVisibility(View.VISIBLE);
                    break;

                case 4:

                    cropView.setFixedAspectRatio(true);
                    cropView.setAspectRatio(3,4);
                    cropView.setCropShape(CropImageView.CropShape.RECTANGLE);
                    selectedShape = "RECTANGLE";
                    cropView.setVisibility(View.VISIBLE);
                    break;


                case 5:

                    cropView.setFixedAspectRatio(true);
                    cropView.setAspectRatio(4,3);
                    cropView.setCropShape(CropImageView.CropShape.RECTANGLE);
                    selectedShape = "RECTANGLE";
                    cropView.setVisibility(View.VISIBLE);

                    break;


                case 6:

                    cropView.setFixedAspectRatio(true);
                    cropView.setAspectRatio(4,5);
                    cropView.setCropShape(CropImageView.CropShape.RECTANGLE);
                    selectedShape = "RECTANGLE";
                    cropView.setVisibility(View.VISIBLE);

                    break;



                case 7:

                    cropView.setFixedAspectRatio(true);
                    cropView.setAspectRatio(5,4);
                    cropView.setCropShape(CropImageView.CropShape.RECTANGLE);
                    selectedShape = "RECTANGLE";
                    cropView.setVisibility(View.VISIBLE);

                    break;



                case 8:

                    cropView.setFixedAspectRatio(true);
                    cropView.setAspectRatio(1,1);
                    // Custom shapes are kept square. applyMask stretches the mask to the crop's
                    // size, so a square crop keeps the shape undistorted.
                    cropView.setCropShape(CropImageView.CropShape.CUSTOM_SHAPE);
                    // The frame drawable set here is different from the crop_shape_1 mask that
                    // CropDoneListener applies for the same key.
                    AppConstants.shapeFrameBitmap= Bitmap.createBitmap( DialogHelper.drawableToBitmap(getResources()
                            .getDrawable(R.drawable.crop_shape_1_frame)));
                    // Must match exactly the string tested in CropDoneListener, or the mask is
                    // skipped and a plain rectangle is returned.
                    selectedShape = "SHAPE1";
                    cropView.setVisibility(View.VISIBLE);
                    break;

                case 9:

                    cropView.setFixedAspectRatio(true);
                    cropView.setAspectRatio(1,1);
                    cropView.setCropShape(CropImageView.CropShape.CUSTOM_SHAPE);
                    AppConstants.shapeFrameBitmap= Bitmap.createBitmap( DialogHelper.drawableToBitmap(getResources()
                            .getDrawable(R.drawable.crop_shape_2_frame)));
                    selectedShape = "SHAPE2";
                    cropView.setVisibility(View.VISIBLE);
                    break;

                case 10:

                    cropView.setFixedAspectRatio(true);
                    cropView.setAspectRatio(1,1);
                    cropView.setCropShape(CropImageView.CropShape.CUSTOM_SHAPE);
                    AppConstants.shapeFrameBitmap= Bitmap.createBitmap( DialogHelper.drawableToBitmap(getResources()
                            .getDrawable(R.drawable.crop_shape_3_frame)));
                    selectedShape = "SHAPE3";
                    cropView.setVisibility(View.VISIBLE);
                    break;

                case 11:

                    cropView.setFixedAspectRatio(true);
                    cropView.setAspectRatio(1,1);
                    cropView.setCropShape(CropImageView.CropShape.CUSTOM_SHAPE);
                    AppConstants.shapeFrameBitmap= Bitmap.createBitmap( DialogHelper.drawableToBitmap(getResources()
                            .getDrawable(R.drawable.crop_shape_4_frame)));
                    selectedShape = "SHAPE4";
                    cropView.setVisibility(View.VISIBLE);
                    break;


                case 12:

                    cropView.setFixedAspectRatio(true);
                    cropView.setAspectRatio(1,1);
                    cropView.setCropShape(CropImageView.CropShape.CUSTOM_SHAPE);
                    AppConstants.shapeFrameBitmap= Bitmap.createBitmap( DialogHelper.drawableToBitmap(getResources()
                            .getDrawable(R.drawable.crop_shape_5_frame)));
                    selectedShape = "SHAPE5";
                    cropView.setVisibility(View.VISIBLE);
                    break;

                case 13:

                    cropView.setFixedAspectRatio(true);
                    cropView.setAspectRatio(1,1);
                    cropView.setCropShape(CropImageView.CropShape.CUSTOM_SHAPE);
                    AppConstants.shapeFrameBitmap= Bitmap.createBitmap( DialogHelper.drawableToBitmap(getResources()
                            .getDrawable(R.drawable.crop_shape_6_frame)));
                    selectedShape = "SHAPE6";
                    cropView.setVisibility(View.VISIBLE);
                    break;

                case 14:

                    cropView.setFixedAspectRatio(true);
                    cropView.setAspectRatio(1,1);
                    cropView.setCropShape(CropImageView.CropShape.CUSTOM_SHAPE);
                    AppConstants.shapeFrameBitmap= Bitmap.createBitmap( DialogHelper.drawableToBitmap(getResources()
                            .getDrawable(R.drawable.crop_shape_7_frame)));
                    selectedShape = "SHAPE7";
                    cropView.setVisibility(View.VISIBLE);
                    break;

                case 15:

                    cropView.setFixedAspectRatio(true);
                    cropView.setAspectRatio(1,1);
                    cropView.setCropShape(CropImageView.CropShape.CUSTOM_SHAPE);
                    AppConstants.shapeFrameBitmap= Bitmap.createBitmap( DialogHelper.drawableToBitmap(getResources()
                            .getDrawable(R.drawable.crop_shape_8_frame)));
                    selectedShape = "SHAPE8";
                    cropView.setVisibility(View.VISIBLE);
                    break;

                case 16:

                    cropView.setFixedAspectRatio(true);
                    cropView.setAspectRatio(1,1);
                    cropView.setCropShape(CropImageView.CropShape.CUSTOM_SHAPE);
                    AppConstants.shapeFrameBitmap= Bitmap.createBitmap( DialogHelper.drawableToBitmap(getResources()
                            .getDrawable(R.drawable.crop_shape_9_frame)));
                    selectedShape = "SHAPE9";
                    cropView.setVisibility(View.VISIBLE);
                    break;

                case 17:

                    cropView.setFixedAspectRatio(true);
                    cropView.setAspectRatio(1,1);
                    cropView.setCropShape(CropImageView.CropShape.CUSTOM_SHAPE);
                    AppConstants.shapeFrameBitmap= Bitmap.createBitmap( DialogHelper.drawableToBitmap(getResources()
                            .getDrawable(R.drawable.crop_shape_10_frame)));
                    selectedShape = "SHAPE10";
                    cropView.setVisibility(View.VISIBLE);
                    break;

                case 18:

                    cropView.setFixedAspectRatio(true);
                    cropView.setAspectRatio(1,1);
                    cropView.setCropShape(CropImageView.CropShape.CUSTOM_SHAPE);
                    AppConstants.shapeFrameBitmap= Bitmap.createBitmap( DialogHelper.drawableToBitmap(getResources()
                            .getDrawable(R.drawable.crop_shape_11_frame)));
                    selectedShape = "SHAPE11";
                    cropView.setVisibility(View.VISIBLE);
                    break;





            }


        }
    }


    /**
     * Finishes without calling setResult, so the caller gets RESULT_CANCELED and
     * AppConstants.imageBitmap keeps its old value.
     */
    class BackClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    /**
     * Crops, applies the mask for selectedShape if there is one, scales to the screen area and
     * hands the bitmap back through AppConstants.imageBitmap. It then tells the poster screen and
     * finishes with RESULT_OK.
     */
    class CropDoneListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            // equals compares whole strings, so "SHAPE1" does not also match "SHAPE10" or
            // "SHAPE11". Key SHAPEn maps to mask drawable crop_shape_n.
            if (selectedShape.equals("SHAPE1")) {
                bitmap = applyMask(cropView.getCroppedImage(), R.drawable.crop_shape_1);
            } else if (selectedShape.equals("SHAPE2")) {
                bitmap = applyMask(cropView.getCroppedImage(), R.drawable.crop_shape_2);
            } else if (selectedShape.equals("SHAPE3")) {
                bitmap = applyMask(cropView.getCroppedImage(), R.drawable.crop_shape_3);
            } else if (selectedShape.equals("SHAPE4")) {
                bitmap = applyMask(cropView.getCroppedImage(), R.drawable.crop_shape_4);
            } else if (selectedShape.equals("SHAPE5")) {
                bitmap = applyMask(cropView.getCroppedImage(), R.drawable.crop_shape_5);
            }
            else if (selectedShape.equals("SHAPE6")) {
                bitmap = applyMask(cropView.getCroppedImage(), R.drawable.crop_shape_6);
            }
            else if (selectedShape.equals("SHAPE7")) {
                bitmap = applyMask(cropView.getCroppedImage(), R.drawable.crop_shape_7);
            }
            else if (selectedShape.equals("SHAPE8")) {
                bitmap = applyMask(cropView.getCroppedImage(), R.drawable.crop_shape_8);
            }
            else if (selectedShape.equals("SHAPE9")) {
                bitmap = applyMask(cropView.getCroppedImage(), R.drawable.crop_shape_9);
            }
            else if (selectedShape.equals("SHAPE10")) {
                bitmap = applyMask(cropView.getCroppedImage(), R.drawable.crop_shape_10);
            }
            else if (selectedShape.equals("SHAPE11")) {
                bitmap = applyMask(cropView.getCroppedImage(), R.drawable.crop_shape_11);
            }
            else { bitmap = cropView.getCroppedImage(); }

            // Both branches store the same resized bitmap. They differ only in whether the poster
            // screen is dismissed ("image") or refreshed ("sticker").
            if(cropMode.equals("image")){
                // The crop is scaled to the screen width and the height left after the 104 dp
                // taken off in onCreate.
                AppConstants.imageBitmap = BitmapUtils.resizeBitmap(bitmap, (int) screenWidth, (int) screenHeight);
                posterDismisser.dismiss();
                Bundle bundle = new Bundle();
                bundle.putString("profile", "no");
                Intent intent = new Intent();
                intent.putExtras(bundle);
                // The result is set before finish so the caller receives RESULT_OK with "profile"
                // set to "no".
                setResult(RESULT_OK, intent);
                finish();

            }else{
                AppConstants.imageBitmap = BitmapUtils.resizeBitmap(bitmap, (int) screenWidth, (int) screenHeight);
                posterRefresher.refresh();
                Bundle bundle = new Bundle();
                bundle.putString("profile", "no");
                Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();

            }

        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed has started finishing, so the zoom transition applies to
        // this exit.
        ActivityTransitions.applyZoomTransition(this);
    }

    // Keeps only the pixels of the bitmap that the mask drawable covers
    public Bitmap applyMask(Bitmap bitmap, int mask) {
        // The output takes the exact size of the cropped bitmap, and the mask is fitted to it.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap mBitmap = DialogHelper.drawableToBitmap(getResources().getDrawable(mask));
        // The mask is stretched to the crop's width and height, ignoring its own ratio. For a
        // 600x400 crop the mask becomes 600x400, so pixel (x, y) of the mask lines up with pixel
        // (x, y) of the photo.
        Bitmap resultedBitmap = Bitmap.createScaledBitmap(mBitmap, width, height, true);
        // ARGB_8888 keeps an alpha channel, which the areas cut away need in order to stay
        // transparent.
        Bitmap mutableBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(mutableBitmap);
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // With DST_IN the destination, which is the photo drawn first, keeps its colour scaled by
        // the source (mask) alpha. Opaque mask pixels keep the photo, transparent ones clear it,
        // and partly transparent ones fade it.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // The photo must be drawn before the mask, since DST_IN treats whatever is already on the
        // canvas as the destination.
        mCanvas.drawBitmap(bitmap, 0, 0, null);
        mCanvas.drawBitmap(resultedBitmap, 0, 0, mPaint);
        // Clears the transfer mode from the paint after the only masked draw.
        mPaint.setXfermode(null);
        // A new bitmap is returned, and the input bitmap is not drawn into.
        return mutableBitmap;
    }


    private void showInterstitialAd(){
        // Provider 1 always tries the primary interstitial, provider 2 the secondary one, and
        // provider 100 picks one per call. Any other provider shows nothing.
        switch (AdManager.interstitialProvider){
            case 1 :
                // interstitialAds is a static on MainActivity, so each show call is guarded
                // against it being null.
                if(MainActivity.interstitialAds!=null)
                {
                    MainActivity.interstitialAds.showPrimaryInterstitial();

                }

                break;
            case 2 :
                if(MainActivity.interstitialAds!=null)
                {
                    MainActivity.interstitialAds.showSecondaryInterstitial();
                }
                break;
            case 100 :
                // picks one of the two interstitials at random
                if(MainActivity.interstitialAds==null)
                {
                    // Leaves case 100 early when there is no ad object, so no random number is
                    // drawn.
                    break;
                }

                // AdManager.randomInRange is called with bounds 1 and 100. A draw of 42 shows the
                // primary interstitial and a draw of 57 the secondary one.
                int i = AdManager.randomInRange(1, 100);
                // An even draw shows the primary interstitial and an odd draw the secondary one.
                if(i % 2 == 0)
                {
                    if(MainActivity.interstitialAds!=null)
                    {
                        MainActivity.interstitialAds.showPrimaryInterstitial();

                    }

                }
                else
                {
                    if(MainActivity.interstitialAds!=null)
                    {
                        MainActivity.interstitialAds.showSecondaryInterstitial();
                    }

                }
                break;
        }

    }

}

/*
 * Full-screen crop screen for a bitmap handed over through static fields:
 * AppConstants.selectedBitmap when the "value" extra is "image", PMPosterActivity.stickerBitmap
 * when it is "sticker". The bitmap is scaled to fit the screen, shown in the CropImageView, and a
 * horizontal list lets the user pick a free or fixed aspect ratio. Done stores the cropped bitmap
 * and either returns to the poster for a sticker or opens PMPosterActivity with the chosen ratio
 * label.
 */
package invitation.maker.invitationcardmaker.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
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
import invitation.maker.invitationcardmaker.activity.BaseActivity;
import invitation.maker.invitationcardmaker.crop.CropImageView;
import invitation.maker.invitationcardmaker.listener.ItemSelectListener;
import transition.ActivityTransitions;

import java.util.ArrayList;

public class PMCropActivity extends BaseActivity {
    Animation slideOutAnim;
    Animation slideInAnim;
    ImageView backButton;
    RecyclerView recyclerView;
    private CropAdapter ratioAdapter;
    TextView titleView;
    CropImageView cropView;
    ImageView doneButton;
    RelativeLayout footer;
    /**
     * The icon, selected-icon and label arrays are aligned by index, eight entries each; index 0
     * is the free "Custom" ratio, and the first two icon entries use the same drawables.
     */
    private int[] ratioIcons = new int[]{R.drawable.ic_custom_normal, R.drawable.ic_custom_normal, R.drawable.ic_2_3, R.drawable.ic_3_2, R.drawable.ic_3_4, R.drawable.ic_4_3, R.drawable.ic_4_5, R.drawable.ic_5_4};
    private int[] ratioSelectedIcons = new int[]{R.drawable.ic_custom_norma_selectedl,R.drawable.ic_custom_norma_selectedl, R.drawable.ic_2_3_selected, R.drawable.ic_3_2_selected, R.drawable.ic_3_4_selected, R.drawable.ic_4_3_selected, R.drawable.ic_4_5_selected, R.drawable.ic_5_4_selected};
    private String[] ratioLabels = new String[]{"Custom","1:1", "2:3", "3:2", "3:4", "4:3", "4:5", "5:4"};
    /**
     * An empty string stands for the free ratio; the value is sent to PMPosterActivity as the
     * "ratio" extra.
     */
    String selectedRatio = "";
    Bitmap bitmap;
    /**
     * Either "image" or "sticker", set from the intent; it picks the Done path.
     */
    String cropSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, which is why it sits above the
        // layout call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.pm_pm_activity_crop);
        ActivityTransitions.applyZoomTransition(this);
        backButton = findViewById(R.id.btn_back);
        recyclerView = findViewById(R.id.my_recycler_view);
        footer = findViewById(R.id.footer);
        footer.setVisibility(View.INVISIBLE);
        cropView = findViewById(R.id.cropimage);
        doneButton = findViewById(R.id.done);
        titleView = findViewById(R.id.txtTitle);
        slideInAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
        slideOutAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);
        footer.setVisibility(View.VISIBLE);
        // The footer with the ratio list is shown and plays the bottom_up animation as the screen
        // opens.
        footer.startAnimation(slideInAnim);

        // The intent must carry extras; a "value" other than "image" or "sticker" leaves bitmap
        // and cropSource null, and cropBitmapToFit then returns null.
        if (getIntent().getExtras().getString("value").equals("image")) {
            cropSource = "image";
            bitmap = AppConstants.selectedBitmap;
        } else if (getIntent().getExtras().getString("value").equals("sticker")) {
            cropSource = "sticker";
            bitmap = PMPosterActivity.stickerBitmap;
        }

        titleView.setTypeface(getPrimaryTypeface());
        // The "forcal" extra, 101 by default, is the number of pixels taken off the screen height
        // when fitting the bitmap.
        bitmap = cropBitmapToFit(bitmap, getIntent().getIntExtra("forcal", 101));
        cropView.setImageBitmap(bitmap);
        backButton.setOnClickListener(new BackClickListener());
        doneButton.setOnClickListener(new DoneClickListener());
        setupRecycler();
    }

    private void setupRecycler() {
        recyclerView.setHasFixedSize(true);
        ratioAdapter = new CropAdapter(ratioIcons, ratioSelectedIcons, ratioLabels, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(ratioAdapter);
        ratioAdapter.setSelectionListener(new AspectRatioListener());
    }

    class AspectRatioListener implements ItemSelectListener<ArrayList<String>, Integer, String, Activity> {
        AspectRatioListener() {
        }

        @Override
        public void onItemSelected(ArrayList<String> items, Integer pos, String item, Activity activity) {
            // pos follows the order of ratioLabels, and each fixed case stores that same label in
            // selectedRatio before locking the crop to it.
            switch (pos) {
                case 0:
                    selectedRatio = "";
                    // Custom unlocks the crop frame, so any shape can be cropped.
                    cropView.setFixedAspectRatio(false);
                    return;
                case 1:
                    selectedRatio = "1:1";
                    cropView.setFixedAspectRatio(true);
                    cropView.setAspectRatio(1, 1);
                    return;
                case 2:

                    selectedRatio = "2:3";
                    cropView.setFixedAspectRatio(true);
                    cropView.setAspectRatio(2, 3);
                    return;

                case 3:

                    selectedRatio = "3:2";
                    cropView.setFixedAspectRatio(true);
                    cropView.setAspectRatio(3, 2);
                    return;
                case 4:
                    selectedRatio = "3:4";
                    cropView.setFixedAspectRatio(true);
                    cropView.setAspectRatio(3, 4);
                    return;
                case 5:
                    selectedRatio = "4:3";
                    cropView.setFixedAspectRatio(true);
                    cropView.setAspectRatio(4, 3);
                    return;
                case 6:
                    selectedRatio = "4:5";
                    cropView.setFixedAspectRatio(true);
                    cropView.setAspectRatio(4, 5);
                    return;
                case 7:
                    selectedRatio = "5:4";
                    cropView.setFixedAspectRatio(true);
                    cropView.setAspectRatio(5, 4);
                    return;
                default:
                    return;
            }
        }
    }

    class DoneClickListener implements View.OnClickListener {
        DoneClickListener() {
        }

        @Override
        public void onClick(View v) {
            // A sticker's crop goes back to the open poster, which puts it on its selected sticker
            // (as PMCropActivityTwo does).
            if ("sticker".equals(cropSource)) {
                // Sticker crops go to AppConstants.imageBitmap rather than selectedBitmap, and
                // PMPosterActivity.posterInstance must hold a live poster for refresh to run on.
                AppConstants.imageBitmap = cropView.getCroppedImage();
                PMPosterActivity.posterInstance.refresh();
                finish();
                return;
            }
            // The image crop replaces selectedBitmap, which the poster screen opened next receives
            // along with the ratio label and loadUserFrame set to true.
            AppConstants.selectedBitmap = cropView.getCroppedImage();
            Intent intent = new Intent(PMCropActivity.this, PMPosterActivity.class);
            intent.putExtra("ratio", selectedRatio);
            intent.putExtra("loadUserFrame", true);
            startActivity(intent);
            // Finishing here means backing out of the poster does not return to the crop screen.
            finish();
        }
    }

    class BackClickListener implements View.OnClickListener {
        BackClickListener() {
        }

        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    }

    /**
     * Scales the bitmap to fit the screen width and the screen height less offset; the first
     * matching test wins. With a 1080 by 1920 screen and offset 101, a 1080 by 1920 bitmap fails
     * the width test, passes the height test (1920 over 1819) and becomes 1023 by 1819. A 600 by
     * 400 bitmap has aspectRatio 1.5, over 0.75, so it becomes 1080 by 720.
     */
    Bitmap cropBitmapToFit(Bitmap bitmap, int offset) {
        if (bitmap != null) {
            float newheight;
            float newwidth;
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            float screenWidth = (float) displaymetrics.widthPixels;
            float screenHeight = (float) displaymetrics.heightPixels - ((float) offset);
            float width = (float) bitmap.getWidth();
            float height = (float) bitmap.getHeight();
            float aspectRatio = width / height;
            // widthRatio holds height divided by width, so multiplying a width by it gives the
            // matching height.
            float widthRatio = height / width;
            if (width > screenWidth) {
                newwidth = screenWidth;
                newheight = newwidth * widthRatio;
            } else if (height > screenHeight) {
                newheight = screenHeight;
                newwidth = newheight * aspectRatio;
            } else if (aspectRatio > 0.75f) {
                newwidth = screenWidth;
                newheight = newwidth * widthRatio;
            } else if (widthRatio > 1.5f) {
                newheight = screenHeight;
                newwidth = newheight * aspectRatio;
            } else {
                newwidth = screenWidth;
                newheight = newwidth * widthRatio;
            }
            // Sizes are truncated to whole pixels, and filtering is off, so scaling picks nearest
            // pixels without smoothing.
            return Bitmap.createScaledBitmap(bitmap, (int) newwidth, (int) newheight, false);
        }
        // A null bitmap gives null, which is then passed straight to the crop view.
        return null;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityTransitions.applyZoomTransition(this);
    }
}

/*
 * Shows the image files saved in the "Invitation Card Maker" folder under the public DCIM
 * directory as a two-column staggered grid, newest first, and opens a detail screen for the tapped
 * one. onCreate wires the views and calls loadPostersAsync. That method shows a non-cancelable
 * progress dialog while a worker thread scans the folder, copies the array into a list and builds
 * the adapter. Closing the dialog fires AdapterRefreshListener, which attaches the adapter and
 * toggles the empty-state text. The static posterFiles array is shared by the scan, the adapter
 * and the click listener, so a tapped position indexes the same sorted order the grid shows. Users
 * who have not purchased see ads.
 */
package invitation.maker.invitationcardmaker.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import invitation.maker.invitationcardmaker.R;
import invitation.maker.invitationcardmaker.activity.BaseActivity;
import invitation.maker.invitationcardmaker.activity.MainActivity;
import invitation.maker.invitationcardmaker.ads.AdManager;
import invitation.maker.invitationcardmaker.adapter.PosterGridAdapter;
import invitation.maker.invitationcardmaker.listener.OnItemClickListener;
import invitation.maker.invitationcardmaker.utils.BitmapUtils;
import invitation.maker.invitationcardmaker.network.ConnectivityReceiver;
import invitation.maker.invitationcardmaker.utils.PreferenceStore;
import invitation.maker.invitationcardmaker.utils.TypefaceStyleSpan;
import transition.ActivityTransitions;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class PMMyPosterActivity extends BaseActivity {
    /**
     * Filled and sorted newest first by scanPosters; being static, it keeps the last scan's
     * contents, and click positions index into it.
     */
    public static File[] posterFiles;
    /**
     * Checked in onResume: when true, the folder is rescanned once and the flag is reset to false.
     */
    public static boolean needsReload = false;
    LinearLayout adLayout;
    private TextView noImageText;
    private RelativeLayout textLayout;
    private List<File> posterList;
    private PosterGridAdapter adapter;
    private RecyclerView gridView;
    private Context activityContext;
    /**
     * Entry count from the last scan that found the folder; AdapterRefreshListener shows the
     * empty-state layout when it is zero.
     */
    private int posterCount = 0;
    private int gridWidth;
    private ImageView btnBack;
    private TextView titleText;
    /**
     * Maps a grid position to a file through posterFiles, which works because the adapter is built
     * from that same array.
     */
    OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onClick(int position) {
            openDetailView(posterFiles[position].getAbsolutePath());
        }
    };
    PreferenceStore prefs;

    /**
     * Sends the chosen file's absolute path plus the whole list, so the detail screen gets both
     * the selection and its set; the list is an ArrayList, which is why the Serializable cast
     * holds.
     */
    private void openDetailView(String path) {
        Bundle mBundle = new Bundle();
        mBundle.putString("SELECTED_POSTER", path);
        mBundle.putSerializable("LIST_POSTER", (Serializable) this.posterList);
        Intent mIntent = new Intent(this, PMDetailViewPoster.class);
        mIntent.putExtras(mBundle);
        startActivity(mIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Must come before setContentView, since window features cannot be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pm_activity_saved_history);
        ActivityTransitions.applyZoomTransition(this);
        prefs = new PreferenceStore(this);

        applyActivityFont((ViewGroup) findViewById(android.R.id.content));


        // The interstitial needs both no purchase and a live connection, while the native ad
        // further down checks only the purchase flag.
        if (!prefs.getBoolean(AppConstants.IS_PURCHASED, false)) {
            if (ConnectivityReceiver.isConnected()) {
                showAd();
            }
        }
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        this.gridWidth = metrics.widthPixels - BitmapUtils.dpToPx(this, 10);
        this.noImageText = findViewById(R.id.no_image);
        this.textLayout = findViewById(R.id.rel_text);
        this.titleText = findViewById(R.id.txtTitle);
        this.btnBack = findViewById(R.id.btn_back);
        this.titleText.setTypeface(getPrimaryTypeface());
        this.noImageText.setTypeface(getPrimaryTypeface());
        this.btnBack.setOnClickListener(new BackClickListener());
        this.gridView = findViewById(R.id.gridView);
        adLayout = findViewById(R.id.linear_ad);

        // Only starts the scan; the adapter is attached later, when the progress dialog is
        // dismissed.
        loadPostersAsync();
        if (!prefs.getBoolean(AppConstants.IS_PURCHASED, false)) {

            AdManager.showNativeAd(PMMyPosterActivity.this, adLayout, R.anim.bottom_up, 100);
        }
        this.gridView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
    }

    private void loadPostersAsync() {
        // The wait message gets the asset font by spanning the whole string with a typeface span
        // at normal relative size.
        SpannableString s = new SpannableString(getResources().getString(R.string.txtpleasewait));
        Typeface typefaceNormal = Typeface.createFromAsset(getAssets(), AppConstants.FONT_PATH);
        s.setSpan(new RelativeSizeSpan(1f), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new TypefaceStyleSpan("", typefaceNormal), 0, s.length(), 0);
        ProgressDialog loading = new ProgressDialog(PMMyPosterActivity.this, R.style.MyAlertDialogStyle);
        loading.setMessage(s);
        loading.setCancelable(false);
        loading.show();
        // The scan runs off the UI thread; a caught exception is logged and the dialog is still
        // dismissed, so the dismiss listener then attaches whatever adapter the field holds.
        new Thread(new Runnable() {
            public void run() {
                try {
                    scanPosters();
                    posterList = new ArrayList(Arrays.asList(posterFiles));
                    activityContext = PMMyPosterActivity.this;
                    if (posterFiles != null) {
                        adapter = new PosterGridAdapter(PMMyPosterActivity.this, posterFiles, itemClickListener);
                        // Keeps the dialog on screen for one extra second after the adapter is
                        // built.
                        Thread.sleep(1000);
                    }
                } catch (Exception e) {
                    Log.e("PMMyPosterActivity", "run: " + e);
                }
                loading.dismiss();
            }
        }).start();
        // Attaching the adapter is left to this listener, so it happens when the dialog closes
        // rather than from the worker thread.
        loading.setOnDismissListener(new AdapterRefreshListener());
    }

    /**
     * Reads the folder only when it exists as a directory; otherwise posterFiles and posterCount
     * keep their previous values.
     */
    public void scanPosters() {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Invitation Card Maker");
        if (folder.isDirectory()) {
            posterFiles = folder.listFiles();
            posterCount = posterFiles.length;
            // Sorted in place with the comparator below, so index 0 is the most recently modified
            // file.
            Arrays.sort(posterFiles, new ModifiedTimeComparator());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needsReload) {
            loadPostersAsync();
            needsReload = false;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the zoom transition again, so leaving this screen also animates.
        ActivityTransitions.applyZoomTransition(this);
    }

    private void showAd() {
        // Provider 1 shows the primary interstitial and 2 the secondary. 100 picks one of them,
        // and any other provider shows nothing.
        switch (AdManager.interstitialProvider) {
            case 1:
                if (MainActivity.interstitialAds != null)
                    MainActivity.interstitialAds.showPrimaryInterstitial();
                break;
            case 2:
                if (MainActivity.interstitialAds != null)
                    MainActivity.interstitialAds.showSecondaryInterstitial();
                break;
            case 100:
                // pick one of the two interstitials at random
                if (AdManager.randomInRange(1, 100) % 2 == 0) {
                    if (MainActivity.interstitialAds != null)
                        MainActivity.interstitialAds.showPrimaryInterstitial();
                }else {
                    if (MainActivity.interstitialAds != null)
                        MainActivity.interstitialAds.showSecondaryInterstitial();
                }
                break;
        }
    }

    /**
     * The toolbar back button goes through onBackPressed, so it also gets the exit transition.
     */
    class BackClickListener implements View.OnClickListener {
        BackClickListener() {
        }

        public void onClick(View v) {
            onBackPressed();
        }
    }

    /**
     * Orders files by last-modified time, descending. Example: f1 at 2000 and f2 at 1000 gives -1,
     * so f1 comes first; equal times give 0, and f1 older than f2 gives 1.
     */
    class ModifiedTimeComparator implements Comparator {
        ModifiedTimeComparator() {
        }

        public int compare(Object obj1, Object obj2) {
            return compareByModified((File) obj1, (File) obj2);
        }

        public int compareByModified(File f1, File f2) {
            long time2 = f2.lastModified();
            long time1 = f1.lastModified();
            if (time2 < time1) {
                return -1;
            }
            return time2 == time1 ? 0 : 1;
        }
    }

    class AdapterRefreshListener implements DialogInterface.OnDismissListener {
        AdapterRefreshListener() {
        }

        /**
         * Runs after each load, so a rescan from onResume refreshes the grid; the empty-state
         * layout is visible only when posterCount is 0.
         */
        public void onDismiss(DialogInterface dialog) {
            PMMyPosterActivity.this.gridView.setAdapter(adapter);
            if (posterCount == 0) {
                textLayout.setVisibility(View.VISIBLE);
            } else {
                textLayout.setVisibility(View.GONE);
            }
        }
    }
}

/*
 * Runs the app's home screen: it checks purchase state through the billing client, loads ads and a
 * "more apps" strip for non-buyers, and fetches or restores the asset bundle that other screens
 * read from the static invitations list. Camera and storage setup waits on a runtime permission
 * flow. Grants from the system prompt (request 100) and from the app settings screen (request 101)
 * both lead to the same start steps: InitTask, then createStickerFolders, then StartupTask, which
 * reveals mainLayout. The IS_PURCHASED preference, written by checkSubscriptions, drives the ad
 * and remove-ads visibility in onCreate and again in onResume. Back and the exit row both open an
 * exit dialog that bumps RATE_COUNTER, and onCreate reads that counter to decide when to offer the
 * rating flow.
 */
package invitation.maker.invitationcardmaker.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.c.a.a.a.i;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.gson.Gson;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import invitation.maker.invitationcardmaker.InAppPurchaseActivity;
import invitation.maker.invitationcardmaker.MyApplication;
import invitation.maker.invitationcardmaker.R;
import invitation.maker.invitationcardmaker.ads.AdManager;
import invitation.maker.invitationcardmaker.ads.InterstitialAdManager;
import invitation.maker.invitationcardmaker.apps.AppInfo;
import invitation.maker.invitationcardmaker.apps.AppListAdapter;
import invitation.maker.invitationcardmaker.config.AssetBundle;
import invitation.maker.invitationcardmaker.utils.BitmapUtils;
import invitation.maker.invitationcardmaker.main.AppConstants;
import invitation.maker.invitationcardmaker.main.DraftActivity;
import invitation.maker.invitationcardmaker.main.PMBackgrounImageActivity;
import invitation.maker.invitationcardmaker.main.PMMyPosterActivity;
import invitation.maker.invitationcardmaker.main.PMTemplatesActivity;
import invitation.maker.invitationcardmaker.network.ConnectivityReceiver;
import invitation.maker.invitationcardmaker.utils.DialogHelper;
import invitation.maker.invitationcardmaker.utils.PreferenceStore;
import transition.ActivityTransitions;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.idik.lib.cipher.so.CipherClient;

/**
 * Serves as the click listener for every row and button wired in bindViews and dispatches on view
 * id in onClick.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Made visible by checkPermissionsAndStart, by the permission result handlers and by
     * StartupTask.onLoaded once the start steps have run.
     */
    private LinearLayout mainLayout;
    /**
     * Counts confirmed exits since the last reset. onCreate loads it from RATE_COUNTER, and the
     * exit dialog increments it and writes it back before finishing.
     */
    int rateCounter;
    ProgressBar moreAppsProgress;

    /*-------------------------------------
            Interstitial ADs
      -------------------------------------*/
    public static InterstitialAdManager interstitialAds;

    private ImageView posterButton;
    private ImageView templateButton;
    private ImageView draftButton;
    private ImageView photosButton;
    ImageView slideImage;

    TextView moreAppsText;
    private ViewPager viewPager;
    private ImageView shareButton;

    LinearLayout adBannerLayout;
    RecyclerView moreAppsRecycler;
    AnimationDrawable slideAnimation;

    private ImageView exitImage;
    /**
     * Holds a one-element list with the newest AssetBundle. Each successful fetch or offline
     * restore replaces the whole list rather than adding to it.
     */
    public static ArrayList<AssetBundle> invitations;
    /**
     * Preference wrapper for purchase, rating, dialog and path flags; createStickerFolders builds
     * a fresh instance and assigns it here too.
     */
    private PreferenceStore appPrefs;
    RelativeLayout removeAdLayout, restoreLayout, visitFbLayout, contactUsLayout, shareLayout, exitLayout;


    private SharedPreferences preferences;
    boolean appInstalled = false;
    private boolean isDataStored = false;
    /**
     * Set after any refused permission request, so the next permission dialog also offers the
     * settings button.
     */
    private boolean permissionDenied = false;
    /**
     * When already true from default preferences, checkPermissionsAndStart reveals the layout
     * directly instead of running StartupTask.
     */
    private boolean isSaleAndSportDataStored = false;
    ArrayList<i> items = new ArrayList<>();
    /**
     * Id of the subscription found active by checkSubscriptions, used by the restore row. It stays
     * empty when no subscription matched, including for a lifetime unlock.
     */
    String subscriptionSku = "";
    /**
     * Both this and editor point at the "MY_PREFS_NAME" preference file.
     */
    public SharedPreferences sharedPrefs;
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate and setContentView, so the first layout pass already uses
        // the full-screen window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pm_main_activity);

        ActivityTransitions.applyZoomTransition(this);

        // Interstitials are only created and preloaded with a connection at start; going online
        // later does not create them here.
        if (ConnectivityReceiver.isConnected()) {
            interstitialAds = new InterstitialAdManager(this);
            interstitialAds.loadAdmob();
            interstitialAds.loadFacebook();
        }

        // Below API 23 permissions come with the install, so InitTask and folder creation run at
        // once. On newer systems they run here only when all three permissions are already held;
        // otherwise they wait for onRequestPermissionsResult or onActivityResult.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            new BaseActivity.InitTask().execute("");
            createStickerFolders();
        } else if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            new BaseActivity.InitTask().execute("");
            createStickerFolders();
        }
        // Replaces any instance createStickerFolders just made; both wrap the same preferences, so
        // nothing is lost.
        appPrefs = new PreferenceStore(this);
        bindViews();
        // Writes restoreLayout, removeAdLayout and appPrefs, so it must run after bindViews and
        // the appPrefs assignment above.
        checkSubscriptions();

        if (ConnectivityReceiver.isConnected()) {

            // The fetch starts two seconds after onCreate; until it succeeds, invitations keeps
            // whatever the static field already held.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    loadOnlineData();
                }
            }, 2000);

        } else {
            // Offline start: rebuild the bundle from the JSON that loadOnlineData cached last
            // time. A missing or empty cache leaves invitations unchanged.
            String json = appPrefs.getString(AppConstants.ASSETS_JSON_KEY);

            if (json != null && !json.equals("")) {
                invitations = new ArrayList<>();
                invitations.add(new Gson().fromJson(json, AssetBundle.class));
            }

        }

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        AppConstants.screenWidth = dm.widthPixels;
        // The usable height is the display height minus 104 dp in pixels. For example, if dpToPx
        // gives 312 for 104 dp, a 1920 px tall display yields 1608.
        AppConstants.screenHeight = dm.heightPixels - BitmapUtils.dpToPx(this, 104);
        slideImage = findViewById(R.id.imgslide);
        // The cast requires the imgslide image's drawable to be an AnimationDrawable; any other
        // drawable throws ClassCastException here.
        slideAnimation = (AnimationDrawable) slideImage.getDrawable();
        slideAnimation.start();

        // rate app
        editor = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE).edit();
        sharedPrefs = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE);
        // Written as "yes" on every create; commit writes synchronously before continuing.
        editor.putString("rating123", "yes");
        editor.commit();
        // Applies BaseActivity's font over the whole content view tree, dialogs excluded.
        applyActivityFont(((ViewGroup) findViewById(android.R.id.content)));
        // rate app ends


        checkPermissionsAndStart();

        // Reads the flag checkSubscriptions just refreshed, so the more-apps request and native ad
        // are only started for non-buyers.
        if (!appPrefs.getBoolean(AppConstants.IS_PURCHASED, false)) {
            loadMoreApps();

            AdManager.showNativeAd(this, adBannerLayout, R.anim.top_to_bottom, 300);
        }

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        appInstalled = preferences.getBoolean("isAppInstalled", false);
        isDataStored = preferences.getBoolean("isDataStored", false);
        isSaleAndSportDataStored = preferences.getBoolean("isSaleAndSportDataStored", false);

        // Marks first launch. The local editor here shadows the editor field and targets the
        // default preferences instead.
        if (!appInstalled) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("isAppInstalled", true);
            editor.commit();
        }


        // The exit dialog adds one per confirmed exit. Only a value of exactly 3 triggers here,
        // and the counter (this field and the stored value) resets to 0 even when the user has
        // already rated. So the prompt comes at most once every three exits, and never after
        // IS_RATED is 1.
        rateCounter = appPrefs.getInt("RATE_COUNTER", 0);
        if (rateCounter == 3) {
            appPrefs.putInt("RATE_COUNTER", rateCounter = 0);
            if (appPrefs.getInt(AppConstants.IS_RATED, 0) == 0) {
                showRateDialog();
            }
        }

        // The token is read into a local and goes no further.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                String newToken = instanceIdResult.getToken();
            }
        });
    }

    /**
     * First pass: a lifetime check via billingClient.a, then subscription ids via billingClient.b
     * in the fixed order weekly, monthly, 3month, 6month. The first true result sets IS_PURCHASED;
     * for a subscription it also shows the restore row and records subscriptionSku. No match
     * writes false.
     */
    private void checkSubscriptions() {

        if (MyApplication.getInstance().billingClient.a("life_time_unlock")) {
            appPrefs.putBoolean(AppConstants.IS_PURCHASED, true);
        } else if (MyApplication.getInstance().billingClient.b("weekly")) {
            appPrefs.putBoolean(AppConstants.IS_PURCHASED, true);
            restoreLayout.setVisibility(View.VISIBLE);
            subscriptionSku = "weekly";
        } else if (MyApplication.getInstance().billingClient.b("monthly")) {
            appPrefs.putBoolean(AppConstants.IS_PURCHASED, true);
            restoreLayout.setVisibility(View.VISIBLE);
            subscriptionSku = "monthly";
        } else if (MyApplication.getInstance().billingClient.b("3month")) {
            appPrefs.putBoolean(AppConstants.IS_PURCHASED, true);
            restoreLayout.setVisibility(View.VISIBLE);
            subscriptionSku = "3month";
        } else if (MyApplication.getInstance().billingClient.b("6month")) {
            appPrefs.putBoolean(AppConstants.IS_PURCHASED, true);
            restoreLayout.setVisibility(View.VISIBLE);
            subscriptionSku = "6month";
        } else {
            appPrefs.putBoolean(AppConstants.IS_PURCHASED, false);
        }

        // Second pass: only the first of the four ids whose billingClient.f result is non-null is
        // examined. If its e.c.e equals SubscriptionExpired, purchase is cleared, which overrides
        // the first pass. For example, a monthly match followed by an expired monthly record ends
        // with IS_PURCHASED false.
        if (MyApplication.getInstance().billingClient.f("weekly") != null) {
            if (MyApplication.getInstance().billingClient.f("weekly").e.c.e.equals(com.c.a.a.a.f_2.SubscriptionExpired)) {

                // The dialog and layout swap are skipped once the user chose "don't show again",
                // but the flag below is still cleared.
                if (!appPrefs.getBoolean("DONT_SHOW_DIALOG", false)) {
                    showExpiredDialog("1 week");
                    restoreLayout.setVisibility(View.GONE);
                    removeAdLayout.setVisibility(View.VISIBLE);
                }
                // Cleared whether or not the dialog appeared.
                appPrefs.putBoolean(AppConstants.IS_PURCHASED, false);
            }
        } else if (MyApplication.getInstance().billingClient.f("monthly") != null) {
            if (MyApplication.getInstance().billingClient.f("monthly").e.c.e.equals(com.c.a.a.a.f_2.SubscriptionExpired)) {

                if (!appPrefs.getBoolean("DONT_SHOW_DIALOG", false)) {
                    showExpiredDialog("1 month");
                    restoreLayout.setVisibility(View.GONE);
                    removeAdLayout.setVisibility(View.VISIBLE);
                }
                appPrefs.putBoolean(AppConstants.IS_PURCHASED, false);
            }
        } else if (MyApplication.getInstance().billingClient.f("3month") != null) {
            if (MyApplication.getInstance().billingClient.f("3month").e.c.e.equals(com.c.a.a.a.f_2.SubscriptionExpired)) {

                if (!appPrefs.getBoolean("DONT_SHOW_DIALOG", false)) {
                    showExpiredDialog("3 month");
                    restoreLayout.setVisibility(View.GONE);
                    removeAdLayout.setVisibility(View.VISIBLE);
                }
                appPrefs.putBoolean(AppConstants.IS_PURCHASED, false);
            }
        } else if (MyApplication.getInstance().billingClient.f("6month") != null) {
            if (MyApplication.getInstance().billingClient.f("6month").e.c.e.equals(com.c.a.a.a.f_2.SubscriptionExpired)) {

                if (!appPrefs.getBoolean("DONT_SHOW_DIALOG", false)) {
                    showExpiredDialog("6 month");
                    restoreLayout.setVisibility(View.GONE);
                    removeAdLayout.setVisibility(View.VISIBLE);
                }
                appPrefs.putBoolean(AppConstants.IS_PURCHASED, false);
            }
        }
    }

    /**
     * Posts the package name as app_id to the "getapps" path under the prefix returned by
     * CipherClient.updatekey(), with a 3000 ms timeout. A reply fills a horizontal list; a failure
     * hides both the spinner and the label.
     */
    private void loadMoreApps() {
        moreAppsText.setVisibility(View.VISIBLE);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        moreAppsRecycler.setLayoutManager(layoutManager);
        ViewCompat.setNestedScrollingEnabled(moreAppsRecycler, false);

        RequestParams params = new RequestParams();
        params.put("app_id", getPackageName());
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(3000);

        moreAppsProgress.setVisibility(View.VISIBLE);

        String serverkey = CipherClient.updatekey();

        client.post(serverkey + "getapps", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {

                moreAppsProgress.setVisibility(View.GONE);
                String json = new String(responseBody);
                // The body is parsed as a JSON array of AppInfo; Arrays.asList wraps it in a
                // fixed-size list backed by that array.
                List<AppInfo> apps = Arrays.asList(new Gson().fromJson(json, AppInfo[].class));
                AppListAdapter adapter = new AppListAdapter(MainActivity.this, apps);
                moreAppsRecycler.setAdapter(adapter);

            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable e) {
                moreAppsProgress.setVisibility(View.GONE);
                // Hiding the label as well leaves no empty titled strip when the request fails or
                // times out.
                moreAppsText.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Fetches the asset bundle (artwork, backgrounds, fonts and sticker sets) from the content
     * server into invitations, and caches its JSON for offline starts. A failed request keeps
     * what is there.
     */
    private void loadOnlineData() {
        AsyncHttpClient client = new AsyncHttpClient();
        // Sends no parameters; the path is appended to the same prefix used by loadMoreApps.
        client.post(CipherClient.updatekey() + "getassets", new RequestParams(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {
                String json = new String(responseBody);
                // A fresh list is built on each success, so any earlier reference to the old list
                // keeps the old bundle.
                invitations = new ArrayList<>();
                invitations.add(new Gson().fromJson(json, AssetBundle.class));
                // The cache is written only after parsing returns, and it is the same key the
                // offline branch of onCreate reads.
                appPrefs.putString(AppConstants.ASSETS_JSON_KEY, json);
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable e) {
                Log.e("MainActivity", "loadOnlineData: " + e);
            }
        });
    }

    /****************************************************************
     *
     * Create stickers folders
     *
     *****************************************************************/
    private void createStickerFolders() {
        // Reassigns the shared appPrefs field with a fresh store.
        appPrefs = new PreferenceStore(this);

        // The leading dot makes the folder hidden by name; mkdirs also creates the missing parents
        // under public DCIM.
        File stickerFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/.Invitation Card Maker Stickers/sticker");
        if (!stickerFolder.exists()) {
            stickerFolder.mkdirs();
        }
        File bgFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/.Invitation Card Maker Stickers/sticker/bg");
        if (!bgFolder.exists()) {
            bgFolder.mkdirs();
        }
        File fontFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/.Invitation Card Maker Stickers/sticker/font");
        if (!fontFolder.exists()) {
            fontFolder.mkdirs();
        }
        // Creates cat0 to cat28, 29 folders in all; existing ones are skipped, so repeated runs
        // are harmless.
        for (int i = 0; i < 29; ++i) {
            File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/.Invitation Card Maker Stickers/sticker/cat" + i);
            if (!folder.exists()) {
                folder.mkdirs();
            }
        }
        // Creates art0 to art10, 11 folders in all, next to the cat folders.
        for (int i = 0; i < 11; ++i) {
            File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/.Invitation Card Maker Stickers/sticker/art" + i);
            if (!folder.exists()) {
                folder.mkdirs();
            }
        }
        // Stores the root sticker path, ending in ".Invitation Card Maker Stickers/sticker", under
        // STICKER_FOLDER_PATH.
        appPrefs.putString(AppConstants.STICKER_FOLDER_PATH, stickerFolder.getPath());
        Log.e("MainActivity", "onCreate: " + AppConstants.STICKER_FOLDER_PATH);
    }


    /****************************************************************
     *
     * Bind views with design objects
     *
     *****************************************************************/
    private void bindViews() {
        // Every later method and dialog reads these fields, so this must run before
        // checkSubscriptions, the click handlers and onResume. A missing id in pm_main_activity
        // would surface as a NullPointerException when the listeners are set.
        mainLayout = findViewById(R.id.layView);
        posterButton = findViewById(R.id.lay_poster);
        templateButton = findViewById(R.id.lay_template);
        draftButton = findViewById(R.id.lay_draft);
        photosButton = findViewById(R.id.lay_photos);
        adBannerLayout = findViewById(R.id.linear_ad_google_banner);
        exitImage = findViewById(R.id.imgexit);
        moreAppsRecycler = findViewById(R.id.rc_moreapp);
        moreAppsProgress = findViewById(R.id.pb_moreapp);
        moreAppsText = findViewById(R.id.txtmoreapps);
        removeAdLayout = findViewById(R.id.relative_removead);
        restoreLayout = findViewById(R.id.relative_restore);
        visitFbLayout = findViewById(R.id.relative_visit_fb);
        contactUsLayout = findViewById(R.id.relative_contact_us);
        shareLayout = findViewById(R.id.relative_share);
        exitLayout = findViewById(R.id.relative_exit);
        shareButton = findViewById(R.id.btnLayoutShare);

        // Every id registered here must have a case in onClick; an id without one is silently
        // ignored there.
        posterButton.setOnClickListener(this);
        templateButton.setOnClickListener(this);
        photosButton.setOnClickListener(this);
        draftButton.setOnClickListener(this);
        removeAdLayout.setOnClickListener(this);
        restoreLayout.setOnClickListener(this);
        visitFbLayout.setOnClickListener(this);
        contactUsLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        exitLayout.setOnClickListener(this);

        DialogHelper.addPressAnimation(this, posterButton);
        DialogHelper.addPressAnimation(this, templateButton);
        DialogHelper.addPressAnimation(this, photosButton);
        DialogHelper.addPressAnimation(this, exitImage);
        DialogHelper.addPressAnimation(this, shareButton);
        DialogHelper.addPressAnimation(this, draftButton);
        DialogHelper.addPressAnimation(this, removeAdLayout);
        DialogHelper.addPressAnimation(this, restoreLayout);
        DialogHelper.addPressAnimation(this, visitFbLayout);
    }

    @SuppressLint("WrongConstant")
    private void showMainLayout() {
        mainLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();


        // Runs after onCreate and on each return to this screen, and depends only on IS_PURCHASED.
        // For non-buyers it also hides the restore row; for buyers it leaves the restore row as
        // checkSubscriptions set it.
        if (appPrefs.getBoolean(AppConstants.IS_PURCHASED, false)) {
            adBannerLayout.setVisibility(View.GONE);
            moreAppsRecycler.setVisibility(View.GONE);
            moreAppsText.setVisibility(View.GONE);
            removeAdLayout.setVisibility(View.GONE);
        } else {
            adBannerLayout.setVisibility(View.VISIBLE);
            moreAppsRecycler.setVisibility(View.VISIBLE);
            moreAppsText.setVisibility(View.VISIBLE);
            removeAdLayout.setVisibility(View.VISIBLE);
            restoreLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.lay_poster: {
                startActivity(new Intent(this, PMBackgrounImageActivity.class));
            }
            break;
            case R.id.lay_template: {
                // Templates, remove-ads, restore and the page link all need a connection; when
                // offline they show the shared no-internet dialog instead.
                if (ConnectivityReceiver.isConnected()) {
                    startActivity(new Intent(this, PMTemplatesActivity.class));
                } else {
                    DialogHelper.showNoInternetDialog(this);
                }
            }
            break;
            case R.id.lay_photos: {
                startActivity(new Intent(this, PMMyPosterActivity.class));
            }
            break;
            case R.id.lay_draft: {
                startActivity(new Intent(this, DraftActivity.class));
            }
            break;
            case R.id.relative_removead: {
                if (ConnectivityReceiver.isConnected()) {
                    Intent intent = new Intent(this, InAppPurchaseActivity.class);
                    startActivity(intent);
                } else {
                    DialogHelper.showNoInternetDialog(this);
                }
            }
            break;

            case R.id.relative_restore: {
                if (ConnectivityReceiver.isConnected()) {
                    if (subscriptionSku != null) {

                        // The query carries the recorded subscription id and the package name,
                        // e.g. sku=monthly. For a lifetime buyer the id is empty, so the sku value
                        // is blank.
                        Uri uri = Uri.parse("https://play.google.com/store/account/subscriptions?sku=" + subscriptionSku + "&package=" + getPackageName());
                        Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(viewIntent);
                    }
                } else {
                    DialogHelper.showNoInternetDialog(this);
                }
            }
            break;
            case R.id.relative_visit_fb: {
                if (ConnectivityReceiver.isConnected()) {
                    Uri uri = Uri.parse("https://www.facebook.com/ExamplePage");
                    Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(viewIntent);
                } else {
                    DialogHelper.showNoInternetDialog(this);
                }

            }
            break;
            case R.id.relative_contact_us: {

                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Any exception from startActivity, such as no app handling the link, is caught
                // and dropped, so the tap then does nothing.
                try {
                    intent.setData(Uri.parse("http://m.me/ExamplePage"));
                    startActivity(intent);
                } catch (Exception e1) {
                }
            }
            break;
            case R.id.relative_share: {
                shareApp();
            }
            break;

            case R.id.relative_exit: {
                // Routed through onBackPressed, so the exit row and the back key share one
                // confirmation dialog.
                onBackPressed();
            }
            break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back never finishes the activity directly; only the dialog's Exit button does, through
        // finishAffinity.
        showExitDialog();
    }

    /**
     * Non-cancelable rating prompt. The star count chosen here picks the next step: Play Store
     * prompt, feedback form, or a toast asking for a star.
     */
    private void showRateDialog() {
        final Dialog dialog = new Dialog(this, R.style.ThemeWithCorners);
        dialog.setContentView(R.layout.pm_rateapp_dialog);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationTransition;
        dialog.setCancelable(false);
        Button btn5StareRate = dialog.findViewById(R.id.btn5StareRate);

        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        TextView txtDescription = dialog.findViewById(R.id.txtDescription);
        TextView txtDescription2 = dialog.findViewById(R.id.txtDescription2);
        Button btnNoThanks = dialog.findViewById(R.id.btnNoThanks);
        Button btnHome = dialog.findViewById(R.id.btnhome);
        final TextView rateText = dialog.findViewById(R.id.ratetext);
        final RatingBar ratingBar = dialog.findViewById(R.id.ratingbar);
        LinearLayout adLayout = dialog.findViewById(R.id.linear_ads);

        ratingBar.setNumStars(5);
        ratingBar.setRating(0);
         // The rating was just set to 0, so this always shows the description at open.
         if(ratingBar.getRating() == 0.0){
            txtDescription.setVisibility(View.VISIBLE);
        }
        rateText.setTypeface(getPrimaryTypeface());
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Maps exact half-star values to labels: 0.5–1 hated, 1.5–2 disliked, 2.5–3 ok,
                // 3.5–4 liked, 4.5–5 loved. Any other value, including 0, hides the label and
                // brings back the description.
                if (rating == 0.5 || rating == 1){
                    txtDescription.setVisibility(View.GONE);
                    rateText.setVisibility(View.VISIBLE);
                    rateText.setTextColor(getResources().getColor(R.color.red_light));
                    rateText.setText("Hated it");
                } else if(rating == 1.5 || rating == 2){
                    txtDescription.setVisibility(View.GONE);
                    rateText.setVisibility(View.VISIBLE);
                    rateText.setText("Disliked it");
                    rateText.setTextColor(getResources().getColor(R.color.red_light));
                }else if(rating == 2.5 || rating == 3){
                    txtDescription.setVisibility(View.GONE);
                    rateText.setVisibility(View.VISIBLE);
                    rateText.setTextColor(getResources().getColor(R.color.green_light));
                    rateText.setText("It's ok");
                }else if(rating == 3.5 || rating == 4){
                    txtDescription.setVisibility(View.GONE);
                    rateText.setVisibility(View.VISIBLE);
                    rateText.setTextColor(getResources().getColor(R.color.green_light));
                    rateText.setText("Liked it");
                }else if(rating == 4.5 || rating == 5){
                    txtDescription.setVisibility(View.GONE);
                    rateText.setVisibility(View.VISIBLE);
                    rateText.setTextColor(getResources().getColor(R.color.green_light));
                    rateText.setText("Loved it");
                }else{
                    txtDescription.setVisibility(View.VISIBLE);
                    rateText.setVisibility(View.GONE);
                }
            }
        });


        btnHome.setVisibility(View.GONE);
        DialogHelper.addPressAnimation(this, btn5StareRate);
        DialogHelper.addPressAnimation(this, btnNoThanks);
        txtTitle.setTypeface(getPrimaryTypeface());
        txtDescription.setTypeface(getPrimaryTypeface());
        txtDescription2.setTypeface(getPrimaryTypeface());
        btn5StareRate.setTypeface(getPrimaryTypeface());
        btnNoThanks.setTypeface(getPrimaryTypeface());

        btn5StareRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 3.5 stars or more opens the Play Store prompt; any other positive rating, e.g.
                // 3.0, opens the feedback form; 0 only shows a toast and keeps the dialog open.
                if(ratingBar.getRating() == 3.5 || ratingBar.getRating() == 4 ||
                        ratingBar.getRating() == 4.5 || ratingBar.getRating() == 5){
                    dialog.dismiss();
                    showRateOnGoogleDialog();
                } else if (ratingBar.getRating() > 0.0){
                    dialog.dismiss();
                    showFeedbackDialog();
                } else {
                    Toast.makeText(MainActivity.this, "Please select the star", Toast.LENGTH_SHORT).show();
                }

            }
        });
        // Leaves IS_RATED at 0, so the prompt can come back after three more confirmed exits.
        btnNoThanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        dialog.show();

    }

    /**
     * Non-cancelable form with four reason boxes and a free-text field; its result goes to
     * Firebase Analytics rather than any server.
     */
    private void showFeedbackDialog(){
        final Dialog dialog = new Dialog(this, R.style.ThemeWithCorners);
        dialog.setContentView(R.layout.user_feedback);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationTransition;
        dialog.setCancelable(false);

        final CheckBox checkBox1 = dialog.findViewById(R.id.chk_reason1);
        final CheckBox checkBox2 = dialog.findViewById(R.id.chk_reason2);
        final CheckBox checkBox3 = dialog.findViewById(R.id.chk_reason3);
        final CheckBox checkBox4 = dialog.findViewById(R.id.chk_reason4);
        Button cancelButton = dialog.findViewById(R.id.btncancel);
        Button submitButton = dialog.findViewById(R.id.btnsubmit);
        final EditText otherText = dialog.findViewById(R.id.editOthers);
        TextView textView = dialog.findViewById(R.id.txt_feedback);

        DialogHelper.addPressAnimation(this, cancelButton);
        DialogHelper.addPressAnimation(this, submitButton);
        textView.setTypeface(getPrimaryTypeface());
        checkBox1.setTypeface(getPrimaryTypeface());
        checkBox2.setTypeface(getPrimaryTypeface());
        checkBox3.setTypeface(getPrimaryTypeface());
        checkBox4.setTypeface(getPrimaryTypeface());
        otherText.setTypeface(getPrimaryTypeface());

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submission needs at least one checked box or non-empty text; otherwise a toast
                // appears and the dialog stays open.
                if(checkBox1.isChecked() || checkBox2.isChecked() || checkBox3.isChecked() ||
                        checkBox4.isChecked() || !otherText.getText().toString().equals("")){

                    dialog.dismiss();
                    // Each checked label is appended with a leading space, in box order, then the
                    // lowercased free text. For example, boxes 1 and 3 plus "Too Slow" give "
                    // <label1> <label3> too slow".
                    String review = "";
                    if(checkBox1.isChecked()){
                        review = review + " " + checkBox1.getText().toString();
                    }
                    if (checkBox2.isChecked()){
                        review = review + " " + checkBox2.getText().toString();
                    }
                    if (checkBox3.isChecked()){
                        review = review + " " + checkBox3.getText().toString();
                    }
                    if(checkBox4.isChecked()){
                        review = review + " " + checkBox4.getText().toString();
                    }
                    if(!otherText.getText().toString().equals("")){
                        review = review + " " + otherText.getText().toString().toLowerCase();
                    }
                    Bundle params = new Bundle();
                    params.putString("REVIEW",review);
                    // Logged as a "Review" event with the text under the REVIEW parameter.
                    FirebaseAnalytics.getInstance(MainActivity.this).logEvent("Review",params);
                }else{
                    Toast.makeText(MainActivity.this, "Please select atleast one or write other feedback", Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();
    }
    private void showRateOnGoogleDialog() {
        final Dialog dialog = new Dialog(this, R.style.ThemeWithCorners);
        dialog.setContentView(R.layout.pm_rate_on_google_dialog);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationTransition;
        dialog.setCancelable(false);

        Button btnrateGoogle = dialog.findViewById(R.id.btnrateongoogle);
        Button btnhome = dialog.findViewById(R.id.btncancel);
        TextView txtDesc1 = dialog.findViewById(R.id.txtdesc1);
        TextView txtDesc2 = dialog.findViewById(R.id.txtdesc2);

        DialogHelper.addPressAnimation(this, btnhome);
        DialogHelper.addPressAnimation(this, btnrateGoogle);
        txtDesc1.setTypeface(getPrimaryTypeface());
        txtDesc2.setTypeface(getPrimaryTypeface());

        btnrateGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // IS_RATED is set to 1 as soon as this button is tapped, which stops all future
                // prompts from onCreate; Cancel leaves it at 0.
                rateOnPlayStore();
                appPrefs.putInt(AppConstants.IS_RATED, 1);
                dialog.dismiss();

            }
        });
        btnhome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        dialog.show();

    }

    /**
     * Reuses the delete-dialog layout and overwrites its title, message and button text for exit.
     */
    private void showExitDialog() {
        final Dialog dialog = new Dialog(this, R.style.ThemeWithCorners);
        dialog.setContentView(R.layout.pm_delete_dialog);
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationTransition;

        TextView txtDescription = dialog.findViewById(R.id.txtDescription);
        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        Button btnDelete = dialog.findViewById(R.id.btnDelete);
        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        DialogHelper.addPressAnimation(this, btnDelete);
        DialogHelper.addPressAnimation(this, btnCancel);
        txtTitle.setText("Invitation Card Maker");
        txtDescription.setText(getResources().getString(R.string.exit_msg));
        btnDelete.setText("Exit");
        LinearLayout adlayout = dialog.findViewById(R.id.linear_ads);
        appPrefs.getBoolean(AppConstants.IS_PURCHASED, false);

        ((TextView) dialog.findViewById(R.id.txtTitle)).setTypeface(getPrimaryTypeface());
        txtDescription.setTypeface(getPrimaryTypeface());
        btnDelete.setTypeface(getPrimaryTypeface());
        btnCancel.setTypeface(getPrimaryTypeface());

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Incremented and saved before finishing, so the next onCreate sees it. For
                // example, a stored 2 becomes 3, and the next launch offers the rating prompt and
                // resets the counter to 0.
                rateCounter++;
                appPrefs.putInt("RATE_COUNTER", rateCounter);
                dialog.dismiss();
                // Finishes this activity and the activities below it in the same task affinity.
                ActivityCompat.finishAffinity(MainActivity.this);
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 101 is the code used when opening the app settings screen from the permission dialog.
        if (requestCode == 101) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

            } else if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                    checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // permissionDenied is already true on this path, so the dialog shows the settings
                // button again.
                showPermissionDialog();
            } else {
                // Granted in the settings screen: start as a grant from the system prompt does.
                mainLayout.setVisibility(View.VISIBLE);
                new BaseActivity.InitTask().execute("");
                createStickerFolders();
                new StartupTask().execute("no");
            }
        }
    }

    /**
     * The period label is spliced into the message, e.g. "1 month" gives "Your 1 month
     * subscription was expired". Unlike the other dialogs, this one can be dismissed by back or
     * outside taps.
     */
    private void showExpiredDialog(String date) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.expire_alert_dialog);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationTransition;

        Button btnOk = dialog.findViewById(R.id.btn_ok);
        Button btnNew = dialog.findViewById(R.id.btn_subcribe_new);
        DialogHelper.addPressAnimation(this, btnOk);
        DialogHelper.addPressAnimation(this, btnNew);
        TextView txtTitle = dialog.findViewById(R.id.txttitle);
        TextView txtdesc = dialog.findViewById(R.id.txtdesc);
        TextView txtDontShow = dialog.findViewById(R.id.txt_dont_show);
        CheckBox chckDontShow = dialog.findViewById(R.id.check_dont_show_again);
        txtdesc.setText("Your " + date + " subscription was expired");

        txtTitle.setTypeface(getPrimaryTypeface());
        txtdesc.setTypeface(getPrimaryTypeface());
        btnOk.setTypeface(getPrimaryTypeface());
        btnNew.setTypeface(getPrimaryTypeface());
        txtDontShow.setTypeface(getPrimaryTypeface());

        // A one-element array is used so the anonymous listener can update a value that the OK
        // handler reads.
        final boolean[] checked = {false};
        chckDontShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    checked[0] = b;
                } else {
                    checked[0] = b;
                }
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DONT_SHOW_DIALOG is saved only when the box is ticked at the moment OK is
                // tapped; it is never reset in this class.
                if (checked[0]) {
                    appPrefs.putBoolean("DONT_SHOW_DIALOG", true);
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                }
            }
        });
        btnNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the purchase screen without saving the don't-show choice.
                Intent intent = new Intent(MainActivity.this, InAppPurchaseActivity.class);
                startActivity(intent);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @SuppressLint("WrongConstant")
    public void showPermissionDialog() {
        final Dialog dialog = new Dialog(this, R.style.ThemeWithCorners);
        dialog.setContentView(R.layout.pm_permissionsdialog);
        dialog.setCancelable(false);

        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        TextView permissionDes = dialog.findViewById(R.id.permission_des);
        TextView camera_prtext = dialog.findViewById(R.id.camera_prtext);
        TextView storage_prtext = dialog.findViewById(R.id.storage_prtext);
        TextView permission_des1 = dialog.findViewById(R.id.permission_des1);
        Button btnSettings = dialog.findViewById(R.id.settings);
        Button btnOk = dialog.findViewById(R.id.ok);

        applyActivityFont((ViewGroup) dialog.findViewById(R.id.main));
        txtTitle.setTypeface(getPrimaryTypeface());
        btnSettings.setTypeface(getPrimaryTypeface());
        permissionDes.setTypeface(getPrimaryTypeface());
        camera_prtext.setTypeface(getPrimaryTypeface());
        storage_prtext.setTypeface(getPrimaryTypeface());
        permission_des1.setTypeface(getPrimaryTypeface());
        btnOk.setTypeface(getPrimaryTypeface());
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed right after requesting; the answer arrives asynchronously in
                // onRequestPermissionsResult.
                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                dialog.dismiss();
            }
        });

        if (permissionDenied) {
            btnSettings.setVisibility(View.VISIBLE);
            btnSettings.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("WrongConstant")
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivityForResult(intent, 101);
                    dialog.dismiss();
                }
            });
        }
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Only request code 100 is handled; other codes fall through with no effect.
        switch (requestCode) {
            case 100: {
                // grantResults[0] covers only CAMERA, so this branch rechecks all three. For
                // example, camera granted but storage refused leads to the else branch that sets
                // permissionDenied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        new BaseActivity.InitTask().execute("");
                        showMainLayout();
                        createStickerFolders();
                        new StartupTask().execute("no");
                    } else if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                            checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        new BaseActivity.InitTask().execute("");
                        mainLayout.setVisibility(View.VISIBLE);
                        createStickerFolders();
                        new StartupTask().execute("no");
                    } else {
                        permissionDenied = true;
                        showPermissionDialog();
                    }
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    showMainLayout();
                    new BaseActivity.InitTask().execute("");
                    createStickerFolders();
                    new StartupTask().execute("no");
                } else if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                        checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    permissionDenied = true;
                    showPermissionDialog();
                } else {
                    mainLayout.setVisibility(View.VISIBLE);
                    new BaseActivity.InitTask().execute("");
                    createStickerFolders();
                    new StartupTask().execute("no");
                }
                return;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (viewPager != null) {
            viewPager.clearOnPageChangeListeners();
        }
    }



    private void checkPermissionsAndStart() {
        // MAIN_OPENED is set to 1 on every create, before the permission check.
        appPrefs.putInt(AppConstants.MAIN_OPENED, 1);

        // On API 23 and up, missing any of the three permissions shows the dialog and defers
        // start; the later steps then run from the permission result handlers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            showPermissionDialog();
        } else {
            mainLayout.setVisibility(View.VISIBLE);
            if (isSaleAndSportDataStored) {
                showMainLayout();
            } else {
                // The "yes" mode marks this direct start; the permission paths pass "no".
                new MainActivity.StartupTask().execute("yes");
            }
        }

    }

    /**
     * Runs loadData off the main thread and reveals mainLayout through onLoaded on the main
     * thread.
     */
    private class StartupTask extends AsyncTask<String, Void, Boolean> {

        String mode;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            mode = strings[0];

            // loadData returns true for any mode value, so onLoaded always receives true.
            return loadData(mode);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            onLoaded(aBoolean);
        }

        protected Boolean loadData(String... params) {
            return true;
        }

        protected void onLoaded(Boolean result) {
            super.onPostExecute(result);

            // Reveals the main layout whatever the result.
            showMainLayout();
        }
    }
}

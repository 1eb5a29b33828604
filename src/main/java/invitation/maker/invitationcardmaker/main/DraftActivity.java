/*
 * Full-screen activity that hosts a TemplateListFragment in R.id.container and asks it for the
 * "MY_TEMP" category, with poster and type ids of 0. onCreate styles the title with the asset
 * font, may show an interstitial, wires the back button and loads the fragment. onResume loads the
 * fragment again, so the list is rebuilt each time the activity returns to the foreground. Leaving
 * runs the zoom transition after the normal back handling.
 */
package invitation.maker.invitationcardmaker.main;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import invitation.maker.invitationcardmaker.R;
import invitation.maker.invitationcardmaker.activity.MainActivity;
import invitation.maker.invitationcardmaker.ads.AdManager;
import invitation.maker.invitationcardmaker.network.ConnectivityReceiver;
import invitation.maker.invitationcardmaker.utils.PreferenceStore;
import transition.ActivityTransitions;

public class DraftActivity extends AppCompatActivity {
    PreferenceStore prefs;
    ImageView backButton;
    TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is set before super.onCreate and setContentView, so the window is
        // created without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draft);
        backButton = findViewById(R.id.btn_back);
        titleView = findViewById(R.id.txtTitle);
        titleView.setTypeface(Typeface.createFromAsset(getAssets(), AppConstants.FONT_PATH));

        prefs = new PreferenceStore(this);
        // Ads run only when IS_PURCHASED is false or missing, and the interstitial only while a
        // connection is reported.
        if (!prefs.getBoolean(AppConstants.IS_PURCHASED, false)) {
            if (ConnectivityReceiver.isConnected()) {
                showAd();
            }
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // loadFragment runs here and again in onResume, so a first launch commits two replace
        // transactions in a row; replace leaves only the newest fragment in the container.
        loadFragment();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes this activity, so the zoom transition applies to the exit.
        ActivityTransitions.applyZoomTransition(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadFragment();
    }

    /**
     * Each call builds a new fragment and sets its arguments before the transaction, and replace
     * drops whatever fragment R.id.container held before.
     */
    public void loadFragment() {
        TemplateListFragment fragment = new TemplateListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("categoryName", "MY_TEMP");
        bundle.putInt("POSTER_ID", 0);
        bundle.putInt("TYPE_ID", 0);
        fragment.setArguments(bundle);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.container, fragment);
        // commit is asynchronous, so the swap happens on a later pass of the main thread and not
        // before this method returns.
        transaction.commit();
    }



    /**
     * AdManager.interstitialProvider chooses the ad: 1 shows the primary ad, 2 the secondary, and
     * 100 picks one at random. Any other value shows nothing. MainActivity.interstitialAds is a
     * static that may not be set yet, so every call is null-checked.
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

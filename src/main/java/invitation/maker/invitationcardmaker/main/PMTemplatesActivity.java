/*
 * Hosts a four-tab template browser in which each tab click recolors the tab bar through one
 * select method and then swaps the fragment in R.id.container. The Free Design tab loads
 * PosterCategoryFragment. The other three load a TemplateListFragment whose categoryName is taken
 * from the categories array by index. On creation the activity goes full screen and may show an
 * interstitial ad to users who are online and have not purchased. It ends creation with the Free
 * Design tab selected. Fragment swaps use replace and add nothing to the back stack.
 */
package invitation.maker.invitationcardmaker.main;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import invitation.maker.invitationcardmaker.R;
import invitation.maker.invitationcardmaker.ads.AdManager;
import invitation.maker.invitationcardmaker.activity.BaseActivity;
import invitation.maker.invitationcardmaker.activity.MainActivity;
import invitation.maker.invitationcardmaker.fragments.PosterCategoryFragment;
import invitation.maker.invitationcardmaker.network.ConnectivityReceiver;
import invitation.maker.invitationcardmaker.utils.PreferenceStore;
import transition.ActivityTransitions;

public class PMTemplatesActivity extends BaseActivity implements View.OnClickListener
{
    PreferenceStore prefs;
    private ImageView backButton;
    private TextView titleText;

    private FrameLayout contentContainer;
    private LinearLayout rootLayout;

    /**
     * Each tab is a clickable layout plus an icon and a label that the select methods recolor.
     */
    private LinearLayout myDesignLayout, freeDesignLayout, salesDesignLayout, sportsLayout;

    private ImageView myDesignImage, freeDesignImage, salesDesignImage, sportsDesignImage;

    private TextView myDesignText, freeDesignText, salesDesignText, sportsDesignText;

    /**
     * Indexed by showTemplateList: 0 is the My Design tab, 2 the Sales tab and 3 the Sports tab.
     * No call in this class passes 1.
     */
    String[] categories =
    {"MY_TEMP","FREE_TEMP", "FRIDAY_TEMP", "SPORT_TEMP"};

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The full-screen flag is set before super.onCreate and setContentView, so the first
        // layout is done without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pm_activity_templates);
        ActivityTransitions.applyZoomTransition(this);

        prefs = new PreferenceStore(this);
        // Ads are skipped for purchased users. The purchase flag reads as false when it was never
        // stored.
        if (!(prefs.getBoolean(AppConstants.IS_PURCHASED, false)))
        {
            // showInterstitialAd is called only here, so the connection check happens once per
            // creation.
            if (ConnectivityReceiver.isConnected())
            {
                showInterstitialAd();
            }
        }

        // bindViews already commits the MY_TEMP list to R.id.container. The category fragment's
        // transaction on the same container is issued after it, so its tab is the one marked.
        bindViews();
        showCategoryFragment();
        selectFreeDesignTab();
    }

    /**
     * Must run before any select method, because those methods dereference the tab image and text
     * fields bound here.
     */
    private void bindViews()
    {
        backButton = findViewById(R.id.btn_back);
        titleText = findViewById(R.id.txtTitle);

        contentContainer = findViewById(R.id.container);
        rootLayout = findViewById(R.id.linearLayout);
        myDesignLayout = findViewById(R.id.layoutMyDesign);
        myDesignImage = findViewById(R.id.imgMyDesign);
        myDesignText = findViewById(R.id.txtMyDesign);

        freeDesignLayout = findViewById(R.id.layoutFreeDesign);
        freeDesignImage = findViewById(R.id.imgFreeDesign);
        freeDesignText = findViewById(R.id.txtFreeDesign);

        salesDesignLayout = findViewById(R.id.layoutSalesDesign);
        salesDesignImage = findViewById(R.id.imgSalesDesign);
        salesDesignText = findViewById(R.id.txtSalesDesign);

        sportsLayout = findViewById(R.id.layoutSportsDesign);
        sportsDesignImage = findViewById(R.id.imgSportsDesign);
        sportsDesignText = findViewById(R.id.txtSportsDesign);


        // The back button and all four tab layouts route their clicks to this activity's onClick.
        backButton.setOnClickListener(this);
        myDesignLayout.setOnClickListener(this);
        freeDesignLayout.setOnClickListener(this);
        salesDesignLayout.setOnClickListener(this);
        sportsLayout.setOnClickListener(this);

        // The title typeface is set after the activity-wide font pass, so whatever that pass gave
        // the title is replaced by the primary typeface.
        applyActivityFont((ViewGroup) findViewById(android.R.id.content));
        titleText.setTypeface(getPrimaryTypeface());

        // Leaves My Design marked with its list committed. onCreate then overrides both with the
        // Free Design tab.
        selectMyDesignTab();
        showTemplateList(0);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // The zoom transition is applied after super.onBackPressed, matching the one applied in
        // onCreate.
        ActivityTransitions.applyZoomTransition(this);
    }

    @Override
    public void onClick(View v)
    {
        // Each tab case first recolors the bar and then swaps the content. Views with other ids
        // fall through the switch with no effect.
        switch (v.getId())
        {
            case R.id.btn_back:
                onBackPressed();
                break;

            case R.id.layoutMyDesign:
                selectMyDesignTab();
                // Index 0 is MY_TEMP, which TemplateListFragment fills with the user's own
                // templates.
                showTemplateList(0);
                break;

            case R.id.layoutSalesDesign:
                selectSalesDesignTab();
                // The Sales tab loads FRIDAY_TEMP, index 2 of categories.
                showTemplateList(2);
                break;

            // This tab shows the category lists.
            case R.id.layoutFreeDesign:
                selectFreeDesignTab();
                showCategoryFragment();
                break;

            case R.id.layoutSportsDesign:
                selectSportsDesignTab();
                // The Sports tab loads SPORT_TEMP, index 3 of categories.
                showTemplateList(3);
                break;
        }
    }

    /**
     * A new fragment is created on every call and replaces whatever is in R.id.container under the
     * tag CategoryFragment. Nothing is added to the back stack.
     */
    private void showCategoryFragment()
    {
        PosterCategoryFragment posterCategoryFragment = new PosterCategoryFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, posterCategoryFragment, "CategoryFragment");
        transaction.commit();
    }

    /**
     * position must be 0 to 3, or the array lookup throws ArrayIndexOutOfBoundsException. Example:
     * showTemplateList(3) passes categoryName SPORT_TEMP. POSTER_ID and TYPE_ID are always 0 from
     * here.
     */
    public void showTemplateList(int position)
    {
        String categoryName = categories[position];

        TemplateListFragment templateListFragment = new TemplateListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("categoryName", categoryName);
        bundle.putInt("POSTER_ID", 0);
        bundle.putInt("TYPE_ID", 0);
        templateListFragment.setArguments(bundle);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // There is no tag and no back stack entry, so each tab click discards the previous list
        // fragment.
        transaction.replace(R.id.container, templateListFragment);
        transaction.commit();
    }

    /**
     * Each select method sets all four icons and all four text colors with exactly one tab in the
     * selected state. The bar is therefore correct whichever tab was marked before.
     */
    private void selectMyDesignTab()
    {
        myDesignImage.setBackground(getResources().getDrawable(R.drawable.ic_mydesign_selected));
        freeDesignImage.setBackground(getResources().getDrawable(R.drawable.ic_free_design));
        salesDesignImage.setBackground(getResources().getDrawable(R.drawable.ic_sale_design));
        sportsDesignImage.setBackground(getResources().getDrawable(R.drawable.ic_sports));

        myDesignText.setTextColor(getResources().getColor(R.color.tabtextcolor_selected));
        freeDesignText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        salesDesignText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        sportsDesignText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));

    }

    private void selectFreeDesignTab()
    {
        myDesignImage.setBackground(getResources().getDrawable(R.drawable.ic_mydesign));
        freeDesignImage.setBackground(getResources().getDrawable(R.drawable.ic_free_design_selected));
        salesDesignImage.setBackground(getResources().getDrawable(R.drawable.ic_sale_design));
        sportsDesignImage.setBackground(getResources().getDrawable(R.drawable.ic_sports));

        myDesignText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        freeDesignText.setTextColor(getResources().getColor(R.color.tabtextcolor_selected));
        salesDesignText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        sportsDesignText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
    }

    private void selectSalesDesignTab()
    {
        myDesignImage.setBackground(getResources().getDrawable(R.drawable.ic_mydesign));
        freeDesignImage.setBackground(getResources().getDrawable(R.drawable.ic_free_design));
        salesDesignImage.setBackground(getResources().getDrawable(R.drawable.ic_sale_design_selected));
        sportsDesignImage.setBackground(getResources().getDrawable(R.drawable.ic_sports));

        myDesignText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        freeDesignText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        salesDesignText.setTextColor(getResources().getColor(R.color.tabtextcolor_selected));
        sportsDesignText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
    }

    private void selectSportsDesignTab()
    {
        myDesignImage.setBackground(getResources().getDrawable(R.drawable.ic_mydesign));
        freeDesignImage.setBackground(getResources().getDrawable(R.drawable.ic_free_design));
        salesDesignImage.setBackground(getResources().getDrawable(R.drawable.ic_sale_design));
        sportsDesignImage.setBackground(getResources().getDrawable(R.drawable.ic_sports_selected));

        myDesignText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        freeDesignText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        salesDesignText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        sportsDesignText.setTextColor(getResources().getColor(R.color.tabtextcolor_selected));
    }

    /**
     * Each branch checks MainActivity.interstitialAds for null first, so nothing is shown until
     * that instance exists.
     */
    private void showInterstitialAd()
    {
        // Provider 1 shows the primary interstitial and provider 2 the secondary. Any value other
        // than 1, 2 or 100 shows nothing.
        switch (AdManager.interstitialProvider)
        {
            case 1:
                if (MainActivity.interstitialAds != null)
                    MainActivity.interstitialAds.showPrimaryInterstitial();
                break;

            case 2:
                if (MainActivity.interstitialAds != null)
                    MainActivity.interstitialAds.showSecondaryInterstitial();
                break;

            // 100 picks one of the two interstitials at random
            case 100:
                // Example: r = 42 is even and shows the primary interstitial, while r = 17 is odd
                // and shows the secondary one.
                int r = AdManager.randomInRange(1, 100);
                if (r % 2 == 0)
                {
                    if (MainActivity.interstitialAds != null)
                        MainActivity.interstitialAds.showPrimaryInterstitial();
                }
                else
                {
                    if (MainActivity.interstitialAds != null)
                        MainActivity.interstitialAds.showSecondaryInterstitial();
                }
                break;
        }
    }
}

/*
 * Loads Google native ads into a given LinearLayout at four heights: large (300dp layout), medium
 * (200dp), small (100dp) and tiny (50dp). Each loader inflates its UnifiedNativeAdView first, then
 * starts an AdLoader request. When the ad arrives, the loader fills the view, clears the container
 * and adds the view with an entrance animation. Large and medium fill their views through
 * populateLargeAdView, which also handles body, media and image; small and tiny use
 * populateSmallAdView. A failed load only prints the error code, so the container keeps whatever
 * it showed before.
 */
package invitation.maker.invitationcardmaker.ads;

import android.app.Activity;
import android.os.Handler;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import invitation.maker.invitationcardmaker.R;

public class NativeAdLoader {


    /**
     * Shared by all four loaders and replaced on every successful load. It holds only the
     * animation most recently applied.
     */
    static Animation nativeAnimation;

    /**
     * The 300dp loader, chosen by AdManager.showNativeAd for sizeId 300. The animation parameter
     * is an animation resource id, resolved only once an ad arrives.
     */
    public static void loadLargeNativeAd(final Activity activity, String ad_unit_id, final LinearLayout linearLayout, final int animation) {

        // Inflated with no parent before the request, so the callback fills and attaches this one
        // view. Each call makes its own view.
        final UnifiedNativeAdView adView = (UnifiedNativeAdView) activity.getLayoutInflater()
                .inflate(R.layout.admob_custom_ad_app_install_300dp, null);

        AdLoader adLoader = new AdLoader.Builder(activity, ad_unit_id)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // Fill, then clear, then add: the old content stays visible until a new ad
                        // is fully set up.
                        nativeAnimation = AnimationUtils.loadAnimation(activity, animation);
                        populateLargeAdView(unifiedNativeAd, adView);
                        linearLayout.removeAllViews();
                        linearLayout.setAnimation(nativeAnimation);
                        linearLayout.addView(adView);


                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(final int errorCode) {

                        // On failure only the code is printed and the container is left unchanged.
                        System.out.println(errorCode);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                            }
                        }, 2000);
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .build()).build();

        // A plain request with no targeting or extras.
        AdRequest adRequest = new AdRequest.Builder().build();


        adLoader.loadAd(adRequest);


    }

    /**
     * The 200dp loader, chosen for sizeId 200. It uses the same populate step as the large loader,
     * so its layout needs the same view ids.
     */
    public static void loadMediumNativeAd(final Activity activity, String ad_unit_id, final LinearLayout linearLayout, final int animation) {

        final UnifiedNativeAdView adView = (UnifiedNativeAdView) activity.getLayoutInflater()
                .inflate(R.layout.admob_custom_ad_app_install_200dp, null);

        AdLoader adLoader = new AdLoader.Builder(activity, ad_unit_id)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        nativeAnimation = AnimationUtils.loadAnimation(activity, animation);
                        populateLargeAdView(unifiedNativeAd, adView);
                        linearLayout.removeAllViews();
                        linearLayout.setAnimation(nativeAnimation);
                        linearLayout.addView(adView);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(final int errorCode) {

                        System.out.println(errorCode);
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .build()).build();

        AdRequest adRequest = new AdRequest.Builder().build();


        adLoader.loadAd(adRequest);


    }

    /**
     * Registers each asset view with the UnifiedNativeAdView so the SDK can link clicks and
     * impressions, fills each view from the ad, then attaches the ad. If the layout has no
     * headline view, nothing is filled and setNativeAd is never called.
     */
    private static void populateLargeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {


        VideoController vc = nativeAd.getVideoController();

        // The 300dp call-to-action id is also used for the 200dp layout that calls this method.
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action_300dp));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
        adView.setStoreView(adView.findViewById(R.id.appinstall_store));

        AppCompatTextView adHead = (AppCompatTextView) adView.getHeadlineView();
        adView.setBodyView(adView.findViewById(R.id.txtadbody));

        ImageView imggoogle = adView.findViewById(R.id.imggoogle);
        TextView adbody = adView.findViewById(R.id.txtadbody);
        if (adHead != null) {
            adHead.setText(nativeAd.getHeadline());
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

            // Body and icon share one try block. Any exception in either step, such as a null
            // icon, hides the icon view.
            try {
                adbody.setText(nativeAd.getBody());
                ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            } catch (Exception e) {
                ((ImageView) adView.getIconView()).setVisibility(View.GONE);
            }
            MediaView mediaView = adView.findViewById(R.id.appinstall_media);
            final ImageView mainImageView = adView.findViewById(R.id.appinstall_image);

            // Video ads register the MediaView and hide the static image. Other ads register the
            // ImageView instead. An exception here is printed, and the rest of the view is still
            // filled.
            try {
                if (vc.hasVideoContent()) {
                    adView.setMediaView(mediaView);
                    mediaView.setVisibility(View.VISIBLE);
                    mainImageView.setVisibility(View.GONE);
                } else {
                    adView.setImageView(mainImageView);
                    mediaView.setVisibility(View.GONE);
                    mainImageView.setVisibility(View.VISIBLE);

                    // Only the first image is shown. With no images, the image view keeps whatever
                    // the layout gives it.
                    if (nativeAd.getImages().size() > 0) {
                        mainImageView.setImageDrawable(nativeAd.getImages().get(0).getDrawable());
                    }
                }
            } catch (Exception e) {

                e.printStackTrace();
            }

            Log.d("AD123", "" + nativeAd.getBody());

            // A null store hides both the store text and the imggoogle badge. A non-null store
            // shows both.
            TextView storeView = ((TextView) adView.getStoreView());
            if (nativeAd.getStore() == null) {
                storeView.setVisibility(View.GONE);
                imggoogle.setVisibility(View.GONE);
            } else {
                storeView.setVisibility(View.VISIBLE);
                imggoogle.setVisibility(View.VISIBLE);
                storeView.setText(nativeAd.getStore());
            }

            // A null rating hides the bar. Otherwise the Double rating is narrowed to float for
            // RatingBar.
            RatingBar ratingBar = ((RatingBar) adView.getStarRatingView());
            if (nativeAd.getStarRating() == null) {
                ratingBar.setVisibility(View.GONE);
            } else {
                ratingBar.setRating(nativeAd.getStarRating().floatValue());
                ratingBar.setVisibility(View.VISIBLE);
            }
            // Attached last, so every asset view is registered and filled before the SDK takes
            // over the view.
            adView.setNativeAd(nativeAd);
        }

    }

    /**
     * The 100dp loader, chosen for sizeId 100. It uses the lighter populateSmallAdView, which sets
     * no body or media.
     */
    public static void loadSmallNativeAd(final Activity activity, String ad_unit_id, final LinearLayout linearLayout, final int animation) {

        final UnifiedNativeAdView adView = (UnifiedNativeAdView) activity.getLayoutInflater()
                .inflate(R.layout.admob_custom_ad_app_install_100dp, null);

        AdLoader adLoader = new AdLoader.Builder(activity, ad_unit_id)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                        nativeAnimation = AnimationUtils.loadAnimation(activity, animation);
                        populateSmallAdView(unifiedNativeAd, adView);
                        linearLayout.removeAllViews();
                        linearLayout.setAnimation(nativeAnimation);
                        linearLayout.addView(adView);


                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(final int errorCode) {

                        System.out.println(errorCode);


                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .build()).build();

        AdRequest adRequest = new AdRequest.Builder().build();


        adLoader.loadAd(adRequest);


    }

    /**
     * The 50dp loader, chosen for sizeId 50. It uses the same populate step as the small loader.
     */
    public static void loadTinyNativeAd(final Activity activity, String ad_unit_id, final LinearLayout linearLayout, final int animation) {

        final UnifiedNativeAdView adView = (UnifiedNativeAdView) activity.getLayoutInflater()
                .inflate(R.layout.admob_custom_ad_app_install_50dp, null);

        AdLoader adLoader = new AdLoader.Builder(activity, ad_unit_id)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {


                        nativeAnimation = AnimationUtils.loadAnimation(activity, animation);
                        populateSmallAdView(unifiedNativeAd, adView);
                        linearLayout.removeAllViews();
                        linearLayout.setAnimation(nativeAnimation);
                        linearLayout.addView(adView);


                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(final int errorCode) {

                        System.out.println(errorCode);


                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .build()).build();

        AdRequest adRequest = new AdRequest.Builder().build();


        adLoader.loadAd(adRequest);


    }

    /**
     * The same register-then-fill order as populateLargeAdView, limited to headline, call to
     * action, icon, store and rating. Without a headline view the method does nothing.
     */
    private static void populateSmallAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        // The 100dp call-to-action id is looked up in both the 100dp and 50dp layouts.
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action_100dp));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
        adView.setStoreView(adView.findViewById(R.id.appinstall_store));

        TextView adHead = (TextView) adView.getHeadlineView();
        ImageView imggoogle = adView.findViewById(R.id.imggoogle);

        if (adHead != null) {

            adHead.setText(nativeAd.getHeadline());
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

            // A missing icon, or any failure while setting it, hides the icon view.
            try {
                ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            } catch (Exception e) {
                ((ImageView) adView.getIconView()).setVisibility(View.GONE);
            }

            TextView storeView = ((TextView) adView.getStoreView());
            // Here a null store hides only the store text. imggoogle keeps its layout visibility
            // and is made visible only when a store is present.
            if (nativeAd.getStore() == null) {
                storeView.setVisibility(View.GONE);
            } else {
                storeView.setVisibility(View.VISIBLE);
                imggoogle.setVisibility(View.VISIBLE);
                storeView.setText(nativeAd.getStore());
            }

            // Same rating handling as in populateLargeAdView.
            RatingBar ratingBar = ((RatingBar) adView.getStarRatingView());
            if (nativeAd.getStarRating() == null) {
                ratingBar.setVisibility(View.GONE);
            } else {
                ratingBar.setRating(nativeAd.getStarRating().floatValue());
                ratingBar.setVisibility(View.VISIBLE);
            }
            // setNativeAd comes after all views are filled, matching the large variant.
            adView.setNativeAd(nativeAd);

        }

    }


}

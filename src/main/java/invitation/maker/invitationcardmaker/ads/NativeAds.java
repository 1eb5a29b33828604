/*
 * Every public entry point calls one loader, which makes a Facebook NativeAd for the placement and
 * starts its load. When the ad arrives, the loader inflates one shared layout, fills in the
 * advertiser name, social context, body and call-to-action, and registers the view with its media
 * and icon views. It then swaps the view into the slot, with an animation only when one is given.
 * Errors are only logged.
 */
package invitation.maker.invitationcardmaker.ads;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

import invitation.maker.invitationcardmaker.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Facebook native ads in a slot: the ad replaces the slot's content once it has loaded; a failed
 * load leaves the slot as it is.
 */
public class NativeAds {

    /**
     * Passes 0 as the animation, so the loaded ad appears without one; the 100 variant does the
     * same.
     */
    public static void loadBanner50(Activity activity, String placementId, LinearLayout layout) {
        load(activity, placementId, layout, 0);
    }

    public static void loadBanner100(Activity activity, String placementId, LinearLayout layout) {
        load(activity, placementId, layout, 0);
    }

    /**
     * The animation is an anim resource id for AnimationUtils; the 200 and 300 variants pass it
     * through unchanged.
     */
    public static void loadNativeAd200(Activity activity, String placementId, LinearLayout layout, int animation) {
        load(activity, placementId, layout, animation);
    }

    public static void loadNativeAd300(Activity activity, String placementId, LinearLayout layout, int animation) {
        load(activity, placementId, layout, animation);
    }

    private static void load(final Activity activity, String placementId, final LinearLayout layout, final int animation) {
        // The ad is final so the listener can read its fields once it loads; each call builds and
        // loads a fresh ad.
        final NativeAd nativeAd = new NativeAd(activity, placementId);
        nativeAd.setAdListener(new NativeAdListener() {
            public void onMediaDownloaded(Ad ad) {
            }

            public void onError(Ad ad, AdError adError) {
                Log.d(AdManager.adLogTag, "fb native failed: " + adError.getErrorMessage());
            }

            public void onAdLoaded(Ad ad) {
                View adView = LayoutInflater.from(activity).inflate(R.layout.facebook_custom_advanced_layout_200dp, layout, false);
                ((TextView) adView.findViewById(R.id.native_ad_title)).setText(nativeAd.getAdvertiserName());
                ((TextView) adView.findViewById(R.id.native_ad_social_context)).setText(nativeAd.getAdSocialContext());
                ((TextView) adView.findViewById(R.id.native_ad_body)).setText(nativeAd.getAdBodyText());
                TextView callToAction = adView.findViewById(R.id.native_ad_call_to_action);
                callToAction.setText(nativeAd.getAdCallToAction());
                // Only the call-to-action view is passed as a clickable view for the ad.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(callToAction);
                nativeAd.registerViewForInteraction(adView, (MediaView) adView.findViewById(R.id.native_ad_media),
                        (AdIconView) adView.findViewById(R.id.native_ad_icon), clickableViews);
                // The slot is emptied only after the ad view has been built and registered, so a
                // failed load leaves the slot's previous content in place.
                layout.removeAllViews();
                // An id of 0 is no resource, and loadAnimation would throw for it, so 0 stands for
                // no animation.
                if (animation != 0) {
                    layout.setAnimation(AnimationUtils.loadAnimation(activity, animation));
                }
                layout.addView(adView);
            }

            public void onAdClicked(Ad ad) {
            }

            public void onLoggingImpression(Ad ad) {
            }
        });
        nativeAd.loadAd();
    }
}

/*
 * Builds an AdMob AdView with the given size and unit id and starts its load. Only a successful
 * load clears the layout, sets the given animation on it and adds the banner. A failure only logs
 * the error code under the shared ad log tag.
 */
package invitation.maker.invitationcardmaker.ads;

import android.app.Activity;
import android.util.Log;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * AdMob banners in a slot: the banner is added once it has loaded; a failed load leaves the slot
 * as it is.
 */
public class BannerAds {

    public static void loadBanner(final Activity activity, final LinearLayout layout, AdSize size, String adUnitId, final int animation) {
        final AdView adView = new AdView(activity);
        adView.setAdSize(size);
        adView.setAdUnitId(adUnitId);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The slot is cleared only once the ad is ready, so whatever it showed before
                // stays in place until then and is then replaced by this banner alone.
                layout.removeAllViews();
                layout.setAnimation(AnimationUtils.loadAnimation(activity, animation));
                layout.addView(adView);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d(AdManager.adLogTag, "google banner failed: " + errorCode);
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }
}

package invitation.maker.invitationcardmaker.ads;

import android.app.Activity;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The two interstitials of the app: the primary one from AdMob, the secondary one from Facebook,
 * each with the unit id of the ad configuration. A shown ad is loaded again for the next time.
 */
public class InterstitialAdManager {

    private final Activity activity;
    private InterstitialAd admobInterstitial;
    private com.facebook.ads.InterstitialAd facebookInterstitial;

    public InterstitialAdManager(Activity activity) {
        this.activity = activity;
    }

    public void loadAdmob() {
        admobInterstitial = new InterstitialAd(activity);
        admobInterstitial.setAdUnitId(AdManager.interstitialGoogleId);
        admobInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d(AdManager.adLogTag, "admob interstitial failed: " + errorCode);
            }

            @Override
            public void onAdClosed() {
                admobInterstitial.loadAd(new AdRequest.Builder().build());
            }
        });
        admobInterstitial.loadAd(new AdRequest.Builder().build());
    }

    public void loadFacebook() {
        facebookInterstitial = new com.facebook.ads.InterstitialAd(activity, AdManager.interstitialFbId);
        facebookInterstitial.setAdListener(new InterstitialAdListener() {
            public void onInterstitialDisplayed(Ad ad) {
            }

            public void onInterstitialDismissed(Ad ad) {
                facebookInterstitial.loadAd();
            }

            public void onError(Ad ad, AdError adError) {
                Log.d(AdManager.adLogTag, "facebook interstitial failed: " + adError.getErrorMessage());
            }

            public void onAdLoaded(Ad ad) {
            }

            public void onAdClicked(Ad ad) {
            }

            public void onLoggingImpression(Ad ad) {
            }
        });
        facebookInterstitial.loadAd();
    }

    /** Shows the AdMob interstitial when one is loaded. */
    public void showPrimaryInterstitial() {
        if (admobInterstitial != null && admobInterstitial.isLoaded()) {
            admobInterstitial.show();
        }
    }

    /** Shows the Facebook interstitial when one is loaded. */
    public void showSecondaryInterstitial() {
        if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
            facebookInterstitial.show();
        }
    }
}

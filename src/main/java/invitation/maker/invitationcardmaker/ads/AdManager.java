/*
 * Keeps the ad provider choice and unit ids for each ad format in static fields, and sends display
 * requests to Google or Facebook loaders based on them. fetchAdConfig posts the app's package
 * name, parses the JSON reply into PackageTypes, copies each Banner, Interstitial, Native and
 * Reward group into the matching fields, and caches the reply. On a request error or an unusable
 * body, applyCachedConfig replays the cached reply or falls back to ids from string resources.
 * Both paths end by calling navigateToMainDelayed, so that call always follows the field updates.
 * showNativeAd and showBannerAd then read nativeProvider or bannerProvider: 1 picks Google, 2
 * picks Facebook, and 100 flips a coin on each call.
 */
package invitation.maker.invitationcardmaker.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdSize;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import invitation.maker.invitationcardmaker.R;
import invitation.maker.invitationcardmaker.main.PMSplashActivity;
import invitation.maker.invitationcardmaker.config.PackageTypes;
import invitation.maker.invitationcardmaker.config.TypeGroup;
import invitation.maker.invitationcardmaker.config.UnitRef;
import invitation.maker.invitationcardmaker.utils.PreferenceStore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Every member is static, so the configuration is shared process-wide and changes with each
 * fetchAdConfig or applyCachedConfig run that applies data.
 */
public class AdManager {


    /**
     * Provider codes, as read by the show methods: 1 loads Google, 2 loads Facebook, and 100 picks
     * one at random per call. Interstitial and reward values are written here but read by no
     * method in this file.
     */
    public static int interstitialProvider = 100;
    public static String interstitialGoogleId;
    public static String interstitialFbId;


    /**
     * Read by showNativeAd. It starts at 100, so before any config arrives each native request
     * flips between Google and Facebook.
     */
    public static int nativeProvider = 100;
    public static String nativeGoogleId;
    public static String nativeFbId;


    /**
     * Read by showBannerAd, with the same 100 default as nativeProvider.
     */
    public static int bannerProvider = 100;
    public static String bannerGoogleId;
    public static String bannerFbId;


    /**
     * Unlike the other formats, reward starts on Google (1) rather than on the random mode.
     */
    public static int rewardProvider = 1;
    public static String rewardedGoogleId;
    public static String rewardedFbId;

    /**
     * Log tag for every provider choice made by showNativeAd and showBannerAd.
     */
    static String adLogTag = "ADload";

    /**
     * Posts the package name to url and applies the JSON answer to the static fields. The context
     * must be a PMSplashActivity: the success path casts it directly, and the error path casts it
     * inside applyCachedConfig, both to call navigateToMainDelayed.
     */
    public static void fetchAdConfig(final Context context, String url) {


        // A single store instance is captured by both listeners. The success path writes the cache
        // and the failure path reads it.
        final PreferenceStore preferenceStore = new PreferenceStore(context);

        // Volley runs the request off the main thread and calls these listeners later.
        // fetchAdConfig returns before any field changes.
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String data) {
                Gson gson = new Gson();
                PackageTypes packageTypes;
                try {
                    // Gson returns null for an empty body and throws JsonSyntaxException on
                    // malformed text. Both cases end as null and go to the cached path below.
                    packageTypes = gson.fromJson(data, PackageTypes.class);
                } catch (JsonSyntaxException e) {
                    packageTypes = null;
                }
                // A body that is not a configuration is treated like a failed request.
                if (packageTypes == null || packageTypes.getTypes() == null) {
                    applyCachedConfig(context, preferenceStore);
                    return;
                }
                // The raw response is cached under "ADDATA" once it parses, so a later failed
                // request can replay it through applyCachedConfig.
                preferenceStore.putString("ADDATA", data);
                System.out.println("package name+" + packageTypes.getPackageName());
                // Groups are applied in list order, and a type name not matched below is ignored.
                // If two groups share a type, the later one overwrites the earlier one's provider
                // and ids.
                for (TypeGroup typeGroup : packageTypes.getTypes()) {

                    switch (typeGroup.getTypeName()) {
                        case "Banner":


                            // A group with no showNetwork is skipped entirely, units included, so
                            // that format keeps its current provider and ids.
                            if (typeGroup.getShowNetwork() != null) {

                                bannerProvider = typeGroup.getShowNetwork();

                                List<UnitRef> unitRefList = typeGroup.getUnits();
                                // With an empty unit list, the provider has already been updated
                                // but the ids keep their earlier values.
                                if (!unitRefList.isEmpty()) {

                                    for (UnitRef unitRef : unitRefList) {

                                        // Unit network 100 sets both ids, 1 sets only the Google
                                        // id, and 2 sets only the Facebook id. Other values are
                                        // ignored. Later units overwrite earlier ones: with units
                                        // [100:"A", 1:"B"], bannerFbId ends as "A" and
                                        // bannerGoogleId as "B".
                                        switch (unitRef.getNetworkId()) {


                                            case 100:
                                                bannerGoogleId = unitRef.getUserId();
                                                bannerFbId = unitRef.getUserId();
                                                break;

                                            case 1:
                                                bannerGoogleId = unitRef.getUserId();
                                                break;

                                            case 2:
                                                bannerFbId = unitRef.getUserId();
                                                break;
                                        }
                                    }
                                }
                            }


                            break;

                        // Same steps as Banner, writing interstitialProvider and the interstitial
                        // ids.
                        case "Interstitial":

                            if (typeGroup.getShowNetwork() != null) {

                                interstitialProvider = typeGroup.getShowNetwork();

                                List<UnitRef> unitRefList = typeGroup.getUnits();
                                if (!unitRefList.isEmpty()) {

                                    for (UnitRef unitRef : unitRefList) {

                                        switch (unitRef.getNetworkId()) {


                                            case 100:
                                                interstitialGoogleId = unitRef.getUserId();
                                                interstitialFbId = unitRef.getUserId();
                                                break;

                                            case 1:
                                                interstitialGoogleId = unitRef.getUserId();
                                                break;

                                            case 2:
                                                interstitialFbId = unitRef.getUserId();
                                                break;
                                        }
                                    }
                                }
                            }
                            break;

                        // Same steps as Banner, writing nativeProvider and the native ids that
                        // showNativeAd reads.
                        case "Native":

                            if (typeGroup.getShowNetwork() != null) {

                                nativeProvider = typeGroup.getShowNetwork();

                                List<UnitRef> unitRefList = typeGroup.getUnits();
                                if (!unitRefList.isEmpty()) {

                                    for (UnitRef unitRef : unitRefList) {

                                        switch (unitRef.getNetworkId()) {

                                            case 100:
                                                nativeGoogleId = unitRef.getUserId();
                                                nativeFbId = unitRef.getUserId();
                                                break;

                                            case 1:
                                                nativeGoogleId = unitRef.getUserId();
                                                break;

                                            case 2:
                                                nativeFbId = unitRef.getUserId();
                                                break;
                                        }
                                    }
                                }
                            }
                            break;

                        // Same steps as Banner, writing rewardProvider and the rewarded ids.
                        case "Reward":

                            if (typeGroup.getShowNetwork() != null) {

                                rewardProvider = typeGroup.getShowNetwork();

                                List<UnitRef> unitRefList = typeGroup.getUnits();
                                if (!unitRefList.isEmpty()) {

                                    for (UnitRef unitRef : unitRefList) {

                                        switch (unitRef.getNetworkId()) {


                                            case 100:
                                                rewardedGoogleId = unitRef.getUserId();
                                                rewardedFbId = unitRef.getUserId();
                                                break;

                                            case 1:
                                                rewardedGoogleId = unitRef.getUserId();
                                                break;

                                            case 2:
                                                rewardedFbId = unitRef.getUserId();
                                                break;
                                        }
                                    }
                                }
                            }
                            break;
                    }
                }

                ((PMSplashActivity) context).navigateToMainDelayed();


            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any network or server error falls back to the last cached reply, or to
                        // resource defaults, before navigation continues.
                        applyCachedConfig(context, preferenceStore);
                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() {
                // The form body carries a single field: the running app's package name, under
                // package_name.
                Map<String, String> params = new HashMap<String, String>();
                params.clear();
                params.put("package_name", context.getPackageName());
                return params;
            }
        };

        // Each call builds a new request queue for this one request.
        Volley.newRequestQueue(context).add(stringRequest);


    }


    /**
     * Picks the layout by sizeId (50, 100, 200 or 300) and the network by nativeProvider. Any
     * other sizeId or provider value loads nothing and leaves the layout unchanged. For example,
     * sizeId 200 with provider 100 and an even random value calls loadMediumNativeAd with
     * nativeGoogleId.
     */
    public static void showNativeAd(Activity activity, LinearLayout linearLayout, int nativeAnimation, int sizeId) {

        switch (sizeId) {

            // At 50 the Google side uses the tiny native layout. The Facebook side loads a 50
            // banner with bannerFbId, not nativeFbId.
            case 50:

                switch (nativeProvider) {

                    case 2:
                        Log.d(adLogTag, "fb native");
                        NativeAds.loadBanner50(activity, bannerFbId, linearLayout);
                        break;
                    case 1:
                        Log.d(adLogTag, "google native");
                        NativeAdLoader.loadTinyNativeAd(activity, nativeGoogleId, linearLayout, nativeAnimation);
                        break;

                    case 100:

                        // randomInRange(1, 100) returns 1 to 99. The 49 even values pick Google
                        // and the 50 odd values pick Facebook.
                        if (randomInRange(1, 100) % 2 == 0) {

                            Log.d(adLogTag, "google native");
                            NativeAdLoader.loadTinyNativeAd(activity, nativeGoogleId, linearLayout, nativeAnimation);

                        } else {
                            Log.d(adLogTag, "fb native");
                            NativeAds.loadBanner50(activity, bannerFbId, linearLayout);
                        }

                        break;
                }

                break;

            // At 100 the Google side uses the small native layout. The Facebook side loads a 100
            // banner, again with bannerFbId.
            case 100:


                switch (nativeProvider) {

                    case 2:
                        Log.d(adLogTag, "fb native");
                        NativeAds.loadBanner100(activity, bannerFbId, linearLayout);
                        break;
                    case 1:
                        Log.d(adLogTag, "google native");
                        NativeAdLoader.loadSmallNativeAd(activity, nativeGoogleId, linearLayout, nativeAnimation);
                        break;

                    case 100:

                        if (randomInRange(1, 100) % 2 == 0) {

                            Log.d(adLogTag, "google native");
                            NativeAdLoader.loadSmallNativeAd(activity, nativeGoogleId, linearLayout, nativeAnimation);

                        } else {
                            Log.d(adLogTag, "fb native");
                            NativeAds.loadBanner100(activity, bannerFbId, linearLayout);
                        }

                        break;
                }


                break;

            // At 200 both sides load native ads: the Google medium layout or the Facebook 200
            // view, each with its native id.
            case 200:

                switch (nativeProvider) {


                    case 2:
                        Log.d(adLogTag, "fb native");
                        NativeAds.loadNativeAd200(activity, nativeFbId, linearLayout, nativeAnimation);
                        break;
                    case 1:
                        Log.d(adLogTag, "google native");
                        NativeAdLoader.loadMediumNativeAd(activity, nativeGoogleId, linearLayout, nativeAnimation);
                        break;

                    case 100:

                        if (randomInRange(1, 100) % 2 == 0) {

                            Log.d(adLogTag, "google native");
                            NativeAdLoader.loadMediumNativeAd(activity, nativeGoogleId, linearLayout, nativeAnimation);

                        } else {
                            Log.d(adLogTag, "fb native");
                            NativeAds.loadNativeAd200(activity, nativeFbId, linearLayout, nativeAnimation);
                        }

                        break;
                }


                break;

            // At 300 the Google side uses the large native layout and the Facebook side uses the
            // 300 native view.
            case 300:

                switch (nativeProvider) {


                    case 2:
                        Log.d(adLogTag, "fb native");
                        NativeAds.loadNativeAd300(activity, nativeFbId, linearLayout, nativeAnimation);

                        break;
                    case 1:

                        Log.d(adLogTag, "google native");
                        NativeAdLoader.loadLargeNativeAd(activity, nativeGoogleId, linearLayout, nativeAnimation);

                        break;

                    case 100:

                        if (randomInRange(1, 100) % 2 == 0) {

                            Log.d(adLogTag, "google native");
                            NativeAdLoader.loadLargeNativeAd(activity, nativeGoogleId, linearLayout, nativeAnimation);

                        } else {
                            // This Facebook branch writes no log line, unlike the matching
                            // branches above.
                            NativeAds.loadNativeAd300(activity, nativeFbId, linearLayout, nativeAnimation);
                        }

                        break;
                }


                break;
        }


    }

    /**
     * Same provider values and coin flip as showNativeAd, read from bannerProvider, but only sizes
     * 50 and 100 are handled.
     * On the Google side, 50 maps to SMART_BANNER and 100 to LARGE_BANNER.
     */
    public static void showBannerAd(Activity activity, LinearLayout linearLayout, int nativeAnimation, int sizeId) {


        // Any sizeId other than 50 or 100 falls through and loads nothing.
        switch (sizeId) {


            case 50:

                // Provider 1 uses BannerAds with the Google banner id. Provider 2 reuses the same
                // Facebook banner helper as showNativeAd's size 50.
                switch (bannerProvider) {


                    case 2:
                        Log.d(adLogTag, "fb banner");
                        NativeAds.loadBanner50(activity, bannerFbId, linearLayout);
                        break;
                    case 1:
                        Log.d(adLogTag, "google banner");
                        BannerAds.loadBanner(activity, linearLayout, AdSize.SMART_BANNER, bannerGoogleId, nativeAnimation);
                        break;

                    case 100:

                        if (randomInRange(1, 100) % 2 == 0) {

                            Log.d(adLogTag, "google banner");
                            BannerAds.loadBanner(activity, linearLayout, AdSize.SMART_BANNER, bannerGoogleId, nativeAnimation);

                        } else {
                            Log.d(adLogTag, "fb banner");
                            NativeAds.loadBanner50(activity, bannerFbId, linearLayout);
                        }

                        break;
                }
                break;

            case 100:


                // Provider 100 flips a coin as in showNativeAd: even values pick Google
                // LARGE_BANNER, odd values pick the Facebook 100 banner.
                switch (bannerProvider) {


                    case 2:
                        Log.d(adLogTag, "fb banner");
                        NativeAds.loadBanner100(activity, bannerFbId, linearLayout);
                        break;
                    case 1:
                        Log.d(adLogTag, "google banner");
                        BannerAds.loadBanner(activity, linearLayout, AdSize.LARGE_BANNER, bannerGoogleId, nativeAnimation);
                        break;

                    case 100:

                        if (randomInRange(1, 100) % 2 == 0) {

                            Log.d(adLogTag, "google banner");
                            BannerAds.loadBanner(activity, linearLayout, AdSize.LARGE_BANNER, bannerGoogleId, nativeAnimation);

                        } else {
                            Log.d(adLogTag, "fb banner");
                            NativeAds.loadBanner100(activity, bannerFbId, linearLayout);
                        }

                        break;
                }
                break;

        }

    }


    /**
     * Returns 1 + nextInt(max - min), so the result runs from 1 to max - min whatever min is. For
     * (1, 100), range is 99, nextInt gives 0 to 98, and the result is 1 to 99. Random.nextInt
     * throws IllegalArgumentException when max is not greater than min. A new Random is created on
     * every call.
     */
    public static int randomInRange(int min, int max) {
        Random random = new Random();

        int range = max - min;
        int ran = random.nextInt(range);
        return ran + 1;

    }


    /**
     * Restores ad settings without the network, then continues the splash flow. The context must
     * be a PMSplashActivity because of the cast at the end.
     */
    public static void applyCachedConfig(Context context, PreferenceStore preferenceStore) {

        // Reads the raw reply that fetchAdConfig stored under "ADDATA" after a successful parse.
        String data= preferenceStore.getString("ADDATA");



        // A cached reply is applied with the same group and unit mapping as fetchAdConfig. It was
        // stored only after it parsed with a non-null type list.
        if(!data.equals("")){

            Gson gson = new Gson();
            PackageTypes packageTypes = gson.fromJson(data, PackageTypes.class);
            System.out.println("package name+" + packageTypes.getPackageName());
            for (TypeGroup typeGroup : packageTypes.getTypes()) {

                switch (typeGroup.getTypeName()) {
                    case "Banner":


                        if (typeGroup.getShowNetwork() != null) {

                            bannerProvider = typeGroup.getShowNetwork();
                            List<UnitRef> unitRefList = typeGroup.getUnits();

                            if (!unitRefList.isEmpty()) {

                                for (UnitRef unitRef : unitRefList) {

                                    switch (unitRef.getNetworkId()) {

                                        case 100:
                                            bannerGoogleId = unitRef.getUserId();
                                            bannerFbId = unitRef.getUserId();
                                            break;

                                        case 1:
                                            bannerGoogleId = unitRef.getUserId();
                                            break;

                                        case 2:
                                            bannerFbId = unitRef.getUserId();
                                            break;
                                    }
                                }
                            }
                        }


                        break;

                    case "Interstitial":

                        if (typeGroup.getShowNetwork() != null) {

                            interstitialProvider = typeGroup.getShowNetwork();

                            List<UnitRef> unitRefList = typeGroup.getUnits();
                            if (!unitRefList.isEmpty()) {

                                for (UnitRef unitRef : unitRefList) {

                                    switch (unitRef.getNetworkId()) {


                                        case 100:
                                            interstitialGoogleId = unitRef.getUserId();
                                            interstitialFbId = unitRef.getUserId();
                                            break;

                                        case 1:
                                            interstitialGoogleId = unitRef.getUserId();
                                            break;

                                        case 2:
                                            interstitialFbId = unitRef.getUserId();
                                            break;
                                    }
                                }
                            }
                        }
                        break;

                    case "Native":

                        if (typeGroup.getShowNetwork() != null) {

                            nativeProvider = typeGroup.getShowNetwork();

                            List<UnitRef> unitRefList = typeGroup.getUnits();
                            if (!unitRefList.isEmpty()) {


                                for (UnitRef unitRef : unitRefList) {

                                    switch (unitRef.getNetworkId()) {

                                        case 100:
                                            nativeGoogleId = unitRef.getUserId();
                                            nativeFbId = unitRef.getUserId();
                                            break;

                                        case 1:
                                            nativeGoogleId = unitRef.getUserId();
                                            break;

                                        case 2:
                                            nativeFbId = unitRef.getUserId();
                                            break;
                                    }
                                }
                            }
                        }
                        break;

                    case "Reward":

                        if (typeGroup.getShowNetwork() != null) {

                            rewardProvider = typeGroup.getShowNetwork();

                            List<UnitRef> unitRefList = typeGroup.getUnits();
                            if (!unitRefList.isEmpty()) {

                                for (UnitRef unitRef : unitRefList) {

                                    switch (unitRef.getNetworkId()) {


                                        case 100:
                                            rewardedGoogleId = unitRef.getUserId();
                                            rewardedFbId = unitRef.getUserId();
                                            break;

                                        case 1:
                                            rewardedGoogleId = unitRef.getUserId();
                                            break;

                                        case 2:
                                            rewardedFbId = unitRef.getUserId();
                                            break;
                                    }
                                }
                            }
                        }
                        break;
                }
            }

        }else {


            // With no cached reply, banners and interstitials use the random mode, native ads use
            // Facebook only, and rewarded ads use Google.
            interstitialProvider = 100;
            bannerProvider = 100;

            nativeProvider = 2;
            rewardProvider = 1;

            // Facebook and Google unit ids come from string resources bundled with the app.
            bannerFbId = context.getResources().getString(R.string.KEY_FACEBOOK_BANNER);
            interstitialFbId = context.getResources().getString(R.string.KEY_FACEBOOK_INTER);
            nativeFbId = context.getResources().getString(R.string.KEY_FACEBOOK_NATIVE);
            rewardedFbId = "";

            bannerGoogleId = context.getResources().getString(R.string.KEY_GOOGLE_BANNER);
            interstitialGoogleId = context.getResources().getString(R.string.KEY_GOOGLE_INTER);
            nativeGoogleId = context.getResources().getString(R.string.KEY_GOOGLE_NATIVE);
            rewardedGoogleId = context.getResources().getString(R.string.KEY_GOOGLE_REWARDED);


        }

        ((PMSplashActivity) context).navigateToMainDelayed();
    }


}

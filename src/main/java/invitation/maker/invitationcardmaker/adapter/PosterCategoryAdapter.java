/*
 * Fills a vertical list whose entries mix poster categories with native ads from two ad networks,
 * plus a progress row at the end while more data is fetched. Each category row gets its own
 * horizontal poster list and, for larger categories, a link that opens a fragment showing the
 * whole category. Ad rows either load their ad into a container or hide the container when the
 * stored purchase flag is set. startLoading and stopLoading only flip a flag and do not notify the
 * adapter, so the progress row appears or disappears at the next rebind. The context must be a
 * PMTemplatesActivity for the see-all link and an Activity for the ad rows.
 */
package invitation.maker.invitationcardmaker.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import invitation.maker.invitationcardmaker.R;
import invitation.maker.invitationcardmaker.config.Poster;
import invitation.maker.invitationcardmaker.config.PosterCategory;
import invitation.maker.invitationcardmaker.fragments.SeeAllFragment;
import invitation.maker.invitationcardmaker.main.AppConstants;
import invitation.maker.invitationcardmaker.main.PMTemplatesActivity;
import invitation.maker.invitationcardmaker.utils.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

public class PosterCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list, changed in place: the AdMob path replaces a loader entry with its loaded
     * ad at the same index.
     */
    private List<Object> items;
    Context context;
    /**
     * While true, the last position is drawn as the progress row, whatever object sits there.
     */
    private boolean loading;
    /**
     * Furthest position whose Facebook ad has been asked to load. It starts at 0, so an ad at
     * position 0 never triggers a load through loadFacebookAd.
     */
    int lastAdPosition = 0;
    private PreferenceStore prefs;

    public PosterCategoryAdapter(Context context, List<Object> items) {
        this.context = context;
        this.items = items;
        // Stable ids come from getItemId, which returns the position itself, so an entry's id
        // changes when entries are inserted before it.
        setHasStableIds(true);

        prefs = new PreferenceStore(context);
    }

    /**
     * Type 0 gets its own layout, and the ad types 1 and 3 share one. Every other view type value
     * falls through to the progress layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pm_category_poster_design, parent, false);
            viewHolder = new CategoryViewHolder(view);
        } else if (viewType == 1 || viewType == 3) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pm_poster_ad_container, parent, false);
            viewHolder = new AdViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_item_layout, parent, false);
            viewHolder = new ProgressViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // The view type is recomputed from the current list and loading flag. Type 2 falls through
        // every branch, so the progress row only shows its layout.
        if (getItemViewType(position) == 0) {
            final CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
            bindCategory(categoryViewHolder, position);

            categoryViewHolder.titleView.setText(((PosterCategory) items.get(position)).getTypeName());


            // The click hides the category fragment and adds a SeeAllFragment to the same
            // container, passing the category id under TYPE_ID. Putting the transaction on the
            // back stack lets Back undo both the add and the hide.
            categoryViewHolder.seeAllView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    SeeAllFragment fragment = new SeeAllFragment();
                    Bundle homeBundle = new Bundle();
                    homeBundle.putInt("TYPE_ID", ((PosterCategory) items.get(position)).getId());
                    fragment.setArguments(homeBundle);
                    // The context is cast to PMTemplatesActivity, and the CategoryFragment tag
                    // must name a fragment already held by its manager.
                    FragmentTransaction transaction = ((PMTemplatesActivity) context).getSupportFragmentManager().beginTransaction();
                    transaction.hide(((PMTemplatesActivity) context).getSupportFragmentManager().findFragmentByTag("CategoryFragment"));
                    transaction.add(R.id.container, fragment, "SeeAll");
                    transaction.addToBackStack("SeeAll");
                    transaction.commit();

                }
            });


        } else if (getItemViewType(position) == 1) {
            // The purchase flag is read on every bind, so a purchase takes effect the next time
            // each ad row is rebound.
            if (!prefs.getBoolean(AppConstants.IS_PURCHASED, false)) {
                loadFacebookAd((Activity) context, ((AdViewHolder) holder).adContainer, position, items);
            } else {
                ((AdViewHolder) holder).adContainer.setVisibility(View.GONE);
            }
        } else if (getItemViewType(position) == 3) {

            if (!prefs.getBoolean(AppConstants.IS_PURCHASED, false)) {
                loadAdmobAd((Activity) context, ((AdViewHolder) holder).adContainer, position, items);
            } else {
                ((AdViewHolder) holder).adContainer.setVisibility(View.GONE);
            }
        }
    }

    public void startLoading() {
        loading = true;

    }

    public void stopLoading() {
        loading = false;

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // 0: category, 1: Facebook ad, 2: loading indicator, 3: AdMob ad
    @Override
    public int getItemViewType(int position) {
        // The loading check comes first, so while loading the last entry is drawn as progress even
        // if it is a category or an ad.
        if ((items.size() - 1) == position && loading) {
            return 2;
        } else {
            // Anything that is neither a category nor a Facebook ad is treated as AdMob.
            // loadAdmobAd expects such an entry to be either an AdLoader.Builder or an already
            // loaded UnifiedNativeAd.
            if (items.get(position) instanceof PosterCategory) {
                return 0;
            } else if (items.get(position) instanceof NativeAd) {
                return 1;
            } else {
                return 3;
            }
        }

    }

    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progress_bar);

        }
    }

    public class AdViewHolder extends RecyclerView.ViewHolder {
        LinearLayout adContainer;

        AdViewHolder(View v) {
            super(v);
            adContainer = v.findViewById(R.id.linear_ad);

        }
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView titleView, seeAllView;
        RecyclerView recyclerView;

        CategoryViewHolder(View v) {
            super(v);
            titleView = v.findViewById(R.id.txtpostercategoryname);
            seeAllView = v.findViewById(R.id.txtseeall);
            recyclerView = v.findViewById(R.id.rcview);
            // The font is read from assets each time a category holder is created.
            seeAllView.setTypeface(Typeface.createFromAsset(context.getAssets(), AppConstants.FONT_PATH));
            titleView.setTypeface(Typeface.createFromAsset(context.getAssets(), AppConstants.FONT_PATH));
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Copies the category's posters into a fresh list and attaches a new horizontal PosterAdapter
     * on every bind, so a recycled row never keeps the previous category's posters.
     */
    private void bindCategory(CategoryViewHolder holder, int position) {
        ArrayList<Object> posters = new ArrayList<>();
        ArrayList<Poster> categoryPosters = ((PosterCategory) items.get(position)).getPosters();

        posters.addAll(categoryPosters);

        // The see-all link appears only for five or more posters: a category with 5 shows it, one
        // with 4 hides it.
        if (categoryPosters.size() >= 5) {
            holder.seeAllView.setVisibility(View.VISIBLE);
        } else {
            holder.seeAllView.setVisibility(View.GONE);
        }
        holder.recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        PosterAdapter posterAdapter = new PosterAdapter(context, posters, false, ((PosterCategory) items.get(position)).getId());
        holder.recyclerView.setAdapter(posterAdapter);

        posterAdapter.notifyDataSetChanged();
    }


    private void loadFacebookAd(final Activity activity, final LinearLayout adContainer, final int position, final List<Object> itemList) {
        final NativeAd nativeAd = (NativeAd) itemList.get(position);

        // The listener is set again on each bind, replacing the one from the earlier bind. A load
        // that finishes later therefore draws into the container from the latest bind.
        nativeAd.setAdListener(new NativeAdListener() {


            @Override
            public void onError(Ad ad, AdError adError) {

                // The error message is read but not shown, and nothing is drawn into the
                // container.
                adError.getErrorMessage();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Inflated without a parent because the container gets it through addView
                // afterwards.
                LinearLayout adView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.facebook_custom_advanced_layout_200dp, null);

                populateFacebookAdView(activity, nativeAd, adView);

                adContainer.removeAllViews();
                adContainer.addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onMediaDownloaded(Ad ad) {

            }
        });

        // Only positions beyond the furthest one loaded so far trigger a new load
        if (lastAdPosition < position) {
            // For example, with lastAdPosition at 4, binding position 9 records 9 and starts a
            // load. Binding position 9 again later takes the else branch and redraws the loaded ad
            // without a new request.
            lastAdPosition = position;
            nativeAd.loadAd();
        } else {
            // The container is cleared first so a recycled container doesn't show another row's
            // ad. If the ad is still loading, the container stays empty until onAdLoaded fills it.
            adContainer.removeAllViews();

            if (nativeAd.isAdLoaded()) {
                LinearLayout adView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.facebook_custom_advanced_layout_200dp, null);

                populateFacebookAdView(activity, nativeAd, adView);
                adContainer.addView(adView);
            }
        }
    }

    /**
     * Copies the text fields from the ad into the inflated layout and adds the AdChoices view. It
     * then registers the layout with the ad so the network records impressions and handles taps on
     * the title, call-to-action and icon, while the SDK fills the media and icon views passed to
     * it.
     */
    private static void populateFacebookAdView(Activity activity, NativeAd nativeAd, LinearLayout adView) {

        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdChoicesView adChoicesView = new AdChoicesView(activity, nativeAd, true);
        adChoicesContainer.addView(adChoicesView);

        // Register the title, CTA button and icon to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        clickableViews.add(nativeAdIcon);
        nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);

    }

    /**
     * Shows an AdMob ad for the entry at position. A stored loaded ad is drawn at once, and a
     * stored loader is started with a callback that draws its ad when the ad arrives.
     */
    private void loadAdmobAd(final Activity activity, final LinearLayout adContainer, final int position, final List<Object> itemList) {

        // This view is used only by the load callback below; the already-loaded branch inflates
        // its own.
        final UnifiedNativeAdView adView = (UnifiedNativeAdView) activity.getLayoutInflater().inflate(R.layout.admob_custom_ad_app_install_200dp, null);

        // A loaded ad stored by an earlier callback is shown straight away in a fresh view,
        // without a new request.
        if (itemList.get(position) instanceof UnifiedNativeAd) {
            adContainer.removeAllViews();

            UnifiedNativeAdView loadedAdView = (UnifiedNativeAdView) activity.getLayoutInflater().inflate(R.layout.admob_custom_ad_app_install_200dp, null);

            populateAdmobAdView((UnifiedNativeAd) itemList.get(position), loadedAdView);
            adContainer.addView(loadedAdView);


        } else {
            ((AdLoader.Builder) itemList.get(position)).forUnifiedNativeAd(

                    new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                            // Replace the loader in the list with the loaded ad
                            itemList.remove(position);
                            // After the swap, later binds of this position see a UnifiedNativeAd
                            // and take the first branch instead of requesting again.
                            itemList.add(position, unifiedNativeAd);


                            populateAdmobAdView(unifiedNativeAd, adView);
                            adContainer.removeAllViews();

                            adContainer.addView(adView);
                        }

                    }).withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {

                    // A failure only prints the error code, and the container is left as it was.
                    System.out.println(errorCode);
                }
            }).withNativeAdOptions(new NativeAdOptions.Builder()
                    .build()).build().loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Registers each asset view with the ad view, fills them from the ad, and finishes with
     * setNativeAd so the SDK can track the ad. If the layout has no headline view, nothing is
     * filled and setNativeAd is not called.
     */
    private static void populateAdmobAdView(UnifiedNativeAd nativeAd,
                                            UnifiedNativeAdView adView) {

        VideoController vc = null;
        // The controller stays null when the ad has none. In that case neither the media view nor
        // the main image is set up below.
        if (nativeAd.getVideoController() != null) {
            vc = nativeAd.getVideoController();
        }

        AppCompatTextView headlineView;
        TextView bodyText;

        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action_300dp));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));

        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
        adView.setStoreView(adView.findViewById(R.id.appinstall_store));
        final LinearLayout mainview = adView.findViewById(R.id.mainView);

        headlineView = (AppCompatTextView) adView.getHeadlineView();
        adView.setBodyView(adView.findViewById(R.id.txtadbody));
        ImageView imggoogle = adView.findViewById(R.id.imggoogle);
        bodyText = adView.findViewById(R.id.txtadbody);


        if (headlineView != null) {

            headlineView.setText(nativeAd.getHeadline());
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());


            // If the ad has no icon, the getDrawable call throws and the catch hides the icon view
            // instead.
            try {
                bodyText.setText(nativeAd.getBody());
                com.google.android.gms.ads.formats.NativeAd.Image icon = nativeAd.getIcon();

                ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            } catch (Exception e) {

                ((ImageView) adView.getIconView()).setVisibility(View.GONE);
            }


            com.google.android.gms.ads.formats.MediaView mediaView = adView
                    .findViewById(R.id.appinstall_media);
            ImageView mainImageView = adView.findViewById(R.id.appinstall_image);

            if (vc != null) {
                // Video ads use the media view and hide the image. Other ads hide the media view
                // and put their first image, if they have one, into the image view.
                if (vc.hasVideoContent()) {
                    adView.setMediaView(mediaView);
                    mediaView.setVisibility(View.VISIBLE);
                    mainImageView.setVisibility(View.GONE);
                } else {
                    adView.setImageView(mainImageView);
                    mediaView.setVisibility(View.GONE);
                    mainImageView.setVisibility(View.VISIBLE);

                    if (nativeAd.getImages().size() > 0) {
                        mainImageView.setImageDrawable(nativeAd.getImages().get(0).getDrawable());
                    }
                }

            }

            Log.d("AD123", "" + nativeAd.getBody());

            TextView store = (TextView) adView.getStoreView();
            // A missing store hides the store text, and the store logo is made visible only when a
            // store is present.
            if (nativeAd.getStore() == null) {
                store.setVisibility(View.GONE);
            } else {
                store.setVisibility(View.VISIBLE);
                imggoogle.setVisibility(View.VISIBLE);
                store.setText(nativeAd.getStore());

            }

            RatingBar ratingBar = (RatingBar) adView.getStarRatingView();
            // The star rating is optional, and the bar is hidden when there is none. A rating of
            // 4.5, for example, is shown as four and a half stars.
            if (nativeAd.getStarRating() == null) {
                ratingBar.setVisibility(View.GONE);
            } else {
                ratingBar.setRating(nativeAd.getStarRating().floatValue());
                ratingBar.setVisibility(View.VISIBLE);
            }

            // Call the NativeAdView's setNativeAd method to register the
            // NativeAdObject.
            adView.setNativeAd(nativeAd);

        }
    }
}

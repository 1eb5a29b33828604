/*
 * Feeds a RecyclerView with a mixed list of posters, templates and native ads, and picks each
 * row's view type from the class of its item. Poster rows load their image through Glide and size
 * the tile from the bitmap's pixel height. That size is written back into the Poster, so later
 * binds lay the tile out before the image arrives. A tap on a pro poster, while the purchase flag
 * in PreferenceStore is unset, opens an unlock dialog that loads a rewarded video; only an earned
 * reward or a tap on a non-pro poster leads to openPosterDetail, which pushes a
 * TemplateListFragment. Ad rows fill a container from a Facebook NativeAd or an AdMob loader
 * builder, and each AdMob builder is replaced in the list by the ad it loads.
 */
package invitation.maker.invitationcardmaker.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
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
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import invitation.maker.invitationcardmaker.InAppPurchaseActivity;
import invitation.maker.invitationcardmaker.R;
import invitation.maker.invitationcardmaker.ads.AdManager;
import invitation.maker.invitationcardmaker.utils.BitmapUtils;
import invitation.maker.invitationcardmaker.main.AppConstants;
import invitation.maker.invitationcardmaker.main.PMTemplatesActivity;
import invitation.maker.invitationcardmaker.main.TemplateListFragment;
import invitation.maker.invitationcardmaker.config.Poster;
import invitation.maker.invitationcardmaker.config.Template;
import invitation.maker.invitationcardmaker.listener.OnItemClickListener;

import java.io.File;
import invitation.maker.invitationcardmaker.network.ConnectivityReceiver;
import invitation.maker.invitationcardmaker.utils.DialogHelper;
import invitation.maker.invitationcardmaker.utils.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

public class PosterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * In the first constructor this is the caller's own list, not a copy; loadAdmobAd swaps
     * entries in it in place, and the poster callbacks write sizes into its Poster objects.
     */
    ArrayList<Object> items;
    Context context;
    /**
     * Passed on as TYPE_ID to the fragment opened by openPosterDetail; the template constructor
     * sets it to 0.
     */
    int typeId;

    /**
     * Read on each bind and click for AppConstants.IS_PURCHASED; when that flag is true, pro
     * badges and ad rows are hidden.
     */
    PreferenceStore prefs;
    /**
     * Chooses the full-width layout and sizing, an uncapped item count, and which fragment tag
     * openPosterDetail hides.
     */
    Boolean seeAll = false;
    private Typeface typeface;
    /**
     * Highest position for which loadFacebookAd has requested a load; starts at 0.
     */
    int lastAdIndex = 0;
    /** Set by the template form: a tap on a template tile goes to it. */
    OnItemClickListener templateClickListener;
    int adCounter = 0;

    public PosterAdapter(Context context, ArrayList<Object> data, Boolean seeAll, int typeId) {
        this.context = context;
        items = data;
        this.seeAll = seeAll;
        this.typeId = typeId;
        prefs = new PreferenceStore(context);
        // The typeface is read from assets once per adapter and reused by the unlock dialog.
        this.typeface = Typeface.createFromAsset(this.context.getAssets(), AppConstants.FONT_PATH);
    }

    /**
     * Template tiles (a user draft or a poster's catalogue templates) of the named category, all
     * shown.
     */
    public PosterAdapter(Context context, ArrayList<Template> templates, String categoryName, OnItemClickListener listener) {
        // The templates are copied into an Object list so they fit the mixed items field; seeAll
        // true lets getItemCount show every template.
        this(context, new ArrayList<Object>(templates), true, 0);
        templateClickListener = listener;
    }

    /**
     * Holds one poster or template tile, with the rewarded video instance and the rewarded flag
     * that the unlock flow uses for this tile.
     */
    public class PosterViewHolder extends RecyclerView.ViewHolder {
        ImageView posterImage;
        ImageView proBadge;
        ImageView loadingImage;
        private RewardedVideoAd rewardedVideoAd;
        private boolean rewarded = false;

        PosterViewHolder(View v) {
            super(v);
            posterImage = v.findViewById(R.id.imgposter);
            proBadge = v.findViewById(R.id.imgispro);
            loadingImage = v.findViewById(R.id.imgloading);
            rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);

            // The animated placeholder goes through a GlideDrawableImageViewTarget so it plays in
            // loadingImage until the row hides it.
            GlideDrawableImageViewTarget gifImage = new GlideDrawableImageViewTarget(loadingImage);
            Glide.with(context).load(R.drawable.loading)
                    .crossFade().into(gifImage);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Template rows always use the full-width layout, whatever seeAll says; types 1 and 2 both
        // fall through to the ad container below.
        if (viewType == 3) {
            return new PosterViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.pm_poster_design_seeall, viewGroup, false));
        }
        if (viewType == 0) {
            if (seeAll) {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.pm_poster_design_seeall, viewGroup, false);
                return new PosterViewHolder(view);
            } else {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.pm_poster_design, viewGroup, false);
                return new PosterViewHolder(view);
            }

        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.pm_poster_ad_container, viewGroup, false);
            return new AdViewHolder(view);
        }

    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Rows are dispatched on the same item class as onCreateViewHolder, so each holder cast
        // below matches the holder created for that type.
        if (getItemViewType(position) == 0) {
            if (seeAll) {
                // Position holds the tile height in dp once an image for this poster has loaded;
                // applying it here sizes the tile before the new load finishes.
                if (((Poster) items.get(position)).getPosition() > 0) {
                    ((PosterViewHolder) holder).posterImage.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, BitmapUtils.dpToPx(context, ((Poster) items.get(position)).getPosition())));
                }

                // thumbnail(0.1f) also requests a version at a tenth of the size, so
                // onResourceReady can run for the thumbnail and again for the full image.
                Glide.with(context).load(AppConstants.BASE_URL + ((Poster) items.get(position)).getPosterImage()).asBitmap().thumbnail(0.1f).dontAnimate().centerCrop().error(R.drawable.no_image).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap result, GlideAnimation<? super Bitmap> glideAnimation) {
                        // A holder recycled for another row meanwhile is left to that row's load.
                        if (holder.getAdapterPosition() != position) return;
                        ((PosterViewHolder) holder).loadingImage.setVisibility(View.GONE);
                        int width = result.getWidth();
                        int height = result.getHeight();
                        ((PosterViewHolder) holder).posterImage.setImageBitmap(result);
                        // Maps the bitmap's pixel height to a full-width tile height in dp and
                        // stores it on the Poster; for example a 225-pixel-high bitmap gives 120
                        // dp, one under 150 gives 70 dp, and an unlisted height such as 500 gives
                        // 210 dp.
                        if (height == 400) {
                            ((Poster) items.get(position)).setPosition(210);
                        } else if (height < 150) {
                            ((Poster) items.get(position)).setPosition(70);
                        } else if (height == 225) {
                            ((Poster) items.get(position)).setPosition(120);
                        } else if (height == 300) {
                            ((Poster) items.get(position)).setPosition(135);
                        } else if (height == 528) {
                            ((Poster) items.get(position)).setPosition(320);
                        } else if (height == 169) {
                            ((Poster) items.get(position)).setPosition(80);
                        } else {
                            ((Poster) items.get(position)).setPosition(210);
                        }
                        ((PosterViewHolder) holder).posterImage.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, BitmapUtils.dpToPx(context, ((Poster) items.get(position)).getPosition())));
                    }
                });
            } else {
                // In the row layout both sides are stored: Index is the width in dp and Position
                // the height, applied only after an earlier load has set Position.
                if (((Poster) items.get(position)).getPosition() > 0) {
                    ((PosterViewHolder) holder).posterImage.setLayoutParams(new RelativeLayout.LayoutParams(BitmapUtils.dpToPx(context, ((Poster) items.get(position)).getIndex()), BitmapUtils.dpToPx(context, ((Poster) items.get(position)).getPosition())));
                }
                Glide.with(context).load(AppConstants.BASE_URL + ((Poster) items.get(position)).getPosterImage()).asBitmap().thumbnail(0.1f).dontAnimate().centerCrop().error(R.drawable.no_image).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap result, GlideAnimation<? super Bitmap> glideAnimation) {
                        // A holder recycled for another row meanwhile is left to that row's load.
                        if (holder.getAdapterPosition() != position) return;
                        ((PosterViewHolder) holder).loadingImage.setVisibility(View.GONE);
                        int width = result.getWidth();
                        int height = result.getHeight();
                        ((PosterViewHolder) holder).posterImage.setImageBitmap(result);
                        // Same mapping, with the width added: a 528-pixel-high bitmap gives a 140
                        // by 300 dp tile, a height under 150 gives 200 by 90 dp, and unlisted
                        // heights give 135 by 180 dp.
                        if (height == 400) {
                            ((Poster) items.get(position)).setPosition(180);
                            ((Poster) items.get(position)).setIndex(135);
                        } else if (height < 150) {
                            ((Poster) items.get(position)).setPosition(90);
                            ((Poster) items.get(position)).setIndex(200);
                        } else if (height == 225) {
                            ((Poster) items.get(position)).setIndex(160);
                            ((Poster) items.get(position)).setPosition(120);
                        } else if (height == 300) {
                            ((Poster) items.get(position)).setIndex(135);
                            ((Poster) items.get(position)).setPosition(135);
                        } else if (height == 528) {
                            ((Poster) items.get(position)).setIndex(140);
                            ((Poster) items.get(position)).setPosition(300);
                        } else if (height == 169) {
                            ((Poster) items.get(position)).setIndex(135);
                            ((Poster) items.get(position)).setPosition(80);
                        } else {
                            ((Poster) items.get(position)).setPosition(180);
                            ((Poster) items.get(position)).setIndex(135);
                        }
                        ((PosterViewHolder) holder).posterImage.setLayoutParams(new RelativeLayout.LayoutParams(BitmapUtils.dpToPx(context, ((Poster) items.get(position)).getIndex()), BitmapUtils.dpToPx(context, ((Poster) items.get(position)).getPosition())));
                    }
                });
            }
            // The pro badge shows only when the app is not purchased and the poster is flagged
            // pro; the click handler below uses its visibility as the lock state.
            if (!prefs.getBoolean(AppConstants.IS_PURCHASED, false)) {
                if (((Poster) items.get(position)).getIsPro() == 1) {
                    ((PosterViewHolder) holder).proBadge.setVisibility(View.VISIBLE);
                } else {
                    ((PosterViewHolder) holder).proBadge.setVisibility(View.GONE);
                }
            } else {
                ((PosterViewHolder) holder).proBadge.setVisibility(View.GONE);

            }
            ((PosterViewHolder) holder).posterImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Offline, neither the unlock flow nor the poster detail opens, only the
                    // no-internet dialog.
                    if (ConnectivityReceiver.isConnected()) {
                        if (((PosterViewHolder) holder).proBadge.getVisibility() == View.VISIBLE) {
                            // The rewarded listener is attached before the dialog can start a
                            // load, so the load callbacks find it in place and know which position
                            // to open.
                            setupRewardedAd((PosterViewHolder) holder, position);
                            showUnlockDialog((PosterViewHolder) holder, position);
                        } else {
                            openPosterDetail(position);
                        }
                    } else {
                        DialogHelper.showNoInternetDialog(context);
                    }
                }
            });
        } else if (getItemViewType(position) == 3) {
            // Template rows bind with no connectivity check and no pro gating.
            bindTemplate((PosterViewHolder) holder, position);
        } else if (getItemViewType(position) == 1) {
            // Once purchased, ad rows collapse their container; otherwise type 1 holds a Facebook
            // NativeAd, and the other ad type holds an AdMob ad or a loader builder.
            if (!prefs.getBoolean(AppConstants.IS_PURCHASED, false)) {
                loadFacebookAd((Activity) context, ((AdViewHolder) holder).adContainer, position, items);
            } else {
                ((AdViewHolder) holder).adContainer.setVisibility(View.GONE);

            }
        } else {
            if (!prefs.getBoolean(AppConstants.IS_PURCHASED, false)) {
                loadAdmobAd((Activity) context, ((AdViewHolder) holder).adContainer, position, items);
            } else {
                ((AdViewHolder) holder).adContainer.setVisibility(View.GONE);

            }
        }

    }

    /**
     * Shows the poster's thumbnail and offers a rewarded video or the purchase screen; it relies
     * on setupRewardedAd having run for the same holder and position.
     */
    private void showUnlockDialog(final PosterViewHolder holder, final int position) {
        final Dialog dialog = new Dialog(context, R.style.ThemeWithCorners);
        dialog.setContentView(R.layout.pm_unlock_dialog);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationTransition;
        Button unlockButton = dialog.findViewById(R.id.button_unlock);
        Button removeAdsButton = dialog.findViewById(R.id.button_remove_ads);
        ImageView closeDialog = dialog.findViewById(R.id.imgclose);
        ImageView imgthumb = dialog.findViewById(R.id.image_effect_thumb);
        DialogHelper.addPressAnimation(context, unlockButton);

        Glide.with(context).load(AppConstants.BASE_URL + ((Poster) items.get(position)).getPosterImage()).into(imgthumb);

        TextView txttitle = dialog.findViewById(R.id.txttitle);
        TextView txtdesc = dialog.findViewById(R.id.txtdesc);
        txttitle.setTypeface(typeface);
        txtdesc.setTypeface(typeface);
        unlockButton.setTypeface(typeface);
        removeAdsButton.setTypeface(typeface);
        unlockButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // If the purchase flag was set meanwhile, the button only closes the dialog;
                // otherwise the shared DialogHelper instance stays shown until the rewarded
                // listener dismisses it on load or on failure.
                if (!prefs.getBoolean(AppConstants.IS_PURCHASED, false)) {
                    DialogHelper.getInstance().show((Activity) context);
                    loadRewardedAd(holder);
                }
                dialog.dismiss();
            }
        });
        closeDialog.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        removeAdsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                notifyDataSetChanged();
                // Opens InAppPurchaseActivity without unlocking this poster; later binds read the
                // purchase flag again.
                Intent i = new Intent(context, InAppPurchaseActivity.class);
                context.startActivity(i);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The result reaches only the listener set in setupRewardedAd, which shows the video as soon
     * as it loads.
     */
    private void loadRewardedAd(PosterViewHolder holder) {
        holder.rewardedVideoAd.loadAd(AdManager.rewardedGoogleId, new AdRequest.Builder().build());
    }

    /**
     * Attaches a listener that shows the video once it loads, records the reward, opens the poster
     * on close and shows a message if the load fails.
     */
    private void setupRewardedAd(final PosterViewHolder holder, final int position) {
        // A reward earned for an earlier poster of this holder does not carry over.
        holder.rewarded = false;
        holder.rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                DialogHelper.getInstance().dismiss();
                holder.rewardedVideoAd.show();
            }

            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoStarted() {

            }

            @Override
            public void onRewardedVideoAdClosed() {
                // Closing the video without an onRewarded callback first leaves the poster locked
                // and opens nothing.
                if (holder.rewarded) {
                    openPosterDetail(position);
                }
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                holder.rewarded = true;
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                // After a 1.5 second delay the DialogHelper instance shown by the unlock button is
                // dismissed, and the message dialog takes its place.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DialogHelper.getInstance().dismiss();
                        showUpdateAppDialog();
                    }
                }, 1500);
            }

            @Override
            public void onRewardedVideoCompleted() {

            }

        });
    }

    /**
     * Tells the user the rewarded video could not be loaded; with setCancelable(false) only the OK
     * button closes it.
     */
    private void showUpdateAppDialog() {


        final Dialog dialog = new Dialog(context, R.style.ThemeWithCorners);
        dialog.setContentView(R.layout.pm_updateapp_dialog);
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationTransition;
        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        TextView txtDesciption = dialog.findViewById(R.id.txtDescription);
        Button btn_ok = dialog.findViewById(R.id.btnupdate);


        txtDesciption.setText("Video not available please try again later");
        txtTitle.setText("Opps!!!");
        btn_ok.setText("Ok");

        btn_ok.setTypeface(Typeface.createFromAsset(context.getAssets(), AppConstants.FONT_PATH));
        txtDesciption.setTypeface(Typeface.createFromAsset(context.getAssets(), AppConstants.FONT_PATH));
        txtTitle.setTypeface(Typeface.createFromAsset(context.getAssets(), AppConstants.FONT_PATH));
        DialogHelper.addPressAnimation(context, btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Pushes a TemplateListFragment for this poster's id, with typeId and the fixed category
     * FREE_TEMP; the context must be a PMTemplatesActivity for the casts to hold.
     */
    private void openPosterDetail(int position) {
        TemplateListFragment fragment = new TemplateListFragment();

        Bundle bundle = new Bundle();
        bundle.putString("categoryName", "FREE_TEMP");
        bundle.putInt("POSTER_ID", ((Poster) items.get(position)).getId());
        bundle.putInt("TYPE_ID", typeId);
        fragment.setArguments(bundle);

        FragmentTransaction transaction = ((PMTemplatesActivity) context).getSupportFragmentManager().beginTransaction();
        // The fragment tagged SeeAll is hidden when seeAll is set, CategoryFragment otherwise; it
        // is hidden rather than removed, so popping the back stack shows it again.
        if (seeAll) {
            transaction.hide(((PMTemplatesActivity) context).getSupportFragmentManager().findFragmentByTag("SeeAll"));
        } else {
            transaction.hide(((PMTemplatesActivity) context).getSupportFragmentManager().findFragmentByTag("CategoryFragment"));
        }
        transaction.add(R.id.container, fragment);
        // Adding to the back stack lets Back undo both the add and the hide in one step.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public int getItemCount() {
        // The capped row shows at most five items: a list of 8 yields 5 and a list of 3 yields 3,
        // so items past the fifth, ads included, are never bound.
        if (seeAll) {
            return items.size();
        } else {
            if (items.size() <= 5) {
                return items.size();
            } else {
                return 5;
            }

        }
    }

    @Override
    public int getItemViewType(int position) {

        // Types are 0 for Poster, 3 for Template and 1 for a Facebook NativeAd; anything else is
        // 2, which loadAdmobAd casts to UnifiedNativeAd or AdLoader.Builder.
        if (items.get(position) instanceof Poster) {
            return 0;
        } else if (items.get(position) instanceof Template) {
            return 3;
        } else if (items.get(position) instanceof NativeAd) {
            return 1;
        } else {
            return 2;
        }


    }

    /**
     * A draft's thumbnail is a file on the device; a catalogue template's is an image on the
     * server.
     */
    private void bindTemplate(final PosterViewHolder holder, final int position) {
        String thumb = ((Template) items.get(position)).getThumbUrl();
        holder.proBadge.setVisibility(View.GONE);
        holder.loadingImage.setVisibility(View.GONE);
        // An absolute path such as /files/draft.png loads from the device, while a relative one
        // such as thumbs/a.png gets BASE_URL in front.
        Glide.with(context).load(new File(thumb).isAbsolute() ? thumb : AppConstants.BASE_URL + thumb)
                .error(R.drawable.no_image).into(holder.posterImage);
        holder.posterImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bound position goes to templateClickListener, which only the template
                // constructor sets.
                templateClickListener.onClick(position);
            }
        });
    }

    /**
     * Wraps the pm_poster_ad_container layout; both ad kinds replace the children of its linear_ad
     * container.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {

        LinearLayout adContainer;

        public AdViewHolder(View itemView) {
            super(itemView);
            adContainer = itemView.findViewById(R.id.linear_ad);

        }
    }

    /**
     * Binds the NativeAd stored at this position into the container, requesting a load when a new,
     * higher position is reached and re-binding the ad if it has already loaded.
     */
    private void loadFacebookAd(final Activity activity, final LinearLayout adContainer, final int position, final List<Object> nativeAdsFacebook) {


        final NativeAd  nativeAd = (NativeAd) nativeAdsFacebook.get(position);
        // The listener is set again on every bind, so a load that completes fills the container
        // passed in by the latest bind.
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                adError.getErrorMessage();
            }

            @Override
            public void onAdLoaded(Ad ad) {

                // Inflated with no parent because it is added to the container right after
                // binding.
                LinearLayout adView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.facebook_custom_advanced_layout_200dp, null);
                PosterAdapter.bindFacebookAd(activity, nativeAd, adView);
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
        // Only request ads for positions beyond the last one requested; earlier ones are re-bound if loaded.
        if (lastAdIndex < position) {
            // Example: binding positions 2, 5 and then 2 again loads at 2 and 5 and re-binds at 2;
            // position 0 never exceeds the starting value of 0, so it takes the re-bind branch.
            lastAdIndex = position;
            nativeAd.loadAd();
        } else {
            // Clearing first drops any ad view left in a recycled holder; if the ad has not loaded
            // yet, the row stays empty until onAdLoaded fills it.
            adContainer.removeAllViews();
            if (nativeAd.isAdLoaded()) {
                LinearLayout adView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.facebook_custom_advanced_layout_200dp, null);
                bindFacebookAd(activity, nativeAd, adView);
                adContainer.addView(adView);
            }
        }

    }

    /**
     * Fills the layout from the ad's texts, adds an AdChoices view, and registers the layout with
     * the ad so that clicks on it reach the ad.
     */
    private static void bindFacebookAd(Activity activity, NativeAd nativeAd, LinearLayout adView) {
        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        // The view named sponsoredLabel is the layout's call-to-action view and gets the
        // call-to-action text.
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.

        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        sponsoredLabel.setText(nativeAd.getAdCallToAction());
        LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdChoicesView adChoicesView = new AdChoicesView(activity, nativeAd, true);
        // A new AdChoicesView is added on each call, and both callers pass a freshly inflated
        // adView, so these views do not pile up.
        adChoicesContainer.addView(adChoicesView);
        // Register the views that respond to clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(sponsoredLabel);
        clickableViews.add(adView);
        clickableViews.add(nativeAdIcon);
        // Media goes into nativeAdMedia and the icon into nativeAdIcon; the whole adView is in the
        // clickable list as well, so a tap anywhere on the ad counts.
        nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
    }

    /**
     * Shows an AdMob native ad: a loaded UnifiedNativeAd at this position is shown at once, while
     * an AdLoader.Builder is built and loaded, and its ad then takes the builder's place.
     */
    private void loadAdmobAd(Activity activity, final LinearLayout adContainer, final int position, final List<Object> listAds) {

        // This view is used only by the loader branch and is filled once the ad arrives.
        final UnifiedNativeAdView adView = (UnifiedNativeAdView) activity.getLayoutInflater()
                .inflate(R.layout.admob_custom_ad_app_install_200dp, null);

        if (listAds.get(position) instanceof UnifiedNativeAd) {

            // A loaded ad is shown again without a new request, in a freshly inflated view.
            adContainer.removeAllViews();
            UnifiedNativeAdView loadedAdView = (UnifiedNativeAdView) activity.getLayoutInflater()
                    .inflate(R.layout.admob_custom_ad_app_install_200dp, null);
            populateAdmobView((UnifiedNativeAd) listAds.get(position), loadedAdView);
            adContainer.addView(loadedAdView);

        } else {
            // The list holds a loader builder until the ad arrives; the loaded ad then replaces it.
            AdLoader adLoader = ((AdLoader.Builder) listAds.get(position))
                    .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                            // Once the builder is replaced by the ad, the next bind of this
                            // position takes the branch above instead of requesting again.
                            listAds.remove(position);
                            listAds.add(position, ad);
                            populateAdmobView(ad, adView);
                            adContainer.removeAllViews();
                            adContainer.addView(adView);
                        }
                    }).withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            // On failure the container keeps whatever it showed before, and no
                            // retry follows.
                            System.out.println(errorCode);
                        }
                    }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();

            adLoader.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Registers the layout's asset views with the UnifiedNativeAdView, copies the ad's texts,
     * icon, image or video, store and rating into them, and attaches the ad last.
     */
    private static void populateAdmobView(UnifiedNativeAd unifiedNativeAd, UnifiedNativeAdView adView) {
        VideoController vc;
        if (unifiedNativeAd.getVideoController() != null) {
            vc = unifiedNativeAd.getVideoController();
        } else {
            vc = null;
        }

        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action_300dp));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
        adView.setStoreView(adView.findViewById(R.id.appinstall_store));


        LinearLayout mainView = adView.findViewById(R.id.mainView);
        // The headline view is cast to AppCompatTextView, so the layout's headline must be one.
        TextView headline = (AppCompatTextView) adView.getHeadlineView();
        adView.setBodyView(adView.findViewById(R.id.txtadbody));
        ImageView imggoogle = adView.findViewById(R.id.imggoogle);
        TextView body = adView.findViewById(R.id.txtadbody);


        // The ad is only populated when the layout provides a headline view.
        if (headline != null) {
            headline.setText(unifiedNativeAd.getHeadline());
            ((TextView) adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());

            // The body is set before the icon, so if fetching the icon throws, the body text is
            // kept and only the icon is hidden.
            try {
                body.setText(unifiedNativeAd.getBody());
                ((ImageView) adView.getIconView()).setImageDrawable(
                        unifiedNativeAd.getIcon().getDrawable());
            } catch (Exception e) {
                ((ImageView) adView.getIconView()).setVisibility(View.GONE);
            }

            com.google.android.gms.ads.formats.MediaView mediaView = (com.google.android.gms.ads.formats.MediaView) adView.findViewById(R.id.appinstall_media);
            ImageView mainImageView = adView.findViewById(R.id.appinstall_image);

            // With no video controller, neither the media view nor the image view is set up, and
            // both keep their layout visibility.
            if (vc != null) {
                // Video content goes into the MediaView; otherwise the plain ImageView shows the
                // first image, if there is one.
                if (vc.hasVideoContent()) {
                    adView.setMediaView(mediaView);
                    mediaView.setVisibility(View.VISIBLE);
                    mainImageView.setVisibility(View.GONE);
                } else {
                    adView.setImageView(mainImageView);
                    mediaView.setVisibility(View.GONE);
                    mainImageView.setVisibility(View.VISIBLE);
                    if (unifiedNativeAd.getImages().size() > 0) {
                        mainImageView.setImageDrawable(
                                unifiedNativeAd.getImages().get(0).getDrawable());
                    }
                }
            }
            Log.d("AD123", "" + unifiedNativeAd.getBody());


            TextView store = (TextView) adView.getStoreView();
            // The store name is hidden when absent; the imggoogle image is made visible only along
            // with a store name.
            if (unifiedNativeAd.getStore() == null) {
                store.setVisibility(View.GONE);
            } else {
                store.setVisibility(View.VISIBLE);
                imggoogle.setVisibility(View.VISIBLE);
                store.setText(unifiedNativeAd.getStore());
            }


            RatingBar starRat = (RatingBar) adView.getStarRatingView();
            if (unifiedNativeAd.getStarRating() == null) {
                starRat.setVisibility(View.GONE);
            } else {
                starRat.setRating(unifiedNativeAd.getStarRating().floatValue());
                starRat.setVisibility(View.VISIBLE);
            }
            // The ad is attached only after every asset view has been registered and filled.
            adView.setNativeAd(unifiedNativeAd);
        }
    }
}

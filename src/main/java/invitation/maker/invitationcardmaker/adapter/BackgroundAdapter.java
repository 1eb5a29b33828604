/*
 * Fills a RecyclerView with background thumbnails and, for any non-Integer entry in its item list,
 * native ad slots. Each Integer entry n stands for background number n+1, which is shown from a
 * downloaded file under the stored folder path, from a bundled drawable in ids, or from the remote
 * URL with a download overlay on top. Tapping the overlay starts a single PRDownloader download,
 * and the download callback refreshes the whole list so every row checks the disk again. Tapping a
 * ready row sends its position and its file path, or the string "null" for a bundled drawable, to
 * the selection listener.
 */
package invitation.maker.invitationcardmaker.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import invitation.maker.invitationcardmaker.R;
import invitation.maker.invitationcardmaker.listener.ItemSelectListener;
import invitation.maker.invitationcardmaker.main.AppConstants;
import invitation.maker.invitationcardmaker.network.ConnectivityReceiver;
import invitation.maker.invitationcardmaker.utils.DialogHelper;
import invitation.maker.invitationcardmaker.utils.PreferenceStore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Row view type follows the runtime type of each entry in items: an Integer is an image row (type
 * 0), and anything else is an ad row (type 1).
 */
public class BackgroundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static SparseBooleanArray selectedItems = new SparseBooleanArray();
    Activity activity;
    /**
     * Number of image rows the constructor creates, one Integer entry per row.
     */
    private int count = 0;
    /**
     * Drawable resources for the bundled backgrounds, where ids[k] is background number k+1, so
     * the first ids.length backgrounds never need a download.
     */
    private int[] ids;
    /**
     * Preference store that supplies the download folder path and the purchase flag read during
     * binding.
     */
    private PreferenceStore storage;
    /**
     * One flag shared by all rows, so only one download can run at a time; it is cleared when a
     * download starts and set again by either DownloadCallback method.
     */
    private boolean canDownload = true;

    /**
     * Receives taps on ready rows; it must be set before a row is tapped, because the click
     * handler calls it without a null check.
     */
    private ItemSelectListener<ArrayList<String>, Integer, String, Activity> selectionListener;

    /**
     * The side length, in pixels, of thumbnails and overlays when fullSize is false; it takes
     * effect on the next bind.
     */
    public void setItemSize(int itemSize) {
        this.itemSize = itemSize;
    }

    /**
     * Stays 0 until setItemSize is called, and a 0 size makes image rows bound in non-full mode
     * take no space.
     */
    int itemSize = 0;

    @SuppressLint("UseSparseArrays")
    HashMap<Integer, Boolean> selectionMap = new HashMap<>();

    /**
     * When true, every image row uses a fixed 100-pixel square and itemSize is ignored.
     */
    private boolean fullSize = false;

    /**
     * Holds the row's click target, its thumbnail, the download overlay that sits over the
     * thumbnail, and the progress bar shown while a download runs.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mainLayout;
        RelativeLayout downloadLayout;
        ImageView thumbnail;
        ProgressBar progressBar;

        public ImageViewHolder(View itemView) {
            super(itemView);
            downloadLayout = itemView.findViewById(R.id.imgDownload);
            thumbnail = itemView.findViewById(R.id.thumbnail_image);
            mainLayout = itemView.findViewById(R.id.main);
            progressBar = itemView.findViewById(R.id.downloadProgress);
        }
    }

    /**
     * Wraps the container that loadNativeAd fills with a native ad view.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        LinearLayout adContainer;

        public AdViewHolder(View itemView) {
            super(itemView);
            adContainer = itemView.findViewById(R.id.linear_ad);
        }
    }


    /**
     * Each entry is either an Integer background slot or an ad slot, and loadNativeAd can replace
     * an ad slot's entry with the UnifiedNativeAd it loads.
     */
    private ArrayList<Object> items = new ArrayList<>();

    int loadedCount = 0;

    /**
     * The list starts as the Integers 0 to count-1, so with count 5 the rows show backgrounds 1 to
     * 5 and no ads.
     */
    public BackgroundAdapter(Activity activity, int[] ids, int count) {
        this.activity = activity;
        this.ids = ids;
        this.count = count;
        storage = new PreferenceStore(this.activity);

        for (int i = 0; i < count; i++) {
            items.add(i);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public void setSelectionListener(ItemSelectListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setFullSize(boolean fullSize) {
        this.fullSize = fullSize;
    }

    /**
     * Type 0 uses the background row layout and any other type uses the ad container layout; both
     * inflate with attachToRoot false, because RecyclerView attaches rows itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == 0) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.pm_background_image_listrow, viewGroup, false);
            viewHolder = new ImageViewHolder(view);
        } else {
            View view = LayoutInflater
                    .from(viewGroup.getContext()).inflate(R.layout.pm_poster_ad_container, viewGroup, false);
            viewHolder = new AdViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        if (getItemViewType(position) == 0) {
            // The row's value plus one gives the 1-based background number, so an entry of 0
            // becomes background 1 in the URL, in the file name and as ids[0].
            final int index = ((Integer) items.get(((ImageViewHolder) viewHolder).getAdapterPosition())) + 1;
            ((ImageViewHolder) viewHolder).progressBar.setVisibility(View.GONE);
            // The format string gets the background number, so each number maps to its own remote
            // image.
            String url = String.format(Locale.getDefault(), AppConstants.BACKGROUND_URL_FORMAT, index);
            Log.e("PMBackgroundAdapter", "sticker url : " + url);
            // Local file name is "background" plus the number, for example .../bg/background12,
            // which is the same name the overlay's download writes.
            File artPath = new File(storage.getString(AppConstants.STICKER_FOLDER_PATH) + "/bg/background" + index);
            // If the file exists, it is loaded from disk with the overlay hidden. A bundled
            // background shows without the overlay. Otherwise the remote image is shown with the
            // download overlay over it.
            if (artPath.exists()) {
                ((ImageViewHolder) viewHolder).downloadLayout.setVisibility(View.GONE);
                Glide
                        .with(activity)
                        .load(artPath.getPath())
                        .thumbnail(0.1f)
                        .crossFade()
                        .centerCrop()
                        .placeholder(R.drawable.no_image)
                        .error(R.drawable.no_image)
                        .into(((ImageViewHolder) viewHolder).thumbnail);
            } else if (index <= ids.length) {
                // A background that ships with the app needs no download.
                ((ImageViewHolder) viewHolder).downloadLayout.setVisibility(View.GONE);
                ((ImageViewHolder) viewHolder).thumbnail.setImageResource(ids[index - 1]);
            } else {
                ((ImageViewHolder) viewHolder).downloadLayout.setVisibility(View.VISIBLE);
                Glide
                        .with(activity)
                        .load(url)
                        .thumbnail(0.1f)
                        .crossFade()
                        .centerCrop()
                        .placeholder(R.drawable.no_image)
                        .error(R.drawable.no_image)
                        .into(((ImageViewHolder) viewHolder).thumbnail);
            }

            // Layout params are in pixels and are set on every bind, because recycled rows keep
            // the size from their last use.
            if (fullSize) {
                ((ImageViewHolder) viewHolder).thumbnail.getLayoutParams().height = 100;
                ((ImageViewHolder) viewHolder).thumbnail.getLayoutParams().width = 100;
                ((ImageViewHolder) viewHolder).thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);

                ((ImageViewHolder) viewHolder).downloadLayout.getLayoutParams().height = 100;
                ((ImageViewHolder) viewHolder).downloadLayout.getLayoutParams().width = 100;
            } else {
                ((ImageViewHolder) viewHolder).thumbnail.getLayoutParams().height = itemSize;
                ((ImageViewHolder) viewHolder).thumbnail.getLayoutParams().width = itemSize;
                ((ImageViewHolder) viewHolder).thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);

                ((ImageViewHolder) viewHolder).downloadLayout.getLayoutParams().height = itemSize;
                ((ImageViewHolder) viewHolder).downloadLayout.getLayoutParams().width = itemSize;
            }
            ((ImageViewHolder) viewHolder).mainLayout.setOnClickListener(new View.OnClickListener() {
                // The file check runs again at tap time, so a row that was downloaded after it was
                // bound can be picked without another bind.
                @Override
                public void onClick(View view) {
                    File artPath = new File(storage.getString(AppConstants.STICKER_FOLDER_PATH) + "/bg/background" + index);
                    if (artPath.exists()) {
                        // A downloaded background reports its file path to the listener.
                        selectionListener.onItemSelected(null, position, artPath.getPath(), activity);
                    } else if (index <= ids.length) {
                        // A bundled background has no file, so the literal string "null" is passed
                        // instead of a path; a remote background that is not yet downloaded
                        // ignores the tap.
                        selectionListener.onItemSelected(null, position, "null", activity);
                    }
                }
            });

            ((ImageViewHolder) viewHolder).downloadLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no connection, the no-internet dialog appears and neither the flag nor
                    // the row changes.
                    if (!ConnectivityReceiver.isConnected()) {
                        DialogHelper.showNoInternetDialog(activity);
                    } else if (canDownload) {
                        canDownload = false;
                        ((ImageViewHolder) viewHolder).progressBar.setVisibility(View.VISIBLE);
                        String url = String.format(Locale.getDefault(), AppConstants.BACKGROUND_URL_FORMAT, index);
                        // Target folder is the same /bg/ folder that the bind step checks, so the
                        // finished file is found on the next refresh.
                        File dir = new File(storage.getString(AppConstants.STICKER_FOLDER_PATH) + "/bg/");
                        String fileName = "background" + index;
                        Log.e("PMBackgroundAdapter", "download url : " + url);
                        ((ImageViewHolder) viewHolder).downloadLayout.setVisibility(View.GONE);
                        // The overlay is hidden before the download starts, so the same row cannot
                        // be tapped twice, and the progress bar stays visible until the callback
                        // refreshes the list.
                        downloadFile(url, dir.getPath(), fileName);
                    } else {
                        Toast.makeText(activity, "Please wait..", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        } else {
            // Ads load only while the stored purchase flag is false, which is also its default
            // when the flag was never stored.
            if (!storage.getBoolean(AppConstants.IS_PURCHASED, false)) {
                loadNativeAd(activity, ((AdViewHolder) viewHolder).adContainer, position, items);
            }
        }
    }

    /**
     * An Integer entry means an image row, and any other object (an AdLoader.Builder or a loaded
     * UnifiedNativeAd) means an ad row.
     */
    @Override
    public int getItemViewType(int position) {
        return (items.get(position) instanceof Integer) ? 0 : 1;
    }


    /**
     * Downloads url into dir under fileName and reports the result to a new DownloadCallback.
     */
    public void downloadFile(String url, String dir, String fileName) {
        PRDownloader.download(url, dir, fileName)
                .build()
                .start(new DownloadCallback());
    }

    /**
     * Both results set the flag again and rebind every row; on success the new file is found on
     * disk, and on error it is not, so the overlay shows again.
     */
    class DownloadCallback implements OnDownloadListener {
        @Override
        public void onDownloadComplete() {
            canDownload = true;
            // Rebinding every row lets the finished row read its file from disk, hide its overlay
            // and hide its progress bar.
            notifyDataSetChanged();
            Log.e("PMBackgroundAdapter", "onDownloadComplete: ");
        }

        @Override
        public void onError(com.downloader.Error error) {
            canDownload = true;
            notifyDataSetChanged();
            Log.e("PMBackgroundAdapter", "onError: ");
            // The toast is the only error report a user sees, and the row goes back to its
            // download state after the rebind.
            Toast.makeText(activity, "Network Error", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * noOfAds is the adapter position of the ad slot in items. An entry that already holds a
     * UnifiedNativeAd is shown again in a fresh view, and otherwise the entry is taken to be an
     * AdLoader.Builder and a load is started.
     */
    public void loadNativeAd(final Activity activity, final LinearLayout adContainer, final int noOfAds, final List<Object> items) {
        LayoutInflater li = activity.getLayoutInflater();
        // This view is used only by the loader branch, where the loaded-ad callback fills it.
        final UnifiedNativeAdView adView = (UnifiedNativeAdView) li
                .inflate(R.layout.admob_custom_ad_app_install_100dp, null);

        // Showing the stored ad again avoids a new request each time the row is rebound after
        // scrolling.
        if (items.get(noOfAds) instanceof UnifiedNativeAd) {
            adContainer.removeAllViews();
            LayoutInflater li1 = activity.getLayoutInflater();
            UnifiedNativeAdView loadedAdView = (UnifiedNativeAdView) li1
                    .inflate(R.layout.admob_custom_ad_app_install_100dp, null);
            populateAdView((UnifiedNativeAd) items.get(noOfAds), loadedAdView);
            adContainer.addView(loadedAdView);
        } else {
            // The builder is read from the slot itself, so that slot's entry must be an
            // AdLoader.Builder whenever it is not yet a loaded ad.
            AdLoader adLoader = ((AdLoader.Builder) items.get(noOfAds))
                    .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                            // The loaded ad replaces the builder at the same index, so the list
                            // size and the positions of the other rows stay the same, and later
                            // binds use the stored ad.
                            items.remove(noOfAds);
                            items.add(noOfAds, unifiedNativeAd);
                            populateAdView(unifiedNativeAd, adView);
                            adContainer.removeAllViews();
                            adContainer.addView(adView);
                        }
                    }).withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            // On failure the slot still holds its builder, so the next bind of
                            // that row builds a new loader and tries again.
                            System.out.println(errorCode);
                        }
                    }).withNativeAdOptions(new NativeAdOptions.Builder().build())
                    .build();

            adLoader.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Binds the ad's assets to the views in the 100dp app-install layout; nothing is filled unless
     * the headline view is found.
     */
    private static void populateAdView(UnifiedNativeAd nativeAd,
                                       UnifiedNativeAdView adView) {

        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setCallToActionView(adView
                .findViewById(R.id.appinstall_call_to_action_100dp));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
        adView.setStoreView(adView.findViewById(R.id.appinstall_store));

        LinearLayout mainView = adView
                .findViewById(R.id.mainView);

        TextView headlineView = (TextView) adView.getHeadlineView();
        // Every view lookup below depends on the headline view being present in the inflated
        // layout.
        if (headlineView != null) {
            headlineView.setText(nativeAd.getHeadline());

            ((TextView) adView.getCallToActionView()).setText(nativeAd
                    .getCallToAction());

            // Any exception while reading the icon, such as an ad that has no icon, hides the icon
            // view.
            try {

                ((ImageView) adView.getIconView()).setImageDrawable(nativeAd
                        .getIcon().getDrawable());
            } catch (Exception ignored) {
                ((ImageView) adView.getIconView()).setVisibility(View.GONE);
            }

            TextView storeView = (TextView) adView.getStoreView();
            // Store and rating views are hidden when the ad has no value for them, and are made
            // visible again otherwise, because the view can be reused.
            if (nativeAd.getStore() == null) {
                storeView.setVisibility(View.GONE);
            } else {
                storeView.setVisibility(View.VISIBLE);
                storeView.setText(nativeAd.getStore());
            }


            RatingBar starRatingView = (RatingBar) adView.getStarRatingView();
            // getStarRating returns a Double, which may be null, so it is checked before the float
            // conversion.
            if (nativeAd.getStarRating() == null) {
                starRatingView.setVisibility(View.GONE);
            } else {
                starRatingView.setRating(nativeAd.getStarRating().floatValue());
                starRatingView.setVisibility(View.VISIBLE);
            }


            // setNativeAd is called after all asset views are set and filled, and it links the ad
            // to this view.
            adView.setNativeAd(nativeAd);

        }
    }

    /**
     * The id is the adapter position, so it changes for an item whenever the items before it
     * change.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}

/*
 * Fills a RecyclerView with art thumbnails that can be downloaded, and with native ad slots for
 * any non-Integer entry in its item list. Each Integer entry n stands for image n+1 of one art
 * set, shown from a local file named filePrefix plus the number under an art folder, or else from
 * a remote URL built from folderName with a download overlay on top. Tapping the overlay starts a
 * single download, and when it finishes the whole list is rebound so the new file is found. Only
 * rows whose file exists on disk report a tap, passing the file path to the selection listener.
 */
package invitation.maker.invitationcardmaker.adapter;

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
import invitation.maker.invitationcardmaker.config.Artwork;
import invitation.maker.invitationcardmaker.main.AppConstants;
import invitation.maker.invitationcardmaker.network.ConnectivityReceiver;
import invitation.maker.invitationcardmaker.utils.DialogHelper;
import invitation.maker.invitationcardmaker.utils.PreferenceStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Row view type follows the runtime type of each entry in items: an Integer is an art row (type
 * 0), and anything else is an ad row (type 1).
 */
public class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static SparseBooleanArray selectedItems = new SparseBooleanArray();
    Activity activity;
    ArrayList<Artwork> imageList;
    /**
     * Each entry is either an Integer art slot or an ad slot, and loadNativeAd can replace an ad
     * slot's entry with the ad it loads.
     */
    ArrayList<Object> items;
    int[] ids;
    int mode = 0;
    /**
     * Receives taps on downloaded rows; it must be set before such a tap, because the click
     * handler calls it without a null check.
     */
    private ItemSelectListener<ArrayList<String>, Integer, String, Activity> selectionListener;
    int itemCount;
    /**
     * Number in the local art folder name, so artId 3 stores files under .../art3/.
     */
    private int artId;
    /**
     * Prefix of each local file name, followed by the 1-based image number.
     */
    private String filePrefix;
    private PreferenceStore storage;
    /**
     * One flag shared by all rows, so only one download runs at a time; it is cleared when a
     * download starts and set again by either callback method.
     */
    private boolean canDownload = true;
    /**
     * Remote folder placed between BASE_URL and "/image%d.png" when each image URL is built.
     */
    String folderName;

    /**
     * The constructor fills items with the Integers 0 to itemCount-1; getItemCount reads the list
     * size, not the itemCount field.
     */
    public StickerAdapter(Activity activity, int itemCount, String filePrefix, int artId, String folderName) {
        this.itemCount = 0;
        items = new ArrayList<>();
        this.activity = activity;
        this.imageList = imageList;
        this.ids = ids;
        this.artId = artId;
        this.filePrefix = filePrefix;
        storage = new PreferenceStore(this.activity);
        this.folderName = folderName;
        for (int i = 0; i < itemCount; i++) {
            int val = i % 15;

            items.add(i);
        }
    }

    /**
     * When true, image rows use a fixed 100-pixel square and itemSize is ignored.
     */
    boolean fullSize = false;

    /**
     * The side length, in pixels, of the image and overlay when fullSize is false, used from the
     * next bind on.
     */
    public void setItemSize(int itemSize) {
        this.itemSize = itemSize;
    }

    /**
     * Stays 0 until setItemSize is called, so rows bound in non-full mode before then get a zero
     * size.
     */
    int itemSize = 0;

    /**
     * Holds the art image, the download overlay, a name label, the tap container and the download
     * progress bar.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView itemImage;
        RelativeLayout downloadLayout;
        TextView nameView;
        RelativeLayout container;
        ProgressBar progressBar;

        public ImageViewHolder(View itemView) {
            super(itemView);
            itemImage = itemView.findViewById(R.id.item_image);
            downloadLayout = itemView.findViewById(R.id.imgDownload);
            nameView = itemView.findViewById(R.id.name);
            container = itemView.findViewById(R.id.lay);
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
     * Type 0 uses the art row layout and any other type uses the ad container layout, both
     * inflated with attachToRoot false.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == 0) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.pm_art_listrow, viewGroup, false);
            viewHolder = new ImageViewHolder(view);
            // These three calls act on the parent view group, not on the new row: they give it the
            // id 0 and turn off its focus, and they run each time an art row holder is created.
            viewGroup.setId(viewType);
            viewGroup.setFocusable(false);
            viewGroup.setFocusableInTouchMode(false);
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
            ArrayList<Object> items = this.items;
            // The row's value plus one gives the 1-based image number used in both the URL and the
            // file name.
            final int index = ((Integer) items.get(((ImageViewHolder) viewHolder).getAdapterPosition())) + 1;
            ((ImageViewHolder) viewHolder).progressBar.setVisibility(View.INVISIBLE);
            // For index 5 the URL is BASE_URL + folderName + "/image5.png", with the number put in
            // by String.format.
            String url = String.format(Locale.getDefault(), AppConstants.BASE_URL + folderName + "/image%d.png", index);
            Log.e("PMStickerAdapter", "art url : " + url);

            // For artId 3, prefix p and index 5 the path is <folder>/art3/p5, the same path the
            // download writes.
            File artPath = new File(storage.getString(AppConstants.STICKER_FOLDER_PATH) + "/art" + artId + "/" + filePrefix + index);
            // There is no bundled case here, so an image that is not on disk always shows the
            // remote image with the overlay visible.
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
                        .into(((ImageViewHolder) viewHolder).itemImage);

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
                        .into(((ImageViewHolder) viewHolder).itemImage);
            }

            // Layout params are set again on every bind, because recycled rows keep the size from
            // their last use.
            if (fullSize) {
                ((ImageViewHolder) viewHolder).itemImage.getLayoutParams().height = 100;
                ((ImageViewHolder) viewHolder).itemImage.getLayoutParams().width = 100;
                ((ImageViewHolder) viewHolder).itemImage.setScaleType(ImageView.ScaleType.FIT_CENTER);

                ((ImageViewHolder) viewHolder).downloadLayout.getLayoutParams().height = 100;
                ((ImageViewHolder) viewHolder).downloadLayout.getLayoutParams().width = 100;

            } else {
                ((ImageViewHolder) viewHolder).itemImage.getLayoutParams().height = itemSize;
                ((ImageViewHolder) viewHolder).itemImage.getLayoutParams().width = itemSize;
                ((ImageViewHolder) viewHolder).itemImage.setScaleType(ImageView.ScaleType.FIT_CENTER);

                ((ImageViewHolder) viewHolder).downloadLayout.getLayoutParams().height = itemSize;
                ((ImageViewHolder) viewHolder).downloadLayout.getLayoutParams().width = itemSize;
            }
            ((ImageViewHolder) viewHolder).container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The file is checked at tap time; rows not yet downloaded ignore taps outside
                    // the overlay.
                    File artPath = new File(storage.getString(AppConstants.STICKER_FOLDER_PATH) + "/art" + artId + "/" + filePrefix + index);
                    if (artPath.exists()) {
                        // Only a downloaded image is reported, with its local file path as the
                        // value.
                        selectionListener.onItemSelected(null, position, artPath.getPath(), activity);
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
                        String url = String.format(Locale.getDefault(), AppConstants.BASE_URL + folderName + "/image%d.png", index);

                        // Target folder and file name match the path checked when binding, so the
                        // finished file is found on the next refresh.
                        File dir = new File(storage.getString(AppConstants.STICKER_FOLDER_PATH) + "/art" + artId + "/");
                        String fileName = filePrefix + index;
                        Log.e("PMStickerAdapter", "download url : " + url);
                        ((ImageViewHolder) viewHolder).downloadLayout.setVisibility(View.GONE);
                        // The overlay is hidden first so the row cannot start a second download,
                        // and the progress bar stays until the callback refreshes the list.
                        downloadFile(url, dir.getPath(), fileName);
                    } else {
                        Toast.makeText(activity, "Please wait..", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            // Ads load only while the stored purchase flag is false, its default when the flag was
            // never stored.
            if (!storage.getBoolean(AppConstants.IS_PURCHASED, false)) {
                loadNativeAd(activity, ((AdViewHolder) viewHolder).adContainer, position, items);
            }
        }
    }

    /**
     * An Integer entry means an art row, and any other object means an ad row.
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
     * Both results set the flag again and rebind every row; after an error the file is still
     * missing, so the overlay shows again.
     */
    class DownloadCallback implements OnDownloadListener {
        @Override
        public void onDownloadComplete() {
            canDownload = true;
            notifyDataSetChanged();
            Log.e("PMStickerAdapter", "onDownloadComplete: ");
        }

        @Override
        public void onError(com.downloader.Error error) {
            canDownload = true;
            Log.e("PMStickerAdapter", "onError: ");
            notifyDataSetChanged();
            // This toast is the only error report a user sees.
            Toast.makeText(activity, "Network Error", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * noOfAds is the adapter position of the ad slot. An entry that already holds a loaded
     * UnifiedNativeAd is shown again, and otherwise the entry is cast to AdLoader.Builder and a
     * load is started.
     */
    public void loadNativeAd(final Activity activity, final LinearLayout adContainer, final int noOfAds, final List<Object> items) {
        LayoutInflater li = activity.getLayoutInflater();
        final UnifiedNativeAdView adView = (UnifiedNativeAdView) li
                .inflate(R.layout.admob_custom_ad_app_install_100dp, null);

        // Showing the stored ad avoids a new request each time the row is rebound.
        if (items.get(noOfAds) instanceof UnifiedNativeAd) {
            adContainer.removeAllViews();
            LayoutInflater li1 = activity.getLayoutInflater();
            UnifiedNativeAdView loadedAdView = (UnifiedNativeAdView) li1
                    .inflate(R.layout.admob_custom_ad_app_install_100dp, null);
            populateAdView((UnifiedNativeAd) items.get(noOfAds), loadedAdView);
            adContainer.addView(loadedAdView);
        } else {
            AdLoader adLoader = ((AdLoader.Builder) items.get(noOfAds))
                    .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                            // The loaded ad takes the builder's place at the same index, keeping
                            // the list size and the other rows' positions.
                            items.remove(noOfAds);
                            items.add(noOfAds, unifiedNativeAd);
                            populateAdView(unifiedNativeAd, adView);
                            adContainer.removeAllViews();
                            adContainer.addView(adView);
                        }
                    }).withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            // On failure the builder stays in the slot, so the next bind of that
                            // row starts a new load.
                            System.out.println(errorCode);
                        }
                    }).withNativeAdOptions(new NativeAdOptions.Builder().build())
                    .build();

            adLoader.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Binds the ad's assets to the 100dp app-install layout, and fills nothing unless the headline
     * view is found.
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
        if (headlineView != null) {
            headlineView.setText(nativeAd.getHeadline());

            ((TextView) adView.getCallToActionView()).setText(nativeAd
                    .getCallToAction());

            // Any exception while reading the icon, such as an ad with no icon, hides the icon
            // view.
            try {
                ((ImageView) adView.getIconView()).setImageDrawable(nativeAd
                        .getIcon().getDrawable());
            } catch (Exception ignored) {
                ((ImageView) adView.getIconView()).setVisibility(View.GONE);
            }

            TextView storeView = (TextView) adView.getStoreView();
            // Store and rating views are hidden when the value is null and shown again otherwise,
            // because the view can be reused.
            if (nativeAd.getStore() == null) {
                storeView.setVisibility(View.GONE);
            } else {
                storeView.setVisibility(View.VISIBLE);
                storeView.setText(nativeAd.getStore());
            }


            RatingBar starRatingView = (RatingBar) adView.getStarRatingView();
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

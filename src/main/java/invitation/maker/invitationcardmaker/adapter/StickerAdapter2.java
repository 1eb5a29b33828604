/*
 * Shows a category of stickers, with optional native ad rows, in one list. Each Integer n in items
 * stands for sticker n+1. Its row shows the local file <sticker
 * folder>/cat<categoryId>/<prefix><n+1> when present, or else a remote preview from BASE_URL +
 * folder + /image<n+1>.png with a download button. Downloads go through PRDownloader one at a
 * time, guarded by canDownload, and the whole list rebinds when one ends so the new file is picked
 * up. A tap on a downloaded sticker passes its path to stickerCallback. Any other object in items
 * is an ad row, filled by showAd unless the app is marked purchased.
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
import java.util.List;
import java.util.Locale;

public class StickerAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<String> names;
    Activity activity;

    public static SparseBooleanArray selectedItems = new SparseBooleanArray();
    private ItemSelectListener<ArrayList<String>,Integer,String,Activity> stickerCallback;
    /**
     * Not read or written by the methods here.
     */
    int  loadedCount = 0;
    private int categoryId;
    /**
     * File name prefix for downloaded stickers in this category.
     */
    private String prefix;
    private PreferenceStore storage;
    /**
     * Remote folder under BASE_URL that holds this category's image<n>.png files.
     */
    String folder;
    /**
     * Shared by all rows: false while a download is running, so only one download is active at a
     * time.
     */
    private boolean canDownload = true;
    /**
     * Thumbnail side length used when smallThumbs is false; at its default of 0 the image and
     * button get zero size until setItemSize is called.
     */
    int itemSize = 0;
    boolean smallThumbs = false;
    /**
     * Integers are sticker rows, and any other object is an ad row; getItemViewType and showAd
     * rely on this split.
     */
    ArrayList<Object> items = new ArrayList<>();

    int itemCount = 0;

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setStickerCallback(ItemSelectListener<ArrayList<String>,Integer,String,Activity> stickerCallback) {
        this.stickerCallback = stickerCallback;
    }

    public void setItemSize(int itemSize) {
        this.itemSize = itemSize;
    }

    public void setSmallThumbs(boolean smallThumbs) {
        this.smallThumbs = smallThumbs;
    }

    public StickerAdapter2(Activity activity, int total, String prefix, int categoryId, String folder) {
        this.activity = activity;
        this.names = names;
        this.categoryId = categoryId;
        this.prefix = prefix;
        this.folder = folder;
        this.storage = new PreferenceStore(activity);

        // Fills items with 0 to total-1, so at first every row is a sticker row.
        for (int i = 0; i < total; i++) {
            items.add(i);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 is a sticker row. Every other type gets the ad container layout.
        if (viewType == 0) {
            StickerViewHolder pvh = new StickerViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.pm_sticker_listrow, parent, false));
            parent.setId(viewType);
            parent.setFocusable(false);
            parent.setFocusableInTouchMode(false);
            return (pvh);
        }
        else {
            AdViewHolder pvh = new AdViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.pm_poster_ad_container, parent, false));
            return (pvh);
        }
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) == 0) {
            ArrayList<Object> demoData = items;
            final StickerViewHolder viewHolder = (StickerViewHolder) holder;
            // The stored index is made 1-based, so item 0 maps to image1.png and local file
            // <prefix>1.
            final int imageNumber = (int) demoData.get(viewHolder.getAdapterPosition()) + 1;
            if (smallThumbs) {
                // Layout params are in pixels, so small thumbnails are 100px squares whatever the
                // screen density.
                viewHolder.image.getLayoutParams().height = 100;
                viewHolder.image.getLayoutParams().width = 100;
                viewHolder.image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                viewHolder.downloadButton.getLayoutParams().height = 100;
                viewHolder.downloadButton.getLayoutParams().width = 100;
            } else {
                viewHolder.image.getLayoutParams().height = itemSize;
                viewHolder.image.getLayoutParams().width = itemSize;
                viewHolder.image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                viewHolder.downloadButton.getLayoutParams().height = itemSize;
                viewHolder.downloadButton.getLayoutParams().width = itemSize;
            }
            // Hidden on every bind, so a rebind after a download clears the spinner.
            viewHolder.progressBar.setVisibility(View.INVISIBLE);
            String url = String.format(Locale.getDefault(), AppConstants.BASE_URL + folder + "/image%d.png", imageNumber);
            Log.e("PMStickerAdapter", "sticker url : " + url);
            // Where a finished download lands. The same path is rebuilt in the click handler and
            // from the folder and file name passed to downloadSticker.
            File file = new File(storage.getString(AppConstants.STICKER_FOLDER_PATH) + "/cat" + categoryId + "/" + prefix + imageNumber);
            // A local copy hides the download button and is shown from disk. Otherwise the remote
            // image serves as the preview.
            if (file.exists()) {
                viewHolder.downloadButton.setVisibility(View.GONE);
                Glide
                        .with(activity)
                        .load(file.getPath())
                        .thumbnail(0.1f)
                        .crossFade()
                        .centerCrop()
                        .placeholder(R.drawable.no_image)
                        .error(R.drawable.no_image)
                        .into(viewHolder.image);
            } else {
                viewHolder.downloadButton.setVisibility(View.VISIBLE);
                Glide
                        .with(activity)
                        .load(url)
                        .thumbnail(0.1f)
                        .crossFade()
                        .centerCrop()
                        .placeholder(R.drawable.no_image)
                        .error(R.drawable.no_image)
                        .into(viewHolder.image);
            }
            viewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The check runs again at tap time, so a sticker downloaded after this bind is
                    // still selectable. Undownloaded stickers ignore taps.
                    File file = new File(storage.getString(AppConstants.STICKER_FOLDER_PATH) + "/cat" + categoryId + "/" + prefix + imageNumber);
                    if (file.exists()) {
                        // stickerCallback must be set before a downloaded sticker is tapped. The
                        // list argument is passed as null.
                        stickerCallback.onItemSelected(null, position, file.getPath(), activity);
                    }
                }
            });
            viewHolder.downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a connection a dialog is shown and nothing is started.
                    if (!ConnectivityReceiver.isConnected()) {
                        DialogHelper.showNoInternetDialog(activity);
                    } else if (canDownload) {
                        // Cleared before starting, so taps on other rows get a "Please wait" toast
                        // until DownloadListener sets it back.
                        canDownload = false;
                        viewHolder.progressBar.setVisibility(View.VISIBLE);
                        String url = String.format(Locale.getDefault(), AppConstants.BASE_URL + folder + "/image%d.png", imageNumber);
                        File folder = new File(storage.getString(AppConstants.STICKER_FOLDER_PATH) + "/cat" + categoryId + "/");
                        String fileName = prefix + imageNumber;
                        Log.e("PMStickerAdapter", "download url : " + url);
                        // The button is hidden while the spinner runs. The rebind after the
                        // download shows it again if the file is still missing.
                        viewHolder.downloadButton.setVisibility(View.GONE);
                        downloadSticker(url, folder.getPath(), fileName);
                    } else {
                        Toast.makeText(activity, "Please wait..", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            // Ad rows stay empty when the purchased flag is true, and default to showing ads when
            // it is unset.
            if (!storage.getBoolean(AppConstants.IS_PURCHASED,false)){
                showAd(activity,((AdViewHolder)holder).adContainer,position,items);
            }
        }
    }

    public class StickerViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView nameText;
        RelativeLayout container;
        RelativeLayout downloadButton;
        ProgressBar progressBar;

        public StickerViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.item_image);
            downloadButton = itemView.findViewById(R.id.imgDownload);
            nameText=itemView.findViewById(R.id.name);
            container=itemView.findViewById(R.id.lay);
            progressBar = itemView.findViewById(R.id.downloadProgress);
        }
    }

    public class AdViewHolder extends RecyclerView.ViewHolder {
        LinearLayout adContainer;

        public AdViewHolder(View itemView) {
            super(itemView);
            adContainer=itemView.findViewById(R.id.linear_ad);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Any non-Integer entry, such as an AdLoader.Builder or UnifiedNativeAd, is an ad row.
        if (items.get(position) instanceof Integer){
            return 0;
        }
        else {
            return 1;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void downloadSticker(String url, String folder, String fileName) {
        // The file is written as folder/fileName, the path that onBindViewHolder checks.
        PRDownloader.download(url, folder, fileName).build().start(new DownloadListener());
    }

    class DownloadListener implements OnDownloadListener {
        @Override
        public void onDownloadComplete() {
            // Both outcomes reopen downloads and rebind every row, so the new file is found and
            // the progress bar resets.
            canDownload = true;
            notifyDataSetChanged();
            Log.e("PMStickerAdapter", "onDownloadComplete: ");
        }

        @Override
        public void onError(com.downloader.Error error) {
            canDownload = true;
            Log.e("PMStickerAdapter", "onError: ");
            notifyDataSetChanged();
            // On failure the file is still missing, so the rebind shows the download button again.
            Toast.makeText(activity,"Network Error",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * An ad row holds either a loaded UnifiedNativeAd or an AdLoader.Builder to load one. After a
     * load, the ad replaces the builder at the same index, so later binds show it without a new
     * request.
     */
    public void showAd(final Activity activity,final LinearLayout container, final int index, final List<Object> listOfItems){
        // This view is used only in the loader branch and is filled when the ad arrives.
        final UnifiedNativeAdView adView = (UnifiedNativeAdView) activity.getLayoutInflater()
                .inflate(R.layout.admob_custom_ad_app_install_100dp, null);
        if (listOfItems.get(index) instanceof UnifiedNativeAd){
            // A fresh ad view is inflated on each bind and swapped in for the old contents of the
            // container.
            container.removeAllViews();
            UnifiedNativeAdView adView1 = (UnifiedNativeAdView) activity.getLayoutInflater()
                    .inflate(R.layout.admob_custom_ad_app_install_100dp, null);
            populateAdView((UnifiedNativeAd)listOfItems.get(index),adView1);
            container.addView(adView1);
        }
        else {
            // Any non-ad item at this index must be an AdLoader.Builder, or the cast fails.
            AdLoader.Builder builder = (AdLoader.Builder)listOfItems.get(index);
            AdLoader adLoader = builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                    // Swapping the entry in place keeps every index the same; index is the
                    // position captured when the row was bound.
                    listOfItems.remove(index);
                    listOfItems.add(index,unifiedNativeAd);
                    populateAdView(unifiedNativeAd,adView);
                    container.removeAllViews();
                    container.addView(adView);
                }
            }).withAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // On failure only the error code is printed, and the container keeps what it
                    // had.
                    System.out.println(errorCode);
                }
            }).withNativeAdOptions(new NativeAdOptions.Builder()
                    .build()).build();
            adLoader.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Assigns the asset views inside the ad layout by id, then fills them from the ad. setNativeAd
     * comes last so the view is registered once its assets are set.
     */
    private static void populateAdView(UnifiedNativeAd unifiedNativeAd, UnifiedNativeAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action_100dp));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
        adView.setStoreView(adView.findViewById(R.id.appinstall_store));
        LinearLayout linearLayout=adView.findViewById(R.id.mainView);
        TextView headline=(TextView)adView.getHeadlineView();
        // Nothing is filled or registered when the layout has no headline view.
        if(headline!=null)
        {
            headline.setText(unifiedNativeAd.getHeadline());
            TextView call=(TextView)adView.getCallToActionView();
            call.setText(unifiedNativeAd.getCallToAction());
            // A missing or unreadable icon hides the icon view instead of failing the bind.
            try {
                ImageView icon=(ImageView)adView.getIconView();
                icon.setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
            }catch (Exception ex){
                ImageView icon=(ImageView)adView.getIconView();
                icon.setVisibility(View.GONE);
            }
            TextView store=(TextView)adView.getStoreView();
            // Store and star rating are optional on an ad, and each view is hidden when its value
            // is null.
            if(unifiedNativeAd.getStore()==null)
            {
                store.setVisibility(View.GONE);
            }
            else
            {
                store.setVisibility(View.VISIBLE);
                store.setText(unifiedNativeAd.getStore());
            }
            RatingBar ratings=(RatingBar)adView.getStarRatingView();
            if(unifiedNativeAd.getStarRating()==null)
            {
                ratings.setVisibility(View.GONE);
            }
            else
            {
                ratings.setRating(unifiedNativeAd.getStarRating().floatValue());
                ratings.setVisibility(View.VISIBLE);
            }
            adView.setNativeAd(unifiedNativeAd);
        }
    }
}

/*
 * Lets the user pick a poster background from a three-column grid. onCreateView decides how many
 * images the BackgroundAdapter offers, based on connectivity and the asset JSON cached in
 * PreferenceStore. It then attaches the grid and installs BackgroundPickCallback. That callback
 * decodes the chosen image, resizes it to the current size of PMPosterActivity.posterFrame, and
 * stores it in AppConstants.backgroundBitmap. It then sends a USER_ACTION broadcast for the poster
 * screen. getArguments() is read without a null check, so the fragment must be created with
 * arguments.
 */
package invitation.maker.invitationcardmaker.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.google.gson.Gson;

import invitation.maker.invitationcardmaker.R;
import invitation.maker.invitationcardmaker.adapter.BackgroundAdapter;
import invitation.maker.invitationcardmaker.callback.ArtSelectionHost;
import invitation.maker.invitationcardmaker.utils.BitmapUtils;
import invitation.maker.invitationcardmaker.listener.ItemSelectListener;
import invitation.maker.invitationcardmaker.main.AppConstants;
import invitation.maker.invitationcardmaker.main.PMPosterActivity;
import invitation.maker.invitationcardmaker.config.AssetBundle;
import invitation.maker.invitationcardmaker.network.ConnectivityReceiver;
import invitation.maker.invitationcardmaker.utils.PreferenceStore;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid of background images. Picking one decodes it, scales it to the poster frame and announces
 * the change by broadcast. The image count comes from the cached asset JSON, or from the length of
 * the built-in backgroundImages.
 */
public class MainBackgroundFragment extends Fragment {
    RecyclerView recyclerView;
    BackgroundAdapter backgroundAdapter;
    int backgroundCount;
    ArtSelectionHost host;
    private int categoryIndex;
    private int artId;
    /**
     * These start as the display size in pixels and are overwritten with the poster frame size on
     * each pick.
     */
    float screenHeight, screenWidth;
    private PreferenceStore prefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        View rootView = inflater.inflate(R.layout.pm_main_fragment, container, false);
        recyclerView = rootView.findViewById(R.id.overlay_artwork);
        host = (ArtSelectionHost) getActivity();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        prefs = new PreferenceStore(getActivity());

        final PreferenceStore store = new PreferenceStore(getContext());
        String fileJSon = store.getString(AppConstants.ASSETS_JSON_KEY);
        // Gson returns null for a null or empty string, so assets may be null here; in the online
        // branch, that lands in the catch and the built-in count is used.
        final AssetBundle assets = new Gson().fromJson(fileJSon, AssetBundle.class);
        artId = getArguments().getInt("id");
        categoryIndex = getArguments().getInt("cat");
        // Online, the count comes from the first background entry. Any exception, such as a null
        // bundle or a missing or empty background list, falls back to the length of the built-in
        // array.
        if (ConnectivityReceiver.isConnected()) {
            try {
                backgroundCount = assets.getBackground().get(0).getCount();
                backgroundAdapter = new BackgroundAdapter(getActivity(), AppConstants.backgroundImages, backgroundCount);
            } catch (Exception ex) {
                Log.e("PMMainBackgroundFragment", "onCreateView : Background null responce ");

                backgroundCount = AppConstants.backgroundImages.length;
                backgroundAdapter = new BackgroundAdapter(getActivity(), AppConstants.backgroundImages, backgroundCount);
            }
        } else {
            // When offline, an empty stored string uses the built-in count, and so does a stored
            // string without a background entry. A null string creates no adapter.
            if (fileJSon != null) {
                if (fileJSon.equals("")) {
                    backgroundCount = AppConstants.backgroundImages.length;
                    backgroundAdapter = new BackgroundAdapter(getActivity(), AppConstants.backgroundImages, backgroundCount);
                } else {
                    try {
                        backgroundCount = assets.getBackground().get(0).getCount();
                    } catch (Exception ex) {
                        backgroundCount = AppConstants.backgroundImages.length;
                    }
                    backgroundAdapter = new BackgroundAdapter(getActivity(), AppConstants.backgroundImages, backgroundCount);
                }
            }
        }

        // Both setupRecycler and the listener registration need backgroundAdapter, so they run
        // after the branches above that create it.
        setupRecycler();
        backgroundAdapter.setSelectionListener(new BackgroundPickCallback());
        return rootView;
    }

    private void setupRecycler() {
        int orientation = getResources().getConfiguration().orientation;
        updateSpanCount(orientation);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(backgroundAdapter);
        backgroundAdapter.setFullSize(false);
    }

    private void updateSpanCount(int orientation) {
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        // Each cell is a third of the display width; for example, 720 px gives 240 px cells for
        // the three columns.
        int itemSize = displayMetrics.widthPixels / 3;
        if (backgroundAdapter != null) {
            backgroundAdapter.setItemSize(itemSize);
        }
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                // A row of view type 1 spans all three columns; every other view type takes one
                // column.
                switch (backgroundAdapter.getItemViewType(position)) {
                    case 0:
                        return 1;
                    case 1:
                        return 3;
                    default:
                        return 1;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation recomputes the cell size and replaces the layout manager; the orientation
        // argument is not read.
        updateSpanCount(newConfig.orientation);
    }

    class BackgroundPickCallback implements ItemSelectListener<ArrayList<String>, Integer, String, Activity> {
        @Override
        public void onItemSelected(ArrayList<String> artCategory, Integer item, String shared, Activity activity) {
            try {
                Bitmap bitmap;
                // For bundled images, the adapter passes the literal text "null", and item then
                // indexes AppConstants.backgroundImages. Any other string is treated as a file
                // path.
                if (shared.equals("null")) {
                    bitmap = BitmapFactory.decodeResource(getResources(), AppConstants.backgroundImages[item]);
                } else {
                    File imgFile = new File(shared);
                    bitmap = BitmapFactory.decodeFile(imgFile.getPath());
                }
                // The frame is measured at pick time, so the bitmap fits the poster as it is laid
                // out now rather than the display size captured in onCreateView.
                screenWidth = PMPosterActivity.posterFrame.getWidth();
                screenHeight = PMPosterActivity.posterFrame.getHeight();
                // BitmapUtils.resize receives the height first and the width second.
                AppConstants.backgroundBitmap = BitmapUtils.resize(bitmap, (int) screenHeight, (int) screenWidth);
                // The action is the package name followed by ".USER_ACTION". The extras
                // "profile"="no", "value"="image" and "loadUserFrame"=true tell the receiver what
                // changed.
                Intent intentUserAction = new Intent(activity.getPackageName() + ".USER_ACTION");
                intentUserAction.putExtra("profile", "no");
                intentUserAction.putExtra("value", "image");
                intentUserAction.putExtra("loadUserFrame", true);
                activity.sendBroadcast(intentUserAction);
            } catch (Exception ex) {
                // If decoding, measuring or resizing throws, the exception is printed and no
                // broadcast is sent.
                ex.printStackTrace();
            }
        }
    }
}

/*
 * Shows the stickers of one category in a three-column grid and hands a tapped sticker to the
 * hosting activity. onCreateView reads the cached asset JSON from PreferenceStore and parses it
 * with Gson into an AssetBundle. It then takes the sticker entry at the "cat" argument and builds
 * a StickerAdapter2 from that entry's count, name and folder. setupRecycler sizes the cells and
 * attaches the grid, and onConfigurationChanged rebuilds the layout manager after rotation.
 */
package invitation.maker.invitationcardmaker.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.google.gson.Gson;

import invitation.maker.invitationcardmaker.R;
import invitation.maker.invitationcardmaker.adapter.StickerAdapter2;
import invitation.maker.invitationcardmaker.callback.ArtSelectionHost;
import invitation.maker.invitationcardmaker.listener.ItemSelectListener;
import invitation.maker.invitationcardmaker.main.AppConstants;
import invitation.maker.invitationcardmaker.config.AssetBundle;
import invitation.maker.invitationcardmaker.config.Sticker;
import invitation.maker.invitationcardmaker.utils.PreferenceStore;

import java.util.ArrayList;

public class ArtFragment extends Fragment {

    RecyclerView recyclerView;
    StickerAdapter2 artAdapter;
    ArtSelectionHost host;
    private int categoryIndex;
    private int artId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        View rootView = inflater.inflate(R.layout.pm_mainart_fragment, container, false);
        recyclerView = rootView.findViewById(R.id.overlay_artwork);
        // The activity must implement ArtSelectionHost; otherwise this cast throws
        // ClassCastException, and tap callbacks rely on this reference.
        host = (ArtSelectionHost) getActivity();

        final PreferenceStore store = new PreferenceStore(getContext());
        String fileJSon = store.getString(AppConstants.ASSETS_JSON_KEY);
        // With no cached JSON, no adapter or layout manager is set and the grid stays empty.
        if (fileJSon != null) {
            try {
                final AssetBundle assets = new Gson().fromJson(fileJSon, AssetBundle.class);
                ArrayList<Sticker> artcategory = null;

                if (getArguments() != null) {
                    artId = getArguments().getInt("id");
                    categoryIndex = getArguments().getInt("cat");
                }
                if (assets != null) {
                    // Each pass assigns the same list. If the sticker list has at least one entry,
                    // artcategory ends up holding it; if the list is empty, artcategory stays null
                    // and no adapter is built.
                    for (int i = 0; i < assets.getSticker().size(); i++) {
                        artcategory = assets.getSticker();
                    }
                    if (artcategory != null) {
                        // Without arguments, categoryIndex stays 0. An index past the end of the
                        // list throws, and the catch below only prints it, so the view is returned
                        // without a grid.
                        artAdapter = new StickerAdapter2(getActivity(), artcategory.get(categoryIndex).getCount(), artcategory.get(categoryIndex).getName(), categoryIndex, artcategory.get(categoryIndex).getFolder());
                        setupRecycler();
                    }
                }
                // Every tap reaches the host with the adapter's item index, a fixed 0 as the
                // second argument, and the adapter's string.
                artAdapter.setStickerCallback(new ItemSelectListener<ArrayList<String>, Integer, String, Activity>() {
                    @Override
                    public void onItemSelected(ArrayList<String> artCategory, Integer item, String shared, Activity activity) {
                        host.onArtSelected(item, 0, shared);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rootView;
    }

    private void setupRecycler() {
        // This must run after artAdapter is built, because setAdapter, setSmallThumbs and the span
        // lookup all read it.
        int orientation = getResources().getConfiguration().orientation;
        updateSpanCount(orientation);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(artAdapter);
        artAdapter.setSmallThumbs(false);
    }

    private void updateSpanCount(int orientation) {
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        // Each cell is a third of the screen width, matching the three spans; for example, a 1080
        // px wide screen gives 360 px cells.
        int itemSize = displayMetrics.widthPixels / 3;
        if (artAdapter != null) {
            artAdapter.setItemSize(itemSize);
        }
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                // A row of view type 1 fills all three columns, while type 0 and any other type
                // takes one column.
                switch (artAdapter.getItemViewType(position)) {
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
        // On rotation, the cell size is recomputed from the new width and a fresh layout manager
        // is set; the orientation value itself is not used.
        updateSpanCount(newConfig.orientation);
    }
}

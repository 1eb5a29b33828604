/*
 * Shows the artwork of one category in a three-column grid and passes a tapped item to the host
 * activity through ArtSelectionHost. The cached asset JSON is parsed into an AssetBundle, and the
 * Artwork entry at the "cat" argument supplies the count, name and folder for a StickerAdapter.
 * setupRecycler sizes the cells and attaches the grid, and onConfigurationChanged rebuilds the
 * layout after rotation. One try block wraps parsing, adapter creation and listener registration,
 * so any exception in them is printed and the bare view is returned.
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
import invitation.maker.invitationcardmaker.adapter.StickerAdapter;
import invitation.maker.invitationcardmaker.callback.ArtSelectionHost;
import invitation.maker.invitationcardmaker.listener.ItemSelectListener;
import invitation.maker.invitationcardmaker.main.AppConstants;
import invitation.maker.invitationcardmaker.config.Artwork;
import invitation.maker.invitationcardmaker.config.AssetBundle;
import invitation.maker.invitationcardmaker.utils.PreferenceStore;

import java.util.ArrayList;

public class OverlayArtFragment extends Fragment {

    RecyclerView recyclerView;
    StickerAdapter overlayAdapter;
    ArtSelectionHost host;
    private int categoryIndex;
    private int artId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        View rootView = inflater.inflate(R.layout.pm_mainart_fragment, container, false);
        recyclerView = rootView.findViewById(R.id.overlay_artwork);
        // The cast fails unless the activity implements ArtSelectionHost; the tap listener calls
        // through this reference.
        host = (ArtSelectionHost) getActivity();

        final PreferenceStore store = new PreferenceStore(getContext());
        String fileJSon = store.getString(AppConstants.ASSETS_JSON_KEY);
        try {
            if (fileJSon != null) {
                final AssetBundle assets = new Gson().fromJson(fileJSon, AssetBundle.class);
                ArrayList<Artwork> artcategory = null;
                final ArrayList<String> artImage = new ArrayList<>();
                if (getArguments() != null) {
                    artId = getArguments().getInt("id");
                    categoryIndex = getArguments().getInt("cat");
                }
                if (assets != null) {
                    // Every pass stores the same list. An empty artwork list leaves artcategory
                    // null, and then no adapter is created.
                    for (int i = 0; i < assets.getArtwork().size(); i++) {
                        artcategory = assets.getArtwork();
                    }
                }
                if (artcategory != null) {
                    // No adapter is created while the fragment has no activity.
                    if (getActivity() != null) {
                        // categoryIndex defaults to 0 when no arguments are given; an index beyond
                        // the list throws into the catch below.
                        overlayAdapter = new StickerAdapter(getActivity(), artcategory.get(categoryIndex).getCount(),
                                artcategory.get(categoryIndex).getName(), categoryIndex, artcategory.get(categoryIndex).getFolder());
                    }
                }
                // This depends on overlayAdapter for setAdapter, setFullSize and the span lookup.
                setupRecycler();
            }
            // Each tap forwards the item index, a fixed 0 and the adapter's string to the host.
            overlayAdapter.setSelectionListener(new ItemSelectListener<ArrayList<String>, Integer, String, Activity>() {
                @Override
                public void onItemSelected(ArrayList<String> artCategory, Integer item, String shared, Activity activity) {
                    host.onArtSelected(item, 0, shared);
                }
            });
        } catch (Exception e) {
            System.out.println(e.toString());
        }
        return rootView;
    }

    public void setupRecycler() {
        int orientation = getResources().getConfiguration().orientation;
        updateSpanCount(orientation);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(overlayAdapter);
        overlayAdapter.setFullSize(false);
    }

    public void updateSpanCount(int orientation) {
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        // The cell size is a third of the display width; for example, 1440 px gives 480 px cells.
        int itemSize = displayMetrics.widthPixels / 3;
        if (overlayAdapter != null) {
            overlayAdapter.setItemSize(itemSize);
        }
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                // A row of view type 1 takes the full row of three spans; all other types take
                // one.
                switch (overlayAdapter.getItemViewType(position)) {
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
        // The grid is rebuilt with cell sizes from the new display width; the orientation argument
        // goes unused.
        updateSpanCount(newConfig.orientation);
    }
}

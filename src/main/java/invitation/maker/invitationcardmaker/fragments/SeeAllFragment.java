/*
 * Shows the posters of one type in a two-column grid. onCreateView hides the ad container for
 * buyers (IS_PURCHASED) or fills it through AdManager otherwise, then loadItems posts the TYPE_ID
 * argument to the "stringtype" endpoint behind a progress dialog. The success callback parses the
 * JSON and mixes native-ad objects into the poster list for non-buyers. It then builds the
 * PosterAdapter and a grid whose span lookup reads the adapter's view types. onResume refreshes
 * the adapter once that response has arrived.
 */
package invitation.maker.invitationcardmaker.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdLoader;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import invitation.maker.invitationcardmaker.R;
import invitation.maker.invitationcardmaker.ads.AdManager;
import invitation.maker.invitationcardmaker.adapter.PosterAdapter;
import invitation.maker.invitationcardmaker.main.AppConstants;
import invitation.maker.invitationcardmaker.config.CategoryResponse;
import invitation.maker.invitationcardmaker.config.PosterGroup;
import invitation.maker.invitationcardmaker.utils.DialogHelper;
import invitation.maker.invitationcardmaker.utils.PreferenceStore;

import java.util.ArrayList;

public class SeeAllFragment extends Fragment {

    View rootView;
    RecyclerView recyclerView;
    /**
     * Null until the first successful response builds it; onResume and the span lookup both read
     * it.
     */
    PosterAdapter adapter;
    /**
     * Read from the arguments in loadItems and passed on to PosterAdapter.
     */
    int typeId;
    private PreferenceStore prefs;
    LinearLayout adContainer;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {


        rootView = inflater.inflate(R.layout.pm_fragment_see_all, container, false);
        recyclerView = rootView.findViewById(R.id.rcview);
        adContainer = rootView.findViewById(R.id.linear_ad);
        // Nested scrolling is switched off on the list so it does not take part in nested scroll
        // dispatch with its parents.
        ViewCompat.setNestedScrollingEnabled(recyclerView, false);

        prefs = new PreferenceStore(getActivity());
        // Purchase state is read here for the header ad and again in onSuccess for the inline ads.
        if (prefs.getBoolean(AppConstants.IS_PURCHASED, false)) {
            adContainer.setVisibility(View.GONE);
        } else {
            AdManager.showNativeAd(getActivity(), adContainer, R.anim.top_to_bottom, 200);
        }
        loadItems();
        return rootView;
    }

    private void loadItems() {
        // Needs an arguments bundle from the creator; Bundle.getInt gives 0 when TYPE_ID is
        // absent, and that 0 is then sent as the id.
        typeId = getArguments().getInt("TYPE_ID");
        RequestParams params = new RequestParams();
        params.put("id", typeId);
        final AsyncHttpClient client = new AsyncHttpClient();
        // Shown before the request; onSuccess and onFailure each dismiss it as their first step.
        DialogHelper.getInstance().show(getActivity());
        client.post(AppConstants.BASE_URL + "stringtype", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                DialogHelper.getInstance().dismiss();
                // Decodes the body with the platform default charset before Gson maps it onto
                // CategoryResponse.
                String result = new String(responseBody);
                CategoryResponse response = new Gson().fromJson(result, CategoryResponse.class);
                ArrayList<Object> listItems = new ArrayList<Object>();
                ArrayList<?> posters = null;
                // Each pass overwrites posters, so only the last group's list is kept; an empty
                // data list leaves posters null and nothing is shown.
                for (int i = 0; i < response.getData().size(); i++) {
                    posters = response.getData().get(i).getPosters();
                }
                if (posters != null) {
                    if (prefs.getBoolean(AppConstants.IS_PURCHASED, false)) {
                        listItems.addAll(posters);
                    } else if (getActivity() != null) {
                        // With 25 posters, ads are inserted ahead of indexes 10 and 20, giving 27
                        // items; 10 or fewer posters get no ad, and a provider value other than 1,
                        // 2 or 100 adds none either.
                        for (int i = 0; i < posters.size(); i++) {
                            // a native ad goes before every tenth poster
                            if (i % 10 == 0 && i != 0 && (AdManager.nativeFbId != null || AdManager.nativeGoogleId != null)) {
                                switch (AdManager.nativeProvider) {
                                    case 1:
                                        listItems.add(new AdLoader.Builder(getActivity(), AdManager.nativeGoogleId));
                                        break;
                                    case 2:
                                        listItems.add(new NativeAd(getActivity(), AdManager.nativeFbId));
                                        break;
                                    case 100:
                                        // An even draw adds the Google AdLoader builder, an odd
                                        // one the Facebook NativeAd.
                                        int rand = AdManager.randomInRange(1, 100);
                                        if (rand % 2 == 0)
                                            listItems.add(new AdLoader.Builder(getActivity(), AdManager.nativeGoogleId));
                                        else
                                            listItems.add(new NativeAd(getActivity(), AdManager.nativeFbId));
                                        break;
                                }
                            }
                            listItems.add(posters.get(i));
                        }
                    }
                    // The response can arrive after the fragment is detached. getActivity() is
                    // then null and nothing is built, ads included.
                    if (getActivity() != null) {
                        adapter = new PosterAdapter(getActivity(), listItems, true, typeId);
                        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
                        // ad rows span both columns
                        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                            @Override
                            public int getSpanSize(int position) {
                                // View type 0 takes one of the two columns, type 1 takes both, and
                                // any other type falls back to one.
                                switch (adapter.getItemViewType(position)) {
                                    case 0:
                                        return 1;
                                    case 1:
                                        return 2;
                                    default:
                                        return 1;
                                }
                            }
                        });
                        recyclerView.setLayoutManager(layoutManager);
                        recyclerView.setAdapter(adapter);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Only the dialog is closed; no adapter is set, so the list stays empty and
                // onResume has nothing to refresh.
                DialogHelper.getInstance().dismiss();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            // Rebinds the items already in the adapter; the ad slots mixed in at load time stay as
            // they were, since listItems is not rebuilt.
            adapter.notifyDataSetChanged();
        }
    }
}

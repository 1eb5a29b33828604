/*
 * Shows poster categories loaded from the server in a one-column list that grows page by page as
 * the user scrolls, with native ad objects mixed in unless the user has purchased. onCreateView
 * builds the adapter over the shared items list, installs an EndlessScrollListener, and requests
 * page 1 after a one-second delay. loadPage posts package_id and page to getmainposters, and its
 * handlers append the parsed PosterCategory array, add a blank loading row, or roll back the page
 * number. The scroll listener and the response handlers share the fields loading, allLoaded and
 * pageNumber.
 */
package invitation.maker.invitationcardmaker.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdLoader;
import com.google.gson.Gson;

import invitation.maker.invitationcardmaker.EndlessScrollListener;
import invitation.maker.invitationcardmaker.R;
import invitation.maker.invitationcardmaker.adapter.PosterCategoryAdapter;
import invitation.maker.invitationcardmaker.ads.AdManager;
import invitation.maker.invitationcardmaker.main.AppConstants;
import invitation.maker.invitationcardmaker.config.PosterCategory;
import invitation.maker.invitationcardmaker.utils.DialogHelper;
import invitation.maker.invitationcardmaker.utils.PreferenceStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PosterCategoryFragment extends Fragment {
    View rootView;
    LinearLayout adContainer;
    RecyclerView recyclerView;
    PosterCategoryAdapter posterAdapter;
    GridLayoutManager layoutManager;
    PreferenceStore prefs;
    private boolean loading = false;
    private boolean allLoaded = false;
    private int pageNumber = 1;
    /**
     * Holds PosterCategory, AdLoader.Builder and NativeAd objects in display order. The adapter
     * reads this same list, so each change is followed by a matching notify call.
     */
    ArrayList<Object> items = new ArrayList<>();
    /**
     * Stays false until the first successful response; until then, every request shows the
     * progress dialog.
     */
    boolean loadedOnce = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.pm_fragment_category_poster, container, false);
        // With no activity attached, the bare layout is returned without a list or any loading.
        if (getActivity() == null)
            return rootView;
        prefs = new PreferenceStore(getActivity());
        recyclerView = rootView.findViewById(R.id.rcview);
        adContainer = rootView.findViewById(R.id.linear_ad);
        ViewCompat.setNestedScrollingEnabled(recyclerView, false);
        layoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(layoutManager);
        posterAdapter = new PosterCategoryAdapter(getActivity(), items);
        recyclerView.setAdapter(posterAdapter);

        // isLoading and isLastPage expose the loading and allLoaded fields to the listener, which
        // decides when onLoadMore is called.
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            protected void onLoadMore() {
                // The page number advances immediately, and loading stays true until a response
                // handler for a later page resets it.
                loading = true;
                pageNumber++;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadPage(pageNumber);
                    }
                }, 1000);

            }

            @Override
            public boolean isLoading() {
                return loading;
            }

            @Override
            public boolean isLastPage() {
                return allLoaded;
            }
        });
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadPage(1);
            }
        }, 1000);

        return rootView;
    }

    /**
     * Loads one page of posters from the server and appends it to the list,
     * with a native ad every five posters.
     *
     * @param page page number to request
     */
    private void loadPage(final int page) {

        try {
            if (getActivity() == null) {
                return;
            }
            final AsyncHttpClient client = new AsyncHttpClient();
            // The request is given a 3000 ms timeout.
            client.setTimeout(3000);
            RequestParams params = new RequestParams();
            params.put("package_id", getActivity().getPackageName());
            params.put("page", page);
            if (!loadedOnce) {
                DialogHelper.getInstance().show(getActivity());
            }
            client.post(AppConstants.BASE_URL + "getmainposters", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    if (!loadedOnce) {
                        DialogHelper.getInstance().dismiss();
                        loadedOnce = true;
                    }
                    String response = new String(responseBody);
                    PosterCategory[] posterCategories = new Gson()
                            .fromJson(response, PosterCategory[].class);
                    List<PosterCategory> posterCategoryList = Arrays.asList(posterCategories);
                    // When a later page arrives, the blank row added after the previous page is
                    // still last. It is removed first, so the new posters follow the existing
                    // ones.
                    if (page > 1) {
                        removeLoadingItem();
                        loading = false;
                    }
                    // Marks the start of the range passed to notifyItemRangeInserted below.
                    int firstNew = items.size();

                    // Unless the user has purchased, an ad object is inserted before every fifth
                    // poster of the page.
                    if (!prefs.getBoolean(AppConstants.IS_PURCHASED, false)) {
                        // Native Ad : Enabled & Visible
                        for (int i = 0; i < posterCategories.length; i++) {
                            // On page 1, ads go before indexes 5, 10 and so on, so 12 posters give
                            // P0–P4, ad, P5–P9, ad, P10, P11. Later pages also place an ad before
                            // index 0, because their first poster follows the previous page's last
                            // one.
                            if (page == 1) {
                                if (i % 5 == 0 && i != 0) {
                                    try {
                                        // Nothing is added when both ids are null. Provider 1 adds
                                        // an AdLoader.Builder and provider 2 adds a NativeAd.
                                        // Provider 100 picks between them by the parity of a
                                        // number from 1 to 100, and any other value adds nothing.
                                        if (AdManager.nativeFbId != null || AdManager.nativeGoogleId != null) {
                                            switch (AdManager.nativeProvider) {
                                                case 1:
                                                    items.add(new AdLoader.Builder(getActivity(), AdManager.nativeGoogleId));
                                                    break;
                                                case 2:
                                                    items.add(new NativeAd(getActivity(), AdManager.nativeFbId));
                                                    break;
                                                case 100:
                                                    if (AdManager.randomInRange(1, 100) % 2 == 0) {
                                                        items.add(new AdLoader.Builder(getActivity(), AdManager.nativeGoogleId));
                                                    } else {
                                                        items.add(new NativeAd(getActivity(), AdManager.nativeFbId));
                                                    }
                                                    break;
                                            }
                                        }
                                    } catch (Exception e) {
                                        System.out.println(e.toString());
                                    }
                                }
                            } else {
                                // On later pages, i % 5 == 0 also holds at i = 0, so each such
                                // page starts with an ad object.
                                if (i % 5 == 0) {
                                    try {
                                        if (AdManager.nativeFbId != null || AdManager.nativeGoogleId != null) {
                                            switch (AdManager.nativeProvider) {
                                                case 1:
                                                    items.add(new AdLoader.Builder(getActivity(), AdManager.nativeGoogleId));
                                                    break;
                                                case 2:
                                                    items.add(new NativeAd(getActivity(), AdManager.nativeFbId));
                                                    break;
                                                case 100:
                                                    if (AdManager.randomInRange(1, 100) % 2 == 0) {
                                                        items.add(new AdLoader.Builder(getActivity(), AdManager.nativeGoogleId));
                                                    } else {
                                                        items.add(new NativeAd(getActivity(), AdManager.nativeFbId));
                                                    }
                                                    break;
                                            }
                                        }
                                    } catch (Exception e) {
                                        System.out.println(e.toString());
                                    }
                                }
                            }

                            items.add(posterCategoryList.get(i));
                        }
                    } else {
                        // After a purchase, posters are appended with no ad objects.
                        items.addAll(posterCategoryList);
                    }
                    posterAdapter.notifyItemRangeInserted(firstNew, items.size() - firstNew);
                    // A non-empty page adds a fresh loading row for the next request. An empty
                    // page sets allLoaded, which the listener then sees through isLastPage.
                    if (posterCategoryList.size() > 0) {
                        showLoadingItem();
                    } else {
                        allLoaded = true;
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // Dismiss is called on every failure, including later pages where no dialog
                    // was shown.
                    DialogHelper.getInstance().dismiss();
                    // A failed later page keeps its placeholder row and is asked for again at the
                    // next scroll to the end.
                    if (page > 1) {
                        loading = false;
                        pageNumber--;
                    }
                }
            });
        } catch (Exception ex) {
            System.out.println(ex.toString());
        }
    }

    /**
     * Appends a blank PosterCategory as the last item and notifies its position; for example, with
     * 14 items, the new row sits at index 14.
     */
    public void showLoadingItem() {
        posterAdapter.startLoading();
        items.add(new PosterCategory());
        posterAdapter.notifyItemInserted(items.size() - 1);
    }

    /**
     * Removes the last item, which is the row appended by showLoadingItem after the previous page,
     * and notifies the adapter of that single position.
     */
    public void removeLoadingItem() {
        posterAdapter.stopLoading();
        final int position = items.size() - 1;
        // The cast to PosterCategory throws if the last item is an ad object.
        final PosterCategory category = (PosterCategory) items.get(position);
        if (category != null) {
            items.remove(position);
            posterAdapter.notifyItemRemoved(position);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (posterAdapter != null) {
            // Redraws every row when the fragment comes back to the foreground.
            posterAdapter.notifyDataSetChanged();
        }
    }
}

/*
 * Lists poster templates for one category in a RecyclerView and opens PMPosterActivity for the
 * tapped one. The category comes from the categoryName argument. MY_TEMP reads the user's saved
 * templates from StickerDatabase. FREE_TEMP posts typeId to the server, parses the JSON with Gson
 * into CategoryResponse and keeps the templates of the poster whose id equals posterId.
 * onCreateView binds the views before calling loadTemplates, which needs them bound. A native ad
 * is shown in adLayout when the device is online and no purchase is recorded.
 */
package invitation.maker.invitationcardmaker.main;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import invitation.maker.invitationcardmaker.R;
import invitation.maker.invitationcardmaker.ads.AdManager;
import invitation.maker.invitationcardmaker.adapter.PosterAdapter;
import invitation.maker.invitationcardmaker.listener.OnItemClickListener;
import invitation.maker.invitationcardmaker.config.CategoryResponse;
import invitation.maker.invitationcardmaker.config.Template;
import invitation.maker.invitationcardmaker.network.ConnectivityReceiver;
import invitation.maker.invitationcardmaker.sticker.StickerDatabase;
import invitation.maker.invitationcardmaker.utils.DialogHelper;
import invitation.maker.invitationcardmaker.utils.PreferenceStore;

import java.util.ArrayList;

public class TemplateListFragment extends Fragment {
    PreferenceStore prefs;
    LinearLayout adLayout;
    private RecyclerView recyclerView;
    private PosterAdapter adapter;
    /**
     * Both stay 0 for MY_TEMP. Other categories copy them from the arguments in loadTemplates, and
     * the click listener forwards whatever values they hold.
     */
    int posterId = 0, typeId = 0;
    String categoryName = "MY_TEMP";
    /**
     * Each load replaces this list rather than modifying it. An adapter receives the list that is
     * current when the adapter is built.
     */
    private ArrayList<Template> templates = new ArrayList<>();
    RelativeLayout noDraftsLayout;
    TextView noDraftsText;
    /**
     * Passes the tapped position, the current category and ids, and loadUserFrame false to
     * PMPosterActivity, started for a result with request code 1124.
     */
    OnItemClickListener itemClickListener =  new OnItemClickListener() {
        @Override
        public void onClick(int position) {
            Intent posterIntent = new Intent(getActivity(), PMPosterActivity.class);
            posterIntent.putExtra("position", position);
            posterIntent.putExtra("loadUserFrame", false);
            posterIntent.putExtra("Temp_Type", categoryName);
            posterIntent.putExtra("poster_id", posterId);
            posterIntent.putExtra("type_id", typeId);
            startActivityForResult(posterIntent, 1124);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.pm_fragment_my_template, container, false);

        // When the fragment is not attached, nothing is bound and loadTemplates is not called, so
        // the bare inflated view is returned.
        if (getActivity() != null) {
            // Without arguments, categoryName keeps its default MY_TEMP.
            if (getArguments() != null)
                categoryName = getArguments().getString("categoryName");

            prefs = new PreferenceStore(getContext());
            recyclerView = rootView.findViewById(R.id.gridview);
            adLayout = rootView.findViewById(R.id.linear_ad);

            noDraftsLayout = rootView.findViewById(R.id.relative_nodafts);
            noDraftsText = rootView.findViewById(R.id.txtnodrafts);
            noDraftsText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), AppConstants.FONT_PATH));

            loadTemplates();
            // The native ad needs both a connection and no recorded purchase. The purchase flag
            // reads as false when it was never stored.
            if (ConnectivityReceiver.isConnected()) {
                if (!(prefs.getBoolean(AppConstants.IS_PURCHASED, false))) {
                    AdManager.showNativeAd(getActivity(), adLayout, R.anim.top_to_bottom, 200);
                }
            }
            rootView.setFocusableInTouchMode(true);
            rootView.requestFocus();
        }
        return rootView;
    }

    /**
     * Requires recyclerView and noDraftsLayout to be bound by onCreateView. The default layout is
     * a vertical staggered grid with two columns.
     */
    public void loadTemplates() {
        StickerDatabase database = StickerDatabase.getInstance(getActivity());
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));

        // MY_TEMP is served locally and needs no connection. The USER rows from the database drive
        // both the list and the no-drafts message.
        if (categoryName.equals("MY_TEMP")) {
            templates = database.getTemplates("USER");

            if (templates.size() == 0) {
                noDraftsLayout.setVisibility(View.VISIBLE);
            }
            else {
                noDraftsLayout.setVisibility(View.GONE);
            }
            if (getActivity() != null) {
                adapter = new PosterAdapter(getActivity(), templates, categoryName, itemClickListener);
                recyclerView.setAdapter(adapter);
            }
            // The database is closed once the templates are read, whether or not an adapter was
            // built.
            database.close();
        }
        else if(getArguments() != null)
        {
            // For categories other than MY_TEMP these ids come from the arguments. Without
            // arguments nothing is loaded.
            posterId = getArguments().getInt("POSTER_ID");
            typeId = getArguments().getInt("TYPE_ID");

            // Only FREE_TEMP sends a request. When offline, every non-MY_TEMP category gets the
            // no-internet dialog instead.
            if(ConnectivityReceiver.isConnected())
            {
                if(categoryName.equals("FREE_TEMP"))
                {
                    RequestParams params = new RequestParams();
                    // The server is asked for the type named by typeId. posterId later picks a
                    // single poster out of the reply.
                    params.put("id", typeId);
                    AsyncHttpClient client = new AsyncHttpClient();
                    // The progress dialog is shown before the request is sent; either handler
                    // dismisses it.
                    DialogHelper.getInstance().show(getActivity());
                    client.post(AppConstants.BASE_URL + "stringtype", params, new AsyncHttpResponseHandler() {

                                @Override
                                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
                                {
                                    DialogHelper.getInstance()
                                            .dismiss();
                                    // Decodes the body with the platform default charset before
                                    // Gson parses it.
                                    String response = new String(responseBody);

                                    CategoryResponse posterModels = new com.google.gson.Gson()
                                            .fromJson(response,
                                                    CategoryResponse.class);

                                    // Scans every poster of every type. If several ids match, the
                                    // last match's templates win. With no match, templates keeps
                                    // its earlier contents.
                                    for(int i = 0; i < posterModels.getData().size(); i++)
                                    {
                                        for(int j = 0; j < posterModels.getData().get(i).getPosters().size(); j++)
                                        {
                                            if(posterId == posterModels.getData().get(i).getPosters().get(j).getId())
                                            {
                                                templates = posterModels.getData().get(i).getPosters().get(j).getTemplate();
                                            }
                                        }
                                    }

                                    // Only the first type's name is checked. A Facebook Cover
                                    // reply switches the list to one vertical column instead of
                                    // the two-column grid.
                                    if(posterModels.getData().get(0).getTypeName().equals("Facebook Cover"))
                                    {
                                        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), OrientationHelper.VERTICAL, false));
                                    }

                                    // The reply arrives asynchronously, so the adapter is built
                                    // only if the fragment is still attached.
                                    if(getActivity() != null) {
                                        adapter = new PosterAdapter(getActivity(), templates,categoryName, itemClickListener);
                                        recyclerView.setAdapter(adapter);
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                    // A failure only closes the progress dialog, and the list
                                    // keeps what it showed before.
                                    DialogHelper.getInstance().dismiss();
                                }
                            }
                    );
                }
            }
            else
                DialogHelper.showNoInternetDialog(getContext());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

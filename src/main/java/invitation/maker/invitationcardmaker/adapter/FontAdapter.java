/*
 * Supplies a grid of font entries whose names and files come from the first AssetBundle in the
 * shared MainActivity.invitations list. The constructor sets the item count, rebuilding that list
 * from cached JSON when offline. getView shows each name in its own typeface once the font file
 * exists in the app's font folder, and shows a download icon otherwise. Tapping the icon starts a
 * PRDownloader download gated by the ready flag, and FontDownloadListener re-enables downloads and
 * refreshes the grid when it ends. Tapping a downloaded name reports it to the click listener, and
 * setSelectedName or setSelectedPosition mark the highlighted entry.
 */
package invitation.maker.invitationcardmaker.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;

import invitation.maker.invitationcardmaker.R;
import invitation.maker.invitationcardmaker.activity.MainActivity;
import invitation.maker.invitationcardmaker.listener.ItemSelectListener;
import invitation.maker.invitationcardmaker.config.AssetBundle;
import invitation.maker.invitationcardmaker.config.FontItem;
import invitation.maker.invitationcardmaker.main.AppConstants;
import invitation.maker.invitationcardmaker.network.ConnectivityReceiver;
import invitation.maker.invitationcardmaker.utils.DialogHelper;
import invitation.maker.invitationcardmaker.utils.FontFileUtils;
import invitation.maker.invitationcardmaker.utils.PreferenceStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FontAdapter extends BaseAdapter {

    private final String[] fontNames;
    /**
     * Cleared when a download starts and set again by FontDownloadListener on completion or error;
     * while it is false, download taps only show a wait toast.
     */
    private boolean ready = true;
    /**
     * Returned by getCount as the number of grid cells; it stays 0 when offline with no cached
     * JSON.
     */
    private int count;
    /**
     * -1 means no entry is highlighted.
     */
    private int selectedPosition = -1;
    private String selectedName;
    private PreferenceStore fileHelper;
    private Activity activity;
    private ItemSelectListener<ArrayList<String>, Integer, String, Activity> clickListener;

    public FontAdapter(Activity activity, String[] items) {
        this.activity = activity;
        this.fontNames = items;
        fileHelper = new PreferenceStore(activity);

        // A null cache returns early with count 0, and an empty string falls back to the items
        // array length. Any other value is parsed as one AssetBundle that replaces the shared
        // list.
        if (!ConnectivityReceiver.isConnected()) {
            // Offline: rebuild the font list from the cached JSON
            String resultString = fileHelper.getString(AppConstants.ASSETS_JSON_KEY);
            if (resultString == null) {
                return;
            } else if (resultString.equals("")) {
                count = items.length;
            } else {
                // Replacing the static list affects every other reader of
                // MainActivity.invitations, not just this adapter.
                MainActivity.invitations = new ArrayList<AssetBundle>();
                AssetBundle results = new com.google.gson.Gson().fromJson(resultString, AssetBundle.class);
                MainActivity.invitations.add(results);
                count = MainActivity.invitations.get(0).getFonts().size();
            }
        } else {
            if (MainActivity.invitations != null) {
                // Any exception here, such as an empty invitations list or a null fonts list, is
                // caught, and count falls back to the items array length.
                try {

                    count = MainActivity.invitations.get(0).getFonts().size();
                    // Sorts the shared font list in place with String.compareTo, so uppercase
                    // sorts before lowercase; this order fixes the positions that getView and
                    // setSelectedName use.
                    Collections.sort(MainActivity.invitations.get(0).getFonts(), new Comparator<FontItem>() {
                        @Override
                        public int compare(FontItem lhs, FontItem rhs) {
                            return lhs.getName().compareTo(rhs.getName());
                        }
                    });
                } catch (Exception e) {
                    count = items.length;
                }
            } else count = items.length;
        }
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int i) {
        return 0;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    public void setClickListener(ItemSelectListener listener) {
        clickListener = listener;
    }


    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final FontViewHolder holder;
        // Inflates and caches a holder only for a new view; a recycled view reuses the holder
        // stored in its tag.
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.pm_libtext_grid_assets_main, null);
            holder = new FontViewHolder();
            holder.itemLayout = view.findViewById(R.id.layItem);
            holder.nameView = view.findViewById(R.id.grid_text);
            holder.downloadIcon = view.findViewById(R.id.txtDownloadFont);
            holder.progressBar = view.findViewById(R.id.downloadProgress);
            view.setTag(holder);
        } else {
            holder = (FontViewHolder) view.getTag();
        }

        // Binding must hide the progress bar again, because a recycled view may still show one
        // from another position.
        holder.progressBar.setVisibility(View.INVISIBLE);
        final FontViewHolder finalHolder = holder;
        // Any failure while binding, such as a null shared list or a position past the end of the
        // font list, is printed, and the view is returned with whatever was set so far.
        try {

            if (MainActivity.invitations.get(0).getFonts() != null) {

                // A font counts as downloaded only if this file exists: the storage dir, then
                // font/, then the entry's name.
                final File file = new File(new File(FontFileUtils.getStorageDir(activity).getPath()
                        + File.separator + "font/").getPath() + "/" + MainActivity.invitations.get(0).getFonts().get(i).getName());

                // Shows the name up to its first dot, so "Script.ttf" displays as "Script".
                String fontName = MainActivity.invitations.get(0).getFonts().get(i).getName().split("\\.")[0];
                holder.nameView.setText(fontName);

                if (file.exists()) {
                    holder.downloadIcon.setVisibility(View.GONE);
                    try {
                        // createFromFile throws RuntimeException for an unreadable font file, in
                        // which case the cell falls back to sans serif.
                        holder.nameView.setTypeface(Typeface.createFromFile(file));
                    } catch (RuntimeException e) {
                        Log.e("PMFontAdapter", "getView: RuntimeException font not found");
                        holder.nameView.setTypeface(Typeface.SANS_SERIF);
                    }
                } else {
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                    holder.nameView.setTypeface(Typeface.SANS_SERIF);
                }

                // Color is reset to black first because the view may be recycled from the
                // highlighted position; only the selected position then gets the highlight color.
                holder.nameView.setTextColor(activity.getResources().getColor(R.color.black));
                if (selectedPosition >= 0 && i == selectedPosition) {
                    holder.nameView.setTextColor(activity.getResources().getColor(R.color.icon_text_color));
                }

                holder.downloadIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (!ConnectivityReceiver.isConnected()) {
                            DialogHelper.showNoInternetDialog(activity);
                            return;
                        }

                        // While a download is pending, ready stays false and further taps only
                        // show the wait toast.
                        if (ready) {
                            ready = false;
                            finalHolder.progressBar.setVisibility(View.VISIBLE);
                            File drawable = new File(FontFileUtils.getStorageDir(activity.getApplicationContext()).getPath()
                                    + File.separator + "font/");
                            // Creates the font folder on first download so PRDownloader has a
                            // directory to write into.
                            if (!drawable.exists()) {
                                drawable.mkdirs();
                            }
                            // The URL is the base URL plus the entry's folder, and the file is
                            // saved under the entry's name so the exists check in getView finds
                            // it.
                            String Url = AppConstants.BASE_URL + MainActivity.invitations.get(0).getFonts().get(i).getFolder();
                            String fileName = MainActivity.invitations.get(0).getFonts().get(i).getName();

                            File downloadFont = new File(drawable.getPath() + "/" + MainActivity.invitations.get(0).getFonts().get(i).getName());
                            if (downloadFont.exists()) {
                                Log.e("", "doInBackground: font exist " + downloadFont.getPath());

                            } else {
                                startBackgroundTask(Url, drawable.getPath(), fileName);
                            }

                        } else {
                            Toast.makeText(activity, "Please wait..", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                // A tap on the name reports only a font whose file is already on disk; the list
                // argument is null, and the position and file name identify the choice.
                holder.nameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final File file = new File(new File(FontFileUtils.getStorageDir(activity).getPath()
                                + File.separator + "font/").getPath() + "/" + MainActivity.invitations.get(0).getFonts().get(i).getName());

                        if (file.exists()) {
                            ArrayList<String> list = null;
                            clickListener.onItemSelected(list, i, MainActivity.invitations.get(0).getFonts().get(i).getName(), activity);
                        }
                    }
                });
            }
        } catch (Exception e) {
            System.out.println(e.toString());
        }


        return view;
    }

    /**
     * Runs the download asynchronously; FontDownloadListener is called back once it ends.
     */
    private void startBackgroundTask(final String backgroundUrl, final String filePath, final String fileName) {
        PRDownloader.download(backgroundUrl, filePath, fileName).build()
                .start(new FontDownloadListener());
    }

    /**
     * Sets the position directly and redraws; unlike setSelectedName, it does not check the value
     * against the font list.
     */
    public void setSelectedPosition(final int selectedPosition) {

        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    /**
     * Scans the font list for an entry with exactly this name and highlights it. With duplicate
     * names the last match wins, and with no match the previous selection stays.
     */
    public void setSelectedName(final String font) {

        try {
            selectedName = font;
            notifyDataSetChanged();

            if (MainActivity.invitations.get(0).getFonts() != null) {
                for (int i = 0; i < MainActivity.invitations.get(0).getFonts().size(); i++) {

                    if (selectedName != null
                            && MainActivity.invitations.get(0).getFonts().get(i).getName() != null
                            && selectedName.equals(MainActivity.invitations.get(0).getFonts().get(i).getName())) {
                        selectedPosition = i;
                        notifyDataSetChanged();


                    }
                }

            }
        } catch (Exception e) {
            System.out.println(e.toString());

        }
    }


    /**
     * Both outcomes re-enable downloads and refresh the grid, so a finished file passes the exists
     * check on rebind and its icon is hidden.
     */
    class FontDownloadListener implements OnDownloadListener {
        @Override
        public void onDownloadComplete() {
            ready = true;
            notifyDataSetChanged();
            Log.e("PMFontAdapter", "onDownloadComplete: ");
        }

        @Override
        public void onError(com.downloader.Error error) {
            ready = true;
            notifyDataSetChanged();
            Log.e("PMFontAdapter", "onError: ");
            Toast.makeText(activity, "Network Error", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Caches a cell's views in the view tag so getView avoids repeated findViewById calls.
     */
    public class FontViewHolder {
        TextView nameView;
        ImageView downloadIcon;
        ProgressBar progressBar;
        RelativeLayout itemLayout;
    }


}

/*
 * Shows a row of crop options, each an icon over a label, and highlights one of them. The three
 * constructor arrays are read in parallel by position, and the length of the default-icon array
 * sets the item count, so the other two arrays need at least as many entries. A tap stores the
 * tapped position as the selection, reports it to the listener given through setSelectionListener,
 * and rebinds every row so the old highlight clears and the new one appears.
 */
package invitation.maker.invitationcardmaker.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import invitation.maker.invitationcardmaker.R;
import invitation.maker.invitationcardmaker.listener.ItemSelectListener;
import invitation.maker.invitationcardmaker.main.AppConstants;

import java.util.ArrayList;

public class CropAdapter extends RecyclerView.Adapter {

    int[] defaultIcons;
    String[] labels;
    int[] selectedIcons;
    Activity activity;
    /**
     * Position drawn highlighted; it starts at the first item, so position 0 shows as selected
     * before any tap.
     */
    private int selectedIndex = 0;
    private ItemSelectListener<ArrayList<String>, Integer, String, Activity> listener;
    private Typeface font;

    public CropAdapter(int[] defaultIcons, int[] selectedIcons, String[] labels, Activity activity) {
        this.defaultIcons = defaultIcons;
        this.labels = labels;
        this.selectedIcons = selectedIcons;
        this.activity=activity;

        // Loaded once here and reused for every row instead of being read from assets on each
        // bind.
        font = Typeface.createFromAsset(activity.getAssets(), AppConstants.FONT_PATH);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCropViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((CropViewHolder) holder,position);
    }


    public CropViewHolder createCropViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pm_crop_item, parent, false);
        CropViewHolder viewHolder = new CropViewHolder(view);
        return viewHolder;

    }

    public void bindItem(CropViewHolder holder, int position) {
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives only the position and the activity, with a null list and
                // an empty string, so a listener must already be set before the first tap.
                selectedIndex = position;
                listener.onItemSelected(null,position,"",activity);
                // A full refresh is what repaints the previously highlighted row back to gray.
                notifyDataSetChanged();
            }
        });
        // The selected row gets its selected icon tinted with the primary color. Every other row
        // ends with its default icon, a gray tint and gray text in the shared font. For example,
        // with the selection at 2, rows 0, 1 and 3 are drawn gray.
        if (selectedIndex == position) {
            holder.icon.setImageResource(selectedIcons[position]);
            holder.icon.setColorFilter(ContextCompat.getColor(activity, R.color.colorPrimary));
            holder.label.setText(labels[position]);
            holder.label.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
        } else {
            holder.icon.setImageResource(selectedIcons[position]);
            holder.icon.setColorFilter(ContextCompat.getColor(activity, R.color.gray));
            holder.label.setText(labels[position]);
            holder.label.setTextColor(activity.getResources().getColor(R.color.gray));
            holder.icon.setImageResource(defaultIcons[position]);

            holder.label.setText(labels[position]);
            holder.label.setTextColor(activity.getResources().getColor(R.color.gray));
            holder.label.setTypeface(font);
        }

    }

    @Override
    public int getItemCount() {
        return defaultIcons.length;
    }

    public void setSelectionListener(ItemSelectListener listener) {
        this.listener = listener;

    }

    public  class CropViewHolder extends RecyclerView.ViewHolder {
        public TextView label;
        public ImageView icon;
        public LinearLayout rootView;

        public CropViewHolder(View v) {
            super(v);
            label =  v.findViewById(R.id.txtTitle);
            icon =  v.findViewById(R.id.imgLogo);
            rootView =  v.findViewById(R.id.rootview);
        }
    }
}

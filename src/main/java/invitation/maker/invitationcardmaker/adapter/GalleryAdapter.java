/*
 * Shows a grid of thumbnails, one per Label, loading each image from the label's value with Glide
 * into a recycled cell.
 */
package invitation.maker.invitationcardmaker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import invitation.maker.invitationcardmaker.R;
import invitation.maker.invitationcardmaker.config.Label;

import java.util.ArrayList;

public class GalleryAdapter extends BaseAdapter {

    private Context context;
    LayoutInflater inflater;
    private ArrayList<Label> items;


    public GalleryAdapter(Context context, ArrayList<Label> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {

        // The count reads the stored list reference, so the grid follows changes to that list once
        // the adapter is refreshed.
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final GalleryViewHolder holder;
        // Inflates and tags a holder only for a new view; recycled views reuse the stored holder.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.pm_gallery_lostrow, null);
            holder = new GalleryViewHolder();
            holder.thumbnail = view.findViewById(R.id.thumbnail_image);
            view.setTag(holder);
        } else {
            holder = (GalleryViewHolder) view.getTag();
        }
        // Glide first shows a thumbnail at 10% size and uses no_image both while loading and on
        // error, then center-crops the result into the cell.
        Glide.with(context).load(items.get(i).getValue()).thumbnail(0.1F).crossFade().centerCrop().placeholder(R.drawable.no_image).error(R.drawable.no_image).into(holder.thumbnail);
        return view;
    }

    public class GalleryViewHolder {
        ImageView thumbnail;
    }
}

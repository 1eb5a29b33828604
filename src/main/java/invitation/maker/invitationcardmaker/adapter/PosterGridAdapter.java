/*
 * Binds an array of files to image tiles in a RecyclerView. getItemCount sizes the list from the
 * array, onBindViewHolder has Glide load each file's absolute path centre-cropped with a
 * placeholder, and a tap on the thumbnail reports the holder's position to the listener. The array
 * is kept as passed in, so its length must not change while the adapter shows it.
 */
package invitation.maker.invitationcardmaker.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import invitation.maker.invitationcardmaker.R;
import invitation.maker.invitationcardmaker.listener.OnItemClickListener;

import java.io.File;

/**
 * The saved posters as image tiles, in the order of the array; a tap hands its position to the
 * listener.
 */
public class PosterGridAdapter extends RecyclerView.Adapter<PosterGridAdapter.TileHolder> {

    private final Context context;
    private final File[] files;
    private final OnItemClickListener listener;

    public PosterGridAdapter(Context context, File[] files, OnItemClickListener listener) {
        this.context = context;
        this.files = files;
        this.listener = listener;
    }

    @Override
    public TileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TileHolder(LayoutInflater.from(context).inflate(R.layout.pm_gallery_lostrow, parent, false));
    }

    @Override
    public void onBindViewHolder(final TileHolder holder, int position) {
        // Each bind starts a new Glide load into the holder's ImageView, so a recycled tile shows
        // the placeholder until its new file is ready.
        Glide.with(context).load(files[position].getAbsolutePath()).centerCrop().placeholder(R.drawable.no_image).into(holder.thumbnail);
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read from the holder at tap time, not the one captured at bind
                // time, so it stays right after items move. RecyclerView gives NO_POSITION (-1)
                // for a holder that is no longer bound.
                listener.onClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return files.length;
    }

    static class TileHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;

        TileHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail_image);
        }
    }
}

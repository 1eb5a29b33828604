/*
 * Shows a row for each drawable resource, loaded by Glide with a thumbnail first, with a check
 * icon on at most one row. It tracks the selection exactly as BgImageListAdapter does, but
 * inflates pm_recycler_adapter rows. selectedIndex holds the checked position and changes on a row
 * tap or through setSelectedIndex, and only the affected rows are redrawn.
 */
package invitation.maker.invitationcardmaker.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import invitation.maker.invitationcardmaker.R;

public class ImageListAdapter extends RecyclerView.Adapter {

    Context context;
    int[] imageIds;
    /**
     * Position of the checked row. 500 leaves every row of a list of 500 or fewer unchecked until
     * the first selection.
     */
    int selectedIndex=500;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ImageViewHolder)holder,position);
    }

    public ImageListAdapter(Context context,int[] ids) {
        this.context=context;
        this.imageIds=ids;
    }

    @Override
    public int getItemCount() {
        return imageIds.length;
    }

    public void bindItem(ImageViewHolder holder,final int position){

        // Loads the resource id as a boxed Integer. On failure the row keeps the no_image
        // drawable.
        Glide
                .with(context)
                .load(Integer.valueOf(imageIds[position]))
                .thumbnail(0.1f)
                .crossFade()
                .fitCenter()
                .placeholder(R.drawable.no_image)
                .error(R.drawable.no_image)
                .into(holder.image);
        // Visibility is set in both branches because holders are recycled with the icon state of
        // their previous row.
        if(selectedIndex==position){
            holder.checkIcon.setVisibility(View.VISIBLE);
        }else {
            holder.checkIcon.setVisibility(View.INVISIBLE);
        }

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Notifies the previously checked position, then the new one. For example, a tap
                // on row 4 while row 1 is checked redraws just rows 1 and 4.
                notifyItemChanged(selectedIndex);
                selectedIndex=position;
                notifyItemChanged(selectedIndex);

            }
        });
    }

    public void setSelectedIndex(int index){
        this.selectedIndex=index;
        // A full rebind clears whatever row was checked before, since the old index is overwritten
        // first.
        notifyDataSetChanged();
    }

    public ImageViewHolder createHolder(ViewGroup parent,int viewType){
        ImageViewHolder pvh=new ImageViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pm_recycler_adapter, parent, false));
        parent.setId(viewType);
        parent.setFocusable(false);
        parent.setFocusableInTouchMode(false);
        return (pvh);
    }

    /**
     * One view type per position keeps every holder tied to a single position, so a holder is
     * never recycled across rows.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder{

        ImageView image;
        ImageView checkIcon;
        LinearLayout container;

        public ImageViewHolder(View itemView)
        {
            super(itemView);
            image=itemView.findViewById(R.id.item_image);
            checkIcon=itemView.findViewById(R.id.view_image);
            container=itemView.findViewById(R.id.lay);
        }
    }
}

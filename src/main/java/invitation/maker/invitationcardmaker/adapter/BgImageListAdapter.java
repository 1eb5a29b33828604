/*
 * Shows a row for each drawable resource, loads each through Glide with a low-resolution thumbnail
 * first, and marks at most one row with a check icon. The checked row is kept as a position in
 * selectedIndex. A tap on a row or a call to setSelectedIndex moves it, and the affected rows are
 * rebound so only the new row shows the check.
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

public class BgImageListAdapter extends RecyclerView.Adapter {

    Context context;
    int[] imageIds;
    /**
     * Position of the checked row. Starting at 500 means that, with 500 or fewer drawables, no row
     * is checked until a tap or a call to setSelectedIndex.
     */
    int selectedIndex=500;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BgImageViewHolder)holder,position);
    }

    public BgImageListAdapter(Context context, int[] ids) {
        this.context=context;
        this.imageIds=ids;
    }

    @Override
    public int getItemCount() {
        return imageIds.length;
    }

    public void bindItem(BgImageViewHolder holder, final int position){

        // Boxing the int makes Glide load it as a resource id. The no_image drawable shows while
        // loading and stays if the resource fails to load.
        Glide
                .with(context)
                .load(Integer.valueOf(imageIds[position]))
                .thumbnail(0.1f)
                .crossFade()
                .fitCenter()
                .placeholder(R.drawable.no_image)
                .error(R.drawable.no_image)
                .into(holder.image);
        // Both branches set visibility because a recycled holder keeps the icon state of the row
        // it last showed.
        if(selectedIndex==position){
            holder.checkIcon.setVisibility(View.VISIBLE);
        }else {
            holder.checkIcon.setVisibility(View.INVISIBLE);
        }

        // The listener is replaced on every bind, so position always matches the row this holder
        // currently shows.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old position is rebound first and loses its check, then the new one is
                // rebound and gains it. For example, going from 2 to 5 rebinds rows 2 and 5 and
                // nothing else.
                notifyItemChanged(selectedIndex);
                selectedIndex=position;
                notifyItemChanged(selectedIndex);
            }
        });
    }

    public void setSelectedIndex(int index){
        this.selectedIndex=index;
        // Every row is rebound because the previously checked position is not remembered here.
        notifyDataSetChanged();
    }

    public BgImageViewHolder createHolder(ViewGroup parent,int viewType){
        BgImageViewHolder pvh=new BgImageViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pm_recycler_adapterbg, parent, false));
        parent.setId(viewType);
        parent.setFocusable(false);
        parent.setFocusableInTouchMode(false);
        return (pvh);

    }

    /**
     * Each position gets its own view type, so RecyclerView never reuses one position's holder for
     * another position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static class BgImageViewHolder extends RecyclerView.ViewHolder{

        ImageView image;
        ImageView checkIcon;
        LinearLayout container;

        public BgImageViewHolder(View itemView)
        {
            super(itemView);
            image=itemView.findViewById(R.id.item_image);
            checkIcon=itemView.findViewById(R.id.view_image);
            container=itemView.findViewById(R.id.lay);
        }
    }
}

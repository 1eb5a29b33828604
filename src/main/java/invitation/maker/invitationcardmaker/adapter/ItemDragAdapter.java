/*
 * Lists sticker and text views, each paired with a long id, as rows of a drag-to-reorder list from
 * the draglistview library. Binding builds a preview for each row. A sticker's image child is
 * drawn into a bitmap and cropped to its visible drawable, while a text view's text, typeface,
 * colours and background are copied into the row. The lock icon of each row reads and flips the
 * live view's touchEnabled flag, so the row and the view share that state. The first element of
 * each pair is the id the library uses to track rows as they move.
 */
package invitation.maker.invitationcardmaker.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.support.v4.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.woxthebox.draglistview.DragItemAdapter;

import invitation.maker.invitationcardmaker.R;
import invitation.maker.invitationcardmaker.utils.BitmapUtils;
import invitation.maker.invitationcardmaker.sticker2.StickerTextView;
import invitation.maker.invitationcardmaker.view.PMAutoResizeTextView;
import invitation.maker.invitationcardmaker.view.StickerView;

import java.util.ArrayList;

public class ItemDragAdapter extends DragItemAdapter<Pair<Long, View>, ItemDragAdapter.ItemViewHolder>{

    /**
     * Layout inflated for each row; it must contain the ids looked up in ItemViewHolder.
     */
    private int layoutId;
    /**
     * Id of the view inside the row that starts a drag, handed to the library's ViewHolder.
     */
    private int dragHandleId;
    private boolean dragEnabled;
    Activity activity;


    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    public ItemDragAdapter(Activity activity, ArrayList<Pair<Long, View>> list, int layoutId,int grabHandleId, boolean dragEnabled){
        this.layoutId = layoutId;
        this.dragHandleId = grabHandleId;
        this.activity=activity;
        this.dragEnabled=dragEnabled;
        // The list is handed to the library, which keeps it as mItemList and reorders it as rows
        // are dragged.
        this.setItemList(list);
    }



    public ItemDragAdapter.ItemViewHolder createHolder(ViewGroup parent,int viewType){
        return new ItemDragAdapter.ItemViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(layoutId, parent, false));
    }

    /**
     * The super call lets the library set up drag state for this holder before the row content is
     * filled in.
     */
    @Override
    public void onBindViewHolder(final ItemDragAdapter.ItemViewHolder holder, final int position){
        super.onBindViewHolder(holder, position);
        // The preview comes from the live view itself, not from a stored copy.
        final View itemView =mItemList.get(position).second;
        try
        {
            if (itemView instanceof StickerView){
                // Clears the previous bitmap so a recycled holder does not show the last row's
                // image if rendering below fails.
                holder.image.setImageBitmap(null);

                // Child 1 is cast to ImageView further down, so a sticker's image must sit at that
                // index.
                View sticker=((StickerView) itemView).getChildAt(1);

                // The bitmap matches the child's laid-out size; a child that is not yet laid out
                // has width or height 0, createBitmap throws, and the catch below leaves the row
                // blank.
                Bitmap bitmap=Bitmap.createBitmap(sticker.getWidth(),sticker.getHeight(),Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(bitmap);
                sticker.draw(canvas);

                // crop the rendered sticker to the area actually covered by the scaled drawable
                Matrix m = ((ImageView)sticker).getImageMatrix();
                // Only the scale entries of the image matrix are read. For example, a 200x100
                // drawable at scale 1.5 in a 300x300 view gives 300x150, cropped from
                // x=(300-300)/2=0 and y=(300-150)/2=75. This assumes the drawable is centred in
                // the view.
                float[] values = new float[9];
                m.getValues(values);
                float actualscalex = values[Matrix.MSCALE_X];
                float actualscaley = values[Matrix.MSCALE_Y];

                Drawable d = ((ImageView)sticker).getDrawable();
                int originalWidth = d.getIntrinsicWidth();
                int originalHeight = d.getIntrinsicHeight();

                int scaledWidth = Math.round(originalWidth * actualscalex);
                int scaledHeight = Math.round(originalHeight * actualscaley);

                Bitmap cropped =Bitmap.createBitmap(bitmap,
                        ((bitmap.getWidth()-scaledWidth)/2),
                        ((bitmap.getHeight()-scaledHeight)/2),
                        scaledWidth, scaledHeight);

                holder.image.setImageBitmap(cropped);
                // Mirrors the preview the same way the sticker is flipped.
                holder.image.setRotationY(sticker.getRotationY());

                holder.image.setTag(mItemList.get(position));
                holder.image.setAlpha(1.0f);
                // A single space clears any text a recycled holder kept from a text row.
                holder.autoFitText.setText(" ");
            }

            if (itemView instanceof StickerTextView){
                // Child 2 of a text sticker is taken as its PMAutoResizeTextView; text, typeface
                // and colour state are copied from it.
                holder.autoFitText.setText(((PMAutoResizeTextView)((StickerTextView) itemView).getChildAt(2)).getText());
                holder.autoFitText.setTypeface(((PMAutoResizeTextView)((StickerTextView) itemView).getChildAt(2)).getTypeface());
                holder.autoFitText.setTextColor(((PMAutoResizeTextView)((StickerTextView) itemView).getChildAt(2)).getTextColors());
                holder.autoFitText.setGravity(Gravity.CENTER);
                holder.autoFitText.setMinTextSize(10);
                // A background colour takes priority over a background drawable. The alpha is
                // scaled from 0–255 to 0–1, so 128 gives about 0.5.
                if (((StickerTextView) itemView).getTextInfo().getBgColor() != 0){
                    Bitmap bitmap=Bitmap.createBitmap(150,150, Bitmap.Config.ARGB_8888);
                    Canvas canvas=new Canvas(bitmap);
                    canvas.drawColor(((StickerTextView) itemView).getTextInfo().getBgColor());
                    holder.image.setImageBitmap(bitmap);
                    holder.image.setAlpha(((StickerTextView) itemView).getTextInfo().getBgAlpha()/255f);
                } else {
                    // The string "0" marks no background drawable, and a transparent resource is
                    // shown.
                    if (((StickerTextView) itemView).getTextInfo().getBgDrawable().equals("0")) {
                        holder.image.setAlpha(1.0f);
                        holder.image.setImageResource(R.drawable.trans);
                    } else {
                        // The background drawable is stored by resource name and looked up in this
                        // app's package, then decoded at about 150x150.
                        int resId = activity.getResources().getIdentifier(((StickerTextView) itemView).getTextInfo().getBgDrawable(), "drawable", activity.getPackageName());
                        holder.image.setImageBitmap(BitmapUtils.decodeSampledResource(activity,resId,150,150));
                        holder.image.setAlpha(((StickerTextView) itemView).getTextInfo().getBgAlpha()/255f);
                    }
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }


        // The lock icon shows the view's current touchEnabled state: unlocked when touch is on.
        if (itemView instanceof StickerView){
            if (((StickerView) itemView).touchEnabled){
                holder.lockIcon.setImageResource(R.drawable.ic_unlock);
            }else {
                holder.lockIcon.setImageResource(R.drawable.ic_lock);
            }
        }

        if (itemView instanceof StickerTextView){
            if (((StickerTextView) itemView).touchEnabled){
                holder.lockIcon.setImageResource(R.drawable.ic_unlock);
            }else {
                holder.lockIcon.setImageResource(R.drawable.ic_lock);
            }
        }

        // The new state is the return value of setTouchEnabled or enableTouch, stored back into
        // touchEnabled, and the icon follows it.
        holder.lockIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemView instanceof StickerView){
                    if (((StickerView) itemView).touchEnabled){
                        ((StickerView) itemView).touchEnabled = ((StickerView) itemView).setTouchEnabled(false);
                        holder.lockIcon.setImageResource(R.drawable.ic_lock);
                    }else {
                        ((StickerView) itemView).touchEnabled = ((StickerView) itemView).setTouchEnabled(true);
                        holder.lockIcon.setImageResource(R.drawable.ic_unlock);
                    }
                }

                if (itemView instanceof StickerTextView){
                    if (((StickerTextView) itemView).touchEnabled){
                        ((StickerTextView) itemView).touchEnabled = ((StickerTextView) itemView).enableTouch(false);
                        holder.lockIcon.setImageResource(R.drawable.ic_lock);
                    }else {
                        ((StickerTextView) itemView).touchEnabled = ((StickerTextView) itemView).enableTouch(true);
                        holder.lockIcon.setImageResource(R.drawable.ic_unlock);
                    }
                }
            }
        });
    }

    /**
     * The pair's first element is unboxed as a long, so every pair must carry a non-null id.
     */
    @Override
    public long getUniqueItemId(int position) {
        Pair p=mItemList.get(position);
        return (long )p.first;
    }

    class ItemViewHolder extends DragItemAdapter.ViewHolder {
        TextView titleText;
        ImageView image;
        ImageView lockIcon;
        PMAutoResizeTextView autoFitText;

        ItemViewHolder(final View itemView){
            // Drag handle id and drag flag come from the enclosing adapter, which is why this is
            // an inner class.
            super(itemView, dragHandleId, dragEnabled);
            titleText = itemView.findViewById(R.id.text);
            image= itemView.findViewById(R.id.image1);
            lockIcon = itemView.findViewById(R.id.img_lock);
            autoFitText = itemView.findViewById(R.id.auto_fit_edit_text);
        }

        @Override
        public boolean onItemLongClicked(View view) {
            return true;
        }

        @Override
        public void onItemClicked(View view){
        }

    }
}

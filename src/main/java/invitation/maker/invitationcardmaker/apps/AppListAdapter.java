/*
 * Shows a list of AppInfo entries in a RecyclerView. Each row gets an icon and a larger image
 * loaded by Glide, the name and description, and two tap targets that open the app's store page.
 * RecyclerView calls onCreateViewHolder, which inflates the row through createAppViewHolder, and
 * then onBindViewHolder, which fills it through bindAppViewHolder. getItemCount limits the
 * positions passed in. The list is held by reference, so its size must not change without the
 * adapter being notified.
 */
package invitation.maker.invitationcardmaker.apps;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import invitation.maker.invitationcardmaker.R;
import invitation.maker.invitationcardmaker.main.AppConstants;

import java.util.List;

import net.idik.lib.cipher.so.CipherClient;

public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppViewHolder> {
    /**
     * This is the caller's list itself, not a copy, and getItemCount and every bind read it
     * directly.
     */
    List<AppInfo> apps;
    /**
     * Used for the Glide requests, the package manager lookup and starting the store activity, and
     * by AppViewHolder to load fonts from assets.
     */
    Context context;

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AppViewHolder viewHolder = createAppViewHolder(parent, viewType);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, final int position) {
        bindAppViewHolder(holder, position);
    }

    public AppListAdapter(Context context, List<AppInfo> apps) {
        this.context = context;
        this.apps = apps;
    }

    public AppViewHolder createAppViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        AppViewHolder viewHolder = new AppViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.all_app_list, parent, false));
        return viewHolder;
    }

    public void bindAppViewHolder(AppViewHolder holder, final int position) {
        // Each image path is the string from CipherClient.updatekey() followed by a folder and the
        // entry's file name, for example prefix + "image/icon/" + "a.png".
        Glide.with(context).load(CipherClient.updatekey()+"image/icon/"+apps.get(position).getIcon()).into(holder.iconView);
        Glide.with(context).load(CipherClient.updatekey()+"image/native/"+apps.get(position).getNativeImage()).into(holder.imageView);

        // Name or description can be null when the JSON lacks the key, and setText(null) then
        // shows an empty view.
        holder.nameView.setText(apps.get(position).getAppName());
        holder.descView.setText(apps.get(position).getDescription());

        // Tapping the row and tapping the install button run the same code.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + apps.get(position).getAppId()));
                // The activity starts only when at least one activity can handle the market URI.
                // Otherwise the tap does nothing, where startActivity would throw
                // ActivityNotFoundException.
                if (context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() >= 1) {
                    context.startActivity(intent);
                }
            }
        });

        holder.installButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + apps.get(position).getAppId()));
                if (context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() >= 1) {
                    context.startActivity(intent);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // Limits every position that RecyclerView passes to bindAppViewHolder, so
        // apps.get(position) stays in range while the list is unchanged.
        return apps.size();
    }

    /**
     * This is an inner, non-static class, so its constructor can reach the adapter's context to
     * load fonts.
     */
    public class AppViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView, imageView;
        TextView nameView,descView;
        Button installButton;

        public AppViewHolder(View itemView) {
            super(itemView);

            // Each id must exist in R.layout.all_app_list. A missing id leaves its field null, and
            // binding then throws.
            iconView = itemView.findViewById(R.id.imgappicon);
            imageView = itemView.findViewById(R.id.imgapp);
            nameView = itemView.findViewById(R.id.txtappname);
            descView = itemView.findViewById(R.id.txtappdesc);
            installButton = itemView.findViewById(R.id.btninstall);
            // Uses the adapter's context, not the parent's. createFromAsset throws if
            // AppConstants.FONT_PATH is not in assets. The font loads three times per holder.
            installButton.setTypeface(Typeface.createFromAsset(context.getAssets(),
                    AppConstants.FONT_PATH));
            nameView.setTypeface(Typeface.createFromAsset(context.getAssets(),
                    AppConstants.FONT_PATH));
            descView.setTypeface(Typeface.createFromAsset(context.getAssets(),
                    AppConstants.FONT_PATH));
        }

    }

}

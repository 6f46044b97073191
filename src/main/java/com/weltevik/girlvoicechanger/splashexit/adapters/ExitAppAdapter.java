/*
 * Adapts the top row of promoted apps for a RecyclerView. Each item shows the app name, an icon
 * loaded by Glide with the launcher icon as placeholder, and a background chosen by position.
 * Tapping the item or its button opens the app's link with an ACTION_VIEW intent, and a toast is
 * shown when no app handles it. The constructor keeps the given list by reference, and setApps
 * clears and refills that same list and redraws.
 */
package com.weltevik.girlvoicechanger.splashexit.adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.weltevik.girlvoicechanger.R;
import com.weltevik.girlvoicechanger.splashexit.c.AppItem;

import java.util.ArrayList;

public class ExitAppAdapter extends RecyclerView.Adapter<ExitAppAdapter.ExitViewHolder> {
    Context context;
    View itemView;
    LayoutInflater inflater;
    ArrayList<AppItem> apps = new ArrayList<>();

    class ExitViewHolder extends RecyclerView.ViewHolder {
        Button actionButton;
        ImageView iconView;
        TextView nameView;
        RelativeLayout container;

        public ExitViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.txt_explore_app_name);
            // The selected state lets the name scroll when the layout uses marquee ellipsizing.
            nameView.setSelected(true);
            iconView = (ImageView) itemView.findViewById(R.id.img_explore_app_icon);
            container = (RelativeLayout) itemView.findViewById(R.id.rl_explore_app_single_main);
            actionButton = (Button) itemView.findViewById(R.id.btn);

            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at click time, so a recycled holder opens the
                    // link of the item it currently shows.
                    try {
                        context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(apps.get(getAdapterPosition()).getLink())));
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }
                }
            });

            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The button repeats the container's action, so either tap opens the same
                        // link.
                        context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(apps.get(getAdapterPosition()).getLink())));
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    public ExitAppAdapter(Context context, ArrayList<AppItem> apps) {
        this.context = context;
        // The list is kept, not copied, so later setApps calls change the caller's list in place.
        this.apps = apps;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public ExitViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView = inflater.inflate(R.layout.ad_list_item_exit, parent, false);
        return new ExitViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ExitViewHolder holder, int position) {
        holder.nameView.setText(apps.get(position).getName());
        // Only positions 0, 1 and 2 get a shadow background; showApps hands this adapter at most
        // three items.
        if (position==0){
            holder.container.setBackgroundResource(R.drawable.ad_shadow_4);
        }else if (position==1){
            holder.container.setBackgroundResource(R.drawable.ad_shadow_5);
        }else if (position==2){
            holder.container.setBackgroundResource(R.drawable.ad_shadow_6);
        }

        // Glide loads the icon asynchronously into the holder's view, and the placeholder shows
        // until it arrives.
        Glide.with(context).load(apps.get(position).getIcon()).centerCrop().placeholder(R.mipmap.ic_launcher).into(holder.iconView);
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    public void setApps(ArrayList<AppItem> newApps) {
        // newApps must be a different list from apps, because clearing first would empty it before
        // the copy.
        apps.clear();
        apps.addAll(newApps);
        notifyDataSetChanged();
    }
}

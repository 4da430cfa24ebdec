/*
 * Binds BannerItem entries to banner_item rows. The image gets a fixed height, the row even
 * padding and the name the black font, and Glide loads the thumbnail over the default tile. Taps
 * go through the hosting MainActivity: to handleDeepLink when the item has a link, and to
 * openCategory by name otherwise. Binding and tapping each catch and print their own errors, so
 * one bad item doesn't stop the list.
 */
package com.ixnonor.crafts.others;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixnonor.crafts.activity.MainActivity;

import java.util.ArrayList;

import oddly.satisfying.videos.relax.R;

/**
 * The home list's category banners: one image with its name per item. A tap routes the item's
 * deep link when it has one, otherwise opens the category.
 */
public class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.BannerHolder> {
    /**
     * Held as given. Its size is the item count.
     */
    ArrayList<BannerItem> items;
    /**
     * height is the whole row height in pixels and space comes from spaceHorizontal. The image
     * takes the row height minus that space.
     */
    int height, space;
    Typeface blackFont;
    FragmentActivity activity;

    public BannerAdapter(ArrayList<BannerItem> items, int height, int width, int spaceHorizontal, int spaceVertical,
                         ArrayList<Integer> excludedPositions, Typeface regularFont, Typeface blackFont,
                         boolean hasConnection, int memoryClass, Resources resources, String packageName,
                         FragmentActivity activity, Object unused, View progressView, boolean flag,
                         RecyclerView recyclerView) {
        this.items = items;
        this.height = height;
        this.space = spaceHorizontal;
        this.blackFont = blackFont;
        this.activity = activity;
    }

    static class BannerHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name;

        BannerHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.bannerImage);
            name = itemView.findViewById(R.id.bannerName);
        }
    }

    @NonNull
    @Override
    public BannerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.banner_item, parent, false);
        return new BannerHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BannerHolder holder, int position) {
        final BannerItem item = items.get(position);
        try {
            // Full-width rows are half as high as they are wide; half-width ones keep that height.
            holder.image.getLayoutParams().height = height - space;
            // With height 300 and space 20, the image is 280 high and each side gets 10 of
            // padding, so the top and bottom padding plus the image fill 300.
            holder.itemView.setPadding(space / 2, space / 2, space / 2, space / 2);
            holder.name.setText(item.getName());
            // A null font keeps the typeface from the layout.
            if (blackFont != null)
                holder.name.setTypeface(blackFont);
            // The default tile shows while the thumbnail loads.
            Glide.with(activity).load(item.getThumbnailUrl())
                    .placeholder(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.tile_default_diet, null))
                    .into(holder.image);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set outside the try, so a row whose layout or image setup failed can still be tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Assumes the adapter's activity is a MainActivity. Any other activity throws
                // ClassCastException here, which is caught, and the tap does nothing.
                try {
                    // A null or empty link both count as no link and fall back to openCategory.
                    if (item.getLink() != null && !item.getLink().isEmpty())
                        ((MainActivity) activity).handleDeepLink(item.getLink(), item.getName(), activity);
                    else
                        ((MainActivity) activity).openCategory(item.getName(), item.getName(), false, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}

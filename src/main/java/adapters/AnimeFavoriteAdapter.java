/*
 * Binds a list of image locations to a RecyclerView. Each row inflates anime_favorite_item, and
 * Glide loads the location at that position into its favoriteImage view, showing tile_default_diet
 * until the load finishes. The list is kept by reference, so the caller's later edits show once
 * the adapter is notified of them.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import oddly.satisfying.videos.relax.R;

/**
 * Shows the favourite anime images. Each favourite is the image's location (URL or file path),
 * loaded with Glide over the default tile.
 */
public class AnimeFavoriteAdapter extends RecyclerView.Adapter<AnimeFavoriteAdapter.FavoriteHolder> {
    /**
     * Held as given, not copied. Its size is the item count and a row position indexes it
     * directly.
     */
    List<String> favorites;
    Context context;

    public AnimeFavoriteAdapter(List<String> favorites, Context context) {
        this.favorites = favorites;
        this.context = context;
    }

    @NonNull
    @Override
    public FavoriteHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.anime_favorite_item, parent, false);
        return new FavoriteHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FavoriteHolder holder, int position) {
        // Glide clears any earlier request on a recycled view's target, so a reused row doesn't
        // end up with the previous row's image.
        Glide.with(context).load(favorites.get(position)).placeholder(R.drawable.tile_default_diet).into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return favorites.size();
    }

    static class FavoriteHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        FavoriteHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.favoriteImage);
        }
    }
}

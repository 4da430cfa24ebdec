/*
 * Keeps the card, thumbnail, title and author views of one row so binding can set them without
 * looking them up again.
 */
package app.ui.favorite;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import oddly.satisfying.videos.relax.R;

public class FavoriteViewHolder extends RecyclerView.ViewHolder {
    ImageView thumbnail;
    TextView titleView, authorView;
    CardView cardView;

    public FavoriteViewHolder(@NonNull View itemView) {
        super(itemView);
        // findViewById returns null for an id the inflated layout lacks, and the adapter's catch
        // blocks absorb the failure when that field is used.
        cardView = itemView.findViewById( R.id.favoriteCardView);
        thumbnail = itemView.findViewById( R.id.favoriteImageView);
        titleView = itemView.findViewById( R.id.favoriteName);
        authorView = itemView.findViewById( R.id.authorName);

    }
}

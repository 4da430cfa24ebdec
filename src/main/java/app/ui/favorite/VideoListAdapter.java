/*
 * Shows a list of BannerItem entries as cards: each row gets the item's title and channel, a
 * Glide-loaded thumbnail, and a click handler that starts SecondMainActivity with extras built
 * from the item's code. The adapter keeps the list it is given by reference, so getItemCount and
 * each bind read its current contents. Errors while binding or clicking are printed and not
 * rethrown, so a bad item leaves a partly filled row instead of a crash.
 */
package app.ui.favorite;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.others.BannerItem;

import java.util.ArrayList;

import oddly.satisfying.videos.relax.R;

public class VideoListAdapter extends RecyclerView.Adapter<FavoriteViewHolder> {
    ArrayList<BannerItem> items;
    Context context;
    int lastPosition = 0;
    String lastQuery = "", lastTag = "";
    int lastCount = 0;

    public VideoListAdapter(Context context, ArrayList<BannerItem> items) {
        this.context = context;
        this.items = items;
        // A null list fails here with a NullPointerException before any row is bound.
        Log.d("thearticleadapter", "from constructor " + items.size());
    }

    @NonNull
    @Override
    public FavoriteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent supplies the layout params, and attachToRoot is false because RecyclerView
        // attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.favorite_content_new, parent, false);
        Log.d("thearticleadapter", "from viewholder");
        return new FavoriteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FavoriteViewHolder holder, int position) {
        // If setting the text throws, the stack trace is printed and binding continues with the
        // thumbnail and the click handler.
        try {
            holder.titleView.setText(items.get(position).getTitle());
            holder.authorView.setText(items.get(position).getChannel());

        } catch ( Exception e ) {
            try {
                e.printStackTrace();
            } catch ( Exception exception ) {
                exception.printStackTrace();
                return;
            }

        }

        try {
            try {
                // Request the hq720 image in place of the hqdefault one
                if (items.get(position).getThumbnailUrl().contains("hqdefault")) {
                    // Both branches use tile_default_diet as placeholder. Only this branch adds a
                    // second request, built on the unchanged URL, for when hq720 fails.
                    Glide.with(context).load(items.get(position).getThumbnailUrl().replace("hqdefault", "hq720")).placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.tile_default_diet, null)).error(Glide.with(context).load(items.get(position).getThumbnailUrl())).into(holder.thumbnail);
                } else
                    Glide.with(context).load(items.get(position).getThumbnailUrl()).placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.tile_default_diet, null)).into(holder.thumbnail);

            } catch ( Exception e ) {
                e.printStackTrace();
            }



            // The listener captures this bind's position and reads the item at that index only
            // when the card is tapped.
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent intent = new Intent(context, SecondMainActivity.class);
                        if (items.get(position).getCode().contains("_shortsVideo")) {
                            // Shorts codes have the form <video>_shortsVideo_<category>
                            String[] shortsData = items.get(position).getCode().split("_shortsVideo_");
                            String videoLink = "";
                            String category = "";
                            // The array can be empty: a code of exactly "_shortsVideo_" splits
                            // into no elements, so both values stay empty.
                            if (shortsData.length > 0){
                                videoLink = shortsData[0];
                            }
                            if (shortsData.length > 1){
                                category = shortsData[1];
                            }
                            // Example: "abc_shortsVideo_" splits to just ["abc"], because split
                            // drops trailing empty strings, so the plain player opens with code
                            // "abc"; "abc_shortsVideo_cats" opens the shorts player with category
                            // "cats".
                            if(category.isEmpty()){
                                intent.putExtra("playerfragment", true);
                            }else{
                                intent.putExtra("playerShortsFavfragment", true);
                                intent.putExtra("category", category);
                            }
                            intent.putExtra("code", videoLink);
                        }
                        else {
                            // Any other code is passed on whole to the plain player.
                            intent.putExtra("playerfragment", true);
                            intent.putExtra("code", items.get(position).getCode());
                        }
                        // Title and channel are added on both paths.
                        intent.putExtra("title", items.get(position).getTitle());
                        intent.putExtra("channel", items.get(position).getChannel());
                        context.startActivity(intent);
                    } catch ( Exception e ) {
                        try {
                            e.printStackTrace();
                        } catch ( Exception exception ) {
                            exception.printStackTrace();
                        }

                    }
                }
            });
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}

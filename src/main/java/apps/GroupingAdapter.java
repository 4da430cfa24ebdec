/*
 * Fills a vertical list of app groupings. Each row shows one AppGroup's name, description and
 * image, plus a horizontal strip of its app tiles built by hand. The row count comes from
 * groupingTypes, while the group shown at position p is groupings.get(groupingIndices.get(p)), so
 * the three lists that setGroupings replaces together must agree. Every bind rebuilds the strip
 * and wires each tile to open OtherAppsActivity with the app's package name. Binding errors are
 * printed and swallowed, which leaves a row partly filled rather than stopping the list.
 */
package apps;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixnonor.crafts.fragment.grouping.OtherAppsActivity;

import java.util.ArrayList;

import id.ApiClient;
import oddly.satisfying.videos.relax.R;

/**
 * Lists the app groupings: row p shows group groupingIndices.get(p) (its name, description, image
 * and a row of its apps). Tapping an app opens OtherAppsActivity with the app's package as
 * "appName".
 */
public class GroupingAdapter extends RecyclerView.Adapter<GroupingAdapter.GroupingViewHolder> {
    FragmentActivity context;
    /**
     * Used only to start OtherAppsActivity from tile taps. context serves inflation and Glide.
     */
    FragmentActivity activity;
    ApiClient dataStore;
    /**
     * Starts empty, so a bind before setGroupings fails the lookup inside the try and leaves that
     * row's views unfilled.
     */
    ArrayList<AppGroup> groupings = new ArrayList<>();
    ArrayList<String> groupingTypes;
    /**
     * Maps a row position to an index into groupings. For example, groupingIndices [2, 0] shows
     * groupings[2] in row 0 and groupings[0] in row 1.
     */
    ArrayList<Integer> groupingIndices;
    /**
     * Pixel sizes from the caller. The tile width is derived from width.
     */
    int width, height;

    public GroupingAdapter(FragmentActivity context, FragmentActivity activity, ApiClient dataStore,
                           ArrayList<String> groupingTypes, ArrayList<Integer> groupingIndices, int width, int height) {
        this.context = context;
        this.activity = activity;
        this.dataStore = dataStore;
        this.groupingTypes = groupingTypes;
        this.groupingIndices = groupingIndices;
        this.width = width;
        this.height = height;
    }

    /**
     * Replaces all three lists at once and redraws every row, because the row count and the index
     * mapping depend on each other.
     */
    public void setGroupings(ArrayList<AppGroup> groupings, ArrayList<String> groupingTypes, ArrayList<Integer> groupingIndices) {
        this.groupings = groupings;
        this.groupingTypes = groupingTypes;
        this.groupingIndices = groupingIndices;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public GroupingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GroupingViewHolder(LayoutInflater.from(context).inflate(R.layout.grouping_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GroupingViewHolder holder, int position) {
        try {
            // Makes two lookups: position to group index, then index to group. An out-of-range
            // value in either lands in the outer catch.
            AppGroup group = groupings.get(groupingIndices.get(position));
            holder.groupName.setText(group.getName());
            holder.groupDescription.setText(group.getShortDescription());
            try {
                Glide.with(context).load(group.getImageUrl()).into(holder.groupImage);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Removes the tiles left from whatever this recycled holder showed before. Without it,
            // the new group's apps would be appended after the old ones.
            holder.groupApps.removeAllViews();
            if (group.getApps() != null) {
                for (AppItem app : group.getApps()) {
                    // Inflated with the strip as parent but not attached. This gives the tile
                    // LinearLayout params, which can be resized before addView. For example, width
                    // 1080 makes each tile 360 wide.
                    View appView = LayoutInflater.from(context).inflate(R.layout.grouping_app_item, holder.groupApps, false);
                    // about three tiles across the screen
                    appView.getLayoutParams().width = width / 3;
                    ((TextView) appView.findViewById(R.id.appName)).setText(app.getName());
                    try {
                        // A null or unparseable colour throws here. The catch keeps the layout's
                        // background and goes on to load the tile's images.
                        appView.setBackgroundColor(Color.parseColor(app.getColor()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        Glide.with(context).load(app.getBackImageUrl()).into((ImageView) appView.findViewById(R.id.appBackImage));
                        Glide.with(context).load(app.getFrontImageUrl()).into((ImageView) appView.findViewById(R.id.appFrontImage));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    appView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // The listener captures this iteration's app, so each tile opens
                                // its own package name under "appName".
                                Intent intent = new Intent(activity, OtherAppsActivity.class);
                                intent.putExtra("appName", app.getPackageName());
                                activity.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    holder.groupApps.addView(appView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The count follows groupingTypes, not groupings, so every position below it needs an
        // entry in groupingIndices that points into groupings.
        return groupingTypes.size();
    }

    static class GroupingViewHolder extends RecyclerView.ViewHolder {
        ImageView groupImage;
        TextView groupName, groupDescription;
        LinearLayout groupApps;

        GroupingViewHolder(View itemView) {
            super(itemView);
            groupImage = itemView.findViewById(R.id.groupImage);
            groupName = itemView.findViewById(R.id.groupName);
            groupDescription = itemView.findViewById(R.id.groupDescription);
            groupApps = itemView.findViewById(R.id.groupApps);
        }
    }
}

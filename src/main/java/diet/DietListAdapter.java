/*
 * A RecyclerView adapter driven by viewTypes: its size is the item count, and each entry chooses
 * the holder. Plan rows read items shifted by one to skip the header. The header binds from the
 * course lists and the shared preferences file, and its dialog writes the chosen course back there
 * before restarting MainActivity. Binding errors are caught and printed, so one bad row leaves the
 * rest of the list drawing.
 */
package diet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.diet_list.DietListFragment;

import id.ApiClient;

import java.util.ArrayList;

import oddly.satisfying.videos.relax.R;

/**
 * The course list on phones: row 0 is the course picker ("coursesSelect"), every row after it one
 * plan ("newDietData"), in the order of items. (itemPositions holds each plan's index in the
 * server's plans array, which differs from its row when a malformed plan was skipped.) Choosing a
 * course stores it and reopens MainActivity on the course tab, which builds the list for that
 * course.
 */
public class DietListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType and checked again in onCreateViewHolder.
     */
    static final int COURSES_SELECT = 0;
    static final int DIET_DATA = 1;

    Context context;
    Activity activity;
    ArrayList<DietItem> items;
    InterstitialAd interstitialAd;
    ArrayList<String> courseNames;
    ArrayList<String> coursePackageNames;
    ArrayList<String> viewTypes;
    /**
     * Layout for plan rows. A subclass replaces it in its constructor, before the RecyclerView
     * asks for holders.
     */
    int rowLayout = R.layout.diet_list_item;

    public DietListAdapter(Context context, Activity activity, ArrayList<DietItem> items, InterstitialAd interstitialAd, ApiClient apiClient, ArrayList<String> courseNames, ArrayList<String> coursePackageNames, DietListFragment fragment, ArrayList<String> viewTypes, ArrayList<Integer> itemPositions) {
        this.context = context;
        this.activity = activity;
        this.items = items;
        this.interstitialAd = interstitialAd;
        this.courseNames = courseNames;
        this.coursePackageNames = coursePackageNames;
        this.viewTypes = viewTypes;
    }

    /**
     * Replaces the stored ad, for one that finishes loading after the adapter was built.
     */
    public void setInterstitialAd(InterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    @Override
    public int getItemViewType(int position) {
        // Any entry other than exactly "coursesSelect" is a plan row. viewTypes needs an entry for
        // every position, since it also sets the item count.
        return viewTypes.get(position).equals("coursesSelect") ? COURSES_SELECT : DIET_DATA;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == COURSES_SELECT) {
            return new CourseViewHolder(LayoutInflater.from(context).inflate(R.layout.diet_course_select, parent, false));
        }
        return new DietViewHolder(LayoutInflater.from(context).inflate(rowLayout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        try {
            if (holder instanceof CourseViewHolder) {
                bindCourses((CourseViewHolder) holder);
            } else {
                DietViewHolder dietHolder = (DietViewHolder) holder;
                // Row 0 is the header, so position 3 shows items[2]. This holds only while the
                // header is the sole non-plan entry and comes first in viewTypes.
                DietItem item = items.get(position - 1);
                dietHolder.title.setText(item.getTitle());
                dietHolder.text.setText(item.getText());
                dietHolder.featured.setText(item.getFeatured());
                // Glide loads the thumbnail asynchronously into the recycled ImageView, so a
                // reused holder shows the new plan's image.
                Glide.with(context).load(item.getThumbnailUrl()).into(dietHolder.thumbnail);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The header shows the chosen course, or a prompt; it is hidden while courseVisibility has no
     * courses.
     */
    void bindCourses(CourseViewHolder holder) {
        // If either list is missing, the whole header row is hidden. The click handler below
        // indexes both lists with the same position, so it needs both.
        if (courseNames == null || coursePackageNames == null) {
            holder.itemView.setVisibility(View.GONE);
            return;
        }
        // Made visible again explicitly, because a recycled holder may have been hidden on an
        // earlier bind.
        holder.itemView.setVisibility(View.VISIBLE);
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // Shows the choose_course prompt until a course name has been saved.
        holder.courseName.setText(prefs.getString("currentCourseName", context.getString(R.string.choose_course)));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The dialog is built on the activity because a dialog needs an activity
                    // window. Its preselected row is the stored position, and -1 means no row is
                    // checked.
                    new AlertDialog.Builder(activity)
                            .setTitle(R.string.choose_course)
                            .setSingleChoiceItems(courseNames.toArray(new String[0]), prefs.getInt("currentCourseIdPos", -1), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Dismissed before the activity finishes, so the dialog's
                                    // window is not left attached to a finishing activity.
                                    dialog.dismiss();
                                    // Id, name and position are saved from the same index, so
                                    // courseNames and coursePackageNames must be parallel lists of
                                    // equal length. apply writes to disk later, but the in-memory
                                    // values are visible at once to the restarted activity.
                                    prefs.edit()
                                            .putString("currentCourseId", coursePackageNames.get(which))
                                            .putString("currentCourseName", courseNames.get(which))
                                            .putInt("currentCourseIdPos", which)
                                            .apply();
                                    // CLEAR_TOP with NEW_TASK brings a fresh MainActivity to the
                                    // top. The fromCourseSelect extra marks the restart as a
                                    // course change.
                                    Intent i = new Intent(activity, MainActivity.class);
                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    i.putExtra("fromCourseSelect", true);
                                    // The finishing activity can still start the new one, because
                                    // it stays valid until it is destroyed.
                                    activity.finish();
                                    activity.startActivity(i);
                                }
                            })
                            .show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return viewTypes.size();
    }

    /**
     * Header holder; only the course name view is looked up here, and bindCourses sets the click
     * listener on the whole row.
     */
    static class CourseViewHolder extends RecyclerView.ViewHolder {
        TextView courseName;

        CourseViewHolder(@NonNull View itemView) {
            super(itemView);
            courseName = itemView.findViewById(R.id.courseName);
        }
    }

    /**
     * Plan row holder. These ids must exist in both diet_list_item and diet_grid_item; otherwise
     * the fields are null and binding fails inside onBindViewHolder's catch.
     */
    static class DietViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView title, text, featured;

        DietViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.dietImage);
            title = itemView.findViewById(R.id.dietTitle);
            text = itemView.findViewById(R.id.dietText);
            featured = itemView.findViewById(R.id.dietFeatured);
        }
    }
}

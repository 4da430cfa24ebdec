/*
 * Subclass of DietListAdapter that changes only the plan row layout; binding, view types and
 * course picking are inherited unchanged.
 */
package diet;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.ixnonor.crafts.diet_list.DietListFragment;

import id.ApiClient;

import java.util.ArrayList;

import oddly.satisfying.videos.relax.R;

/**
 * The course list on tablets: the same rows as DietListAdapter, plans drawn as grid cards (the
 * fragment's GridLayoutManager lets the course picker span both columns).
 */
public class DietGridAdapter extends DietListAdapter {

    public DietGridAdapter(Context context, Activity activity, ArrayList<DietItem> items, InterstitialAd interstitialAd, ApiClient apiClient, ArrayList<String> courseNames, ArrayList<String> coursePackageNames, DietListFragment fragment, ArrayList<String> viewTypes, ArrayList<Integer> itemPositions) {
        super(context, activity, items, interstitialAd, apiClient, courseNames, coursePackageNames, fragment, viewTypes, itemPositions);
        // Must be set here, before any holder is created, because onCreateViewHolder inflates
        // rowLayout for every plan row. The grid layout must keep the view ids that DietViewHolder
        // looks up.
        rowLayout = R.layout.diet_grid_item;
    }
}

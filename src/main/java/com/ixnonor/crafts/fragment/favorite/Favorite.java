/*
 * Shows the favorite items kept by an ApiClient store, either as a one-column list or a two-column
 * grid, or shows an empty-state layout when there are none. onViewCreated finds the views, takes
 * the store from the hosting MainActivity or builds a new one, reads the favorites and passes a
 * non-empty list to showFavorites. showFavorites picks the layout manager, builds a
 * VideoListAdapter and hands it to applyAdapterWhenConnected. That method attaches the adapter
 * only while a network is up. Otherwise a retry dialog keeps asking until the network returns or
 * the user cancels, which finishes the activity.
 */
package com.ixnonor.crafts.fragment.favorite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.favorite.VideoListAdapter;

import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.others.BannerItem;

import id.ApiClient;

import java.util.ArrayList;

import oddly.satisfying.videos.relax.R;

public class Favorite extends Fragment {
    private ConstraintLayout noDataLayout;
    private View rootView ;
    private RecyclerView favoriteList;
    ApiClient favoriteStore;


    /**
     * Builds a non-cancellable dialog, so back presses and outside taps can't dismiss it and the
     * user must pick Retry or Cancel. Retry checks the network again and either attaches the
     * adapter or builds and shows a fresh dialog, repeating for as long as the network stays down.
     * Cancel finishes the context cast to an Activity. If building fails, null is returned, the
     * caller's show() throws into its own catch, and no dialog appears.
     */
    private AlertDialog buildConnectionDialog(final Context context, final RecyclerView recyclerView, final VideoListAdapter adapter) {
        AlertDialog alertDialog;

        try {
            alertDialog = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(getString(R.string.no_connection))
                    .setMessage(getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                if(hasNetworkConnection(context) ){
                                    recyclerView.setAdapter(adapter);
                                }
                                else{
                                    buildConnectionDialog(context, recyclerView,adapter).show();
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try{
                                ((Activity)context).finish();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }).create();

        }catch (Exception e){
            e.printStackTrace();
            alertDialog= null;
        }
        return alertDialog;

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_favorite, container, false);
        return rootView;
    }


    /**
     * Starts at true, so a lookup that throws, for example on a null ConnectivityManager, reports
     * a connection and lets the adapter be attached. Otherwise the result is true only when there
     * is an active network and it is connected.
     */
    public boolean hasNetworkConnection(Context context) {
        boolean result = true;
        try {
            final ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            result = activeNetworkInfo != null && activeNetworkInfo.isConnected();
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    public void applyAdapterWhenConnected(Context context ,final RecyclerView recyclerView, final VideoListAdapter adapter){
        try{
            if(hasNetworkConnection(context)){
                recyclerView.setAdapter(adapter);
            }else{
                buildConnectionDialog(context,recyclerView,adapter).show();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        noDataLayout = view.findViewById(R.id.noDataLayout);

        favoriteList = view.findViewById(R.id.favoriteRecyclerView);

        try{
            // When the host is not a MainActivity, as with FavoriteActivity, the cast throws and
            // the catch builds a fresh ApiClient. A MainActivity whose appHelper is still null
            // gets a fresh ApiClient the same way.
            favoriteStore = ((MainActivity)getActivity()).appHelper;
            if(favoriteStore==null) {

                favoriteStore = new ApiClient(getActivity(), null, null);
            }
        }catch (Exception e){
            favoriteStore = new ApiClient(getActivity(), null, null);
        }

        try{
            ArrayList<BannerItem> favorites = favoriteStore.store.getFavorites();
        // A null or empty list hides the RecyclerView and shows noDataLayout instead. Any
        // exception while reading is only logged and leaves both views as they were inflated.
        if(favorites!=null && favorites.size()>0){
            favoriteList.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            showFavorites(favorites);
        }else{
            favoriteList.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);

        }
       }catch (Exception e){
            Log.d("thearticleadapter","from error "+e.getMessage());
            e.printStackTrace();
       }
    }

    public void showFavorites(ArrayList<BannerItem> favorites){
        // Keeps up to 20 off-screen item views ready before they are handed back to the recycled
        // pool.
        favoriteList.setItemViewCacheSize(20);
        favoriteList.setDrawingCacheEnabled(true);
        favoriteList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // Zero or one favorite uses a single-column list, and two or more use a two-column grid,
        // so five favorites fill three rows with the last one alone.
        if(favorites.size()<=1){
            favoriteList.setLayoutManager(linearLayoutManager);
        }else{
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
            favoriteList.setLayoutManager(gridLayoutManager);
        }
        VideoListAdapter videoListAdapter = new VideoListAdapter(getContext(), favorites);
        applyAdapterWhenConnected(getContext(),favoriteList, videoListAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


    }

}

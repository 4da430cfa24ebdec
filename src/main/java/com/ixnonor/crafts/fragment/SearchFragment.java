/*
 * Shows a one-column list of entries from MainActivity.recentItems and narrows it as the user
 * types in a search box, matching case-insensitively on substrings. onCreateView builds the view
 * once and caches it in rootView, so later calls return the same view with its adapter and text
 * listener already attached. Each text change runs filterResults, which replaces filteredResults
 * with a new list. The listener then hands that list to the adapter and shows or hides the
 * no-results label.
 */
package com.ixnonor.crafts.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.others.SearchAdapter;

import id.ApiClient;

import oddly.satisfying.videos.relax.R;

import java.util.ArrayList;

public class SearchFragment extends Fragment {

    /**
     * filterResults assigns a fresh list here instead of clearing this one, so the adapter must be
     * given the new reference after every filter.
     */
    public ArrayList<String> filteredResults = new ArrayList<>();
    View rootView;
    EditText searchBox;
    TextView noResultsView;
    SearchAdapter resultsAdapter;

    RecyclerView recyclerView;

    ApiClient searchHelper;
    Boolean searchEnabled = true;

    /**
     * Keeps each recent item whose lowercase form contains the lowercase query, so "cat" matches
     * "Wildcats" but not "Dog", and an empty query keeps every item. If iterating recentItems
     * throws, the exception is printed and filteredResults keeps whatever was added before the
     * failure.
     */
    private void filterResults(String text) {
        try {

            String query = text.toLowerCase();

            filteredResults = new ArrayList<>();
            for (String item : MainActivity.recentItems) {
                if (item.toLowerCase().contains(query)) {
                    filteredResults.add(item);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {


        // Inflation and wiring happen only on the first call; later calls skip this block and
        // return the cached view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.search_fragment, container, false);


            // Uses the activity's appHelper when the host is a MainActivity that has one; a null
            // helper or a failed cast falls back to a new ApiClient.
            try {
                searchHelper = ((MainActivity) getActivity()).appHelper;
                if (searchHelper == null) {
                    searchHelper = new ApiClient(getActivity(), null, null);
                }
            } catch (Exception e) {
                searchHelper = new ApiClient(getActivity(), null, null);
            }

            recyclerView = rootView.findViewById(R.id.recyclerView);

            searchBox = rootView.findViewById(R.id.search_box);
            noResultsView = rootView.findViewById(R.id.noresults);

            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
            recyclerView.setLayoutManager(layoutManager);


            try {

                // The empty query fills the list with all recent items before the adapter is built
                // from it.
                filterResults("");

            } catch (Exception e) {
                e.printStackTrace();
            }


            resultsAdapter = (new SearchAdapter(filteredResults, getActivity()));
            recyclerView.setAdapter(resultsAdapter);


            searchBox.setHint("Search here");

            searchBox.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    try {
                        String text = s.toString().toLowerCase(); // text contains the entered text
                        filterResults(text);
                        // filterResults replaced the list, so the adapter is given the new one
                        // before notifyDataSetChanged() runs.
                        resultsAdapter.updateList(filteredResults);
                        resultsAdapter.notifyDataSetChanged();

                        try {
                            // An empty result shows the no-results label; any match hides it
                            // again.
                            if (filteredResults.size() < 1) {
                                noResultsView.setVisibility(View.VISIBLE);
                            } else {
                                noResultsView.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
            });


        }
        return rootView;
    }

}

/*
 * Shows search results, one row per category name, and opens the tapped category. Inside
 * MainActivity it calls openCategory directly; from any other FragmentActivity it starts
 * SecondMainActivity with the video-list extras.
 */
package com.ixnonor.crafts.others;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SecondMainActivity;

import java.util.ArrayList;

import oddly.satisfying.videos.relax.R;

/**
 * Search results: one row per category name. A tap opens that category, through MainActivity when
 * it hosts the search, else with the same extras MainActivity sends to the video list.
 */
public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ResultHolder> {
    /**
     * Replaced wholesale by updateList. The row count and the bound names come from whichever list
     * is current.
     */
    ArrayList<String> results;
    FragmentActivity activity;

    public SearchAdapter(ArrayList<String> results, FragmentActivity activity) {
        this.results = results;
        this.activity = activity;
    }

    /**
     * Only replaces the reference. The RecyclerView shows the new list once it is notified of the
     * change.
     */
    public void updateList(ArrayList<String> results) {
        this.results = results;
    }

    static class ResultHolder extends RecyclerView.ViewHolder {
        TextView name;

        ResultHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.searchResultName);
        }
    }

    @NonNull
    @Override
    public ResultHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ResultHolder(LayoutInflater.from(activity).inflate(R.layout.search_result_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ResultHolder holder, int position) {
        final String name = results.get(position);
        holder.name.setText(name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The activity's type picks the path. For example, search hosted in
                    // SecondMainActivity is not a MainActivity, so it takes the intent branch.
                    if (activity instanceof MainActivity) {
                        ((MainActivity) activity).openCategory(name, name, false, false);
                    } else {
                        Intent intent = new Intent(activity, SecondMainActivity.class);
                        // The name goes as both "code" and "name". "sliding" is sent as the string
                        // "true" and "tag" as the boolean false, so the receiver must read each
                        // with the matching getter.
                        intent.putExtra("videofragment", true);
                        intent.putExtra("code", name);
                        intent.putExtra("name", name);
                        intent.putExtra("sliding", "true");
                        intent.putExtra("tag", false);
                        activity.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return results.size();
    }
}

/*
 * A RecyclerView adapter that shows a list of exercise names, inflating one exercise_item row per
 * string. Each row's position is the list index, with no header or offset.
 */
package exercise;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import oddly.satisfying.videos.relax.R;

/**
 * Lists the exercises of a pack by name, one row each.
 */
public class ExerciseAdapter extends RecyclerView.Adapter<ExerciseAdapter.ExerciseViewHolder> {
    Context context;
    /**
     * The list is held by reference, not copied. After changing it, the owner must call one of the
     * adapter's notify methods for the list to redraw.
     */
    List<String> exercises;

    public ExerciseAdapter(Context context, List<String> exercises) {
        this.context = context;
        this.exercises = exercises;
    }

    @NonNull
    @Override
    public ExerciseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.exercise_item, parent, false);
        return new ExerciseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ExerciseViewHolder holder, int position) {
        // A null entry shows as empty text.
        holder.nameView.setText(exercises.get(position));
    }

    @Override
    public int getItemCount() {
        return exercises.size();
    }

    static class ExerciseViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;

        /**
         * Looks up the name view once per holder, so binding only has to set the text.
         */
        ExerciseViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.exerciseName);
        }
    }
}

/*
 * Reads the stored day count once, when the view is created. It shows the value from that moment
 * and does not update while the fragment stays visible.
 */
package streak;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import oddly.satisfying.videos.relax.R;

/**
 * Shows the current streak: the number of days stored under "VideoStreakCount".
 */
public class StreakFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_streak, container, false);
        TextView streakCount = view.findViewById(R.id.streakCount);
        // Shows 0 when no streak is stored. Adding "" turns the int into text, because setText
        // with an int would be read as a resource id.
        streakCount.setText(requireContext().getSharedPreferences(requireContext().getPackageName(), Context.MODE_PRIVATE).getInt("VideoStreakCount", 0) + "");
        return view;
    }
}

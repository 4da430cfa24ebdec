/*
 * Has no logic of its own. It inflates fragment_diet_explore without attaching it to the
 * container, because the fragment manager does the attaching.
 */
package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import oddly.satisfying.videos.relax.R;

/**
 * The explore page of DietExploreActivity.
 */
public class DietExploreFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_diet_explore, container, false);
    }
}

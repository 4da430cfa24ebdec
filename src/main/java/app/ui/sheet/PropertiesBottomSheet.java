/*
 * Bottom sheet with a horizontal row of colors and two sliders, opacity and size, that reports
 * each change to a single PropertiesListener. A slider reports on every progress change, including
 * during a drag. Picking a color closes the sheet and then reports the color. While no listener is
 * set, nothing is reported.
 */
package app.ui.sheet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import colorpicker.ColorPickerAdapter;
import oddly.satisfying.videos.relax.R;

public final class PropertiesBottomSheet extends BottomSheetDialogFragment implements SeekBar.OnSeekBarChangeListener {

    /**
     * A plain field, so a sheet that the system recreates starts with no listener until
     * setListener is called again.
     */
    private PropertiesListener listener;

    public final void setListener(PropertiesListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bottom_properties_dialog, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView colorsRecyclerView = view.findViewById(R.id.rvColors);
        SeekBar opacitySeekBar = view.findViewById(R.id.sbOpacity);
        SeekBar sizeSeekBar = view.findViewById(R.id.sbSize);

        opacitySeekBar.setOnSeekBarChangeListener(this);
        sizeSeekBar.setOnSeekBarChangeListener(this);

        colorsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        colorsRecyclerView.setHasFixedSize(true);

        ColorPickerAdapter colorPickerAdapter;
        FragmentActivity activity = getActivity();

        // Without an attached activity the adapter stays null, and the row is shown with no
        // colors.
        if (activity != null) {
            colorPickerAdapter = new ColorPickerAdapter(activity);
        } else {
            colorPickerAdapter = null;
        }


        if (colorPickerAdapter != null) {
            colorPickerAdapter.setColorSelectListener(new ColorPickerAdapter.ColorSelectListener() {
                @Override
                public void onColorSelected(int color) {
                    if (listener != null){
                        // The listener is checked again after dismiss(), so a listener cleared during
                        // that call is not invoked.
                        dismiss();
                        if (listener != null) {
                            listener.onColorSelected(color);
                        }
                    }
                }
            });
        }
        colorsRecyclerView.setAdapter(colorPickerAdapter);
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Both seek bars share this callback, so the view id picks the listener method. fromUser
        // is not checked, so changes made in code are reported too.
        switch (seekBar.getId()) {
            case R.id.sbOpacity:
                if (listener != null) {
                    listener.onOpacityChanged(progress);
                }
                break;
            case R.id.sbSize:
                if (listener != null) {
                    listener.onSizeChanged(progress);
                }
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Callbacks receive raw seek bar progress, in whatever range the layout gives each bar.
     */
    public interface PropertiesListener {
        void onColorSelected(int color);

        void onOpacityChanged(int opacity);

        void onSizeChanged(int size);
    }
}

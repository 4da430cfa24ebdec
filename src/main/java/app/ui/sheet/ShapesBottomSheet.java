/*
 * Bottom sheet for shape drawing: a horizontal row of colors and opacity and size sliders, all
 * reported to one ShapesListener. Each time the view is created, the listener first gets the
 * default shape type, before any user input. Picking a color closes the sheet and then reports the
 * color. Slider changes are reported on every progress update.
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
import shape.ShapeType;

public final class ShapesBottomSheet extends BottomSheetDialogFragment implements SeekBar.OnSeekBarChangeListener {

    /**
     * Not saved with the fragment state, so it must be set again on each new instance before the
     * view is created.
     */
    private ShapesListener listener;


    public final void setListener(ShapesListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bottom_shapes_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView colorsRecyclerView = view.findViewById(R.id.shapeColors);
        SeekBar opacitySeekBar = view.findViewById(R.id.shapeOpacity);
        SeekBar sizeSeekBar = view.findViewById(R.id.shapeSize);

        // A sheet that the system recreated has no listener yet, so the default shape is dropped.
        if (listener != null) listener.onShapeSelected(ShapeType.ShapeTypeDefaults.INSTANCE);

        opacitySeekBar.setOnSeekBarChangeListener(this);
        sizeSeekBar.setOnSeekBarChangeListener(this);

        // The result of requireActivity() goes to both the layout manager and the adapter, so the adapter is
        // always created and set.
        FragmentActivity activity = requireActivity();

        colorsRecyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        colorsRecyclerView.setHasFixedSize(true);

        ColorPickerAdapter colorPickerAdapter = new ColorPickerAdapter(activity);
        colorPickerAdapter.setColorSelectListener(new ColorPickerAdapter.ColorSelectListener() {
            @Override
            public void onColorSelected(int color) {
                if (listener != null){
                    dismiss();
                    // The field is read again after dismiss() and used without a second null check.
                    listener.onColorSelected(color);
                }
            }
        });
        colorsRecyclerView.setAdapter(colorPickerAdapter);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The view id chooses which callback receives the progress value. fromUser is not checked,
        // so changes made in code are reported as well.
        switch (seekBar.getId()){
            case R.id.shapeOpacity:
                if (listener != null){
                    listener.onOpacityChanged(progress);
                }
                break;
            case R.id.shapeSize:
                if (listener != null){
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
     * onShapeSelected is called only from onViewCreated, with the default shape.
     */
    public interface ShapesListener {
        void onShapeSelected(ShapeType shapeType);

        void onColorSelected(int color);

        void onOpacityChanged(int opacity);

        void onSizeChanged(int size);
    }
}

/*
 * Shows a fixed palette of eight colour swatches. Each swatch is a plain View sized by
 * picker_swatch_size, with its background set to one colour. The colours are resolved once in the
 * constructor from colour resources. A tap reports the swatch's resolved colour int to whichever
 * listener was last given to setColorSelectListener.
 */
package colorpicker;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import oddly.satisfying.videos.relax.R;

/**
 * Horizontal row of colour swatches; tapping one hands its colour to the ColorSelectListener.
 */
public class ColorPickerAdapter extends RecyclerView.Adapter<ColorPickerAdapter.ViewHolder> {

    private final FragmentActivity activity;
    /**
     * Resolved colour ints in palette order, black first and purple last. The array length is the
     * item count.
     */
    private final int[] colors;
    private ColorSelectListener colorSelectListener;

    public ColorPickerAdapter(FragmentActivity activity) {
        this.activity = activity;
        int[] ids = {R.color.picker_black, R.color.picker_white, R.color.picker_red, R.color.picker_orange,
                R.color.picker_yellow, R.color.picker_green, R.color.picker_blue, R.color.picker_purple};
        colors = new int[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // ContextCompat.getColor resolves the resource against the activity's theme, giving
            // the same int that is drawn as the background and passed to the listener.
            colors[i] = ContextCompat.getColor(activity, ids[i]);
        }
    }

    public void setColorSelectListener(ColorSelectListener colorSelectListener) {
        this.colorSelectListener = colorSelectListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int size = activity.getResources().getDimensionPixelSize(R.dimen.picker_swatch_size);
        View swatch = new View(activity);
        // RecyclerView.LayoutParams, because the swatch itself is the item view, with no inflated
        // layout around it.
        swatch.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        return new ViewHolder(swatch);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Captured as final so the listener set in this bind reports this position's colour. The
        // next bind replaces the listener along with the colour.
        final int color = colors[position];
        holder.itemView.setBackgroundColor(color);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before any listener is set do nothing.
                if (colorSelectListener != null) {
                    colorSelectListener.onColorSelected(color);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface ColorSelectListener {
        void onColorSelected(int color);
    }
}

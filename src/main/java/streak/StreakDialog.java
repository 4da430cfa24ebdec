/*
 * The constructor stores the values, and onCreate builds the dialog from them: the title, a
 * pluralised day count and a picture from the assets. It closes on the OK button. If the picture
 * is missing or unreadable, the error is printed and the dialog still shows.
 */
package streak;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;

import oddly.satisfying.videos.relax.R;

/** Congratulates on a streak milestone: its title, the day count and its picture (assets/streak/). */
public class StreakDialog extends Dialog {

    private final String title;
    private final int streakDays;
    private final String imageName;

    public StreakDialog(Context context, Activity activity, String title, int streakDays, String imageName) {
        super(context);
        // Records the owner activity; the window itself is built on the context passed to super.
        setOwnerActivity(activity);
        this.title = title;
        this.streakDays = streakDays;
        this.imageName = imageName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_streak);
        ((TextView) findViewById(R.id.streakTitle)).setText(title);
        ((TextView) findViewById(R.id.streakDays)).setText(getContext().getResources()
                .getQuantityString(R.plurals.streak_days, streakDays, streakDays));
        // try-with-resources closes the asset stream even when decoding fails. imageName is a file
        // name relative to "streak/" in the assets.
        try (InputStream image = getContext().getAssets().open("streak/" + imageName)) {
            ((ImageView) findViewById(R.id.streakImage)).setImageBitmap(BitmapFactory.decodeStream(image));
        } catch (Exception e) {
            e.printStackTrace();
        }
        findViewById(R.id.streakOk).setOnClickListener(v -> dismiss());
    }
}

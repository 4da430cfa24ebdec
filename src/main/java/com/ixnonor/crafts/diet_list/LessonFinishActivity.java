/*
 * Completion screen for a plan. It shows the current plan name and two counts read from the app's
 * private preferences, and plays an applause sound once. It also creates a text-to-speech engine
 * whose language follows the device locale. The share button captures finishLayout as a PNG with
 * the buttons hidden, writes it to the external cache and offers it through a FileProvider URI in
 * a share chooser. Both the done button and Back return to MainActivity with the
 * "fromLessonFinish" extra. The applause player and the speech engine are released in onDestroy.
 */
package com.ixnonor.crafts.diet_list;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.ixnonor.crafts.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Locale;

import nl.dionsegijn.konfetti.xml.KonfettiView;

import oddly.satisfying.videos.relax.R;

public class LessonFinishActivity extends AppCompatActivity {

    TextToSpeech textToSpeech;
    /**
     * This array is parallel to localesByCode: the code at index i selects the locale at the same
     * index. For example, "it" at index 3 gives Locale.ITALIAN, and "ru" at index 8 gives
     * Locale.UK.
     */
    String[] languageCodes = new String[]{"fr", "de", "es", "it", "pt", "id", "tr", "th", "ru", "ja"};
    Locale[] localesByCode = {Locale.FRENCH, Locale.GERMAN, Locale.US, Locale.ITALIAN, Locale.US, Locale.US, Locale.US, Locale.US, Locale.UK, Locale.JAPANESE};
    KonfettiView confettiView;
    /**
     * Stays null until onCreate, so onStop and onDestroy check it before use.
     */
    MediaPlayer applausePlayer = null;
    TextView lessonTextView;
    SharedPreferences prefs;
    String planName = "";
    CardView doneCardView;
    CardView shareCardView;
    RelativeLayout finishLayout;

    /**
     * The bitmap takes the view's current size, so the view must already be laid out. A zero width
     * or height makes createBitmap throw IllegalArgumentException. The view's background, or white
     * if it has none, is painted before the view itself.
     */
    public static Bitmap viewToBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable background = view.getBackground();
        if (background != null)
            background.draw(canvas);
        else
            canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    public void shareFinishImage() {
        try{
        // The buttons are hidden first so they are left out of the captured image. Invisible
        // children are skipped when the parent draws.
        doneCardView.setVisibility(View.INVISIBLE);
        shareCardView.setVisibility(View.INVISIBLE);
        }catch(Exception e){
            e.printStackTrace();
        }
        try {
            Bitmap bitmap = viewToBitmap(finishLayout);
            // Each share writes the same file name under my_images in the external cache, so a new
            // share overwrites the previous image.
            File file = new File(this.getExternalCacheDir(), "my_images/");
            file.mkdirs();
            file = new File(file, "Image_123.png");
            FileOutputStream outputStream = new FileOutputStream(file);
            try {
                // PNG is lossless, so the quality value 100 is ignored. A failed write is only
                // logged, and sharing still goes ahead with the file.
                if (bitmap != null) bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.flush();
                outputStream.close();
                file.setReadable(true, false);
                Log.d("shareimage", "bitmap set");
            } catch (Exception ex) {
                Log.d("shareimage", "bitmap error " + ex.getMessage());
                ex.printStackTrace();
            }

            Intent intent = null;
            Uri uri = null;
            try {
                // Builds "<take_a_look_at> <app_name2> <link_start><package name>". link_start is
                // joined to the package name with no space between them.
                String shareTitleString = getResources().getString(R.string.take_a_look_at) + " " + getResources().getString(R.string.app_name2);
                String sharePromoString = shareTitleString + " " + getResources().getString(R.string.link_start);
                String shareAppUrlExtensionString = sharePromoString + getPackageName();
                // The authority must match a FileProvider declared for this package that shares
                // the my_images cache path. Otherwise getUriForFile throws
                // IllegalArgumentException, which the outer catch absorbs, and no chooser appears.
                uri = FileProvider.getUriForFile(this, getPackageName() + ".my.package.name.provider", file);
                intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, shareAppUrlExtensionString );
                // This lets the app the user picks read the content URI without any storage
                // permission of its own.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(intent, "Share via"));
            } catch (Resources.NotFoundException ex) {
                ex.printStackTrace();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try{
        // The buttons are restored whether or not the share worked, since every failure above is
        // caught. startActivity does not wait for the chooser, but the image was already captured.
        doneCardView.setVisibility(View.VISIBLE);
        shareCardView.setVisibility(View.VISIBLE);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("fromLessonFinish", "fromLessonFinish");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Gives the status bar the exercise_status color. The light-status-bar flag switches
            // its icons to a dark tint.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.exercise_status));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        setContentView(R.layout.activity_lesson_finish);

        prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);

        TextView chaptersCountText = findViewById(R.id.caloriesBurned);
        TextView minTotal = findViewById(R.id.minTotal);
        TextView lessonsCountText = findViewById(R.id.totalWorkoutTime);
        lessonTextView = findViewById(R.id.textViewLesson);
        // Shows an empty title when no plan name has been saved.
        lessonTextView.setText(prefs.getString("currentPlanName", ""));

        finishLayout = findViewById(R.id.finishLayout);
        doneCardView = findViewById(R.id.doneCardView);
        shareCardView = findViewById(R.id.shareCardView);

        // The "lessonsCount" value goes to the totalWorkoutTime view and "chaptersCount" to the
        // caloriesBurned view. Both default to 0 and are turned into text by adding "".
        lessonsCountText.setText(prefs.getInt("lessonsCount", 0) + "");
        chaptersCountText.setText(prefs.getInt("chaptersCount", 0) + "");
        LinearLayout totalCalorieLayout = findViewById(R.id.totalCalorieLayout);
        LinearLayout totalTimeLayout = findViewById(R.id.totalTimeLayout);

        doneCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(LessonFinishActivity.this, MainActivity.class);
                    intent.putExtra("fromLessonFinish", "fromLessonFinish");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        shareCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareFinishImage();
            }
        });

        confettiView = findViewById(R.id.viewKonfetti);
        textToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                try {
                    // Looks up the device language in languageCodes. For example, "de" maps to
                    // Locale.GERMAN, while a language not in the list, such as "en", falls back to
                    // Locale.UK. The language is set before the init status is checked.
                    if (Arrays.asList(languageCodes).contains(Locale.getDefault().getLanguage())) {
                        textToSpeech.setLanguage(localesByCode[Arrays.asList(languageCodes).indexOf(Locale.getDefault().getLanguage())]);
                    } else {
                        textToSpeech.setLanguage(Locale.UK);
                    }
                    Log.d("", "status id : " + status + " success id : " + TextToSpeech.SUCCESS);
                    if (status == TextToSpeech.SUCCESS) {
                        // The progress callbacks are empty, so utterances trigger no follow-up
                        // work.
                        textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                            @Override
                            public void onStart(String utteranceId) {
                            }

                            @Override
                            public void onDone(String utteranceId) {
                            }

                            @Override
                            public void onError(String utteranceId) {
                            }
                        });
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        // Applause starts once when the screen is created. onStop only stops it, so it does not
        // play again when the user returns to this screen.
        applausePlayer = MediaPlayer.create(this, R.raw.applause);
        applausePlayer.start();
    }


    @Override
    protected void onDestroy() {
        try {
            if (applausePlayer != null) {
                applausePlayer.stop();
                applausePlayer.release();
            }
            // Frees the speech engine bound in onCreate. This runs after the player is released
            // and inside the same try.
            textToSpeech.shutdown();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        try {
            // Stops the player without releasing it; release happens only in onDestroy.
            if (applausePlayer != null) applausePlayer.stop();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onStop();
    }
}

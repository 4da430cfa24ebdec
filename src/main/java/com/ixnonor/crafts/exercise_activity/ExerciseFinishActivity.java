/*
 * Shows the end-of-workout screen for one exercise pack. onCreate records a completion entry for
 * the pack in the JSON string "finishedData" in SharedPreferences, then fills in totals and day
 * ticks from the same preferences. It also starts confetti, applause, and a day-end clip chosen at
 * random whose start is delayed. The share button hides both buttons, captures finishLayout to a
 * PNG in the external cache, and sends it through a chooser with a FileProvider URI. onStop stops
 * the day-end clip, and onDestroy cancels its pending start and releases both players and the
 * text-to-speech engine.
 */
package com.ixnonor.crafts.exercise_activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.ixnonor.crafts.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import nl.dionsegijn.konfetti.core.Party;
import nl.dionsegijn.konfetti.core.PartyFactory;
import nl.dionsegijn.konfetti.core.emitter.Emitter;
import nl.dionsegijn.konfetti.core.emitter.EmitterConfig;
import nl.dionsegijn.konfetti.core.models.Shape;
import nl.dionsegijn.konfetti.core.models.Size;
import nl.dionsegijn.konfetti.xml.KonfettiView;

import oddly.satisfying.videos.relax.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExerciseFinishActivity extends AppCompatActivity {

    SharedPreferences prefs;
    KonfettiView konfettiView;
    RelativeLayout finishLayout;
    CardView doneCard,shareCard;
    TextToSpeech tts;
    /**
     * Parallel to languageLocales: the index of the device language here selects the speech locale
     * at the same index, so both arrays must keep the same length and order.
     */
    String[] supportedLanguages = {"fr", "de", "es", "it", "pt", "id", "tr", "th", "ru", "ja"};
    Locale[] languageLocales = {
            Locale.FRENCH,   // French
            Locale.GERMAN,   // German
            Locale.US,       // Spanish -> US English
            Locale.ITALIAN,  // Italian
            Locale.US,       // Portuguese -> US English
            Locale.US,       // Indonesian -> US English
            Locale.US,       // Turkish -> US English
            Locale.US,       // Thai -> US English
            Locale.UK,       // Russian -> UK English
            Locale.JAPANESE, // Japanese
    };

    /**
     * Holds the day-end clip chosen in onCreate; it stays null until onCreate reaches that point,
     * which is why the cleanup methods check for null.
     */
    MediaPlayer mediaPlayer =null;
    MediaPlayer applausePlayer = null;
    /**
     * Used only to delay the start of the day-end clip; onDestroy clears every pending message on
     * it.
     */
    Handler handler = new Handler();

    /**
     * Draws the background first, or plain white when the view has none, then draws the view on
     * top into a bitmap of the view's current size. A view that is not yet laid out has width or
     * height 0, and Bitmap.createBitmap throws IllegalArgumentException for that.
     */
    public static Bitmap captureView(View view) {
        Bitmap screenshot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screenshot);

        // Draw background if available
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE); // Default background
        }

        view.draw(canvas);
        return screenshot;
    }



    /**
     * Read from the "pack_name" intent extra and used as the key for this pack's entries in
     * finishedData. It is null when the extra is absent.
     */
    String packName = "";
    /**
     * Hides the done and share cards before the capture so that they are left out of the image. It
     * writes the PNG, wraps the file in a content URI, and opens the share chooser. Every step is
     * wrapped in a try block, so a failure is only printed and the cards are still made visible
     * again at the end.
     */
    public void shareImage(){
        try {
            doneCard.setVisibility(View.INVISIBLE);
            shareCard.setVisibility(View.INVISIBLE);
        }catch (Exception e ){
            e.printStackTrace();
        }

        try {
            Bitmap bitmap= captureView(finishLayout);
            File imageFolder = new File(getExternalCacheDir(), "my_images/");
            imageFolder.mkdirs();
            // The file name is fixed, so each share overwrites the previous image in the same
            // folder.
            File imageFile = new File(imageFolder, "Image_123.png");
            FileOutputStream fout = new FileOutputStream(imageFile);
            // A failed write is only logged here; the code still goes on to build and send the
            // share intent for the same file.
            try {
                if (bitmap != null) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
                }
                fout.flush();
                fout.close();
                imageFile.setReadable(true, false);
                Log.d("shareimage","bitmap set");

            }catch (Exception e ){
                Log.d("shareimage","bitmap error "+ e.getMessage());
                e.printStackTrace();
            }

            try {
                // The link_start string is joined directly to the package name with no space
                // between them, so the two together form one token in the message.
                String shareBody = getResources().getString(R.string.take_a_look_at)+" "+ getResources().getString(R.string.app_name) ;
                shareBody += " "+ getResources().getString(R.string.link_start)+getPackageName();
                // The authority must match a provider declared for this package. getUriForFile
                // throws IllegalArgumentException if the file lies outside that provider's
                // configured paths, and the outer catch handles it because this inner catch only
                // takes NotFoundException.
                Uri photoURI = FileProvider.getUriForFile(ExerciseFinishActivity.this,
                        getPackageName() + ".my.package.name.provider", imageFile);
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,  shareBody);
                // Lets the app picked in the chooser read the content URI without holding any
                // storage permission of its own.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM,photoURI);
                startActivity(Intent.createChooser(shareIntent, "Share via"));
            }catch (Resources.NotFoundException e){
                e.printStackTrace();
            }


        }catch (Exception e ){
            e.printStackTrace();
        }

        // startActivity returns at once, so the cards become visible again right after the chooser
        // is requested, not after the share finishes.
        try {
            doneCard.setVisibility(View.VISIBLE);
            shareCard.setVisibility(View.VISIBLE);
        }catch (Exception e ){
            e.printStackTrace();
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Sets a solid status bar colour with dark icons. The try block keeps a failure here from
        // stopping the rest of the screen setup.
        try {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.exercise_status));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }catch (Exception e ){
            e.printStackTrace();
        }

        // Must come before any findViewById call below, or each lookup returns null.
        setContentView(R.layout.activity_exercise_finish);

        // The same preference file supplies dateClicked, metValueSum and totalWorkoutTime, which
        // this class only reads.
        prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);

        packName = getIntent().getStringExtra("pack_name");
        TextView textViewPack = findViewById(R.id.textViewPack);
        if (packName != null) {
            textViewPack.setText(packName);
        }

        try{
            // An empty string means nothing is stored yet. Malformed JSON, or a null packName
            // reaching equals(), throws here; the error is logged and nothing is saved.
            String finishedData = prefs.getString("finishedData", "");
            JSONObject newFinishedEntry = new JSONObject();
            JSONArray finishedArray;
            if (!finishedData.equals("")) {
                finishedArray = new JSONArray(finishedData);
            } else {
                finishedArray = new JSONArray();
            }

            // The scan stops at the first entry whose name equals packName. That entry is
            // dropped only if its day is earlier than dateClicked. A new entry is appended either
            // way.
            for (int i = 0; i < finishedArray.length(); i++) {
                // Worked example: stored [{A,3}], packName A, dateClicked 4 gives 3 < 4, so the
                // old entry is removed and {A,4} is appended. With dateClicked 3 nothing is
                // removed and the array ends up with two {A,3} entries.
                if (finishedArray.getJSONObject(i).has("finishCatName")) {
                    if(packName.equals(finishedArray.getJSONObject(i).getString("finishCatName"))){
                        // The two reads of dateClicked use different defaults: when the key is
                        // missing, the comparison uses 555 while the new entry stores 0.
                        if(finishedArray.getJSONObject(i).getInt("finishDay") < prefs.getInt("dateClicked",555)){
                            finishedArray.remove(i);
                        }
                        break;
                    }
                }
            }

            newFinishedEntry.put("finishCatName",packName);
            newFinishedEntry.put("finishDay",prefs.getInt("dateClicked",0));
            // Putting at index length() appends the new entry to the end of the array.
            finishedArray.put(finishedArray.length(), newFinishedEntry);
            // apply updates the in-memory preferences at once and writes to disk later, so the
            // read of finishedData further down already sees this entry.
            prefs.edit().putString("finishedData", finishedArray.toString()).apply();
        }catch (Exception e ){
            Log.d("finishedData","error: "+ e.getMessage());
            e.printStackTrace();
        }

        Log.d("dataMetVa","total met value: "+prefs.getFloat("metValueSum", 0)+" , total workout time: "+prefs.getLong("totalWorkoutTime", 0));

        TextView caloriesBurned = findViewById(R.id.caloriesBurned);
        TextView minTotal = findViewById(R.id.minTotal );
        TextView totalWorkoutText = findViewById(R.id.totalWorkoutTime );

        finishLayout = findViewById(R.id.finishLayout);
        doneCard = findViewById(R.id.doneCardView);
        shareCard = findViewById(R.id.shareCardView);
        LinearLayout totalCalorieLayout = findViewById(R.id.totalCalorieLayout);
        LinearLayout totalTimeLayout = findViewById(R.id.totalTimeLayout);

        // On any device language other than English, both total panels are hidden, though their
        // texts are still filled in below.
        if(!Locale.getDefault().getLanguage().equals("en")){
            totalCalorieLayout.setVisibility(View.GONE);
            totalTimeLayout.setVisibility(View.GONE);
        }

        // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity in the task and finishes the
        // activities above it, this screen included, rather than stacking a new copy.
        doneCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ExerciseFinishActivity.this, MainActivity.class);
                intent.putExtra("fromNotification", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });

        shareCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // shareImage runs only if the permission is already granted when the card is
                // tapped. Otherwise this tap only shows the request dialog, with request code 12,
                // and does not share.
                if (ContextCompat.checkSelfPermission(ExerciseFinishActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(
                            ExerciseFinishActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            12);
                }else shareImage();
            }
        });

        try{
            // Totals under 60 seconds are shown as seconds. Otherwise they are shown as whole
            // minutes with the remainder dropped, so 150 s shows as 2 with the "Min" label.
            if(prefs.getLong("totalWorkoutTime", 0) < 60){
                totalWorkoutText.setText(prefs.getLong("totalWorkoutTime", 0)+"");
                minTotal.setText("Sec " + getResources().getString(R.string.total));
            }else{
                long totalSeconds = prefs.getLong("totalWorkoutTime",0);
                long minutes = totalSeconds / 60;

                totalWorkoutText.setText(minutes+"");
                minTotal.setText("Min " + getResources().getString(R.string.total));
            }

            // metValueSum is a float rounded to the nearest whole number, so 12.5 shows as 13 and
            // 12.4 shows as 12.
            caloriesBurned.setText(Math.round(prefs.getFloat("metValueSum", 0)) + "");

        }catch (Resources.NotFoundException e ){

            e.printStackTrace();
        }

        konfettiView = findViewById(R.id.viewKonfetti);

        // Built with the application context. The callback sets the language before it checks
        // status, picking the locale at the device language's index in supportedLanguages: "es" is
        // index 2 and maps to Locale.US. Any language not in that list falls back to Locale.UK.
        tts = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (Arrays.asList(supportedLanguages).contains(Locale.getDefault().getLanguage())) {
                    tts.setLanguage(languageLocales[Arrays.asList(supportedLanguages).indexOf(Locale.getDefault().getLanguage())]);
                } else {
                    tts.setLanguage(Locale.UK);
                }
                Log.d("", "status id : " + status + " success id : "+TextToSpeech.SUCCESS);
                if (status == TextToSpeech.SUCCESS) {
                    tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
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
            }
        });

        try {
            TextView daysText1 = findViewById(R.id.dayOneText);
            TextView daysText2 = findViewById(R.id.dayTwoText);
            TextView daysText3 = findViewById(R.id.dayThreeText);
            TextView daysText4 = findViewById(R.id.dayFourText);
            TextView daysText5 = findViewById(R.id.dayFiveText);
            TextView daysText6 = findViewById(R.id.daySixText);
            TextView daysText7 = findViewById(R.id.daySevenText);

            ImageView dayOneTick = findViewById(R.id.dayOneTick);
            ImageView dayTwoTick = findViewById(R.id.dayTwoTick);
            ImageView dayThreeTick = findViewById(R.id.dayThreeTick);
            ImageView dayFourTick = findViewById(R.id.dayFourTick);
            ImageView dayFiveTick = findViewById(R.id.dayFiveTick);
            ImageView daySixTick = findViewById(R.id.daySixTick);
            ImageView daySevenTick = findViewById(R.id.daySevenTick);
            // The starting value of 1 is a floor: because the test below adds 1, it moves
            // highestDay only to a day of at least 1, so stored days of 0 leave it at 1.
            int highestDay = 1;

            if(!prefs.getString("finishedData", "").equals("")){
                JSONArray finishedArray =  new JSONArray(prefs.getString("finishedData", ""));
                for (int i = 0; i < finishedArray.length(); i++){
                    // getString throws JSONException for an entry without finishCatName, and the
                    // catch below then skips both the ticks and the week label.
                    if(finishedArray.getJSONObject(i).getString("finishCatName").equals(packName)){
                        // The test finishDay + 1 > highestDay is the same as finishDay >=
                        // highestDay, so after the loop highestDay holds this pack's largest
                        // stored day; stored days 3 and 9 give 9.
                        if(finishedArray.getJSONObject(i).getInt("finishDay")+1 > highestDay){
                            highestDay = finishedArray.getJSONObject(i).getInt("finishDay");
                        }
                    }
                }

                // Maps the day to its place in a seven-day week and ticks that many days, hiding
                // each day's number text: day 9 gives 2, so two ticks, and day 7 gives 0, so all
                // seven. Since highestDay is at least 1, the remainder is always 0 to 6 and the
                // default branch is never taken.
                switch ((highestDay % 7)){
                    case 1:
                        daysText1.setVisibility(View.GONE);
                        dayOneTick.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        daysText1.setVisibility(View.GONE);
                        dayOneTick.setVisibility(View.VISIBLE);
                        daysText2.setVisibility(View.GONE);
                        dayTwoTick.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        daysText1.setVisibility(View.GONE);
                        dayOneTick.setVisibility(View.VISIBLE);
                        daysText2.setVisibility(View.GONE);
                        dayTwoTick.setVisibility(View.VISIBLE);
                        daysText3.setVisibility(View.GONE);
                        dayThreeTick.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        daysText1.setVisibility(View.GONE);
                        dayOneTick.setVisibility(View.VISIBLE);
                        daysText2.setVisibility(View.GONE);
                        dayTwoTick.setVisibility(View.VISIBLE);
                        daysText3.setVisibility(View.GONE);
                        dayThreeTick.setVisibility(View.VISIBLE);
                        daysText4.setVisibility(View.GONE);
                        dayFourTick.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        daysText1.setVisibility(View.GONE);
                        dayOneTick.setVisibility(View.VISIBLE);
                        daysText2.setVisibility(View.GONE);
                        dayTwoTick.setVisibility(View.VISIBLE);
                        daysText3.setVisibility(View.GONE);
                        dayThreeTick.setVisibility(View.VISIBLE);
                        daysText4.setVisibility(View.GONE);
                        dayFourTick.setVisibility(View.VISIBLE);
                        daysText5.setVisibility(View.GONE);
                        dayFiveTick.setVisibility(View.VISIBLE);
                        break;
                    case 6:
                        daysText1.setVisibility(View.GONE);
                        dayOneTick.setVisibility(View.VISIBLE);
                        daysText2.setVisibility(View.GONE);
                        dayTwoTick.setVisibility(View.VISIBLE);
                        daysText3.setVisibility(View.GONE);
                        dayThreeTick.setVisibility(View.VISIBLE);
                        daysText4.setVisibility(View.GONE);
                        dayFourTick.setVisibility(View.VISIBLE);
                        daysText5.setVisibility(View.GONE);
                        dayFiveTick.setVisibility(View.VISIBLE);
                        daysText6.setVisibility(View.GONE);
                        daySixTick.setVisibility(View.VISIBLE);
                        break;
                    case 0:
                        daysText1.setVisibility(View.GONE);
                        dayOneTick.setVisibility(View.VISIBLE);
                        daysText2.setVisibility(View.GONE);
                        dayTwoTick.setVisibility(View.VISIBLE);
                        daysText3.setVisibility(View.GONE);
                        dayThreeTick.setVisibility(View.VISIBLE);
                        daysText4.setVisibility(View.GONE);
                        dayFourTick.setVisibility(View.VISIBLE);
                        daysText5.setVisibility(View.GONE);
                        dayFiveTick.setVisibility(View.VISIBLE);
                        daysText6.setVisibility(View.GONE);
                        daySixTick.setVisibility(View.VISIBLE);
                        daysText7.setVisibility(View.GONE);
                        daySevenTick.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }

                // The plain pack name set earlier is replaced with one that carries the week
                // number, but only when saved data exists and parsed without error.
                if (packName != null) {

                    // Week numbers start at 1: days 1 to 7 give week 1 and day 9 gives week 2.
                    int weekNumber = ((highestDay - 1) / 7) +1;
                    textViewPack.setText(packName + " week "+ weekNumber);
                }
            }

        }catch (JSONException e ){
            e.printStackTrace();
        }

        List<Integer> colorsList = Arrays.asList(
                ContextCompat.getColor(this, R.color.pop_up_color_one),
                ContextCompat.getColor(this, R.color.pop_up_color_two),
                ContextCompat.getColor(this, R.color.pop_up_color_three));


        // Emits for 5 seconds at 50 particles per second, which is 250 particles in total.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);


      // Angle and spread are in degrees. The relative position runs from (0,0) to (1,0), a band
      // across the full width at the top of the view, and each particle lives 2000 ms.
      Party party = new PartyFactory(emitterConfig                                  )
                .colors(colorsList)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(Arrays.asList(new Shape[]{Shape.Square.INSTANCE, Shape.Circle.INSTANCE}))
                .sizes(new Size(12, 5f, 0.2f))
                .position(0.0, 0.0, 1.0, 0.0)
                .build();

        konfettiView.start(party);


        // The applause starts at once and keeps its own field, so onDestroy stops and releases it
        // as well as the day-end clip.
        applausePlayer = MediaPlayer.create(this, R.raw.applause);
        applausePlayer.start();

        Random random = new Random();
        // nextInt(3) returns only 0, 1 or 2. The default branch exists so that resId is definitely
        // assigned, as Java requires.
        int randomValue = random.nextInt(3);
        int resId;
        switch (randomValue) {
            case 0:
                resId = R.raw.day_end1;
                break;
            case 1:
                resId = R.raw.day_end2;
                break;
            case 2:
                resId = R.raw.day_end3;
                break;
            default:
                resId = R.raw.day_end1;
        }

       // create returns a prepared player; only its start is deferred, to the posted runnable
       // below.
       mediaPlayer = MediaPlayer.create(this, resId);

        // The Handler is bound to the main thread's looper. The clip starts 6300 ms after
        // onCreate, unless the screen is destroyed first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mediaPlayer.start();
            }
        }, 6300);


    }

    @Override
    protected void onDestroy() {

        // Runs before the players are released so that a pending delayed start can no longer call
        // start on a released player.
        handler.removeCallbacksAndMessages(null);
        // One try covers all three cleanups, so an exception from an earlier call skips the ones
        // after it, including tts.shutdown.
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
            }
            if (applausePlayer != null) {
                applausePlayer.stop();
                applausePlayer.release();
            }
            tts.shutdown();
        }catch (Exception e ){
            e.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    protected void onStop() {

        // Stops only the day-end clip and does not release it; the applause keeps playing, and
        // both players are released in onDestroy.
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }
        }catch (Exception e ){
            e.printStackTrace();
        }

        super.onStop();
    }
}

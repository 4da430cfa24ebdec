/*
 * Shows the details of one pack passed in through the launching intent. Its title and image fill a
 * collapsing toolbar, and its exercises are listed in a vertical RecyclerView through
 * ExerciseAdapter. A start button, hidden at creation, has a click handler that stores dateClicked
 * in the app's private preferences, vibrates briefly, and opens OnBoardingMainActivity when the
 * pack has exercises and the itemPremium extra is "true". The toolbar steps and each click step
 * sit in their own try/catch, so a failure in one is logged without stopping the rest.
 */
package com.ixnonor.crafts.keto.you;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

import exercise.ExerciseAdapter;
import oddly.satisfying.videos.relax.R;
import pack.PackModel;

public class PackListActivity extends AppCompatActivity {


    /**
     * Read from the "pack_extra" serializable extra in onCreate; it supplies the title, the image
     * URL and the exercise list.
     */
    PackModel pack;
    RecyclerView exercisesRecycler;
    /**
     * Replaced in onCreate by the "itemPremium" extra; the start button opens onboarding only when
     * this equals "true".
     */
    String premiumFlag="true";
    SharedPreferences prefs;
    String packName="";
    /**
     * Written under the "dateClicked" preference key on each start click; nothing in this class
     * changes it from 0.
     */
    int dateClicked = 0;
    CollapsingToolbarLayout toolbarLayout;
    ImageView toolbarBg;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pack_details);

        // Preferences file named after the package, the same file AdsPopupDialog reads and writes.
        prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

        pack = (PackModel) getIntent().getSerializableExtra("pack_extra");
        premiumFlag = getIntent().getStringExtra("itemPremium");

        Button buttonStart = findViewById(R.id.startButton);

        toolbarLayout = findViewById(R.id.collapsing_toolbar);

        toolbarBg = findViewById(R.id.collapsing_toolbar_bg);

        try {
            toolbarLayout.setTitle(pack.getTitle());

            // The same font is used for the expanded and collapsed states, so the title keeps its
            // typeface while the toolbar collapses.
            toolbarLayout.setExpandedTitleTypeface(ResourcesCompat.getFont(this, R.font.roboto_regular));
            toolbarLayout.setCollapsedTitleTypeface(ResourcesCompat.getFont(this, R.font.roboto_regular));

        }catch (Exception e){
            e.printStackTrace();
        }

        try {

            // Glide shows the default tile as a placeholder while the image loads; with no URL the
            // tile is set directly instead.
            if(pack.getImageUrl()!=null) {
                Glide.with(this).load(pack.getImageUrl()).placeholder(R.drawable.tile_default_diet).into(toolbarBg);
            }
            else {
                toolbarBg.setImageResource(R.drawable.tile_default_diet);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }


        buttonStart.setVisibility(View.GONE);

        buttonStart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                try {
                    prefs.edit().putInt("dateClicked", dateClicked).apply();
                }
                catch (Exception e){
                    e.printStackTrace();
                }



                try {
                    Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

                    // VibrationEffect exists from API 26 (O), so older devices use the plain
                    // duration overload. Both paths vibrate for 35 ms, and a null service skips
                    // vibration.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (vibrator != null)
                            vibrator.vibrate(VibrationEffect.createOneShot(35, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        if (vibrator != null)
                            vibrator.vibrate(35);
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }

                try{
                    // Both conditions must hold. An empty exercise list, or any itemPremium value
                    // other than "true", leaves the click with no navigation. If the extra was
                    // missing, premiumFlag is null and equals throws, which the outer catch logs.
                    if(pack.getExercises().size()>0) {
                        if(premiumFlag.equals("true")) {
                            try {
                                Intent switchIntent = new Intent(PackListActivity.this, OnBoardingMainActivity.class);
                                switchIntent.putExtra("fromCardView", "fromCardView");
                                startActivity(switchIntent);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        //should contain some items
                    }

                }
                catch (Exception e){
                    e.printStackTrace();
                }



            }



        });


        exercisesRecycler = findViewById(R.id.exercisesRecyclerView);

        // Keeps up to 20 off-screen item views ready for reuse without rebinding, trading memory
        // for smoother scrolling.
        exercisesRecycler.setItemViewCacheSize(20);
        exercisesRecycler.setDrawingCacheEnabled(true);
        exercisesRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        LinearLayoutManager  layoutManager = new LinearLayoutManager(this);

        exercisesRecycler.setLayoutManager(layoutManager);

        // Unlike the toolbar steps, this call is not wrapped in try/catch, so pack must be present
        // in the intent by this point.
        ExerciseAdapter exerciseAdapter = new ExerciseAdapter(this, pack.getExercises());

        exercisesRecycler.setAdapter(exerciseAdapter);

    }
}

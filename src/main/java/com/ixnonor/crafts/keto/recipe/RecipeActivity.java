/*
 * Shows the recipe screen by inflating its layout; it has no other behavior or state.
 */
package com.ixnonor.crafts.keto.recipe;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import oddly.satisfying.videos.relax.R;

public class RecipeActivity extends AppCompatActivity{


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recipe);
    }
}

/*
 * Hosts the favorites screen: it sets the activity layout and puts a new Favorite fragment into
 * the fragment_container_favs container in one committed transaction.
 */
package com.ixnonor.crafts.fragment.favorite;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import oddly.satisfying.videos.relax.R;

public class FavoriteActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);

        Favorite fragment = new Favorite();
        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction ft = fragmentManager.beginTransaction();

        // replace removes any fragment already in the container before adding this one.
        ft.replace(R.id.fragment_container_favs, fragment);

        ft.commit();
    }
}

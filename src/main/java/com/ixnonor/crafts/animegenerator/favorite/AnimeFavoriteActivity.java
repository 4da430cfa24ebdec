/*
 * Shows the user's saved favorite image URLs in a grid over a blurred background. onCreate decodes
 * a bundled PNG from assets with loadAssetBitmap and has Glide blur it into the background view.
 * It then parses the JSON string array stored under "animeImageFavorites" in the app's private
 * preferences into a list. That list goes to AnimeFavoriteAdapter, which renders the grid. Bad
 * JSON is passed up through rethrow rather than being handled here.
 */
package com.ixnonor.crafts.animegenerator.favorite;

import adapters.AnimeFavoriteAdapter;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;
import oddly.satisfying.videos.relax.R;

import org.json.JSONArray;
import org.json.JSONException;

public final class AnimeFavoriteActivity extends AppCompatActivity {
    /**
     * Returns null if the asset cannot be opened (the IOException is only logged) or if
     * BitmapFactory cannot decode it, so callers must null-check.
     */
    private final Bitmap loadAssetBitmap(String fileName) {
        InputStream inputStream;
        Bitmap bitmap = null;
        try {
            inputStream = getAssets().open(fileName);
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anime_favorite);

        TextView tvHeading = findViewById(R.id.tvHeading);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        ImageView bgImageView = findViewById(R.id.bgImageView);
        try {
            Bitmap backgroundBitmap = loadAssetBitmap("ai-anime-art-web/anime-aiart-images/image-gen-bg.png");

            if (backgroundBitmap != null) {
                // The blur uses radius 25 on an image downsampled by 3. Disk and memory caching
                // are both switched off, so Glide stores neither the source bitmap nor the blurred
                // result.
                Glide.with(this).load(backgroundBitmap).centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).transform(new BlurTransformation(25, 3)).into(bgImageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        tvHeading.setText("Favorites");
        List<String> animeFavoritesArrayList = new ArrayList<>();

        SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);

        try {
            // A missing key falls back to "[]", which yields an empty list and an empty grid. A
            // stored value that is not a JSON array throws JSONException instead.
            JSONArray jsonArray = new JSONArray(prefs.getString("animeImageFavorites", "[]"));

            int length = jsonArray.length();
            int i = 0;
            while (i < length) {
                String favoriteUrl = jsonArray.getString(i);

                animeFavoritesArrayList.add(favoriteUrl);

                ++i;
            }
        } catch (JSONException e) {
            // rethrow lets the JSONException leave onCreate unwrapped, so a corrupt preference
            // aborts the screen instead of showing a partial list.
            throw rethrow(e);
        }

        // The span count is 1 only when there is exactly one favorite, so a lone image fills the
        // width. For example, 0, 2 or 5 favorites all get 2 columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, ((animeFavoritesArrayList.size() == 1)) ? 1 : 2);

        recyclerView.setLayoutManager(gridLayoutManager);
        AnimeFavoriteAdapter adapter = new AnimeFavoriteAdapter(animeFavoritesArrayList, this);
        recyclerView.setAdapter(adapter);
    }

    // Rethrows a checked exception unchanged, without declaring or wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown as is. The
        // RuntimeException return type exists only so callers can write "throw rethrow(e)" and
        // satisfy the compiler's flow checks.
        throw (T) thrown;
    }
}

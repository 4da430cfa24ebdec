/*
 * Wraps its own SharedPreferences file, which holds JSON caches and a favourites map. Favourites
 * are parsed lazily from Gson JSON on first access and written back whole on every put. close
 * drops the parsed map, so the next access reparses what is stored.
 */
package id;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnonor.crafts.others.BannerItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The app's local store, kept in SharedPreferences: cached JSON by key ("main" is the home list) and
 * the favourites, BannerItems keyed by upper-case name.
 */
public class AppStore {

    private final SharedPreferences prefs;
    private LinkedHashMap<String, BannerItem> favorites;

    public AppStore(Context ctx) {
        // The "_store" suffix keeps these keys apart from the main preferences file that other
        // classes use.
        prefs = ctx.getSharedPreferences(ctx.getPackageName() + "_store", Context.MODE_PRIVATE);
    }

    public String getJson() {
        // Returns what save(json, "main") wrote, or null before the first such save.
        return prefs.getString("json_main", null);
    }

    public void save(String json, String key) {
        prefs.edit().putString("json_" + key, json).apply();
    }

    private LinkedHashMap<String, BannerItem> favorites() {
        if (favorites == null) {
            // Gson returns null for a null string, so on a first run this falls through to the
            // empty map below.
            favorites = new Gson().fromJson(prefs.getString("favorites", null),
                    new TypeToken<LinkedHashMap<String, BannerItem>>() {
                    }.getType());
            if (favorites == null)
                favorites = new LinkedHashMap<>();
        }
        return favorites;
    }

    public ArrayList<BannerItem> getFavorites() {
        // Returns a copy in insertion order, so callers can change it without touching the cached
        // map.
        return new ArrayList<>(favorites().values());
    }

    public boolean contains(String key) {
        return favorites().containsKey(key);
    }

    public void put(String key, BannerItem item) {
        favorites().put(key, item);
        // The whole map is serialized on every put. Putting an existing key replaces the item but
        // keeps its original position in the order.
        prefs.edit().putString("favorites", new Gson().toJson(favorites)).apply();
    }

    /** Drops what is held in memory; the next read loads it again. */
    public void close() {
        favorites = null;
    }
}

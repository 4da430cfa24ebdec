/*
 * Builds the language list from the JSON stored under "appLanguages": an object with a "languages"
 * array of entries that each have a name and a code. It shows the names, and on a tap saves the
 * matching code under "languageset" in two preference files, then closes.
 */
package com.ixnonor.crafts.fragment.lanugage;

import android.content.Context;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import oddly.satisfying.videos.relax.R;

/**
 * Lists the app's languages (pref "appLanguages", stored by MainActivity) and stores the tapped
 * one's code as "languageset", which the screens read at their next start.
 */
public class LanguageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        ArrayList<String> names = new ArrayList<>();
        ArrayList<String> codes = new ArrayList<>();
        try {
            // A missing pref yields an empty string, which JSONObject rejects. The catch then
            // leaves both lists empty and the screen shows no rows.
            JSONArray languages = new JSONObject(getSharedPreferences(getPackageName(), Context.MODE_PRIVATE)
                    .getString("appLanguages", "")).getJSONArray("languages");
            // Names and codes are added in the same pass, so position i in each refers to the same
            // language and a tapped row's position finds its code.
            for (int i = 0; i < languages.length(); i++) {
                names.add(languages.getJSONObject(i).getString("name"));
                codes.add(languages.getJSONObject(i).getString("code"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ListView languageList = findViewById(R.id.languageList);
        languageList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        languageList.setOnItemClickListener((parent, view, position, id) -> {
            // MainActivity reads the language from the default prefs at start, the rest of the app
            // from the package-named ones
            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putString("languageset", codes.get(position)).apply();
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("languageset", codes.get(position)).apply();
            // Closing returns to the previous screen. The new code applies wherever it is next
            // read.
            finish();
        });
    }
}

/*
 * Shows a list of diet plans in a RecyclerView, with a course-selection entry first, built from a
 * JSON home feed that is cached in the app's private SharedPreferences. After the view is created,
 * it sets up analytics, the API client and an interstitial ad. loadDietData then either draws the
 * cached JSON, when a fetch already ran today, or calls fetchDietList, which draws any cache at
 * once and stores the server reply. The cache key depends on the stored currentCourseId:
 * "dietListJson_" plus that id when one is set, else "dietListJson". Parsed plans go into
 * dietItems while viewTypes and itemPositions grow in step, and showDietList gives all three to a
 * list adapter on phones or a two-column grid adapter otherwise.
 */
package com.ixnonor.crafts.diet_list;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import id.ApiClient;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixnonor.crafts.activity.MainActivity;

import cz.msebera.android.httpclient.Header;

import diet.DietGridAdapter;
import diet.DietItem;
import diet.DietListAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import oddly.satisfying.videos.relax.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DietListFragment extends Fragment {

    /**
     * Set only by the ad load callbacks below; while it is true, loadInterstitialAd sends no new
     * ad request.
     */
    public boolean adLoaded = false;
    /**
     * Chooses between the linear list and the grid in showDietList; it stays true when the
     * is_phone resource cannot be read.
     */
    boolean isPhone = true;
    /**
     * Assigned in onViewCreated, so every method that reads it has to run after that; it holds the
     * cached feeds, the current course id, the course list and the day of the last fetch.
     */
    SharedPreferences prefs;
    RecyclerView recyclerView;
    ProgressBar progressBar;
    /**
     * Taken from the host activity when possible, otherwise built here; fetchDietList uses it for
     * the common query parameters and the HTTP client, and the adapters receive it too.
     */
    ApiClient apiClient;
    /**
     * Parsed plans in display order. It is reset only in onViewCreated, so each successful parse
     * appends to it, and onFailure reads an empty list as "nothing drawn yet".
     */
    ArrayList<DietItem> dietItems = new ArrayList<>();
    /**
     * Written by both getCourseNames and getCoursePackageNames, so after showDietList calls them
     * in that order it holds the package names.
     */
    ArrayList<String> courseNames = null;
    /**
     * Runs in parallel with itemPositions: entry 0 is the course selector header added in
     * onViewCreated, and each parsed plan then adds "newDietData". Example: three plans give
     * coursesSelect followed by three newDietData entries.
     */
    ArrayList<String> viewTypes;
    /**
     * For the header this is 0, and for each plan it is that plan's index in the "plans" array, so
     * three plans give 0, 0, 1, 2.
     */
    ArrayList<Integer> itemPositions;
    /**
     * The last loaded ad, or null after a failed load; adapters created afterwards receive it
     * through their constructor.
     */
    private InterstitialAd interstitialAd;
    /**
     * Parses the "courseVisibility" JSON array stored in prefs and collects each element's "name"
     * into a new list in array order. It returns null when the stored text is empty or "[]", is
     * not a JSON array, or has an element without "name", and also when prefs is still unset,
     * because every exception falls through to the final return.
     */
    public ArrayList<String> getCourseNames() {
        try {
            String courseRes = prefs.getString("courseVisibility", "");
            if (!courseRes.equals("") && !courseRes.equals("[]")) {
                JSONArray courseVisibilityArray = new JSONArray(courseRes);

                courseNames = new ArrayList<>();

                for (int i = 0; i < courseVisibilityArray.length(); i++) {
                    String name = courseVisibilityArray.getJSONObject(i).getString("name");
                    // With i equal to the current size, add(i, …) appends, so index i of the list
                    // matches element i of the array.
                    courseNames.add(i, name);
                }
                return courseNames;
            }
        } catch (Exception e) {

        }
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment host attaches the returned view
        // itself.
        return inflater.inflate(R.layout.fragment_diet_list, container, false);
    }

    /**
     * Sets up the screen in a fixed order: device type, prefs, analytics, list reset, views, API
     * client, then ad and data loading. The data loading reads prefs, the views and the client, so
     * loadDietData has to stay after them.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // is_phone is a boolean resource, so its value can depend on the configuration; a
            // failure keeps the default true.
            isPhone = getResources().getBoolean(R.bool.is_phone);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Opens the preferences file named after the package in private mode; every cache key used
        // below lives in it.
        prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);

        {
            // Logs a "CourseFragmentOpened" analytics event with the saved "languageset" value,
            // which defaults to "en", and the package name. Any failure is only printed, so
            // loading still goes on.
            try {
                Bundle extra = new Bundle();
                extra.putString(
                        "language",
                        getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en")
                );
                extra.putString("app_id", getActivity().getPackageName());
                FirebaseAnalytics.getInstance(getActivity()).logEvent("CourseFragmentOpened", extra);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // These new lists are the only reset point; every later parse appends to them.
        dietItems = new ArrayList<>();
        viewTypes = new ArrayList<>();
        itemPositions = new ArrayList<>();

        // The header entry puts the course selector at adapter position 0, which is also why the
        // grid lets position 0 span both columns.
        viewTypes.add("coursesSelect");
        itemPositions.add(0);

        progressBar = view.findViewById(R.id.dietListProgress);
        recyclerView = view.findViewById(R.id.dietListRv);

        try {
            // Reuses the host activity's client. The cast throws when the host is not
            // MainActivity, and the catch then builds a separate client, just as a null appHelper
            // does.
            apiClient = ((MainActivity) getActivity()).appHelper;
            if (apiClient == null) {
                apiClient = new ApiClient(getActivity(), null, null);
            }
        } catch (Exception e) {
            apiClient = new ApiClient(getActivity(), null, null);
        }
        // The ad loads asynchronously. Whichever of the ad and the adapter is ready second, the ad
        // still reaches the adapter, either through the constructor or through onAdLoaded.
        loadInterstitialAd();
        // getActivity() serves as the context for the network check and the no-connection dialog.
        loadDietData(getActivity());

    }


    /**
     * Same parse as getCourseNames but collecting "package_name", so when both succeed on the same
     * stored array the two lists line up by index. The same null rules apply.
     */
    public ArrayList<String> getCoursePackageNames() {
        try {
            String courseRes = prefs.getString("courseVisibility", "");
            if (!courseRes.equals("") && !courseRes.equals("[]")) {
                JSONArray courseVisibilityArray = new JSONArray(courseRes);

                courseNames = new ArrayList<>();

                for (int i = 0; i < courseVisibilityArray.length(); i++) {
                    String packageName = courseVisibilityArray.getJSONObject(i).getString("package_name");
                    courseNames.add(i, packageName);
                }
                return courseNames;
            }
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Sends the home feed request asynchronously and, right after queuing it, draws whatever is
     * already cached through loadDietListFromCache. The reply is drawn only when no cache existed
     * for the current key; otherwise it replaces the cached JSON for the next load. An empty
     * reply, a "[]" reply or one identical to the cache changes nothing.
     */
    public void fetchDietList() {
        try {


            // The client's common query parameters are appended after the fixed page and type
            // parameters.
            String url = "https://learn.example/app-console/get-learn-series-api.php?page=home&type=home" + apiClient.getCommonParams(getActivity());
            // A stored course id selects that course's feed through the appname parameter, and
            // onSuccess uses it to pick the per-course cache key.
            if (!prefs.getString("currentCourseId", "").equals("")) {
                url = url + "&appname=" + prefs.getString("currentCourseId", "");
            }
            Log.d("newbasevalues", "url: " + url);
            try {
                apiClient.getHttpClient().get(url, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                        try {
                            // The bytes are decoded with the platform default charset; a null body
                            // throws here and is only logged by the outer catch.
                            String res = new String(response);


                            //Load data to sharedprefs
                            // The response is shown right away only when nothing was cached yet;
                            // otherwise it just refreshes the cache
                            if(!prefs.getString("currentCourseId", "").equals("")) {

                                // Empty and "[]" replies are ignored, and a reply equal to the
                                // cached text is neither stored nor drawn.
                                if (!res.equals("") && !res.equals("[]")) {
                                    if (!res.equals(prefs.getString("dietListJson_" + prefs.getString("currentCourseId", ""), ""))) {

                                        try {

                                                JSONObject jsonObj = null;
                                                Log.d("afawefaw", "before dietListJson top");
                                                Log.d("afawefaw", "before dietListJson id: dietListJson_" + prefs.getString("currentCourseId", ""));
                                                // An empty per-course cache means
                                                // loadDietListFromCache drew nothing for this
                                                // course, so the reply is stored and drawn now.
                                                if(prefs.getString("dietListJson_" + prefs.getString("currentCourseId", ""), "").equals("")) {
                                                    Log.d("afawefaw", "before dietListJson_ item top: " + prefs.getString("dietListJson_" + prefs.getString("currentCourseId", ""), ""));
                                                    // apply() writes to disk in the background but
                                                    // updates the in-memory preferences at once, so the
                                                    // read just below already sees the new text.
                                                    prefs.edit().putString("dietListJson_" + prefs.getString("currentCourseId", ""), res).apply();
                                                    Log.d("afawefaw", "before dietListJson_ item bottom: " + prefs.getString("dietListJson_" + prefs.getString("currentCourseId", ""), ""));
                                                    // The list is parsed from the stored copy, which
                                                    // equals res. The feed has to be an object whose
                                                    // "home" holds a "plans" array; otherwise the
                                                    // JSONException is caught below and nothing is
                                                    // drawn.
                                                    jsonObj = new JSONObject(prefs.getString("dietListJson_" + prefs.getString("currentCourseId", ""), "")).getJSONObject("home");
                                                    JSONArray albumListArray = jsonObj.getJSONArray("plans");
                                                    for (int i = 0; i < albumListArray.length(); i++) {
                                                        // Each plan has its own try, so one malformed
                                                        // element is skipped while the others still appear.
                                                        try {

                                                            String title = "";
                                                            String package_name = "";
                                                            String thumbnail_url = "";
                                                            String text = "";
                                                            ArrayList<String> goalsList = new ArrayList<>();
                                                            String header_img = "";
                                                            String expanded_text = "";
                                                            // Every field is optional: a missing key leaves an
                                                            // empty string, and a missing "goals" leaves an
                                                            // empty list.
                                                            if (albumListArray.getJSONObject(i).has("name")) {
                                                                title = albumListArray.getJSONObject(i).getString("name");
                                                            }

                                                            if (albumListArray.getJSONObject(i).has("package_name")) {
                                                                package_name = albumListArray.getJSONObject(i).getString("package_name");
                                                            }

                                                            if (albumListArray.getJSONObject(i).has("coverImage")) {
                                                                thumbnail_url = albumListArray.getJSONObject(i).getString("coverImage");
                                                            }
                                                            if (albumListArray.getJSONObject(i).has("description")) {
                                                                text = albumListArray.getJSONObject(i).getString("description");
                                                            }
                                                            if (albumListArray.getJSONObject(i).has("description")) {
                                                                header_img = albumListArray.getJSONObject(i).getString("description");
                                                            }
                                                            if (albumListArray.getJSONObject(i).has("quote")) {
                                                                expanded_text = albumListArray.getJSONObject(i).getString("quote");
                                                            }

                                                            if (albumListArray.getJSONObject(i).has("goals")) {
                                                                JSONArray goalsArray = albumListArray.getJSONObject(i).getJSONArray("goals");

                                                                int j = 0;
                                                                // j advances after every attempt, whether or not the
                                                                // read succeeded, so the loop ends after
                                                                // goalsArray.length() passes.
                                                                while (j < goalsArray.length()) {
                                                                    try {
                                                                        goalsList.add(j, goalsArray.getString(j));
                                                                    } catch (JSONException e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                    j = j + 1;
                                                                }
                                                            }


                                                            String featuredRes = null;

                                                            try {
                                                                // Picks a random badge label. nextInt(6) yields 0 to
                                                                // 5, and both case 0 and the default (5) give
                                                                // trending, so trending has a 2 in 6 chance and each
                                                                // other label 1 in 6. Labels are drawn again on
                                                                // every parse, so the same plan can show a different
                                                                // label on each load.
                                                                Random rand = new Random();
                                                                int k = rand.nextInt(6);
                                                                switch (k) {
                                                                    case 0:
                                                                        featuredRes = getActivity().getResources().getString(R.string.trending);
                                                                        break;
                                                                    case 1:
                                                                        featuredRes = getActivity().getResources().getString(R.string.featured);
                                                                        break;
                                                                    case 2:
                                                                        featuredRes = getActivity().getResources().getString(R.string.our_favorites);
                                                                        break;
                                                                    case 3:
                                                                        featuredRes = getActivity().getResources().getString(R.string.try_something_new);
                                                                        break;
                                                                    case 4:
                                                                        featuredRes = getActivity().getResources().getString(R.string.newly_added);
                                                                        break;
                                                                    default:
                                                                        featuredRes = getActivity().getResources().getString(R.string.trending);

                                                                }

                                                            } catch (Exception e) {
                                                                // Any failure here, such as a null getActivity() on
                                                                // a detached fragment, leaves an empty label instead
                                                                // of dropping the plan.
                                                                Log.d("grher", "error: " + e.getMessage());
                                                                e.printStackTrace();
                                                                featuredRes = "";
                                                            }
                                                            // Type, position and item are appended together so
                                                            // the three lists stay aligned; with the header
                                                            // already at index 0, plan i sits at adapter index i
                                                            // + 1.
                                                            viewTypes.add("newDietData");
                                                            itemPositions.add(i);
                                                            dietItems.add(new DietItem(title, package_name, thumbnail_url, text, featuredRes, header_img, expanded_text, goalsList, albumListArray.getJSONObject(i).toString()));
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }

                                                    // Hides the spinner and rebuilds the adapter with
                                                    // everything collected so far.
                                                    progressBar.setVisibility(View.GONE);
                                                    showDietList(dietItems);
                                                }else{
                                                    // Reached when a cached copy exists but differs:
                                                    // only the stored text is replaced, and the screen
                                                    // keeps the list drawn from the older cache.
                                                    if (!prefs.getString("currentCourseId", "").equals("")) {
                                                        prefs.edit().putString("dietListJson_" + prefs.getString("currentCourseId", ""), res).apply();
                                                    } else {
                                                        prefs.edit().putString("dietListJson", res).apply();

                                                    }


                                                }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }else {
                                // With no course id set, the shared "dietListJson" key serves as
                                // the cache.
                                if (!res.equals("") && !res.equals("[]")) {
                                    if (!res.equals(prefs.getString("dietListJson", ""))) {

                                        try {
                                            JSONObject jsonObj = null;
                                            // An empty shared cache means nothing was drawn yet,
                                            // so the reply is stored and drawn now.
                                            if(prefs.getString("dietListJson", "").equals("")) {
                                                // The reply goes under the per-course key only if a
                                                // course id and that course's cache both exist at
                                                // this moment; otherwise the shared key gets it.
                                                if (!prefs.getString("currentCourseId", "").equals("") && !prefs.getString("dietListJson_" + prefs.getString("currentCourseId", ""), "").equals("")) {
                                                    prefs.edit().putString("dietListJson_" + prefs.getString("currentCourseId", ""), res).apply();
                                                } else {
                                                    prefs.edit().putString("dietListJson", res).apply();
                                                }
                                                // Reads back whichever key the course id points to
                                                // now, so the parse follows the id stored when the
                                                // reply arrives.
                                                if (!prefs.getString("currentCourseId", "").equals("")) {
                                                    jsonObj = new JSONObject(prefs.getString("dietListJson_" + prefs.getString("currentCourseId", ""), ""));
                                                } else {
                                                    jsonObj = new JSONObject(prefs.getString("dietListJson", ""));

                                                }
                                                // Unlike the per-course branch, there is no try
                                                // around each plan here. A bad element raises a
                                                // JSONException that ends the whole loop, and the
                                                // plans added before it stay in the lists without
                                                // showDietList being called.
                                                JSONArray albumListArray = jsonObj.getJSONObject("home").getJSONArray("plans");
                                                for (int i = 0; i < albumListArray.length(); i++) {
                                                    String title = "";
                                                    String package_name = "";
                                                    String thumbnail_url = "";
                                                    String text = "";
                                                    String header_img = "";
                                                    ArrayList<String> goalsList = new ArrayList<>();
                                                    String expanded_text = "";
                                                    if (albumListArray.getJSONObject(i).has("name")) {
                                                        title = albumListArray.getJSONObject(i).getString("name");
                                                    }
                                                    if (albumListArray.getJSONObject(i).has("package_name")) {
                                                        package_name = albumListArray.getJSONObject(i).getString("package_name");
                                                    }
                                                    if (albumListArray.getJSONObject(i).has("coverImage")) {
                                                        thumbnail_url = albumListArray.getJSONObject(i).getString("coverImage");
                                                    }
                                                    if (albumListArray.getJSONObject(i).has("description")) {
                                                        text = albumListArray.getJSONObject(i).getString("description");
                                                    }
                                                    if (albumListArray.getJSONObject(i).has("description")) {
                                                        header_img = albumListArray.getJSONObject(i).getString("description");
                                                    }
                                                    if (albumListArray.getJSONObject(i).has("quote")) {
                                                        expanded_text = albumListArray.getJSONObject(i).getString("quote");
                                                    }

                                                    if (albumListArray.getJSONObject(i).has("goals")) {
                                                        JSONArray goalsArray = albumListArray.getJSONObject(i).getJSONArray("goals");

                                                        int j = 0;
                                                        while (j < goalsArray.length()) {
                                                            try {
                                                                goalsList.add(j, goalsArray.getString(j));
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                            j = j + 1;
                                                        }
                                                    }


                                                    String featuredRes = null;

                                                    try {
                                                        Random rand = new Random();
                                                        int k = rand.nextInt(6);
                                                        switch (k) {
                                                            case 0:
                                                                // A detached fragment makes getContext() return
                                                                // null; the resulting exception is caught below and
                                                                // leaves an empty label.
                                                                featuredRes = getContext().getResources().getString(R.string.trending);
                                                                break;
                                                            case 1:
                                                                featuredRes = getContext().getResources().getString(R.string.featured);
                                                                break;
                                                            case 2:
                                                                featuredRes = getContext().getResources().getString(R.string.our_favorites);
                                                                break;
                                                            case 3:
                                                                featuredRes = getContext().getResources().getString(R.string.try_something_new);
                                                                break;
                                                            case 4:
                                                                featuredRes = getContext().getResources().getString(R.string.newly_added);
                                                                break;
                                                            default:
                                                                featuredRes = getContext().getResources().getString(R.string.trending);

                                                        }

                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        featuredRes = "";
                                                    }
                                                    viewTypes.add("newDietData");
                                                    itemPositions.add(i);
                                                    dietItems.add(new DietItem(title, package_name, thumbnail_url, text, featuredRes, header_img, expanded_text, goalsList, albumListArray.getJSONObject(i).toString()));
                                                }

                                                progressBar.setVisibility(View.GONE);
                                                showDietList(dietItems);
                                            }else{
                                                // The stored text differs from the reply, so it is
                                                // overwritten; the list on screen stays as drawn
                                                // from the old cache.
                                                if (!prefs.getString("currentCourseId", "").equals("")) {
                                                    prefs.edit().putString("dietListJson_" + prefs.getString("currentCourseId", ""), res).apply();
                                                } else {
                                                    prefs.edit().putString("dietListJson", res).apply();
                                                }

                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }

                        } catch (Exception e) {
                            // Any other failure in the handler is only logged, so the screen keeps
                            // whatever was already drawn.
                            Log.d("artilceitem", "error in async: " + e.getMessage());
                            e.printStackTrace();
                        }
                    }

                    // A failed request keeps the cached list drawn at the end of fetchDietList;
                    // with no list drawn, the retry dialog is shown.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                        // isAdded() guards the getActivity() call, which returns null once the
                        // fragment is detached.
                        if (isAdded() && dietItems.isEmpty()) {
                            createNoConnectionDialog(getActivity()).show();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs on the calling thread before the reply arrives, so a stored feed appears at
            // once; the reply handler draws only when that cache was empty.
            loadDietListFromCache();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reports whether the active network is connected. If the lookup itself throws, it returns
     * true, so loading goes ahead and a failed request is left to onFailure.
     */
    public boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // A null active network means there is no connection, which gives false.
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }


    /**
     * Builds a dialog that cannot be cancelled, so the user must choose Retry or Cancel. It
     * returns null if building throws, and callers call show() on the result directly.
     */
    private AlertDialog createNoConnectionDialog(Context context) {
        AlertDialog mNoConnectionDialog = null;
        try {
            mNoConnectionDialog = new AlertDialog.Builder(context).setCancelable(false).setTitle(context.getString(R.string.no_connection)).setMessage(
                    context.getString(R.string.no_internet)).setPositiveButton(
                    context.getString(R.string.retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            try {
                                // Retry repeats loadDietData's decision: a network check followed
                                // by the same cache and day test. Without a network it opens a new
                                // dialog, because pressing the button dismisses the current one.
                                if (isNetworkAvailable(context)) {
                                    if (!prefs.getString("currentCourseId", "").equals("")) {
                                        // An empty per-course cache always leads to a fetch,
                                        // whatever the stored day.
                                        if (prefs.getString("dietListJson_" + prefs.getString("currentCourseId", ""), "").equals("")) {
                                            fetchDietList();
                                        } else {
                                            try {
                                                // Today's date is formatted as dd-MMM-yyyy in the
                                                // default locale. If it matches courseDataSeed, a
                                                // fetch already ran today and only the cache is
                                                // drawn; otherwise today is stored first and then a
                                                // fetch runs.
                                                Calendar c = Calendar.getInstance();
                                                Date date = c.getTime();
                                                SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                                                String formattedDate = format.format(date);
                                                if (prefs.getString("courseDataSeed", "").equals(formattedDate)) {
                                                    loadDietListFromCache();
                                                } else {
                                                    prefs.edit().putString("courseDataSeed", formattedDate).apply();
                                                    fetchDietList();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } else {
                                        // No course id: the shared key decides, using the same
                                        // rules as the course branch above.
                                        if (prefs.getString("dietListJson", "").equals("")) {
                                            fetchDietList();
                                        } else {
                                            try {
                                                Calendar c = Calendar.getInstance();
                                                Date date = c.getTime();
                                                SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                                                String formattedDate = format.format(date);
                                                if (prefs.getString("courseDataSeed", "").equals(formattedDate)) {
                                                    loadDietListFromCache();
                                                } else {
                                                    prefs.edit().putString("courseDataSeed", formattedDate).apply();
                                                    fetchDietList();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                } else {
                                    // Each failed retry opens another identical dialog, so the
                                    // user stays on this choice until a network is available or
                                    // Cancel is pressed.
                                    createNoConnectionDialog(context).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
            ).setNegativeButton(
                    context.getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            try {
                                // Cancel leaves this screen: it navigates to newTrackHomeFragment
                                // and then selects the matching bottom bar item so the bar shows
                                // the new destination.
                                dialog.dismiss();
                                try {
                                    ((MainActivity) getActivity())
                                            .navController
                                            .navigate(R.id.newTrackHomeFragment, null);

                                    BottomNavigationView navView = getActivity().findViewById(R.id.nav_view_keto);
                                    navView.setSelectedItemId(R.id.newTrackHomeFragment);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
            ).create();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Null only when the builder threw above.
        return mNoConnectionDialog;
    }

    /**
     * Requests one interstitial unless one is already loaded; the result arrives in the callback,
     * possibly after showDietList has built an adapter.
     */
    public void loadInterstitialAd() {
        try {



//        If ad is not already loaded
            if (!adLoaded) {

                //       Get Ad request
                AdRequest adRequest = new AdRequest.Builder().build();

                // The unit id comes from a string resource; getResources() throws when the
                // fragment is detached, and the outer catch absorbs it.
                String adUnitId = getResources().getString(R.string.interstitial_ad_id);

                //        Load interstitial ad
                InterstitialAd.load(
                        getActivity(),
                        adUnitId,
                        adRequest,
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(InterstitialAd ad) {


                                // Kept for adapters built later, and passed into any adapter that
                                // already exists, since those received whatever value the field
                                // held when they were constructed.
                                interstitialAd = ad;

                                if (listAdapter != null) {
                                    listAdapter.setInterstitialAd(ad);
                                }
                                if (gridAdapter != null) {
                                    gridAdapter.setInterstitialAd(ad);
                                }
                                // Set after the ad has been handed over, so from then on
                                // loadInterstitialAd sends no new request.
                                adLoaded = true;
                                Log.i("learnads", "onAdLoaded");
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {

                                Log.d("learnads", loadAdError.toString());
                                // Clearing both lets the next loadInterstitialAd call try again;
                                // adapters keep any ad they were given earlier.
                                interstitialAd = null;
                                adLoaded = false;
                            }
                        });


            }
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Only the adapter that matches isPhone at the last showDietList call is current; the other
     * stays null or still refers to an earlier adapter.
     */
    DietListAdapter listAdapter;
    DietGridAdapter gridAdapter;

    /**
     * Chooses between cached and fresh data. Without a network it shows the no-connection dialog.
     * With a network it fetches when the cache for the current key is empty or courseDataSeed is
     * not today, and otherwise draws the cache without a request.
     */
    public void loadDietData(Context context) {
        try {

            //        Check internet availability and load the diet list accordingly
            if (isNetworkAvailable(context)) {

                // When a course id is set, the per-course key "dietListJson_" plus that id is the
                // cache.
                if (!prefs.getString("currentCourseId", "").equals("")) {
                    if (prefs.getString("dietListJson_" + prefs.getString("currentCourseId", ""), "").equals("")) {
                        fetchDietList();
                    } else {
                        try {
                            Calendar c = Calendar.getInstance();
                            Date date = c.getTime();
                            // The day is compared as text, so an empty seed or one from any
                            // earlier day fails the test and triggers one fetch. The seed is
                            // written before the request, so a failed request still counts as
                            // today's fetch.
                            SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                            String formattedDate = format.format(date);
                            if (prefs.getString("courseDataSeed", "").equals(formattedDate)) {
                                loadDietListFromCache();
                            } else {
                                // courseDataSeed is one key for all courses, so a fetch for one
                                // course marks the day for every course that already has a cache.
                                prefs.edit().putString("courseDataSeed", formattedDate).apply();
                                fetchDietList();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // No course id: the shared "dietListJson" cache decides.
                    if (prefs.getString("dietListJson", "").equals("")) {
                        fetchDietList();
                    } else {
                        try {
                            Calendar c = Calendar.getInstance();
                            Date date = c.getTime();
                            SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                            String formattedDate = format.format(date);
                            if (prefs.getString("courseDataSeed", "").equals(formattedDate)) {
                                loadDietListFromCache();
                            } else {
                                prefs.edit().putString("courseDataSeed", formattedDate).apply();
                                fetchDietList();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }


            }

//        If no internet connection show connection dialog
            else {
                // The dialog's Retry button repeats this same decision.
                createNoConnectionDialog(context).show();
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Draws the cached feed for the current key without using the network. It does nothing when no
     * course id is set and the shared cache is empty, or when a course id is set and that course's
     * cache is empty; there is no fallback from the per-course key to the shared one.
     */
    public void loadDietListFromCache() {
        if (prefs.getString("currentCourseId", "").equals("") && prefs.getString("dietListJson", "").equals("")) {
            Log.d("dietitem", " empty ");
        } else {
            try {
                JSONObject jsonObj = null;
                if (!prefs.getString("currentCourseId", "").equals("")) {
                    if (prefs.getString("dietListJson_" + prefs.getString("currentCourseId", ""), "").equals("")) {
                        // Leaves the lists and the spinner unchanged; in this case the handler in
                        // fetchDietList draws the reply.
                        return;
                    } else {
                        // The stored text must be an object whose "home" holds "plans"; any parse
                        // failure is only printed by the final catch, and nothing is drawn.
                        jsonObj = new JSONObject(prefs.getString("dietListJson_" + prefs.getString("currentCourseId", ""), "")).getJSONObject("home");
                        JSONArray albumListArray = jsonObj.getJSONArray("plans");

                        for (int i = 0; i < albumListArray.length(); i++) {

                            String title = "";
                            String package_name = "";
                            String thumbnail_url = "";
                            String text = "";
                            String header_img = "";
                            String expanded_text = "";
                            ArrayList<String> goalsList = new ArrayList<>();
                            if (albumListArray.getJSONObject(i).has("name")) {
                                title = albumListArray.getJSONObject(i).getString("name");
                            }
                            if (albumListArray.getJSONObject(i).has("package_name")) {
                                package_name = albumListArray.getJSONObject(i).getString("package_name");
                            }
                            if (albumListArray.getJSONObject(i).has("coverImage")) {
                                thumbnail_url = albumListArray.getJSONObject(i).getString("coverImage");
                            }
                            if (albumListArray.getJSONObject(i).has("description")) {
                                text = albumListArray.getJSONObject(i).getString("description");
                            }
                            if (albumListArray.getJSONObject(i).has("description")) {
                                header_img = albumListArray.getJSONObject(i).getString("description");
                            }
                            if (albumListArray.getJSONObject(i).has("quote")) {
                                expanded_text = albumListArray.getJSONObject(i).getString("quote");
                            }

                            if (albumListArray.getJSONObject(i).has("goals")) {
                                JSONArray goalsArray = albumListArray.getJSONObject(i).getJSONArray("goals");

                                int j = 0;
                                while (j < goalsArray.length()) {
                                    try {
                                        goalsList.add(j, goalsArray.getString(j));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    j = j + 1;
                                }
                            }

                            String featuredRes = null;

                            try {
                                Random rand = new Random();
                                int k = rand.nextInt(6);
                                switch (k) {
                                    case 0:
                                        // The catch below handles only
                                        // Resources.NotFoundException. A null getContext() on a
                                        // detached fragment throws a NullPointerException that
                                        // skips to the outer catch and stops the load.
                                        featuredRes = getContext().getResources().getString(R.string.trending);
                                        break;
                                    case 1:
                                        featuredRes = getContext().getResources().getString(R.string.featured);
                                        break;
                                    case 2:
                                        featuredRes = getContext().getResources().getString(R.string.our_favorites);
                                        break;
                                    case 3:
                                        featuredRes = getContext().getResources().getString(R.string.try_something_new);
                                        break;
                                    case 4:
                                        featuredRes = getContext().getResources().getString(R.string.newly_added);
                                        break;
                                    default:
                                        featuredRes = getContext().getResources().getString(R.string.trending);

                                }

                            } catch (Resources.NotFoundException e) {
                                e.printStackTrace();
                                featuredRes = "";
                            }
                            viewTypes.add("newDietData");
                            itemPositions.add(i);
                            // add(i, …) inserts at index i, so starting from an empty list the
                            // plans keep their array order; if the list already has entries, the
                            // cached plans go in front of them.
                            dietItems.add(i, new DietItem(title, package_name, thumbnail_url, text, featuredRes, header_img, expanded_text, goalsList, albumListArray.getJSONObject(i).toString()));
                        }
                        // The list is drawn only after the whole array has been parsed; an
                        // exception partway through means no draw.
                        progressBar.setVisibility(View.GONE);
                        showDietList(dietItems);
                    }
                } else {
                    // Reached only when no course id is set, and the first test then guarantees
                    // that the shared cache is not empty.
                    jsonObj = new JSONObject(prefs.getString("dietListJson", "")).getJSONObject("home");
                    JSONArray albumListArray = jsonObj.getJSONArray("plans");

                    for (int i = 0; i < albumListArray.length(); i++) {

                        String title = "";
                        String package_name = "";
                        String thumbnail_url = "";
                        String text = "";
                        String header_img = "";
                        String expanded_text = "";
                        ArrayList<String> goalsList = new ArrayList<>();
                        if (albumListArray.getJSONObject(i).has("name")) {
                            title = albumListArray.getJSONObject(i).getString("name");
                        }
                        if (albumListArray.getJSONObject(i).has("package_name")) {
                            package_name = albumListArray.getJSONObject(i).getString("package_name");
                        }
                        if (albumListArray.getJSONObject(i).has("coverImage")) {
                            thumbnail_url = albumListArray.getJSONObject(i).getString("coverImage");
                        }
                        if (albumListArray.getJSONObject(i).has("description")) {
                            text = albumListArray.getJSONObject(i).getString("description");
                        }
                        if (albumListArray.getJSONObject(i).has("description")) {
                            header_img = albumListArray.getJSONObject(i).getString("description");
                        }
                        if (albumListArray.getJSONObject(i).has("quote")) {
                            expanded_text = albumListArray.getJSONObject(i).getString("quote");
                        }

                        if (albumListArray.getJSONObject(i).has("goals")) {
                            JSONArray goalsArray = albumListArray.getJSONObject(i).getJSONArray("goals");

                            int j = 0;
                            while (j < goalsArray.length()) {
                                try {
                                    goalsList.add(j, goalsArray.getString(j));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                j = j + 1;
                            }
                        }


                        String featuredRes = null;

                        try {
                            Random rand = new Random();
                            int k = rand.nextInt(6);
                            switch (k) {
                                case 0:
                                    featuredRes = getContext().getResources().getString(R.string.trending);
                                    break;
                                case 1:
                                    featuredRes = getContext().getResources().getString(R.string.featured);
                                    break;
                                case 2:
                                    featuredRes = getContext().getResources().getString(R.string.our_favorites);
                                    break;
                                case 3:
                                    featuredRes = getContext().getResources().getString(R.string.try_something_new);
                                    break;
                                case 4:
                                    featuredRes = getContext().getResources().getString(R.string.newly_added);
                                    break;
                                default:
                                    featuredRes = getContext().getResources().getString(R.string.trending);

                            }

                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                            featuredRes = "";
                        }
                        viewTypes.add("newDietData");
                        itemPositions.add(i);
                        dietItems.add(i, new DietItem(title, package_name, thumbnail_url, text, featuredRes, header_img, expanded_text, goalsList, albumListArray.getJSONObject(i).toString()));
                    }
                    progressBar.setVisibility(View.GONE);
                    showDietList(dietItems);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Builds a new adapter on each call and attaches it with a new layout manager, chosen by
     * isPhone. The adapter receives the shared dietList, viewTypes and itemPositions lists, the
     * current ad (possibly null), the API client, this fragment, and course names and package
     * names parsed anew from prefs.
     */
    public void showDietList(ArrayList<DietItem> dietList) {
        // Keeps up to 20 off-screen item views ready for rebinding and turns on the view's drawing
        // cache at high quality.
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        if (isPhone) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
            // Java evaluates arguments left to right, so getCourseNames runs before
            // getCoursePackageNames; each returns its own new list, or null when courseVisibility
            // is missing or unreadable.
            listAdapter = new DietListAdapter(getActivity(), getActivity(), dietList, interstitialAd, apiClient, getCourseNames(), getCoursePackageNames(), DietListFragment.this, viewTypes, itemPositions);
            recyclerView.setAdapter(listAdapter);
        } else {
            // Two columns when the device is not a phone.
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);


            // Position 0 is the course selector header and spans both columns, while every plan
            // takes one. With three plans, row one holds the header, row two plans 0 and 1, and
            // row three plan 2.
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int pos) {
                    switch (pos) {
                        case 0:
                            return 2;
                        default:
                            return 1;
                    }
                }
            });
            recyclerView.setLayoutManager(layoutManager);
            gridAdapter = new DietGridAdapter(getActivity(), getActivity(), dietList, interstitialAd, apiClient, getCourseNames(), getCoursePackageNames(),DietListFragment.this, viewTypes, itemPositions);
            recyclerView.setAdapter(gridAdapter);
        }
    }

    /**
     * Only refreshes isPhone; the current layout stays until showDietList runs again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            isPhone = getResources().getBoolean(R.bool.is_phone);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}

/*
 * Shows the home screen's grid of category banners, filling it first from cached JSON and then
 * from a network request. onCreateView builds the view once, draws whatever JSON the ApiClient
 * store holds, and calls fetchBannerJson. fetchBannerJson decides whether the response replaces
 * the list and the cache, then calls populateBanners. populateBanners turns each JSON entry into a
 * BannerItem, picks the grid layout, attaches a BannerAdapter, and fills MainActivity.recentItems.
 * It also merges favorites between SharedPreferences and the store. Nearly every step sits in its
 * own try/catch, so one failure leaves the rest of the setup running.
 */
package com.ixnonor.crafts.fragment;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.others.BannerItem;
import com.ixnonor.crafts.others.BannerAdapter;

import cz.msebera.android.httpclient.Header;

import id.ApiClient;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;

import oddly.satisfying.videos.relax.R;

import org.json.JSONArray;

public class HomeBannerFragment extends Fragment {
    /**
     * Static, so it stays true for the whole process once any instance has inflated its root view.
     */
    public static boolean rootViewCreated;

    /**
     * Static, so one refresh by any instance stops later non-forced fetches in every instance from
     * replacing a non-empty cache that differs.
     */
    static boolean categoriesLoaded;
    View rootView;
    LinearLayout slidingLayout;
    BannerItem bannerItem = null;
    RecyclerView recyclerView;
    /**
     * Set at the end of populateBanners; onResume and the failure handler read it to tell whether
     * a list is already on screen.
     */
    boolean dataLoaded = false;
    int screenHeight, screenWidth, memoryClass;
    ApiClient dataHelper;
    /**
     * onCreateView resets this to 0. populateBanners builds bannerList.size() + offset entries,
     * and each extra entry must fall on a position listed in excludedPositions.
     */
    int offset = 3;
    /**
     * Indexes in the combined list that get an "ad" placeholder instead of a banner; onCreateView
     * resets it to empty.
     */
    ArrayList<Integer> excludedPositions = new ArrayList<>();
    BannerAdapter adapter = null;
    boolean hasConnection;
    int selectedPosition = -1;
    BannerItem effectItem = null;
    private View progressView;
    public FloatingActionButton voiceFab;
    boolean pendingLoad = false;
    boolean pendingRefresh = false;
    /**
     * Holds the store's last JSON so a fetched response can be compared with it as a string.
     */
    String cachedJson = "";
    private boolean paused = false;


    /**
     * Inflates and sets up the layout only when rootView is null; on later calls the same view is
     * returned and the loading steps don't run again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {

        try {
            // Needed for onCreateOptionsMenu to be called, where this fragment hides the host's
            // menu items.
            setHasOptionsMenu(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.sliding_fragemnt_adapter, container, false);
            rootViewCreated = true;
            try {
                slidingLayout = rootView.findViewById(R.id.slidingLinear);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                Bundle analyticsParams = new Bundle();
                // Sends the saved "languageset" preference with the event, defaulting to "en" when
                // it was never set.
                analyticsParams.putString("language", getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));

                FirebaseAnalytics.getInstance(getActivity()).logEvent("homePageLoaded", analyticsParams);

            } catch (Exception e) {
                e.printStackTrace();
            }

            JSONArray jsonArray = null;


            try {
                // Reuses the host activity's client; a null value, or a host that is not
                // MainActivity (the cast throws), falls back to a new ApiClient.
                dataHelper = ((MainActivity) getActivity()).appHelper;
                if (dataHelper == null) {
                    dataHelper = new ApiClient(getActivity(), null, null);
                }

            } catch (Exception ex) {

                dataHelper = new ApiClient(getActivity(), null, null);

            }

            try {
                progressView = rootView.findViewById(R.id.progressView);
                progressView.setVisibility(View.GONE);
                // An empty click listener makes the overlay clickable, so it takes the touches
                // meant for the views underneath while it is shown.
                progressView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
            try {

                // The button is hidden when the package name contains "kids" and shown otherwise;
                // populateBanners' scroll listener later toggles it.
                voiceFab = rootView.findViewById(R.id.main_fab_voice);
                //check if kids show hide fab
                if (getActivity().getPackageName().contains("kids")) {
                    voiceFab.hide();

                } else {
                    voiceFab.show();
                }

                voiceFab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Opens SecondMainActivity with "searchFragment" set to true.
                            Intent intent = new Intent(getActivity(), SecondMainActivity.class);
                            intent.putExtra("searchFragment", true);
                            getActivity().startActivity(intent);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception ex) {

                ex.printStackTrace();
            }


            try {

                recyclerView = rootView.findViewById(R.id.recyclerView);
                // Two columns; the lookup makes positions 0, 3, 6… span both. For 7 items the rows
                // are 0 | 1,2 | 3 | 4,5 | 6.
                GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
                manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // Ensure that 1 out of every 3 items spans all available grid columns
                        try {
                            return position % 3 == 0 ? 2 : 1;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return 1;
                    }
                });
                recyclerView.setLayoutManager(manager);
            } catch (Exception exception) {
                exception.printStackTrace();
            }


            try {
                // Stays null when there are no arguments or no "effectObject" entry, because the
                // thrown exception is swallowed.
                effectItem = (BannerItem) getArguments().getSerializable("effectObject");
            } catch (Exception ex) {
            }


            try {
                // The result goes into every BannerAdapter that populateBanners builds. The ad
                // offset and excluded positions are cleared here, so a later rebuild inserts no
                // placeholders.
                hasConnection = ApiClient.checkConnection(getActivity(), true);
                offset = 0;
                excludedPositions = new ArrayList<>();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                DisplayMetrics displaymetrics = new DisplayMetrics();
                // Real metrics include system bars; screenWidth later sets the banner height and
                // spacing.
                getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(displaymetrics);
                screenHeight = displaymetrics.heightPixels;
                screenWidth = displaymetrics.widthPixels;
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                memoryClass = ((ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                progressView.setVisibility(View.VISIBLE);
                String url = getString(R.string.homeurl);
                try {
                    // Draws the cached list at once. If the store has no JSON or it fails to
                    // parse, jsonArray stays null, nothing is drawn, and the overlay stays up
                    // until the fetch returns.
                    cachedJson = dataHelper.store.getJson();
                    jsonArray = new JSONArray(cachedJson);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (jsonArray != null)
                    populateBanners(jsonArray, "category");
                // load is false, so the response replaces what is shown only under the cache rules
                // in fetchBannerJson.
                fetchBannerJson(url + "?versionCode=" + ApiClient.versionCode + dataHelper.getCommonParams(getActivity()), false);


                try {
                    ApiClient.logEvent("Home page", "Loaded",
                            ApiClient.EVENT_CATEGORY, true);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }

            try {

                ApiClient.logEvent("Sliding page", "created",
                        ApiClient.EVENT_CATEGORY, true);

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
        return rootView;
    }


    /**
     * Reads the item id but does nothing with it; every item goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a dialog that can't be dismissed by back or an outside tap. Retry attaches the
     * adapter if the network is now up and otherwise builds and shows a fresh copy of this dialog.
     * Cancel finishes the activity. Returns null if building fails.
     */
    private AlertDialog buildNoConnectionDialog(final Context context, final RecyclerView recyclerView, final BannerAdapter adapter) {

        AlertDialog alertDialog = null;
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false);
            builder.setTitle(getString(R.string.no_connection));
            builder.setMessage(getString(R.string.no_internet));


            builder.setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int id) {
                    try {
                        // Checks the network again when Retry is tapped, so the result reflects
                        // the moment of the tap and not when the dialog was built.
                        boolean isConnected = isNetworkConnected(context);

                        if (isConnected)
                            recyclerView.setAdapter(adapter);
                        else
                            buildNoConnectionDialog(context, recyclerView, adapter).show();


                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            });

            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int id) {
                    // Assumes the context is an Activity; any other context throws here and the
                    // exception is only printed.
                    try {
                        ((Activity) context).finish();

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            });
            alertDialog = builder.create();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return alertDialog;

    }


    /**
     * Hides the loading overlay and, when the host is MainActivity, closes its splash dialog if it
     * is still showing.
     */
    @Override
    public void onPause() {
        try {
            progressView.setVisibility(View.GONE);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        try {
            if (((MainActivity) getActivity()).splashDialog != null && ((MainActivity) getActivity()).splashDialog.isShowing())
                ((MainActivity) getActivity()).splashDialog.dismiss();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        super.onPause();
    }

    /**
     * Leaves the overlay up until populateBanners has run at least once, so a screen still loading
     * keeps its indicator.
     */
    @Override
    public void onResume() {
        try {
            if (dataLoaded)
                progressView.setVisibility(View.GONE);

        } catch (Exception exception) {
            exception.printStackTrace();
        }
        super.onResume();
    }

    /**
     * Returns null if the asset can't be loaded; the result is passed straight to the
     * BannerAdapter.
     */
    public Typeface loadBlackFont(Context context) {
        Typeface roboto_black = null;
        try {
            roboto_black = Typeface.createFromAsset(context.getAssets(),
                    "Roboto-Black_2.ttf");
        } catch (Exception e) {
            e.printStackTrace();
        }


        return roboto_black;

    }

    public Typeface loadRegularFont(Context context) {
        Typeface roboto_regular = null;
        try {
            roboto_regular = Typeface.createFromAsset(context.getAssets(),
                    "Roboto-Regular.ttf");
        } catch (Exception e) {
            e.printStackTrace();
        }


        return roboto_regular;

    }

    /**
     * Reads the "favslist" JSON from the package-named preferences. Returns null when the key is
     * missing or parsing fails.
     */
    public ArrayList<BannerItem> loadFavorites() {
        ArrayList<BannerItem> favorites = null;


        try {
            SharedPreferences prefs = getActivity()
                    .getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);

            Gson gson = new Gson();
            // With no saved value this is null, and Gson returns null for null input, so the
            // result is null.
            String json = prefs.getString("favslist", null);
            Type type = new TypeToken<ArrayList<BannerItem>>() {
            }.getType();
            // The TypeToken keeps the generic element type, so the list holds BannerItem objects
            // rather than plain maps.
            favorites = gson.fromJson(json, type);


        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return favorites;
    }

    /**
     * Writes the list as JSON under "favslist", the same key loadFavorites reads; apply() stores
     * it in the background without blocking.
     */
    public void saveFavorites(ArrayList<BannerItem> favorites) {

        try {

            SharedPreferences prefs = getActivity()
                    .getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            Gson gson = new Gson();
            String json = gson.toJson(favorites);
            editor.putString("favslist", json);
            editor.apply();


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fetches banner JSON, stores a random category name, and rebuilds the list. With load == true
     * the response always replaces the list and the cache. Otherwise it does so only when the
     * cache is empty, or it differs and no instance has refreshed yet. A failure keeps the cached
     * list; with no list shown yet it lifts the overlay and offers a retry.
     */
    void fetchBannerJson(String url, final Boolean load) {


        // The response handler uses getActivity() and getContext(), so a reply arriving after the
        // fragment is detached throws inside its own try/catch and is dropped.
        try {
            dataHelper.getHttpClient()
                    .get(getContext(), url, new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              byte[] response) {
                            try {
                                SharedPreferences myPrefs = getActivity()
                                        .getSharedPreferences(getActivity().getPackageName(),
                                                Context.MODE_PRIVATE);
                                // The body is decoded with the platform's default charset before
                                // being parsed as a JSON array.
                                String fetchedJson = new String(response);

                                JSONArray jsonArray = new JSONArray(fetchedJson);
                                try {

                                    int size = jsonArray.length();
                                    Random rand = new Random();
                                    // nextInt throws on an empty array; the fallback then reads
                                    // entry 0, which also throws, so the outer catch skips the
                                    // rebuild and the cache.
                                    int randomIndex = rand.nextInt(size);

                                    myPrefs
                                            .edit()
                                            .putString(
                                                    "randomCategory",
                                                    jsonArray.getJSONObject(randomIndex).getString(
                                                            "category")).apply();
                                } catch (Exception ex) {
                                    // Any failure of the random pick, such as an entry without
                                    // "category", stores the first entry's category instead.
                                    myPrefs
                                            .edit()
                                            .putString(
                                                    "randomCategory",
                                                    jsonArray.getJSONObject(0).getString("category")).apply();
                                    ex.printStackTrace();
                                }
                                // A forced load rebuilds the list, saves the response under
                                // "main", and rereads the cache so the next comparison uses what
                                // was stored.
                                if (load) {
                                    populateBanners(jsonArray, "category");
                                    dataHelper.store.save(fetchedJson, "main");
                                    cachedJson = dataHelper.store.getJson();
                                    Log.d("json new", "loadfailed");
                                } else if (cachedJson != null && !cachedJson.isEmpty() && (fetchedJson.equals(cachedJson) || categoriesLoaded)) {
                                    // cached banners are current, nothing to refresh
                                } else {
                                    // Marked before the rebuild, so later non-forced fetches in
                                    // any instance keep the now non-empty cache.
                                    categoriesLoaded = true;
                                    populateBanners(jsonArray, "category");
                                    dataHelper.store.save(fetchedJson, "main");
                                    cachedJson = dataHelper.store.getJson();

                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              byte[] errorResponse, Throwable error) {
                            try {
                                // Once a list is showing, a failure is silent and the cached
                                // banners stay. Otherwise the overlay comes down and a dialog
                                // offers a retry.
                                if (!dataLoaded) {
                                    progressView.setVisibility(View.GONE);
                                    new AlertDialog.Builder(getContext())
                                            .setTitle(R.string.no_connection).setMessage(R.string.no_internet)
                                            .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    progressView.setVisibility(View.VISIBLE);
                                                    // Retries with the same url and load flag, bringing
                                                    // the overlay back first; each further failure
                                                    // builds another dialog.
                                                    fetchBannerJson(url, load);
                                                }
                                            })
                                            .setNegativeButton(R.string.cancel, null).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    /**
     * Rebuilds the whole grid from a JSON array and replaces the adapter, the scroll listener and
     * the host's recent-category list. It always sets dataLoaded at the end, even after an
     * exception, and then syncs favorites. The category argument is not read.
     */
    void populateBanners(JSONArray json, String category) {
        // recentItems is cleared at the start so a rebuild never keeps categories from an earlier
        // response.
        try {
            ((MainActivity) getActivity()).recentItems = new ArrayList<>();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {

            ArrayList<BannerItem> bannerList = new ArrayList<>();
            // A failed field leaves only that field unset, so
            // every array entry still produces one item.
            for (int i = 0; i < json.length(); i++) {
                BannerItem bannerItem = new BannerItem();
                try {
                    bannerItem.setCategory(json.getJSONObject(i)
                            .getString("category"));
                    bannerItem.setName(json.getJSONObject(i)
                            .getString("category"));

                    try {

                        // Entry 0 is never added to the recent list, and neither are blank
                        // categories or the "premium" category.
                        if (i > 0 && !json.getJSONObject(i).getString("category").trim().isEmpty() && !json.getJSONObject(i).getString("category").trim().equals("premium")) {
                            ((MainActivity) getActivity()).recentItems.add(json.getJSONObject(i).getString("category"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    bannerItem
                            .setImageUrl(json.getJSONObject(i).getString("imgurl"));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    bannerItem
                            .setThumbUrl(json.getJSONObject(i).getString("imgurl"));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                try {

                    bannerItem.setBgColor("#24C6DC");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {

                    bannerItem.setTextColor("#514A9D");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    // A missing "deeplinkurl" gives the item an empty link instead of leaving it
                    // unset.
                    bannerItem.setLink(json.getJSONObject(i)
                            .getString("deeplinkurl"));
                } catch (Exception ex) {
                    bannerItem.setLink("");
                }

                bannerList.add(bannerItem);


            }
            int desiredColumns = 2;

            // When ApiClient.deviceType is "t", or there are more than 15 banners, the grid has
            // two columns with every third item full width. Otherwise each banner takes a full row
            // in one column; with 15 banners on a phone that is a single column.
            if (ApiClient.deviceType != null && ApiClient.deviceType.equals("t")) {
                GridLayoutManager manager = new GridLayoutManager(getActivity(), desiredColumns);
                manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // Ensure that 1 out of every 3 items spans all available grid columns
                        try {
                            return position % 3 == 0 ? 2 : 1;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return 1;
                    }
                });
                recyclerView.setLayoutManager(manager);
            }
            else if (bannerList.size() > 15) {

                GridLayoutManager manager = new GridLayoutManager(getActivity(), desiredColumns);
                manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // Ensure that 1 out of every 3 items spans all available grid columns
                        try {
                            return position % 3 == 0 ? 2 : 1;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return 1;
                    }
                });
                recyclerView.setLayoutManager(manager);

            } else {
                GridLayoutManager manager = new GridLayoutManager(getActivity(), 1);
                recyclerView.setLayoutManager(manager);
            }

            // Banner height is half the screen width and the spacing is 4% of it. A
            // 1080-pixel-wide screen gives h = 540 and space = 43.
            int h = (int) (screenWidth * 0.5);
            int space = (int) (screenWidth * 0.04f);
            ArrayList<BannerItem> mainBannerItems = new ArrayList<>();
            int j = 0;
            // j advances only for real banners, so placeholders shift the banners down. With 4
            // banners, offset 1 and excludedPositions [2], the list is banner0, banner1, ad,
            // banner2, banner3. With offset 0 and no excluded positions, each banner keeps its
            // index.
            for (int i = 0; i < bannerList.size() + offset; i++) {
                BannerItem adItem = new BannerItem();
                if (excludedPositions.contains(i)) {
                    try {
                        adItem.setCategory("ad");

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        adItem.setBgColor("#606c88");

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    try {
                        adItem.setTextColor("#3f4c6b");

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        adItem.setLink("facebook");

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        adItem.setName("ad");

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    mainBannerItems.add(adItem);
                } else {
                    // Needs the placeholder count to equal offset; otherwise j runs past
                    // bannerList and the outer catch drops the rebuild before dataLoaded is set.
                    mainBannerItems.add(bannerList.get(j));
                    j += 1;
                }
            }


            // The same excludedPositions list goes to the adapter so it can tell the placeholder
            // positions apart from the banners.
            adapter = new BannerAdapter(mainBannerItems, h, screenWidth, space, space, excludedPositions, loadRegularFont(getContext()), loadBlackFont(getContext()), hasConnection, memoryClass, getResources(), getActivity().getPackageName(), getActivity(), null, progressView, true, recyclerView);
            // Attaches the adapter only if the network check passes; otherwise the retry dialog
            // holds the adapter until Retry succeeds.
            setAdapterOrShowDialog(getContext(), recyclerView, adapter);

            // The previous rebuild's listener is dropped, so one listener toggles the button.
            recyclerView.clearOnScrollListeners();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // This method is called when the RecyclerView is scrolled.
                    if (dy > 0) {
                        // User is scrolling down, hide the FAB.
                        try {
                            voiceFab.hide();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (dy < 0) {
                        // User is scrolling up, show the FAB.
                        try {
                            voiceFab.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });


            // The overlay is hidden even when the adapter was held back behind the no-connection
            // dialog.
            progressView.setVisibility(View.GONE);

            // Some apps append their bundled keyword list to the recent categories
            try {
                // Three specific package names each map to their own comma-separated keyword
                // string resource, which is appended to recentItems.
                if (getActivity().getPackageName().equals("com.ixnonor.hairstyles")
                        || getActivity().getPackageName().equals("com.ixnonor.crafts")
                        || getActivity().getPackageName().equals("com.ixnonor.beautyvideos")) {
                    int keywordsRes;
                    if (getActivity().getPackageName().equals("com.ixnonor.hairstyles")) {
                        keywordsRes = R.string.keywords_hairstyles;
                    } else if (getActivity().getPackageName().contains("com.ixnonor.crafts")) {
                        keywordsRes = R.string.keywords_crafts;
                    } else if (getActivity().getPackageName().contains("com.ixnonor.beautyvideos")) {
                        keywordsRes = R.string.keywords_beauty;
                    } else {
                        keywordsRes = 0;
                    }
                    if (keywordsRes != 0) {
                        ArrayList<String> keywords = new ArrayList<>(Arrays.asList(getString(keywordsRes).split(",")));
                        // The two lists are sorted separately and then joined, so the result is
                        // two sorted runs: recent [c, a] and keywords [d, b] give a, c, b, d.
                        Collections.sort(((MainActivity) getActivity()).recentItems);
                        Collections.sort(keywords);
                        ((MainActivity) getActivity()).recentItems.addAll(keywords);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // Set outside the main try block, so onResume and the failure handler treat the screen as
        // loaded even when the rebuild threw.
        dataLoaded = true;
        try {

            // Drops saved favorites the store already has, then puts each remaining one under its
            // upper-cased name unless that key is already present.
            ArrayList<BannerItem> previousFavorites = dataHelper.store.getFavorites();
            ArrayList<BannerItem> favorites = loadFavorites();
            if (favorites != null && favorites.size() > 0) {
                // drop saved favorites that are already in the store
                try {
                    for (int i = 0; i < favorites.size(); i++) {
                        if (previousFavorites.contains(favorites.get(i))) {

                            favorites.remove(i);

                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                for (BannerItem item : favorites) {
                    // Upper-casing the key makes the check case-insensitive: names "Paper" and
                    // "PAPER" map to the same entry.
                    if (!dataHelper.store.contains(item.getName().toUpperCase()))
                        dataHelper.store.put(item.getName().toUpperCase(), item);

                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        try {
            Log.d("thelistis", dataHelper.store.getFavorites() != null ? "top " + dataHelper.store.getFavorites() : "null value ");
            // Writes the store's favorites back under "favslist", so the next loadFavorites starts
            // from the merged list.
            saveFavorites(dataHelper.store.getFavorites());
            Log.d("thelistis", "bottom ");
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Reports whether the active network is connected. If the check itself throws, it returns
     * true, so the adapter is attached rather than the dialog shown.
     */
    public boolean isNetworkConnected(Context context) {
        boolean isConnected = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            isConnected = networkInfo != null && networkInfo.isConnected();
        } catch (Exception ex) {
            ex.printStackTrace();
            isConnected = true;
        }
        return isConnected;
    }

    /**
     * The first-time check used by populateBanners. The dialog repeats the same check on each
     * Retry until it passes or the user cancels.
     */
    public void setAdapterOrShowDialog(final Context context, final RecyclerView recyclerView, final BannerAdapter adapter) {
        try {
            boolean isConnected = isNetworkConnected(context);
            if (isConnected)
                recyclerView.setAdapter(adapter);
            else
                buildNoConnectionDialog(context, recyclerView, adapter).show();


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Hides four of the host's menu items while this fragment is showing; if any item is missing,
     * the exception stops the rest from being hidden.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        try {
            menu.findItem(R.id.action_next).setVisible(false);
            menu.findItem(R.id.turn_off).setVisible(false);
            menu.findItem(R.id.share_menu).setVisible(false);
            menu.findItem(R.id.settings_menu).setVisible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreateOptionsMenu(menu, inflater);
    }
}

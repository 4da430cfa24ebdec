/*
 * Shows groups of apps in a vertical list, first from JSON cached in SharedPreferences under
 * "groupingDatas" and then from a fresh HTTP fetch. onViewCreated sets up the store, the
 * preferences, the two shared lists and the GroupingAdapter before anything is parsed, so
 * parseGroupings and fetchGroupings depend on it having run. parseGroupings reads home.groups into
 * AppGroup objects, each with its own AppItem list. It appends one type and one index per group to
 * the lists the adapter already holds and passes all three to setGroupings. When a cache already
 * exists, a newly fetched body is only saved, so it shows the next time the view is created.
 */
package com.ixnonor.crafts.fragment.grouping;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixnonor.crafts.activity.MainActivity;

import cz.msebera.android.httpclient.Header;

import id.ApiClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import apps.AppGroup;
import apps.AppItem;
import apps.GroupingAdapter;

import oddly.satisfying.videos.relax.R;

public class GroupingFragment extends Fragment {
    RecyclerView groupingList;
    GroupingAdapter groupingAdapter;
    ApiClient dataStore;
    SharedPreferences prefs;
    /**
     * Shared by reference with the adapter: created in onViewCreated, passed to the
     * GroupingAdapter constructor and appended to by parseGroupings, one "groupings" entry per
     * group.
     */
    ArrayList<String> groupingTypes;
    /**
     * Holds the position of each group in the parsed array, kept in step with groupingTypes.
     */
    ArrayList<Integer> groupingIndices;

    /**
     * prefs stays null until onViewCreated fills it, so fetchGroupings and its callback rely on
     * that order.
     */
    public GroupingFragment() {
        prefs = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_grouping, container, false);

    }

    public void parseGroupings(String data){
        try {
            // An empty string, a body without home, or a home without groups leaves the adapter
            // untouched. Any JSON or other exception is swallowed with the same result.
            if(!data.equals("")){
                JSONObject dataObject = new JSONObject(data);
                if(dataObject.has("home")){
                    JSONObject homeObject = dataObject.getJSONObject("home");
                    if(homeObject.has("groups")){
                        JSONArray groupArray =  homeObject.getJSONArray("groups");
                        int i;
                        ArrayList<AppGroup> groupingsList = new ArrayList<>();
                        // Declared outside the loop and made anew for each group, so a group
                        // without "apps" gets an empty list.
                        ArrayList<AppItem> groupingApps=null;
                        for(i=0;i<groupArray.length();i++){
                            // For three groups this appends "groupings" three times and the
                            // indices 0, 1 and 2.
                            groupingTypes.add("groupings");
                            groupingIndices.add(i);
                            // Each field missing from the JSON stays an empty string rather than
                            // null, and the same holds for the app fields below.
                            String groupingId="",groupingName="",groupingDescription="",groupingImage="";
                            if(groupArray.getJSONObject(i).has("id"))   groupingId = groupArray.getJSONObject(i).getString("id");
                            if(groupArray.getJSONObject(i).has("name")) groupingName = groupArray.getJSONObject(i).getString("name");
                            if(groupArray.getJSONObject(i).has("shortDescription")) groupingDescription = groupArray.getJSONObject(i).getString("shortDescription");
                            if(groupArray.getJSONObject(i).has("imageUrl")) groupingImage = groupArray.getJSONObject(i).getString("imageUrl");
                            groupingApps = new ArrayList<>();
                            if(groupArray.getJSONObject(i).has("apps")){
                                JSONArray appArray = groupArray.getJSONObject(i).getJSONArray("apps");
                                int j;
                                for(j=0;j<appArray.length();j++){
                                    String appId="",appName="",appPackage="",appFrontImage="",appBackImage="",appColor="";
                                    if(appArray.getJSONObject(j).has("id")) appId = appArray.getJSONObject(j).getString("id");
                                    if(appArray.getJSONObject(j).has("name")) appName =appArray.getJSONObject(j).getString("name");
                                    if(appArray.getJSONObject(j).has("packageName")) appPackage = appArray.getJSONObject(j).getString("packageName");
                                    if(appArray.getJSONObject(j).has("frontImageUrl")) appFrontImage = appArray.getJSONObject(j).getString("frontImageUrl");
                                    if(appArray.getJSONObject(j).has("backImageUrl")) appBackImage = appArray.getJSONObject(j).getString("backImageUrl");
                                    if(appArray.getJSONObject(j).has("color")) appColor = appArray.getJSONObject(j).getString("color");
                                    // Inserting at j is the same as appending, because j runs from
                                    // zero and the list grows by one each step; the same holds for
                                    // groups inserted at i.
                                    groupingApps.add(j,new AppItem(appId,appName,appPackage,appFrontImage,appBackImage,appColor));
                                }
                            }
                            groupingsList.add(i,new AppGroup(groupingId,groupingName,groupingDescription,groupingImage,groupingApps));
                        }
                        groupingAdapter.setGroupings(groupingsList, groupingTypes, groupingIndices);
                    }
                }
            }
        }catch (Exception e){

        }
    }

    public void fetchGroupings(){
        try{
            String groupingConsoleLink = "https://grouping.example/apps-grouping-console/get-apps-api.php";
            // The store's query string is appended to the endpoint as it is, with no separator
            // added here.
            String queryString = dataStore.getUrlParams(getActivity());
            groupingConsoleLink = groupingConsoleLink+queryString;
            dataStore.getHttpClient().get(groupingConsoleLink, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String response = new String(responseBody);
                        // a body without the groups throws here, so it replaces no cache
                        new JSONObject(response).getJSONObject("home").getJSONArray("groups");
                        // only parse right away when nothing was cached yet
                        if(!prefs.getString("groupingDatas","").equals("")){

                        }else{
                            parseGroupings(response);
                        }
                        // Saved after the cache check above, so the check still sees the earlier
                        // state. Writing first would make the check always find data and never
                        // parse a first response.
                        prefs.edit().putString("groupingDatas",response).apply();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                // A failed request changes nothing and leaves whatever the cache already rendered.
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                }

            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try{
            dataStore = ((MainActivity)getActivity()).appHelper;
            if(dataStore==null) {
                dataStore = new ApiClient(getActivity(), null, null);
            }
        }catch (Exception e){
            dataStore = new ApiClient(getActivity(), null, null);
        }

        // Opens the same private, package-named preferences file that OtherAppsActivity uses.
        prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);

        // Screen size in pixels, passed to the adapter as width and then height.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;

        // Created before the adapter, which receives these same list objects.
        groupingTypes = new ArrayList<String>();
        groupingIndices = new ArrayList<Integer>();

        try{
            groupingList = view.findViewById(R.id.groupingRecyclerView);
            groupingList.setItemViewCacheSize(20);
            groupingList.setDrawingCacheEnabled(true);
            groupingList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            LinearLayoutManager groupingLayoutManager = new LinearLayoutManager(getActivity());
            groupingList.setLayoutManager(groupingLayoutManager);
            groupingAdapter = new GroupingAdapter(getActivity(),getActivity(),dataStore,groupingTypes,groupingIndices,width,height);
            groupingList.setAdapter(groupingAdapter);
        }catch (Exception e){
            e.printStackTrace();
        }

        try{
            // Renders the cached body at once when there is one, then always refetches. With no
            // cache the list stays empty until the first fetch is parsed.
            if(!prefs.getString("groupingDatas","").equals("")){
                parseGroupings(prefs.getString("groupingDatas",""));
            }
            fetchGroupings();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


    }

}

/*
 * Holds one app grouping: an id, a display name, a short description, an image URL and the apps it
 * lists. All are set once in the constructor and read by GroupingAdapter to fill one row.
 */
package apps;

import java.util.ArrayList;

/**
 * One grouping of apps, as the grouping console lists it (GroupingFragment.parseGroupings). The
 * app list may be null.
 */
public class AppGroup {
    private final String id;
    private final String name;
    private final String shortDescription;
    private final String imageUrl;
    /**
     * The getter returns this same list, not a copy. GroupingAdapter checks it for null before
     * building the app tiles.
     */
    private final ArrayList<AppItem> apps;

    public AppGroup(String id, String name, String shortDescription, String imageUrl, ArrayList<AppItem> apps) {
        this.id = id;
        this.name = name;
        this.shortDescription = shortDescription;
        this.imageUrl = imageUrl;
        this.apps = apps;
    }

    public String getName() {
        return name;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public ArrayList<AppItem> getApps() {
        return apps;
    }
}

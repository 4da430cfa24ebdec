/*
 * Holds one app shown inside a grouping row: its name, package name, front and back image URLs and
 * a colour string, all set once in the constructor. GroupingAdapter parses the colour for the tile
 * background and passes the package name on when the tile is tapped.
 */
package apps;

/**
 * One app of a grouping, as the grouping console lists it (GroupingFragment.parseGroupings).
 */
public class AppItem {
    private final String id;
    private final String name;
    private final String packageName;
    private final String frontImageUrl;
    private final String backImageUrl;
    /**
     * Kept as text. If Color.parseColor rejects the value, GroupingAdapter catches the exception
     * and the tile keeps its layout's background.
     */
    private final String color;

    public AppItem(String id, String name, String packageName, String frontImageUrl, String backImageUrl, String color) {
        this.id = id;
        this.name = name;
        this.packageName = packageName;
        this.frontImageUrl = frontImageUrl;
        this.backImageUrl = backImageUrl;
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getFrontImageUrl() {
        return frontImageUrl;
    }

    public String getBackImageUrl() {
        return backImageUrl;
    }

    public String getColor() {
        return color;
    }
}

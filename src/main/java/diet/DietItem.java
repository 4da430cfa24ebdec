/*
 * A plain holder for one plan's fields. DietListAdapter reads only title, text, featured and the
 * thumbnail URL through the getters. The other fields are reachable only from inside the package.
 */
package diet;

import java.util.ArrayList;

/**
 * One plan of the course list, as DietListFragment's parsers read it from the "plans" array.
 */
public class DietItem {
    String title;
    String packageName;
    String thumbnailUrl;
    String text;
    String featured;
    String headerImg;
    String expandedText;
    ArrayList<String> goals;
    String json;

    /**
     * The goals list is kept by reference, not copied, so later changes to the caller's list show
     * through here.
     */
    public DietItem(String title, String packageName, String thumbnailUrl, String text, String featured, String headerImg, String expandedText, ArrayList<String> goals, String json) {
        this.title = title;
        this.packageName = packageName;
        this.thumbnailUrl = thumbnailUrl;
        this.text = text;
        this.featured = featured;
        this.headerImg = headerImg;
        this.expandedText = expandedText;
        this.goals = goals;
        this.json = json;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getText() {
        return text;
    }

    public String getFeatured() {
        return featured;
    }
}

/*
 * Serializable holder of banner and video fields, filled through setters and read mostly by the
 * adapters. setVideoData splits one slash-separated string into a video's code, title and channel.
 */
package com.ixnonor.crafts.others;

import java.io.Serializable;

/** One entry of the home list or of the favourites: a category banner or a video. */
public class BannerItem implements Serializable {

    private String category;
    private String name;
    private String imageUrl;
    private String thumbnailUrl;
    private String bgColor;
    private String textColor;
    private String link;
    private String code;
    private String title;
    private String channel;

    public void setCategory(String category) {
        this.category = category;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public String getChannel() {
        return channel;
    }

    /** Reads a video link's data, "code/title/channel"; a missing title or channel is empty. */
    public void setVideoData(String data) {
        // The limit of 3 keeps any later slashes inside the channel. "abc/My title/Chan/nel" gives
        // code abc, title "My title" and channel "Chan/nel", while "abc" alone gives an empty
        // title and channel.
        String[] parts = data.split("/", 3);
        code = parts[0];
        title = parts.length > 1 ? parts[1] : "";
        channel = parts.length > 2 ? parts[2] : "";
    }
}

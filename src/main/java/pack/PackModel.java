/*
 * A serializable value holder for one pack. Every field, including the exercise list, must be
 * serializable for the pack to travel as an intent extra.
 */
package pack;

import java.io.Serializable;
import java.util.List;

/**
 * One workout pack: its title, its image (null when it has none) and the names of its exercises.
 * Passed whole to PackListActivity as the serializable "pack_extra".
 */
public class PackModel implements Serializable {
    String title;
    String imageUrl;
    /**
     * Serialization needs the List instance itself to be serializable, as ArrayList is.
     */
    List<String> exercises;

    public PackModel(String title, String imageUrl, List<String> exercises) {
        this.title = title;
        this.imageUrl = imageUrl;
        this.exercises = exercises;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public List<String> getExercises() {
        return exercises;
    }
}

/*
 * Holds one filter choice with its code, label, description, id and tag, plus static lists of such
 * choices that live outside any instance.
 */
package tv.velrinia.androidbeta.models;

import java.util.ArrayList;
import java.util.List;

public class FilterOptions {

    /**
     * These lists are static and mutable, so all code in the process reads and changes the same
     * four lists; they start empty and have no synchronization.
     */
    public static List<FilterOptions> allCategories = new ArrayList<>();
    public static List<FilterOptions> selectedCategories = new ArrayList<>();
    public static List<FilterOptions> genres = new ArrayList<>();
    public static List<FilterOptions> languages = new ArrayList<>();

    private String code;

    private String label;

    private String description;

    public void setCode(String code) {
        this.code = code;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    private String id;

    public void setId(String id) {
        this.id = id;
    }
    private String tag;

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Same value as getLabel: the label field under a second name.
     */
    public String getName() {
        return label;
    }
}

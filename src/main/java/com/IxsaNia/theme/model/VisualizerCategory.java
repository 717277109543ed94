/*
 * Holds a category's name, cover image url and a theme count. The count starts at the constructor
 * value and goes up by one with each increaseCount call; nothing lowers it.
 */
package com.IxsaNia.theme.model;

/**
 * A theme category with the number of themes in it.
 */
public class VisualizerCategory {
    private String name;
    private int count;
    private String imageUrl;

    public VisualizerCategory(String name, int count, String imageUrl) {
        this.name = name;
        this.count = count;
        this.imageUrl = imageUrl;
    }

    public void increaseCount() {
        count++;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}

/*
 * Data for one visualizer theme: id, name, full and thumbnail image urls, price with its prefix,
 * and category. All of it is set only in the constructor and exposed only through getters.
 */
package com.IxsaNia.theme.model;

import java.io.Serializable;

/**
 * A visualizer theme as the theme screens show it; passed to the detail screen in its intent.
 */
public class VisualizerTheme implements Serializable {
    /**
     * Compared with VisualizationPreset ids when the theme is applied, and used to look up its
     * purchase SKU.
     */
    private int id;
    private String name;
    private String imageUrl;
    private String imageThumvUrl;
    /**
     * The detail screen shows this value, then a space, then pricePrefix.
     */
    private double price;
    private String pricePrefix;
    private String category;

    public VisualizerTheme(int id, String name, String imageUrl, String imageThumvUrl, double price, String pricePrefix, String category) {
        this.id = id;
        this.name = name;
        this.imageUrl = imageUrl;
        this.imageThumvUrl = imageThumvUrl;
        this.price = price;
        this.pricePrefix = pricePrefix;
        this.category = category;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getImageThumvUrl() {
        return imageThumvUrl;
    }

    public double getPrice() {
        return price;
    }

    public String getPricePrefix() {
        return pricePrefix;
    }

    public String getCategory() {
        return category;
    }
}

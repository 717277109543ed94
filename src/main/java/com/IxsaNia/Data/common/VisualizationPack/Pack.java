package com.IxsaNia.Data.common.VisualizationPack;

import com.IxsaNia.theme.model.VisualizerTheme;

import java.util.ArrayList;

/**
 * A theme pack of the theme server: what the theme screens show and the files that install it.
 */
public class Pack {
    int id;
    String name;
    String category;
    String previewImage;
    String previewThumb;
    double price;
    String pricePrefix;
    String configFile;
    /**
     * Parallel lists: the file at index i comes from fileUrls at i and is saved under fileNames at
     * i.
     */
    final ArrayList<String> fileUrls = new ArrayList<>();
    final ArrayList<String> fileNames = new ArrayList<>();

    public VisualizerTheme toVisualizerTheme() {
        return new VisualizerTheme(id, name, previewImage, previewThumb, price, pricePrefix, category);
    }

    public String getCategory() {
        return category;
    }
}

/*
 * Holds one visualization preset's display, price and file data, and turns it into an installed
 * visualizer through apply(). When there is no config file, apply() installs the common
 * visualizer. Otherwise it reads the config, derives the SKU from the decoded key and asks the
 * billing processor whether that SKU was bought, updating the unlocked flag, price and currency
 * before installing the visualizer. The time-out flag is shared with Visualizer, which sets it
 * when a locked trial runs out.
 */
package com.IxsaNia.Data.common.Visualization;

import com.IxsaNia.Data.common.IxsaNiaPlayer;
import com.IxsaNia.theme.model.VisualizerTheme;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;

public class VisualizationPreset {
    private boolean isPurchased=false;
    private double price = 0;
    private String pricePrefix="VND";
    private String configFile=null;
    private String name="";
    private String preview_image=null;
    private String preview_thumb_image=null;
    private int id=-1;
    private String category="unknow";
    /**
     * Set only by timeOut() and never cleared here, so a Visualizer built later for this preset
     * starts its time-out fade on its first draw.
     */
    private boolean time_out=false;
    private String path="";
    private String sku=null;

    public void timeOut()
    {
        time_out=true;
    }
    public boolean isTimeOut()
    {
        return time_out;
    }
    public String getSku() {
        return sku;
    }
    public void setSku(String sku) {
        this.sku = sku;
    }
    public int getId() {
        return id;
    }

    public double getPrice() {
        return price;
    }
    public void setPrice(double price) {
        this.price = price;
    }
    public String getPricePrefix() {
        return pricePrefix;
    }
    public void setPricePrefix(String pricePrefix) {
        this.pricePrefix = pricePrefix;
    }
    public void setId(int id) {
        this.id = id;
    }

    public String getConfigFile() {
        return configFile;
    }

    public void setConfigFile(String configFile) {
        this.configFile = configFile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPreview_image() {
        return preview_image;
    }

    public void setPreview_image(String preview_image) {
        this.preview_image = preview_image;
    }

    public String getPreview_thumb_image() {
        return preview_thumb_image;
    }

    public void setPreview_thumb_image(String preview_thumb_image) {
        this.preview_thumb_image = preview_thumb_image;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isPurchased() {
        return isPurchased;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setPurchased(boolean purchased) {
        isPurchased = purchased;
    }
    public void apply()
    {
        // A null config file marks the album art preset, which is installed without any purchase
        // check.
        if (configFile==null) {
            IxsaNiaPlayer.getInstance().setVisualizer(new MyCommonVisulizer(this));
        }
        else {
            Visualizer visualizer = new MyVisualizer(this);
            System.out.println(configFile+"aaaaaaaaaaaaaaaaaaaaa");
            // The config path is taken from the visualizer, not read from this preset's fields
            // directly.
            ConfigReader cf=new ConfigReader(((MyVisualizer) visualizer).getConfigFile());
            // If the config cannot be loaded, the visualizer is unlocked; if it loads but the key
            // lacks model_type, it stays locked and runs as a timed trial.
            if (cf.load())
            {
                try
                {
                String key=cf.getString("key","");
                String mt=cf.getString("model_type","");
                key= MyVisualizationPresetManager.decode(key);
                    System.out.println(key+"aaaaaaaaaaaaaaaaaaaaa");
                    System.out.println(key.contains(mt)+"aaaaaaaaaaaaaaaaaaaaa");
                // The SKU is the decoded key with the model_type text removed, and it is stored on
                // both the visualizer and this preset so getSkuFromPresetId can reuse it.
                if (key.contains(mt)) {
                    key = key.replace(mt, "");
                    visualizer.setSku(key);
                    setSku(key);
                    // A SKU containing the free product id is unlocked without asking the billing
                    // processor.
                    if (key.contains("com.obvatro.i3donlinemusicplayer.product.free"))
                    {
                        visualizer.setUnlocked(true);
                        isPurchased=true;
                    }
                    else {
                        System.out.println("sku:" + getSku());
                        try {

                            TransactionDetails td = IxsaNiaPlayer.getInstance().getBillingProcessor().getPurchaseTransactionDetails(key);

                            // Unlocked only when transaction details exist and their text contains
                            // "purchased".
                            visualizer.setUnlocked((td!=null && td.toString().contains("purchased")) ? true : false);
                            isPurchased=visualizer.isUnlocked();
                            SkuDetails sku= IxsaNiaPlayer.getInstance().getBillingProcessor().getPurchaseListingDetails(key);
                            // An unlocked preset shows price 0 and a locked one shows the store
                            // listing price; a failed lookup is printed and leaves the later
                            // fields unchanged.
                            if (visualizer.isUnlocked())
                            {
                                setPrice(0);
                            }
                            else
                            {
                                setPrice(sku.priceValue);
                            }
                            setPricePrefix(sku.currency);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                }
                catch (Exception e)
                {

                }
            }
            else visualizer.setUnlocked(true);
            // The visualizer is installed whatever the purchase outcome.
            IxsaNiaPlayer.getInstance().setVisualizer(visualizer);
        }
    }
    /**
     * Copies only the display and price fields; path, config file, SKU and purchase state are not
     * carried over.
     */
    public VisualizerTheme toVisualizerTheme()
    {
        VisualizerTheme visualizerTheme=new VisualizerTheme(id,name,preview_image,preview_thumb_image,price,pricePrefix,category);
        return visualizerTheme;
    }
}

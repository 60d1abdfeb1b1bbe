/*
 * Wraps a list of AssetDetails; the list is kept and returned as given, and is null until
 * setAssets is called.
 */
package tv.velrinia.androidbeta.models;

import java.util.List;

public class AssetList {

    private List<AssetDetails> assets;

    public List<AssetDetails> getAssets() {
        return assets;
    }

    public void setAssets(List<AssetDetails> assets) {
        this.assets = assets;
    }


}

/*
 * Request body that carries one title id, which Gson writes under the key title_id.
 */
package tv.velrinia.androidbeta.models.download;

import com.google.gson.annotations.SerializedName;

public class AssetInfoParam {

    @SerializedName("title_id")
    private String titleID;

    public AssetInfoParam(String titleID) {
        this.titleID = titleID;
    }
}

/*
 * Turns a JSON download-list answer into DownloadAsset objects. The constructor reads the data
 * array first and then the included array, parses each element with Gson, and appends everything
 * to one list in that order. Callers then read the list through a read-only view or check whether
 * an asset id appears in it. For each asset they can also ask whether it is downloaded, queued, or
 * present on a device with a given signature.
 */
package tv.velrinia.androidbeta.models.download;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.ixletor.core.config.exposed.CoreManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadListInfo {

    /**
     * Filled only by the constructor; entries from data precede those from included, and an asset
     * present in both arrays appears twice.
     */
    private List<DownloadAsset> downloadAssets = new ArrayList<>();
    private static final String JSON_KEY_DATA = "data";
    private static final String JSON_KEY_INCLUDED = "included";
    private static final String LIST_TYPE_QUEUED = "QUEUED";
    private static final String LIST_TYPE_DOWNLOADED = "DOWNLOADED";
    
    public DownloadListInfo(JSONObject jsonObject) {
        JSONArray jsonArray;

        // A missing key or a value that is not a JSONArray yields null and that section is
        // skipped, so an object with neither key leaves the list empty.
        jsonArray = getSafeJsonObjectValue(jsonObject, JSON_KEY_DATA, JSONArray.class);
        if (jsonArray != null) {
            CoreManager.aLog().d("data found !");
            downloadAssets.addAll(extractDownloadAssets(jsonArray));
        }

        jsonArray = getSafeJsonObjectValue(jsonObject, JSON_KEY_INCLUDED, JSONArray.class);
        if (jsonArray != null) {
            CoreManager.aLog().d("include found !");
            downloadAssets.addAll(extractDownloadAssets(jsonArray));
        }
    }

    public List<DownloadAsset> getDownloadAssets() {
        // Read-only view over the live list: callers cannot add or remove entries through it.
        return Collections.unmodifiableList(downloadAssets);
    }

    /**
     * A null or empty id returns false without scanning; otherwise the first asset whose id equals
     * assetUuid returns true, so with ids "a" and "b", containsAsset("b") is true after two
     * comparisons.
     */
    public boolean containsAsset(String assetUuid) {
        if (downloadAssets != null && !downloadAssets.isEmpty()
                && assetUuid != null && !assetUuid.isEmpty()) {
            for(DownloadAsset downloadAsset : downloadAssets) {
                if (assetUuid.equals(downloadAsset.getAssetUUID())) {
                    return true;
                }
            }
        }
        return false;
    }

    /*
       The "data" and "included" arrays share the same element format,
       so both are parsed by this method.
    */
    private static List<DownloadAsset> extractDownloadAssets(JSONArray jsonArray) {

        List<DownloadAsset> downloadAssets = new ArrayList<>();
        Gson gson = new GsonBuilder().create();
        Object element;
        for (int i = 0; i < jsonArray.length(); i++) {
            // optString(i) turns each element back into JSON text for Gson. A null result from
            // Gson is logged and skipped, so the list never holds null.
            element = gson.fromJson(jsonArray.optString(i), DownloadAsset.class);
            if (element != null) {
                downloadAssets.add((DownloadAsset) element);
            } else {
                CoreManager.aLog().e("Error in parsing array element!:/");
            }
        }
        return downloadAssets;
    }

    /**
     * Checks has before opt and then compares the exact class, so a subclass of valueType is
     * rejected. A JSON null is stored as JSONObject.NULL, whose class differs, so it also yields
     * null.
     */
    private static <T> T getSafeJsonObjectValue(JSONObject jsonObject, String key, Class<T> valueType) {
        Object value;
        if (jsonObject.has(key)) {
            value = jsonObject.opt(key);
            if (value.getClass() == valueType) {
                return valueType.cast(value);
            }
        }
        return null;
    }

    public static class DownloadAsset {

        @SerializedName("id")
        private String assetUUID;

        @SerializedName("attributes")
        private DownloadAssetAttributes downloadAssetAttributes;

        @SerializedName("type")
        private String downloadListType;

        /**
         * Case-sensitive match on the type string; any other type, or a missing one, makes both
         * isDownloaded and isEnqueued false.
         */
        public boolean isDownloaded() {
            return LIST_TYPE_DOWNLOADED.equals(downloadListType);
        }

        public boolean isEnqueued() {
            return LIST_TYPE_QUEUED.equals(downloadListType);
        }

        public String getAssetUUID() {
            return assetUUID;
        }

        /**
         * Requires attributes to be present in the JSON. A missing devices array is logged and
         * gives false, and so does a null or empty deviceId. Otherwise the first device whose
         * signature equals deviceId gives true.
         */
        public boolean isDownloadedIn(String deviceId) {
            DownloadDevice[] downloadDevices = downloadAssetAttributes.downloadDevices;
            if (downloadDevices == null) {
                CoreManager.aLog().e("Probably a Server Bug !");
                return false;
            }
            boolean flag = false;
            if (deviceId != null && !deviceId.isEmpty()) {
                for( DownloadDevice downloadDevice : downloadDevices) {
                    if (deviceId.equals(downloadDevice.deviceSignature)) {
                        flag = true;
                        break;
                    }
                }
            }
            return flag;
        }

        /**
         * Mirrors the JSON attributes object; outside this class, only downloadDevices is read
         * from it.
         */
        private static class DownloadAssetAttributes {

            @SerializedName("as")
            private String assetType;

            @SerializedName("title")
            private String title;

            /**
             * season, episode and running_time stay 0 when their keys are absent.
             */
            @SerializedName("season")
            private int seasonOrdinal;

            @SerializedName("episode")
            private int episodeOrdinal;

            @SerializedName("running_time")
            private long runningTime;

            @SerializedName("devices")
            DownloadDevice[] downloadDevices;
        }

        /**
         * One entry in the devices array; signature is the only field read, compared with deviceId
         * in isDownloadedIn.
         */
        private static class DownloadDevice {

            @SerializedName("model")
            private String deviceModel;

            @SerializedName("signature")
            String deviceSignature;

            @SerializedName("useragent")
            private String userAgent;
        }
    }

}

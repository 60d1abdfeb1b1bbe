/*
 * Turns JSON API responses into MediaItem2, AssetDetails and DownloadRecord objects and starts the
 * background loads that fetch them. Most list parsers unwrap the top-level "data" array, pass each
 * element or its "attributes" object to parseItem(JSONObject), then copy the resource id and type
 * from the element. Parsing also writes shared static state: rememberIds adds favorited and
 * bookmarked ids to AppConfig sets, and applyResumeState and applyAuthAndGetAssetId store session
 * values in AppConstants. The launch and load methods wrap a callback in a JsonLoadTask and start
 * it, and resetLoadingViews clears the isLoading flag and restores the play controls.
 */
package tv.velrinia.androidbeta.util;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import mbanje.kurt.fabbutton.FabButton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.velrinia.androidbeta.data.ViewCallback;
import tv.velrinia.androidbeta.models.AppConstants;
import tv.velrinia.androidbeta.models.AnalyticsEvent;
import tv.velrinia.androidbeta.models.AssetDetails;
import tv.velrinia.androidbeta.models.DownloadRecord;
import tv.velrinia.androidbeta.models.MediaItem2;
import tv.velrinia.androidbeta.models.SessionCredentials;
import tv.velrinia.androidbeta.util2.AnalyticsHelper;
import tv.velrinia.androidbeta.util2.AppConfig;
import tv.velrinia.androidbeta.util2.AppUtils;
import tv.velrinia.androidbeta.util2.JsonLoadTask;
import tv.velrinia.androidbeta.views.fragments.dialog.InfoConfirmDialog;
import tv.velrinia.androidbetaapp.R;

public class MediaJsonParser {

    /**
     * Process-wide flag shared with other code; in this class only resetLoadingViews writes it,
     * always setting it back to false.
     */
    public static boolean isLoading = false;
    /**
     * Parses a single-resource response: only the first element of "data" is used, its
     * "attributes" are parsed, and then the element's own id and type are copied on.
     */
    public static MediaItem2 parseItem(String response){
        // This blank item is returned when the response is empty, has no "data", or fails before
        // the attributes are parsed.
        MediaItem2 item = new MediaItem2();
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject jObject  = JSONObjectInstrumentation.init(response);
                if (jObject.has("data")) {
                    JSONArray jArray = jObject.getJSONArray("data");
                    // An empty "data" array makes this call throw, and the catch returns the blank
                    // item.
                    JSONObject obj = jArray.getJSONObject(0);
                    // A missing "attributes" object also throws here, so the item stays blank.
                    item  = parseItem(obj.getJSONObject("attributes"));

                    if (obj.has("id")) {
                        item.setId(obj.getString("id"));
                        // Called again because the attributes object may have no id, in which case
                        // parseItem's own call returned early; with the resource id now set, a
                        // favorited or bookmarked item gets recorded.
                        rememberIds(item);
                    }
                    if (obj.has("type")) {
                        item.setType(obj.getString("type"));
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return item;
    }

    /**
     * Parses every "data" element that has an "attributes" object; elements without one are
     * skipped rather than added blank. A JSONException ends the loop and the items parsed so far
     * are returned.
     */
    public static ArrayList<MediaItem2> parseItemList (String response){
        ArrayList<MediaItem2> items = new ArrayList<>();
        if (!TextUtils.isEmpty(response)) {
            try {

                JSONObject jObject = JSONObjectInstrumentation.init(response);

                JSONArray jArray;
                if (jObject.has("data")) {
                    jArray = jObject.getJSONArray("data");
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject obj = jArray.getJSONObject(i);
                        if (obj.has("attributes")) {
                            MediaItem2 item  = parseItem(obj.getJSONObject("attributes"));
                            if (obj.has("id")) {
                                item.setId(obj.getString("id"));
                                rememberIds(item);
                            }
                            if (obj.has("type")) {
                                item.setType(obj.getString("type"));
                            }
                            // Items keep the order of the response array.
                            items.add(item);
                        }
                    }
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return items;
    }
    /**
     * Lightweight parse that reads only id, title and poster straight from each "data" element,
     * with no attributes object and no favorite or bookmark bookkeeping.
     */
    public static ArrayList<MediaItem2> parseItemListSimple (String response){
        ArrayList<MediaItem2> items = new ArrayList<>();
        if (!TextUtils.isEmpty(response)) {
            try {

                JSONObject jObject = JSONObjectInstrumentation.init(response);

                JSONArray jArray;
                if (jObject.has("data")) {
                    jArray = jObject.getJSONArray("data");
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject obj = jArray.getJSONObject(i);
                        MediaItem2 item = new MediaItem2();
                        if (obj.has("id")) {
                            item.setId(obj.getString("id"));
                        }
                        if (obj.has("title")) {
                            item.setTitle(obj.getString("title"));
                        }
                        if (obj.has("poster")) {
                            item.setPosterUrl(obj.getString("poster"));
                        }

                        items.add(item);

                    }
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return items;
    }
    /**
     * Passes each whole "data" element to parseItem, so fields are read from the element's top
     * level rather than from an "attributes" object; rememberIds runs only inside parseItem here.
     */
    public static ArrayList<MediaItem2> parseItemListWithType (String response){
        ArrayList<MediaItem2> items = new ArrayList<>();
        if (!TextUtils.isEmpty(response)) {
            try {

                JSONObject jObject = JSONObjectInstrumentation.init(response);

                JSONArray jArray;
                if (jObject.has("data")) {
                    jArray = jObject.getJSONArray("data");
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject obj = jArray.getJSONObject(i);
                        MediaItem2 item  = parseItem(obj);
                        if (obj.has("id")) {
                            item.setId(obj.getString("id"));
                        }
                        if (obj.has("type")) {
                            item.setType(obj.getString("type"));
                        }

                        items.add(item);

                    }
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return items;
    }
    /**
     * Same as parseItemList except that elements lacking "attributes" are not skipped:
     * getJSONObject throws, the catch ends the loop, and only the items before that element are
     * returned.
     */
    public static ArrayList<MediaItem2> parseItemListAttributes (String response){
        ArrayList<MediaItem2> items = new ArrayList<>();
        if (!TextUtils.isEmpty(response)) {
            try {

                JSONObject jObject = JSONObjectInstrumentation.init(response);

                JSONArray jArray;
                if (jObject.has("data")) {
                    jArray = jObject.getJSONArray("data");
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject obj = jArray.getJSONObject(i);
                        MediaItem2 item  = parseItem(obj.getJSONObject("attributes"));
                        if (obj.has("id")) {
                            item.setId(obj.getString("id"));
                            rememberIds(item);
                        }
                        if (obj.has("type")) {
                            item.setType(obj.getString("type"));
                        }
                        items.add(item);

                    }
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return items;
    }
    /**
     * Maps one attributes object onto a MediaItem2 key by key; every key is optional and read only
     * when present. A JSONException, such as a key holding the wrong type, stops parsing at that
     * point and the item is returned with the fields set so far.
     */
    public static MediaItem2 parseItem(JSONObject object) {
        MediaItem2 item = new MediaItem2();
        try {
            if (object.has("id")) {
                item.setId(object.getString("id"));
            }
            if (object.has("title")) {
                item.setTitle(object.getString("title"));
            }
            // Runs after the title read, so a non-null locale_title replaces title: title "A" with
            // locale_title "B" yields "B".
            if (object.has("locale_title") && !object.isNull("locale_title")) {
                item.setTitle(object.getString("locale_title"));
            }

            if (object.has("as")) {
                item.setAs(object.getString("as"));
            }
            if (object.has("running_time")) {
                item.setRunningTime(object.getString("running_time"));
                // the running time in seconds (the length a cast device is given); the duration the continue-watching bar reads is in ms
                long seconds = object.optLong("running_time");
                if (seconds > 0) {
                    item.setDurationSeconds((int) seconds);
                    item.setDuration(String.valueOf(seconds * 1000));
                }
            }
            if (object.has("running_time_friendly")) {
                item.setRunningTimeFriendly(object.getString("running_time_friendly"));
            }
            if (object.has("poster")) {
                item.setPosterUrl(object.getString("poster"));
            }
            if (object.has("streamable")) {
                item.setStreamable(object.getBoolean("streamable"));
            }
            if (object.has("downloadable")) {
                item.setDownloadable(object.getBoolean("downloadable"));
            }
            if (object.has("seasons")) {
                // A JSON null is skipped; any other value is read as a string and parsed as an
                // integer.
                if (!object.isNull("seasons")) {
                    item.setSeasons(Integer.parseInt(object.getString("seasons")));
                }
            }
            if (object.has("favorite")) {
                item.setFavorite(object.getBoolean("favorite"));
            }
            if (object.has("bookmark")) {
                item.setBookmark(object.getBoolean("bookmark"));
            }
            if (object.has("short_description")) {
                item.setShortDescription(object.getString("short_description"));
            }
            if (object.has("description")) {
                item.setDescription(object.getString("description"));
            }
            if (object.has("quickplay")) {
                // When both keys exist, "id" is read second and wins over "assetId".
                JSONObject subObj = object.getJSONObject("quickplay");
                if (subObj.has("assetId")) {
                    item.setAssetId(subObj.getString("assetId"));
                }
                if (subObj.has("id")) {
                    item.setAssetId(subObj.getString("id"));
                }
            }
            if (object.has("genres")) {
                List<String> genreList = new ArrayList<String>();
                JSONArray genreArray = object.getJSONArray("genres");
                // Each genre must be an object with a "label", or the exception ends parsing of
                // the remaining keys; an empty array leaves genres unset.
                if (genreArray != null && genreArray.length() > 0) {
                    for (int j = 0; j < genreArray.length(); j++) {
                        genreList.add(genreArray.getJSONObject(j).getString("label"));
                    }
                    item.setGenres(genreList);
                }
            }
            if (object.has("meta")) {
                JSONObject subObj = object.getJSONObject("meta");
                if (subObj.has("ageRating")) {
                    item.setRating(subObj.getString("ageRating"));
                }
                if (subObj.has("releaseYear")) {
                    item.setReleaseYear(subObj.getString("releaseYear"));
                }
                if (subObj.has("imdb-rating")) {
                    item.setImdbRating(subObj.getString("imdb-rating"));
                }
            }

            if (object.has("languages")) {
                JSONArray langArray = object.getJSONArray("languages");
                // Joins the language strings with ", ", e.g. ["en","fr"] becomes "en, fr"; an
                // empty array sets an empty string.
                String title = "";
                for (int j = 0; j < langArray.length(); j++) {
                    title = title+ langArray.getString(j);
                    if(j != langArray.length()-1){
                        title = title+ ", ";
                    }

                }
                item.setLanguages(title);
            }

            if (object.has("locale")) {
                item.setLocale(object.getString("locale"));
            }
            if (object.has("people")) {

                // Builds a ", "-separated list of names; entries without "name" leave no empty
                // slot, e.g. [{"name":"A"},{},{"name":"B"}] gives "A, B".
                String title = "";
                JSONArray langArray = object.getJSONArray("people");
                for (int j = 0; j < langArray.length(); j++) {
                    JSONObject object2 = langArray.getJSONObject(j);
                    if(object2.has("name")){
                        if(!title.isEmpty()){
                            title = title+ ", ";
                        }
                        title = title+ object2.getString("name");
                    }
                }
                item.setPeople(title);
            }
            if (object.has("last_episode")) {
                if (!object.isNull("last_episode")) {
                    // Only the nested episode's id is kept.
                    item.setLastEpisodeId(object.getJSONObject("last_episode").getString("id"));
                }
            }
            if (object.has("position")) {
                item.setPosition(object.getInt("position"));
            }

            if (object.has("images")) {
                JSONArray list = object.getJSONArray("images");
                if (list.length() > 0) {
                    // Each image goes into a SessionCredentials object, with "url" stored as its
                    // user id and "type" as its session token; an empty array leaves images unset.
                    ArrayList<SessionCredentials> imgList = new ArrayList<>();
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject obj = list.getJSONObject(i);
                        SessionCredentials imageBean = new SessionCredentials();
                        if (obj.has("url")) {
                            imageBean.setUserId(obj.getString("url"));
                        }
                        if (obj.has("type")) {
                            imageBean.setSessionToken(obj.getString("type"));
                        }
                        imgList.add(imageBean);
                    }
                    item.setImages(imgList);
                }
            }

            // Remember favorited and bookmarked ids globally
            if (object.has("favorite")) {
                item.setFavorite(object.getBoolean("favorite"));
            }
            if (object.has("bookmark")) {
                item.setBookmark(object.getBoolean("bookmark"));
            }
            // Returns early while the item has no id; because adding is guarded by contains, the
            // wrappers' second call after setting the resource id adds nothing twice.
            rememberIds(item);
            if (object.has("watched")) {
                item.setWatched(object.getBoolean("watched"));
            }
            // "episodes" is either the episode list or just their count
            if (object.has("episodes")) {
                // An array becomes DownloadRecord episodes (null when empty); a plain Integer
                // becomes the episode count; any other value type sets neither.
                if (object.get("episodes") instanceof JSONArray) {
                    item.setEpisodes(parseEpisodes(object.getJSONArray("episodes")));
                } else if (object.get("episodes") instanceof Integer) {
                    item.setEpisodeCount(object.getInt("episodes"));
                }

            }



        }catch (JSONException e) {
            e.printStackTrace();
        }
        return item;
    }

    /**
     * Adds the id to AppConfig.favoriteIds or watchLaterIds when the matching flag is set,
     * skipping ids already present; it only adds, so a false flag never removes an id recorded
     * earlier.
     */
    private static void rememberIds(MediaItem2 item) {
        if (item.getId() == null) {
            return;
        }
        if (item.isFavorite() && !AppConfig.favoriteIds.contains(item.getId())) {
            AppConfig.favoriteIds.add(item.getId());
        }
        if (item.isBookmarked() && !AppConfig.watchLaterIds.contains(item.getId())) {
            AppConfig.watchLaterIds.add(item.getId());
        }
    }

    /**
     * Returns null rather than an empty list for an empty array, which is why applyResumeState
     * tests for null as well as size. Each record's index is its position in the array.
     */
    private static ArrayList<DownloadRecord> parseEpisodes(JSONArray array) throws JSONException {
        ArrayList<DownloadRecord> episodes = null;
        if (array.length() > 0) {
            episodes = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                DownloadRecord episode = new DownloadRecord();
                episode.setIndex(i);
                if (obj.has("id")) {
                    episode.setId(obj.getString("id"));
                }
                if (obj.has("title_id")) {
                    episode.setTitleId(obj.getString("title_id"));
                }
                if (obj.has("title")) {
                    episode.setTitle(obj.getString("title"));
                }
                if (obj.has("running_time")) {
                    // Episode running_time must be an integer, unlike the item-level value, which
                    // is read as a string.
                    episode.setRunningTime(obj.getInt("running_time"));
                }
                if (obj.has("running_time_friendly")) {
                    episode.setRunningTimeFriendly(obj.getString("running_time_friendly"));
                }
                if (obj.has("season")) {
                    episode.setSeason(obj.getString("season"));
                }
                if (obj.has("season_episode")) {
                    episode.setSeasonEpisode(obj.getString("season_episode"));
                }
                if (obj.has("quickplay")) {
                    JSONObject subObj = obj.getJSONObject("quickplay");
                    if (subObj.has("assetId")) {
                        episode.setAssetId(subObj.getString("assetId"));
                    }
                    if (subObj.has("id")) {
                        // As at item level, "id" overrides "assetId" when both are present.
                        episode.setAssetId(subObj.getString("id"));
                    }

                }
                if (obj.has("position")) {
                    episode.setPosition(obj.getInt("position"));
                }
                if (obj.has("downloadable")) {
                    episode.setDownloadable(obj.getBoolean("downloadable"));
                }
                if (obj.has("streamable")) {
                    episode.setStreamable(obj.getBoolean("streamable"));
                }
                if (obj.has("watched")) {
                    episode.setWatched(obj.getBoolean("watched"));
                }
                episodes.add(episode);
            }
        }

        return episodes;
    }

    // Parses the category list of an API response
    public static List<AssetDetails> parseCategories(String response) {

        // Each "data" element becomes one AssetDetails; a JSONException ends the loop and the list
        // built so far is returned.
        List<AssetDetails> items = new ArrayList<>();
        try {
            JSONObject jObject = JSONObjectInstrumentation.init(response);
            JSONArray jArray;
            if (jObject.has("data")) {
                jArray = jObject.getJSONArray("data");
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject obj = jArray.getJSONObject(i);
                    AssetDetails item = parseCategory(obj);

                    items.add(item);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }

    /**
     * Reads id and type from the element and name, counter and images from its "attributes"; here
     * "images" is an object keyed cover, logo and banner rather than an array. An error returns
     * the partly filled item.
     */
    private static AssetDetails parseCategory(JSONObject obj) {
        AssetDetails item = new AssetDetails();
        try {
            if (obj.has("id")) {
                item.setId(obj.getString("id"));
            }
            if (obj.has("type")) {
                item.setType(obj.getString("type"));
            }
            if (obj.has("attributes")) {
                JSONObject object = obj.getJSONObject("attributes");

                if (object.has("name")) {
                    item.setName(object.getString("name"));
                }
                if (object.has("counter")) {
                    item.setCounter(object.getInt("counter"));
                }

                if (object.has("images")) {
                    JSONObject images = object.getJSONObject("images");
                    if (images.has("cover")) {
                        item.setCover(images.getString("cover"));
                    }
                    if (images.has("logo")) {
                        item.setLogo(images.getString("logo"));
                    }
                    if (images.has("banner")) {
                        item.setBanner(images.getString("banner"));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return item;
    }

    // Applies the resume/playback state of the response to the item or to the matching episode
    static int applyResumeState(final Context context, String response, MediaItem2 item, int episodeIndex, boolean trackIt, int rowPosition) {

        // Defaults kept when a key is missing or parsing fails: position 0, a trial of 3 × 60 ×
        // 1000 = 180000 ms, empty asset and stream ids, 0% complete. The returned index is the
        // episode the state was written to, or the incoming value when no episode matched, with -1
        // meaning the item itself.
        int position = 0;
        boolean trial = true;
        int trialDuration = 3 * 60 * 1000;
        String assetId = "";
        String streamId = "";
        int percentageCompleted=0;
        try {
            // The global language is reset to "eng" on every call, before parsing.
            AppConstants.language = "eng";

            JSONObject jObject = JSONObjectInstrumentation.init(response);
            if (jObject.has("position")) {
                if (!jObject.isNull("position")) {
                    // Position arrives in seconds and is converted to milliseconds after the try
                    // block.
                    position = jObject.getInt("position");
                }
            }
            // Progress is only computed when last played on another device type
            if (jObject.has("fromChromecast")) {
                if (!jObject.getBoolean("fromChromecast")) {
                    if (jObject.has("lastDevice")) {
                        if (!jObject.isNull("lastDevice")) {
                            if (!jObject.getString("lastDevice").equalsIgnoreCase(context.getString(R.string.device_type))) {
                                if (jObject.has("duration")) {
                                    if (!jObject.isNull("duration")) {
                                        int duration = jObject.getInt("duration");
                                        if (duration > 0) {
                                            // Truncated integer percentage: position 1200 of
                                            // duration 4800 gives 25. Both values share a unit
                                            // because position is not yet scaled; a zero or
                                            // negative duration keeps 0.
                                            percentageCompleted = (int) (((double)position/duration)*100);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Requires the item's type to be set; only "TVSHOW" items get episode handling.
            if (item.getType().equals("TVSHOW")) {
                if (item.getEpisodes() == null || item.getEpisodes().size() == 0) {
                    // Episodes from the response are used only when the item has none yet.
                    if (jObject.has("episodes")) {
                        item.setEpisodes(parseEpisodes(jObject.getJSONArray("episodes")));
                    }
                }
                if (jObject.has("id")) {
                    // The response id names the last-watched episode; when it differs from the
                    // show's own id, its position in the episode list replaces episodeIndex, and
                    // an id with no match leaves the caller's index as it was.
                    String lastEpisodeId = jObject.getString("id");
                    if (!lastEpisodeId.equals(item.getId())) {
                        //item has episodes
                        if (item.getEpisodes() != null && item.getEpisodes().size() > 0) {
                            for (int i = 0; i < item.getEpisodes().size(); i++) {
                                if (lastEpisodeId.equals(item.getEpisodes().get(i).getId())) {
                                    episodeIndex = i;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            if(trackIt) {
                AnalyticsHelper.price = "0";
                AnalyticsEvent event = new AnalyticsEvent("button_tap_playlastwatched");
                event.setBehavior("stream");
                event.setSource("page_load_discover");
                event.setTitle(item.getTitle());
                event.setCuid(item.getCuid());
                event.setRowCell(rowPosition + "");
                event.setItemId(item.getId());
                // Episode details are added to the event only for a non-negative index, which
                // needs the item to have episodes.
                if (episodeIndex > -1) {
                    event.setAssetId(item.getEpisodes().get(episodeIndex).getId());
                    event.setSeasonNumber(item.getEpisodes().get(episodeIndex).getSeasonNumber());
                    event.setEpisodeNumber(item.getEpisodes().get(episodeIndex).getEpisodeNumber());
                    event.setCueid(item.getEpisodes().get(episodeIndex).getCueId());
                }
                AnalyticsHelper.trackEvent(event, AnalyticsHelper.trackingEnabled);
            }
            if (jObject.has("isTrial")) {
                trial = jObject.getBoolean("isTrial");
            }
            if (jObject.has("trialDuration")) {
                trialDuration = jObject.getInt("trialDuration");
                if (trialDuration > 0) {

                    // trialDuration arrives in seconds, e.g. 120 becomes 120000 ms; zero or
                    // negative values are kept as given.
                    trialDuration = trialDuration * 1000;
                }

            }

            if (jObject.has("quickplay")) {
                JSONObject subObj = jObject.getJSONObject("quickplay");
                // Also stores hmac, session, expiry and country values from this object into
                // AppConstants.
                assetId = applyAuthAndGetAssetId(subObj);
            }
            if (jObject.has("hooq")) {
                JSONObject subObj = jObject.getJSONObject("hooq");
                // Read after the quickplay block, so an hmac here overwrites one stored from
                // quickplay.
                if (subObj.has("hmac")) {
                    AppConstants.hmac = subObj.getString("hmac");
                }
            }

            if (jObject.has("streamId")) {
                streamId = jObject.getString("streamId");
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Seconds to milliseconds, e.g. 1200 becomes 1200000; this runs even after a parse
        // failure, on whatever was read.
        position = position * 1000;
        if (episodeIndex > -1) {
            // A non-negative index writes the state onto that episode, so episodeIndex must be
            // within the item's episode list.
            item.getEpisodes().get(episodeIndex).setAssetId(assetId);
            item.getEpisodes().get(episodeIndex).setPosition(position);
            item.getEpisodes().get(episodeIndex).setTrial(trial);
            item.getEpisodes().get(episodeIndex).setTrialDuration(trialDuration);
            item.getEpisodes().get(episodeIndex).setStreamId(streamId);
            item.getEpisodes().get(episodeIndex).setPercentageCompleted(percentageCompleted);
        } else {
            // Otherwise the state goes on the item itself.
            item.setAssetId(assetId);
            item.setPosition(position);
            item.setTrialDuration(trialDuration);
            item.setStreamId(streamId);
            item.setPercentageCompleted(percentageCompleted);

        }

        // Set on the item in both branches, so the item carries the trial flag even when an
        // episode was targeted.
        item.setTrial(trial);
        return episodeIndex;
    }

    /**
     * Copies session values from a quickplay object into AppConstants statics and returns the
     * asset id, or null when neither "resourceId" nor "assetId" exists; "assetId" is read last and
     * wins. A static keeps its old value when its key is absent.
     */
    public static String applyAuthAndGetAssetId(JSONObject jObject) throws JSONException {
        String assetId = null;
        if (jObject.has("hmac")) {
            AppConstants.hmac = jObject.getString("hmac");
        }
        if (jObject.has("session")) {
            AppConstants.sessionToken = jObject.getString("session");
        }
        if (jObject.has("expiry")) {
            AppConstants.sessionExpiryTime = jObject.getString("expiry");
        }
        if (jObject.has("travel")) {
            AppConstants.travellingSession = jObject.getString("travel");
        }
        if (jObject.has("resourceId")) {
            assetId = jObject.getString("resourceId");
        }
        if (jObject.has("assetId")) {
            assetId = jObject.getString("assetId");
        }

        if (jObject.has("channelPartnerID")) {
            AppConstants.channelPartnerId = jObject.getString("channelPartnerID");
        }
        if (jObject.has("countryOfRegistration")) {
            AppConstants.countryOfRegistration = jObject.getString("countryOfRegistration");
        }
        if (jObject.has("countryOfLogin")) {
            AppConstants.countryOfLogin = jObject.getString("countryOfLogin");
        }
        return assetId;
    }

    public static void launchPlayback(Context mContext, MediaItem2 item, int episodeIndex, View playImageView) {
        // Starts playback with analytics tracking off and row position 0.
        launchPlaybackWithOptions(mContext, item, episodeIndex, false, 0, playImageView);
    }

    public static void launchPlaybackWithOptions(Context mContext, MediaItem2 item, int episodeIndex, boolean trackIt, int rowPosition, View playImageView) {
        // The callback carries the item, episode index and view; only the JsonLoadTask is started
        // here.
        PlaybackCallback playbackCallback = new PlaybackCallback(episodeIndex, item,
                mContext, trackIt, rowPosition, playImageView);
        JsonLoadTask jsonLoadTask = new JsonLoadTask(playbackCallback, mContext);
        Void[] params = {null, null, null};
        // An AsyncTask is started through the New Relic instrumentation wrapper, anything else
        // through its own execute; every loader below uses the same dispatch.
        if (!(jsonLoadTask instanceof AsyncTask)) {
            jsonLoadTask.execute(params);
        } else {
            AsyncTaskInstrumentation.execute((AsyncTask) jsonLoadTask, params);
        }

    }

    static void resetLoadingViews(View playImageView) {
        isLoading = false;
        // Clears the flag, then restores the first control set found: the play button with its
        // spinner, else the episode play button with its spinner, else the FabButton held in the
        // view's tag. A null view only clears the flag.
        if (playImageView != null && playImageView.findViewById(R.id.progressBarLoading) != null && playImageView.findViewById(R.id.btnPlayImg) != null) {
            playImageView.findViewById(R.id.progressBarLoading).setVisibility(View.GONE);
            playImageView.findViewById(R.id.btnPlayImg).setVisibility(View.VISIBLE);
        } else if (playImageView != null && playImageView.findViewById(R.id.progressBarLoadingPlayAtEpisode) != null && playImageView.findViewById(R.id.play) != null) {
            playImageView.findViewById(R.id.progressBarLoadingPlayAtEpisode).setVisibility(View.GONE);
            playImageView.findViewById(R.id.play).setVisibility(View.VISIBLE);
        } else if (playImageView != null && playImageView.getTag() != null && playImageView.getTag() instanceof FabButton) {
            ((FabButton) playImageView.getTag()).a();
        }
    }

    /**
     * Offline, shows an InfoConfirmDialog tagged "noInternetDialog" instead of loading, which
     * needs activity to be an AppCompatActivity for the cast. Online, builds the JsonLoadTask with
     * a third argument of true, unlike the other loaders.
     */
    public static void loadWithConnectionCheck(Context context, Activity activity, String assetClass, String urlSuffix, ViewCallback viewCallback, boolean autoPlay) {
        if (AppUtils.isNetworkConnected(context)) {

            DetailCallback detailCallback = new DetailCallback(assetClass, activity, urlSuffix, viewCallback, autoPlay);
            JsonLoadTask jsonLoadTask = new JsonLoadTask(detailCallback, context, true);
            Void[] params = {null, null, null};
            if (!(jsonLoadTask instanceof AsyncTask)) {
                jsonLoadTask.execute(params);
            } else {
                AsyncTaskInstrumentation.execute((AsyncTask) jsonLoadTask, params);
            }
        } else {
            InfoConfirmDialog newFragment = new InfoConfirmDialog();
            FragmentManager fragmentManager = ((AppCompatActivity) activity).getSupportFragmentManager();
            newFragment.show(fragmentManager, "noInternetDialog");
        }
    }
    /**
     * Returns the started task, or null when there is no network, so callers must check for null
     * before using it.
     */
    public static AsyncTask startLoadTask(String url, Context mContext, View playImageView, boolean autoPlay) {
        AsyncTask task = null;
        if (AppUtils.isNetworkConnected(mContext)) {

            FavoriteCallback favoriteCallback = new FavoriteCallback(autoPlay, url);
            JsonLoadTask jsonLoadTask = new JsonLoadTask(favoriteCallback, mContext);
            Void[] params = {null, null, null};
            task = !(jsonLoadTask instanceof AsyncTask) ? jsonLoadTask.execute(params) : AsyncTaskInstrumentation.execute((AsyncTask) jsonLoadTask, params);
        }
        return task;

    }

    /**
     * Starts the task without a network check and always returns it.
     */
    public static AsyncTask startImageLoadTask(String url, Context mContext, ImageView playImageView, boolean autoPlay) {
        WatchlistCallback watchlistCallback = new WatchlistCallback(autoPlay, url);
        JsonLoadTask jsonLoadTask = new JsonLoadTask(watchlistCallback, mContext);
        Void[] params = {null, null, null};
        return !(jsonLoadTask instanceof AsyncTask) ? jsonLoadTask.execute(params) : AsyncTaskInstrumentation.execute((AsyncTask) jsonLoadTask, params);
    }

}

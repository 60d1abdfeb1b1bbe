/*
 * Collects an analytics event as a name plus a Bundle of string parameters. Each constructor fills
 * a fixed set of keys with the placeholder "EMPTY", so every event carries them even when unset,
 * and each setter overwrites one key with a real value. getName and getParams hand the name and
 * the live Bundle to whatever sends the event, and toString renders both for logging. Keys outside
 * the prefilled set appear only after their setter is called.
 */
package tv.velrinia.androidbeta.models;

import android.os.Bundle;

import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsEvent {

    private String name;
    /**
     * Shared by every setter and returned as-is by getParams, so changes made through either are
     * seen by both.
     */
    private Bundle params;

    /**
     * Only the sign-in constructor prefills this key; on an event from the other constructor it is
     * absent until set, as are email and msisdn.
     */
    public void setEvid(String evid) {
        this.params.putString("evid", evid);
    }

    //Email
    public void setEmail(String email) {
        this.params.putString("email", email);
    }

    public void setMsisdn(String msisdn) {
        this.params.putString("msisdn", msisdn);
    }


    /**
     * Prefills the content, player, filter, search and error keys with "EMPTY". The "name" key
     * here is a parameter, separate from the name field, and no setter in this class writes it.
     */
    public AnalyticsEvent(String name) {
        this.name = name;
        this.params = new Bundle();
        this.params.putString("behavior", "EMPTY");
        this.params.putString("source", "EMPTY");
        this.params.putString("source_id", "EMPTY");
        this.params.putString("item_id", "EMPTY");
        this.params.putString("asset_id", "EMPTY");
        this.params.putString("post_type", "EMPTY");
        this.params.putString("source_cell", "EMPTY");
        this.params.putString("row_cell", "EMPTY");
        this.params.putString("title", "EMPTY");
        this.params.putString("cuid", "EMPTY");
        this.params.putString("season_number", "EMPTY");
        this.params.putString("episode_number", "EMPTY");
        this.params.putString("cueid", "EMPTY");
        this.params.putString("player_subtitle", "EMPTY");
        this.params.putString("player_audiotrack", "EMPTY");
        this.params.putString("player_videoquality", "EMPTY");
        this.params.putString("sku", "EMPTY");
        this.params.putString("filter_sort", "EMPTY");
        this.params.putString("filter_genre", "EMPTY");
        this.params.putString("filter_language", "EMPTY");
        this.params.putString("filter_content_type", "EMPTY");
        this.params.putString("search_input", "EMPTY");
        this.params.putString("error_code", "EMPTY");
        this.params.putString("error_description", "EMPTY");
        this.params.putString("internal_error", "EMPTY");
        this.params.putString("user_error_description", "EMPTY");
        this.params.putString("file_name", "EMPTY");
        this.params.putString("name", "EMPTY");
    }

    /**
     * Builds an event with the short sign-in key set: behavior, source, evid, email, msisdn and
     * error, all "EMPTY". The boolean only picks this overload.
     */
    public AnalyticsEvent(String name,boolean login) {
        this.name = name;
        this.params = new Bundle();
        this.params.putString("behavior", "EMPTY");
        this.params.putString("source", "EMPTY");
        this.params.putString("evid", "EMPTY");
        this.params.putString("email", "EMPTY");
        this.params.putString("msisdn", "EMPTY");
        // error has no setter in this class, so it stays "EMPTY" unless a caller writes the Bundle
        // directly.
        this.params.putString("error", "EMPTY");


    }


    public String getName() {
        return name;
    }

    /**
     * Returns the Bundle itself, not a copy, so a caller's edits change this event.
     */
    public Bundle getParams() {
        return params;
    }

    //Behaviour
    public void setBehavior(String behavior) {
        // Like every setter, replaces the key's placeholder; a null argument stores null in place
        // of "EMPTY".
        this.params.putString("behavior", behavior);
    }

    //Source
    public void setSource(String source) {
        this.params.putString("source", source);
    }

    //SourceID
    public void setSourceId(String sourceId) {
        this.params.putString("source_id", sourceId);
    }

    //Item ID
    public void setItemId(String itemId) {
        this.params.putString("item_id", itemId);
    }

    //Asset ID
    public void setAssetId(String assetId) {
        this.params.putString("asset_id", assetId);
    }

    //Post type
    public void setPostType(String postType) {
        this.params.putString("post_type", postType);
    }

    //Source Cell
    public void setSourceCell(String sourceCell) {
        this.params.putString("source_cell", sourceCell);
    }

    //Row Cell
    public void setRowCell(String rowCell) {
        this.params.putString("row_cell", rowCell);
    }

    //Title
    public void setTitle(String title) {
        // Sets the "title" parameter, not the event name given to the constructor.
        this.params.putString("title", title);
    }

    public void setCuid(String cuid) {
        this.params.putString("cuid", cuid);
    }

    //Season number
    public void setSeasonNumber(String seasonNumber) {
        this.params.putString("season_number", seasonNumber);
    }

    //Episode Number
    public void setEpisodeNumber(String episodeNumber) {
        this.params.putString("episode_number", episodeNumber);
    }

    //Cue Id
    public void setCueid(String cueid) {
        this.params.putString("cueid", cueid);
    }

    //Player sub title
    public void setPlayerSubtitle(String playerSubtitle) {
        this.params.putString("player_subtitle", playerSubtitle);
    }

    //Player audio track
    public void setPlayerAudiotrack(String playerAudiotrack) {
        this.params.putString("player_audiotrack", playerAudiotrack);
    }

    //Video quality
    public void setPlayerVideoquality(String playerVideoquality) {
        this.params.putString("player_videoquality", playerVideoquality);
    }


    //Filter sort
    public void setFilterSort(String filterSort) {
        this.params.putString("filter_sort", filterSort);
    }

    //Filter Genre
    public void setFilterGenre(String filterGenre) {
        this.params.putString("filter_genre", filterGenre);
    }

    //Filter Language
    public void setFilterLanguage(String filterLanguage) {
        this.params.putString("filter_language", filterLanguage);
    }

    //Filter Content Type
    public void setFilterContentType(String filterContentType) {
        this.params.putString("filter_content_type", filterContentType);
    }

    //Search Input
    public void setSearchInput(String searchInput) {
        this.params.putString("search_input", searchInput);
    }

    //Error code
    public void setErrorCode(String errorCode) {
        this.params.putString("error_code", errorCode);
    }


    //Error Description
    public void setErrorDescription(String errorDescription) {
        this.params.putString("error_description", errorDescription);
    }


    //Internal Error
    public void setInternalError(String internalError) {
        this.params.putString("internal_error", internalError);
    }

    //User Error Description
    public void setUserErrorDescription(String userErrorDescription) {
        this.params.putString("user_error_description", userErrorDescription);
    }

    /**
     * Gives the event name, a newline, then the parameters as JSON text. Gson serializes the
     * Bundle object's own fields, and the "mMap" member of that output is taken as the parameter
     * map; if that member is missing, getString throws, the exception is caught, and the text ends
     * in "null".
     */
    @Override
    public String toString() {
        String json = null;
        try {
            Gson gson = new Gson();
            JSONObject obj = JSONObjectInstrumentation.init(gson.toJson(this.params));
            json = obj.getString("mMap");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this.name + "\n" + json;
    }

    //File Name
    public void setFileName(String fileName) {
        this.params.putString("file_name", fileName);
    }

    /**
     * Keys set from here down are not prefilled by either constructor, apart from sku, so they are
     * missing from the Bundle unless their setter runs.
     */
    public void setCategory(String category) {
        this.params.putString("category", category);
    }

    public void setCountry(String country) {
        this.params.putString("country", country);
    }

    public void setItemName(String itemName) {
        this.params.putString("item_name", itemName);
    }

    public void setMediaId(String mediaId) {
        this.params.putString("media_id", mediaId);
    }

    public void setPreviousEvent(String previousEvent) {
        this.params.putString("previous_event", previousEvent);
    }

    public void setScreenName(String screenName) {
        this.params.putString("screen_name", screenName);
    }

    /**
     * sku is prefilled only by the general constructor.
     */
    public void setSku(String sku) {
        this.params.putString("sku", sku);
    }

    public void setDiscoverSection(String discoverSection) {
        this.params.putString("discover_section", discoverSection);
    }

    public void setEntryPoint(String entryPoint) {
        this.params.putString("entry_point", entryPoint);
    }

    public void setRowName(String rowName) {
        this.params.putString("row_name", rowName);
    }

    public void setContentId(String contentId) {
        this.params.putString("content_id", contentId);
    }

    public void setSeasonName(String seasonName) {
        this.params.putString("season_name", seasonName);
    }

    public void setEpisodeTitle(String episodeTitle) {
        this.params.putString("episode_title", episodeTitle);
    }
}

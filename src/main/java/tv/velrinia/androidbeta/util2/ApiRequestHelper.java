/*
 * Builds and sends the app's REST calls and hands back the raw response text. Most public methods
 * pick a relative path from the static path fields, fill a JSONObject of parameters and pass both
 * to performRequest. performRequest joins the path to baseUrl, turns the JSON into a query string
 * for GET or a JSON body otherwise, adds the device signature and bearer token read from
 * AppConstants, and runs the call through OkHttp. A call either blocks and returns the body, or is
 * enqueued and returns null while the Callback gets the result. The four boolean methods at the
 * end go through Retrofit's ApiInterface instead, once hasCredentials has confirmed, possibly
 * after a restore attempt, that a signature and token exist. All path state is static and shared,
 * so setEnvironment must run before the requests whose URLs it should change.
 */
package tv.velrinia.androidbeta.util2;

import android.text.TextUtils;
import android.util.Log;

import com.newrelic.agent.android.instrumentation.JSONArrayInstrumentation;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.ixletor.core.config.exposed.CoreManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.velrinia.androidbeta.models.AppConstants;
import tv.velrinia.androidbeta.models.download.AssetInfoParam;
import tv.velrinia.androidbeta.models.download.DownloadAbleInfo;
import tv.velrinia.androidbeta.models.login.signupverifyphone.Evergent;
import tv.velrinia.androidbeta.network.ApiCallback;
import tv.velrinia.androidbeta.network.ApiInterface;
import tv.velrinia.androidbeta.network.RetrofitClient;
import tv.velrinia.androidbeta.qpimplementations.VstbLibraryManager;
import tv.velrinia.androidbeta.util.SessionManager;

/**
 * Has only static state and static methods; every request reads the shared baseUrl, paths and
 * AppConstants credentials at the moment it is sent.
 */
public class ApiRequestHelper {
    /**
     * Ends with a slash, so every path below is relative, has no leading slash and is joined by
     * plain concatenation in performRequest.
     */
    private static String baseUrl = "https://api-prod.videoapp.example/1.0/";
    private static String accountPath = "account";
    private static String activityPath = "activity";
    private static String authPath = "auth";
    private static String catalogPath = "catalog";
    private static String clientPath = "client";
    private static String downloadPath = "download";
    private static String playlistPath = "playlist";
    private static String discoverPath = "discover";
    private static String signupPath = "signup";
    private static String signinPath = "signin";
    private static String resetAccountPath = "reset/account";
    private static String planPath = "plan";


    /**
     * Composite paths are built once from the segment fields when the class is initialised;
     * changing a segment later changes them only where setEnvironment rebuilds them as well.
     */
    private static String accountProfilePath = accountPath + "/profile";
    private static String accountActivityPath = accountPath + "/activity";
    private static String accountSessionsPath = accountPath + "/sessions";
    private static String accountDevicesPath = accountPath + "/devices";
    private static String accountSyncPath = accountPath + "/sync";
    private static String accountPasswordPath = accountPath + "/password";
    private static String accountSessionPath = accountPath + "/session";
    private static String accountDevicePath = accountPath + "/device";
    private static String accountUpdatePath = accountPath + "/update";
    private static String activityTrackPath = activityPath + "/track";
    private static String authLoginPath = authPath + "/login";
    private static String authLogoutPath = authPath + "/logout";

    private static String otpPath = "otp";
    private static String otpResendPath = otpPath + "/resend";

    private static String signupVerifyPhonePath = signupPath + "/verify/phone";
    private static String signupVerifyEmailPath = signupPath + "/verify/email";
    /**
     * Chains on signupVerifyEmailPath, so the result is signup/verify/email/resend.
     */
    private static String signupEmailResendPath = signupVerifyEmailPath + "/resend";
    private static String signupEmailVerifyPath = signupVerifyEmailPath + "/verify";

    private static String signinOtpPath = signinPath + "/otp";
    private static String signinOtpResendPath = signinOtpPath + "/resend";
    private static String signinVerifyPhonePath = signinPath + "/verify/phone";
    private static String signinEmailPath = signinPath + "/email";
    private static String signinEmailResendPath = signinEmailPath + "/resend";
    private static String signinEmailSkipPath = signinEmailPath + "/skip";
    private static String signinVerifyEmailPath = signinPath + "/verify/email";

    private static String catalogPlayPath = catalogPath + "/play";
    private static String catalogTitlePath = catalogPath + "/title";
    private static String catalogTagsPath = catalogPath + "/tags";
    private static String catalogTagPath = catalogPath + "/tag";
    private static String catalogRelatedPath = catalogPath + "/related";

    private static String clientActivatePath = clientPath + "/activate";
    private static String clientReferencesPath = clientPath + "/references";
    private static String clientPushPath = clientPath + "/push";
    private static String clientSettingsPath = clientPath + "/settings";

    private static String downloadAblePath = downloadPath + "/able";
    private static String downloadListPath = downloadPath + "/list";
    private static String downloadQueuePath = downloadPath + "/queue";
    private static String downloadTitlePath = downloadPath + "/title";

    private static String playlistListsPath = playlistPath + "/lists";
    private static String playlistWatchedPath = playlistPath + "/watched";
    private static String playlistHistoryPath = playlistPath + "/history";
    private static String playlistFavoritesPath = playlistPath + "/favorites";
    private static String playlistListPath = playlistPath + "/list";
    private static String playlistBookmarkPath = playlistPath + "/bookmark";

    private static String discoverFeedPath = discoverPath + "/feed";
    private static String discoverSearchPath = discoverPath + "/search";
    private static String discoverAutocompletePath = discoverPath + "/autocomplete";
    private static String discoverBrowsePath = discoverPath + "/browse";
    private static String discoverWebPath = discoverPath + "/web";
    private static String discoverSpotlightPath = discoverPath + "/spotlight";
    private static String discoverChannelsPath = discoverPath + "/channels";
    private static String discoverChannelPath = discoverPath + "/channel";


    private static String planAvailablePath = planPath + "/available";
    private static String planDetailsPath = planPath + "/details";
    private static String planCurrentPath = planPath + "/current";
    private static String planRedeemPath = planPath + "/redeem";
    private static String planExecutePath = planPath + "/execute";


    /**
     * Puts environment straight after "api-" in the host, so "qa" yields a host that begins with
     * api-qa. It then reassigns the segment fields and rebuilds composite paths from them.
     * Composite paths that are not reassigned here keep the values computed when the class was
     * initialised.
     */
    public static void setEnvironment(String environment) {
        baseUrl = "https://api-" + environment + ".videoapp.example/1.0/";

        accountPath = "account";
        activityPath = "activity";
        authPath = "auth";
        catalogPath = "catalog";
        clientPath = "client";
        downloadPath = "download";
        playlistPath = "playlist";
        discoverPath = "discover";
        planPath = "plan";


        // These are rebuilt after the segments above so that each concatenation sees the values
        // just assigned.
        accountProfilePath = accountPath + "/profile";
        accountActivityPath = accountPath + "/activity";
        accountSessionsPath = accountPath + "/sessions";
        accountDevicesPath = accountPath + "/devices";
        accountSyncPath = accountPath + "/sync";
        accountPasswordPath = accountPath + "/password";
        accountSessionPath = accountPath + "/session";
        accountDevicePath = accountPath + "/device";
        activityTrackPath = activityPath + "/track";
        authLoginPath = authPath + "/login";
        authLogoutPath = authPath + "/logout";

        catalogPlayPath = catalogPath + "/play";
        catalogTitlePath = catalogPath + "/title";
        catalogTagsPath = catalogPath + "/tags";
        catalogTagPath = catalogPath + "/tag";
        catalogRelatedPath = catalogPath + "/related";

        clientActivatePath = clientPath + "/activate";
        clientReferencesPath = clientPath + "/references";
        clientPushPath = clientPath + "/push";
        clientSettingsPath = clientPath + "/settings";

        downloadAblePath = downloadPath + "/able";
        downloadListPath = downloadPath + "/list";
        downloadQueuePath = downloadPath + "/queue";
        downloadTitlePath = downloadPath + "/title";

        playlistListsPath = playlistPath + "/lists";
        playlistWatchedPath = playlistPath + "/watched";
        playlistHistoryPath = playlistPath + "/history";
        playlistFavoritesPath = playlistPath + "/favorites";
        playlistListPath = playlistPath + "/list";
        playlistBookmarkPath = playlistPath + "/bookmark";

        discoverFeedPath = discoverPath + "/feed";
        discoverSearchPath = discoverPath + "/search";
        discoverAutocompletePath = discoverPath + "/autocomplete";
        discoverBrowsePath = discoverPath + "/browse";
        discoverWebPath = discoverPath + "/web";
        discoverSpotlightPath = discoverPath + "/spotlight";
        discoverChannelsPath = discoverPath + "/channels";
        discoverChannelPath = discoverPath + "/channel";

        planAvailablePath = planPath + "/available";
        planDetailsPath = planPath + "/details";
        planCurrentPath = planPath + "/current";
        planRedeemPath = planPath + "/redeem";
    }


    /**
     * Blocking shorthand that always sends both the signature and the token; sendRequest is used
     * only for calls that need no Callback.
     */
    private static String sendRequest(String api, String method) {
        return performRequest(api, method, null, true, true, null);
    }

    private static String sendRequest(String api, String method, JSONObject requestJson) {
        return performRequest(api, method, requestJson, true, true, null);
    }

    /**
     * Returns the response body text for a blocking call. It returns null when api is empty, when
     * okHttpCallback is given because the result then goes to the callback, or when an IOException
     * occurs. method is compared case-sensitively, so "get" is not treated as GET.
     */
    private static String performRequest(String api, String method, JSONObject requestJson, boolean includeSignature, boolean includeAccessToken, Callback okHttpCallback) {
        String responseStr = null;
        // A null or empty api skips all work, and the method returns null.
        if (!TextUtils.isEmpty(api)) {
            String urlStr = baseUrl + api;
            Log.i("APIRequestHelper", "API:" + urlStr);
            if (requestJson != null) {
                Log.i("APIRequestHelper", "Input = " + (!(requestJson instanceof JSONObject) ? requestJson.toString() : JSONObjectInstrumentation.toString(requestJson)));
            }
            MediaType JSON = MediaType.parse("application/json");

            RequestBody requestBody = null;
            // For GET each key becomes key=value, with & between pairs, in the order keys() yields
            // them, and no URL encoding is done here. For example {page:"2", size:"10"} gives
            // page=2&size=10. Callers that need encoding, such as searchWithParams, encode values
            // before they put them in the JSON.
            if ("GET".equals(method)) {
                String parameters = "";
                if (requestJson != null && requestJson.length() > 0) {
                    Iterator<String> keys = requestJson.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        try {
                            // Each value is cast to String, which is why callers store page and
                            // size as strings rather than ints.
                            parameters += key + "=" + (String) requestJson.get(key);

                            // The separator is added only while more keys remain, so a full run
                            // leaves no trailing &.
                            if (keys.hasNext()) {
                                parameters += "&";
                            }
                        } catch (JSONException e) {

                        }
                    }
                }
                // With parameters a ? is appended, so paths that already carry their own query
                // (getAutocomplete, getPlanDetails) must pass a null requestJson.
                urlStr = !TextUtils.isEmpty(parameters) ? urlStr + "?" + parameters : urlStr;
            } else {
                // Non-GET methods always get a body, either the JSON text or EmptyRequestBody,
                // because OkHttp's post and put reject a null body.
                if (requestJson != null) {
                    requestBody = RequestBody.create(JSON, !(requestJson instanceof JSONObject) ? requestJson.toString() : JSONObjectInstrumentation.toString(requestJson));
                } else {
                    requestBody = new EmptyRequestBody();
                }
            }

            // User-Agent is set with header, so it replaces any earlier value; the JSON
            // Content-Type and Accept headers go on every method, GET included.
            Request request = new Request.Builder()
                    .url(urlStr)
                    .header("User-Agent", AppConfig.userAgent)
                    .addHeader("Content-Type", "application/json")
                    .addHeader("Accept", "application/json,text/html")
                    .build();

            // Each credential header is added only when its AppConstants value is non-empty, so a
            // caller with no session still sends the request, just without that header.
            if (includeSignature && !TextUtils.isEmpty(AppConstants.deviceSignature)) {
                request = request.newBuilder()
                        .addHeader("device-signature", AppConstants.deviceSignature)
                        .build();
            }
            if (includeAccessToken && !TextUtils.isEmpty(AppConstants.accessToken)) {
                request = request.newBuilder()
                        .addHeader("Authorization", "Bearer " + AppConstants.accessToken)
                        .build();
            }
            try {
                // The verb is applied after the headers are final. GET, and any method string
                // other than the four matched here, keep the builder's default of GET.
                if ("POST".equals(method)) {
                    request = request.newBuilder().post(requestBody).build();
                } else if ("PUT".equals(method)) {
                    request = request.newBuilder().put(requestBody).build();
                } else if ("DELETE".equals(method)) {
                    request = request.newBuilder().delete(requestBody).build();
                } else if ("PATCH".equals(method)) {
                    request = request.newBuilder().patch(requestBody).build();
                }
                OkHttpClient client = new OkHttpClient.Builder().build();
                // With a callback the call is enqueued and this method returns null at once;
                // OkHttp later runs the callback on one of its own worker threads, not on
                // Android's main thread.
                if (okHttpCallback != null) {
                    client.newCall(request).enqueue(okHttpCallback);
                } else {
                    // Without a callback execute blocks the calling thread, so blocking helpers
                    // must not run on Android's main thread, where network access throws
                    // NetworkOnMainThreadException. The body is read as text whatever the HTTP
                    // status, so error responses come back the same way as successes.
                    Response response = client.newCall(request).execute();
                    responseStr = response.body().string();
                    Log.i("APIRequestHelper", "response: " + responseStr);
                }

            } catch (IOException e) {
                // The failure is only printed, and the caller sees null.
                e.printStackTrace();
            }
        }
        return responseStr;
    }

    public static String getProfile(Callback okHttpCallback) {
        // Sends no parameters; the profile is fetched with both credentials, and the result comes
        // either from the return value or through the callback.
        return performRequest(accountProfilePath, "GET", null, true, true, okHttpCallback);
    }

    /*Catalog*/

    public static String updatePlayPosition(String contentId, int position, int length) {
        // contentId becomes a path segment, so "abc" gives catalog/play/abc. position and length
        // travel as a JSON body with PUT and are stored as numbers, which is fine because only GET
        // values are cast to String.
        String api = catalogPlayPath + "/" + contentId;
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("position", position);
            requestJson.put("length", length);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return performRequest(api, "PUT", requestJson, true, true, null);
    }

    public static String getPlayInfo(String contentId) {
        String api = catalogPlayPath + "/" + contentId;
        return sendRequest(api, "GET");
    }

    public static String getTitleDetail(String titleId, Callback okHttpCallback) {
        // The single scope=detail entry becomes the query, giving
        // catalog/title/<titleId>?scope=detail.
        String api = catalogTitlePath + "/" + titleId;
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("scope", "detail");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return performRequest(api, "GET", requestJson, true, true, okHttpCallback);
    }

    public static String getTitleDetail(String titleId) {
        // The cast picks the Callback overload, and passing null makes the call blocking.
        return getTitleDetail(titleId, (Callback) null);
    }

    public static String getTagDetail(String tagId, int page, int limit, Callback okHttpCallback, JSONObject requestJson) {
        // A supplied requestJson is the caller's own object: page, region, size and scope are
        // written into it in place, replacing any keys of the same name, and its other keys are
        // sent as query parameters too. For example tag "7", page 2 and limit 20 give
        // catalog/tag/7 with page=2, region=en, size=20 and scope=images,min.
        String api = catalogTagPath + "/" + tagId;
        if (requestJson == null) {
            requestJson = new JSONObject();
        }
        try {
            // A page of 0 sends no page parameter at all.
            if (page != 0) {
                // Concatenating with "" turns the int into a String, as performRequest's GET cast
                // requires.
                requestJson.put("page", "" + page);
            }
            requestJson.put("region", "en");
            requestJson.put("size", Integer.toString(limit));
            requestJson.put("scope", "images,min");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return performRequest(api, "GET", requestJson, true, true, okHttpCallback);
    }

    public static String getRelated(String titleId) {
        String api = catalogRelatedPath + "/" + titleId;
        return sendRequest(api, "GET");
    }

    public static String getRelated(String titleId, Callback okHttpCallback) {
        // The same URL as the blocking overload, but it can run asynchronously through
        // okHttpCallback.
        String api = catalogRelatedPath + "/" + titleId;
        return performRequest(api, "GET", null, true, true, okHttpCallback);
    }

    /*Client*/

    public static String getReferences() {
        // The cast picks the Callback overload, and null makes it blocking.
        return getReferences((Callback) null);
    }

    public static String getReferences(Callback okHttpCallback) {
        String api = clientReferencesPath;
        return performRequest(api, "GET", null, true, true, okHttpCallback);
    }

    /*Download*/

    public static String getDownloadList(Callback okHttpCallback) {
        // Only the path and the credentials are sent; there are no paging parameters.
        String api = downloadListPath;
        return performRequest(api, "GET", null, true, true, okHttpCallback);
    }

    /*Playlist*/
    public static String getFavorites(int page, int limit, Callback okHttpCallback) {
        // Unlike getChannel and getTagDetail, page is always sent, even when it is 0. Page 1 with
        // limit 10 sends page=1, region=en, scope=images and size=10.
        String api = playlistFavoritesPath;
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("page", "" + page);
            requestJson.put("region", "en");
            requestJson.put("scope", "images");
            requestJson.put("size", Integer.toString(limit));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return performRequest(api, "GET", requestJson, true, true, okHttpCallback);
    }

    public static String getFavorites(int page) {
        // Blocking form with a fixed page size of 10.
        return getFavorites(page, 10, null);
    }

    public static String getBookmarks(int page) {
        return getBookmarks(page, 10, null);
    }

    public static String getBookmarks(int page, int limit, Callback okHttpCallback) {
        // Uses the same parameters as getFavorites, against the bookmark path.
        String api = playlistBookmarkPath;
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("page", "" + page);
            requestJson.put("region", "en");
            requestJson.put("scope", "images");
            requestJson.put("size", Integer.toString(limit));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return performRequest(api, "GET", requestJson, true, true, okHttpCallback);
    }

    public static String addBookmark(String titleId) {
        // titleId is wrapped in brackets and parsed as JSON array text, so "123" becomes the
        // one-element array [123] and the PUT body is {"items":[123]}. If parsing fails, the
        // JSONException is printed and the request still goes out with an empty object.
        String api = playlistBookmarkPath;
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("items", JSONArrayInstrumentation.init("[" + titleId + "]"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendRequest(api, "PUT", requestJson);
    }

    public static String removeBookmark(String titleId) {
        // Builds the same body as addBookmark but sends it with DELETE, which performRequest
        // issues with a body.
        String api = playlistBookmarkPath;
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("items", JSONArrayInstrumentation.init("[" + titleId + "]"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendRequest(api, "DELETE", requestJson);
    }

    public static String removeBookmarks(JSONArray titleIds) {
        // Puts the caller's JSONArray into the body as it is, so several ids can be removed in one
        // DELETE.
        String api = playlistBookmarkPath;
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("items", titleIds);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendRequest(api, "DELETE", requestJson);
    }

    public static String getHistory(int page, int limit, Callback okHttpCallback) {
        // Uses the same page, region, scope and size parameters as getFavorites and getBookmarks.
        String api = playlistHistoryPath;
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("page", "" + page);
            requestJson.put("region", "en");
            requestJson.put("scope", "images");
            requestJson.put("size", Integer.toString(limit));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return performRequest(api, "GET", requestJson, true, true, okHttpCallback);
    }

    public static String getHistory(int page) {
        // Blocking form with a fixed page size of 10.
        return getHistory(page, 10, null);
    }


    public static String getSpotlight(Callback okHttpCallback) {
        // Always asks for five items and sends no page parameter.
        String api = discoverSpotlightPath;
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("region", "en");
            requestJson.put("scope", "images,min,qp");
            requestJson.put("size", "5");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return performRequest(api, "GET", requestJson, true, true, okHttpCallback);
    }

    public static String getWatched(Callback okHttpCallback) {
        // Always asks for three items and sends no page parameter.
        String api = playlistWatchedPath;
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("region", "en");
            requestJson.put("scope", "images,min,qp");
            requestJson.put("size", "3");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return performRequest(api, "GET", requestJson, true, true, okHttpCallback);
    }

    public static String removeHistory(JSONArray titleIds) {
        // Removes all ids in the caller's array with one DELETE to the history path.
        String api = playlistHistoryPath;
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("items", titleIds);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendRequest(api, "DELETE", requestJson);
    }

    public static String addFavorite(String titleId) {
        // Builds the same single-id array body as addBookmark, against the favorites path.
        String api = playlistFavoritesPath;
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("items", JSONArrayInstrumentation.init("[" + titleId + "]"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendRequest(api, "PUT", requestJson);
    }

    public static String removeFavorite(String titleId) {
        // Sends a DELETE with a single-id array, parsed the same way as in addFavorite.
        String api = playlistFavoritesPath;
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("items", JSONArrayInstrumentation.init("[" + titleId + "]"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendRequest(api, "DELETE", requestJson);
    }

    public static String removeFavorites(JSONArray titleIds) {
        // Sends the caller's array unchanged as items in one DELETE.
        String api = playlistFavoritesPath;
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("items", titleIds);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendRequest(api, "DELETE", requestJson);
    }

    /*Discover*/
    public static String getFeed(String next) {
        // next is sent only when it is non-empty; without it the parameters match getCachedFeed's.
        // The scope value holds spaces, and performRequest puts it into the URL without encoding.
        String api = discoverFeedPath;
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("scope", "images, min, episode, qp");
            if (!TextUtils.isEmpty(next)) {
                requestJson.put("next", next);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendRequest(api, "GET", requestJson);
    }

    /**
     * First page of the discover feed, asynchronous: the result arrives on okHttpCallback.
     */
    public static String getCachedFeed(Callback okHttpCallback) {
        // With a null callback this blocks and returns the body, exactly as getFeed(null) does.
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("scope", "images, min, episode, qp");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return performRequest(discoverFeedPath, "GET", requestJson, true, true, okHttpCallback);
    }

    public static String search(String query) {
        // Blocking search with no filters, so it sends scope=images rather than a fixed size.
        return searchWithParams(query, null, null, null, null, null, null, null, false);
    }

    /**
     * include_qp is passed through unchanged and decides between scope and size in
     * searchWithParams.
     */
    public static String search(String query, Callback okHttpCallback, boolean include_qp) {
        return searchWithParams(query, null, null, null, null, null, null, okHttpCallback, include_qp);
    }

    public static String search(String query, JSONObject additionalParams) {
        // additionalParams must not be null, because the overload it calls reads it with has.
        return search(query, additionalParams, null, false);
    }

    /**
     * Each recognised key is copied as a string, and absent keys become empty strings that
     * searchWithParams then leaves out. If getString fails partway, keys read before the failure
     * keep their values and the rest stay empty.
     */
    public static String search(String query, JSONObject additionalParams, Callback okHttpCallback, boolean include_qp) {
        String tags = "";
        String order = "";
        String page = "";
        String limit = "";
        String context = "";
        String as = "";
        try {
            tags = additionalParams.has("tags") ? additionalParams.getString("tags") : "";
            order = additionalParams.has("order") ? additionalParams.getString("order") : "";
            page = additionalParams.has("page") ? additionalParams.getString("page") : "";
            limit = additionalParams.has("limit") ? additionalParams.getString("limit") : "";
            context = additionalParams.has("context") ? additionalParams.getString("context") : "";
            as = additionalParams.has("as") ? additionalParams.getString("as") : "";
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // In searchWithParams, as comes before context, which is the reverse of the order the keys
        // were read above.
        return searchWithParams(query, tags, order, page, limit, as, context, okHttpCallback, include_qp);
    }

    /**
     * term is URL-encoded and appended to the path. Because requestJson is null, performRequest
     * leaves this query unchanged.
     */
    public static String getAutocomplete(String term, Callback okHttpCallback) {
        String api = discoverAutocompletePath + "?term=";
        try {
            // term must not be null, because URLEncoder.encode rejects null; "tom hanks" becomes
            // term=tom+hanks.
            api += URLEncoder.encode(term, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return performRequest(api, "GET", null, true, true, okHttpCallback);
    }

    /**
     * Only q is URL-encoded here, because performRequest joins GET values raw; "tom & jerry"
     * becomes tom+%26+jerry, so the & does not split the query. Null or empty filters are left
     * out.
     */
    public static String searchWithParams(String query, String tags, String order, String page, String limit, String as, String context, Callback okHttpCallback, boolean include_qp) {
        String api = discoverSearchPath;
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("region", "en");

            if (!TextUtils.isEmpty(query)) {
                requestJson.put("q", URLEncoder.encode(query, "utf-8"));
            }

            // include_qp swaps scope=images for size=10: with it the request carries a fixed size
            // and no scope, and without it a scope and no size.
            if (!include_qp) {
                requestJson.put("scope", "images");
            } else {
                requestJson.put("size", "10");
            }

            if (!TextUtils.isEmpty(tags)) {
                requestJson.put("tags", tags);
            }
            if (!TextUtils.isEmpty(order)) {
                requestJson.put("order", order);
            }
            if (!TextUtils.isEmpty(page)) {
                requestJson.put("page", page);
            }
            if (!TextUtils.isEmpty(limit)) {
                // The page size goes out under the key limit here, not size as in the playlist and
                // channel calls.
                requestJson.put("limit", limit);
            }
            if (!TextUtils.isEmpty(as)) {
                requestJson.put("as", as);
            }
            if (!TextUtils.isEmpty(context)) {
                requestJson.put("context", context);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return performRequest(api, "GET", requestJson, true, true, okHttpCallback);
    }

    public static String getBrowse() {
        // Sends no parameters and blocks until the response arrives.
        String api = discoverBrowsePath;
        return sendRequest(api, "GET");
    }

    public static String getBrowse(Callback okHttpCallback) {
        String api = discoverBrowsePath;
        return performRequest(api, "GET", null, true, true, okHttpCallback);
    }

    public static String getWeb(Callback okHttpCallback) {
        // Always asks for the first page of ten items.
        String api = discoverWebPath;
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("scope", "images");
            requestJson.put("size", "10");
            requestJson.put("page", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return performRequest(api, "GET", requestJson, true, true, okHttpCallback);
    }

    public static String getChannels() {
        return getChannels((Callback) null);
    }

    public static String getChannels(Callback okHttpCallback) {
        // The list of channels is fetched with no parameters; null for the callback makes the call
        // blocking.
        String api = discoverChannelsPath;
        return performRequest(api, "GET", null, true, true, okHttpCallback);
    }

    public static String getChannel(String channelId, int page) {
        // Blocking form with a fixed page size of 10.
        return getChannel(channelId, page, 10, null);
    }

    public static String getChannel(String channelId, int page, int limit, Callback okHttpCallback) {
        // A page of 0 omits the page parameter, as in getTagDetail. Channel "5", page 3 and limit
        // 10 give discover/channel/5 with page=3, region=en, scope=images and size=10.
        String api = discoverChannelPath + "/" + channelId;
        JSONObject requestJson = new JSONObject();
        try {
            if (page != 0) {
                requestJson.put("page", "" + page);
            }
            requestJson.put("region", "en");
            requestJson.put("scope", "images");
            requestJson.put("size", Integer.toString(limit));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return performRequest(api, "GET", requestJson, true, true, okHttpCallback);
    }

    /*Signin*/
    public static String signIn(String email, String phoneNumber, String countryCode, Callback okHttpCallback) {
        String api = signinPath;
        // Only non-empty identifiers are put in the body, so a call with all three empty posts {}.
        JSONObject requestJson = new JSONObject();
        try {
            if (!TextUtils.isEmpty(email)) {
                requestJson.put("email", TextUtils.isEmpty(email) ? "" : email);
            }
            if (!TextUtils.isEmpty(phoneNumber)) {
                requestJson.put("phoneNumber", TextUtils.isEmpty(phoneNumber) ? "" : phoneNumber);
            }
            if (!TextUtils.isEmpty(countryCode)) {
                requestJson.put("countryCode", TextUtils.isEmpty(countryCode) ? "" : countryCode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // includeAccessToken is false, so no Authorization header is sent even when a token is
        // stored, while the signature still is.
        return performRequest(api, "POST", requestJson, true, false, okHttpCallback);
    }

    /*Plans*/
    public static String getAvailablePlans(Callback okHttpCallback) {
        String api = planAvailablePath;
        // Sends no parameters; the plans are fetched with both credentials.
        return performRequest(api, "GET", null, true, true, okHttpCallback);
    }

    public static String getPlanDetails(Callback okHttpCallback, String duration, String recurrence) {
        // duration and recurrence are joined into the path without encoding, and requestJson is
        // null so no second ? is added; "1" and "month" give
        // plan/details?duration=1&recurrence=month.
        String api = planDetailsPath + "?duration=" + duration + "&recurrence=" + recurrence;
        return performRequest(api, "GET", null, true, true, okHttpCallback);
    }

    public static String getCurrentPlan(Callback okHttpCallback) {
        // Sends no parameters; the current plan is fetched with both credentials.
        String api = planCurrentPath;
        return performRequest(api, "GET", null, true, true, okHttpCallback);
    }

    public static String redeemVoucher(Callback okHttpCallback, String voucher){
        // Posts {"voucher": voucher}; a null voucher removes the key, because JSONObject.put with
        // null removes the mapping, so the body becomes {}.
        String api = planRedeemPath;
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("voucher", voucher);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return performRequest(api, "POST", requestJson,true, true, okHttpCallback);
    }

    public static String executePlan(Callback okHttpCallback, String planId) {
        // Posts {"planId": planId}, with the same null behaviour as redeemVoucher.
        String api = planExecutePath;
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("planId", planId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return performRequest(api, "POST", requestJson,true, true, okHttpCallback);
    }

    public static String getByPath(String path, Callback okHttpCallback) {
        // The first character is dropped so that a path given with a leading slash does not double
        // the slash after baseUrl; "/discover/feed" becomes discover/feed. An empty path throws
        // StringIndexOutOfBoundsException, and null throws NullPointerException.
        String api = path.substring(1);
        return performRequest(api, "GET", null, true, true, okHttpCallback);
    }

    // Download
    public static boolean fetchAccountToken(ApiCallback<Evergent> callback) {
        // Returns true only when the Retrofit call was enqueued; when it returns false the
        // callback is never invoked, so callers must handle that branch themselves.
        boolean fetched = false;

        // hasCredentials may first try to restore the stored session, so AppConstants can change
        // during this check.
        if (!hasCredentials()) {
            CoreManager.aLog().e("Account Not Found !");
        }else {
            // Get account token
            RetrofitClient.getRetrofit().create(ApiInterface.class)
                    .getAccountToken(
                            AppConstants.deviceSignature,
                            "Bearer " + AppConstants.accessToken)
                    .enqueue(callback);

            // true means only that the call was queued; success or failure arrives later through
            // callback.
            fetched = true;
        }

        return fetched;
    }

    public static boolean fetchDownloadAble(String assetId, ApiCallback<DownloadAbleInfo> callback) {
        // Follows the same pattern as fetchAccountToken, with assetId passed to getDownloadAble
        // unchanged.
        boolean fetched = false;

        if (!hasCredentials()) {
            CoreManager.aLog().e("Account Not Found !");
        }else {
            CoreManager.aLog().d("Enter");

            RetrofitClient.getRetrofit().create(ApiInterface.class)
                    .getDownloadAble(
                            AppConstants.deviceSignature,
                            "Bearer " + AppConstants.accessToken,
                            assetId)
                    .enqueue(callback);

            fetched = true;
        }

        return fetched;
    }

    public static boolean updateDownloadTitle(String assetId, ApiCallback<Void> callback) {
        // assetId is wrapped in an AssetInfoParam here, while removeDownloadTitle passes the raw
        // id; the boolean shows only that the call was enqueued, not that the server accepted it.
        boolean updating = false;

        if (!hasCredentials()) {
            CoreManager.aLog().e("Account Not Found !");
        }else {
            CoreManager.aLog().d("Enter %s", assetId);

            RetrofitClient.getRetrofit().create(ApiInterface.class)
                    .putDownloadTitle(
                            AppConstants.deviceSignature,
                            "Bearer " + AppConstants.accessToken,
                            new AssetInfoParam(assetId))
                    .enqueue(callback);

            updating = true;
        }

        return updating;
    }

    public static boolean removeDownloadTitle(String assetId, ApiCallback<Void> callback) {
        // Follows the same gate and return rule as updateDownloadTitle, but sends the delete call
        // with the plain assetId.
        boolean updating = false;

        if (!hasCredentials()) {
            CoreManager.aLog().e("Account Not Found !");
        }else {
            CoreManager.aLog().d("Enter %s", assetId);

            RetrofitClient.getRetrofit().create(ApiInterface.class)
                    .deleteDownloadTitle(
                            AppConstants.deviceSignature,
                            "Bearer " + AppConstants.accessToken,
                            assetId)
                    .enqueue(callback);

            updating = true;
        }

        return updating;
    }

    /**
     * Needs both deviceSignature and accessToken. If either is empty it asks SessionManager to
     * restore the stored session with VstbLibraryManager's context, then checks both again, so it
     * returns true only if both are non-empty after that attempt.
     */
    private static boolean hasCredentials() {
        boolean hasAccount = false;

        // Try to restore the stored session before giving up
        if (TextUtils.isEmpty(AppConstants.deviceSignature) || TextUtils.isEmpty(AppConstants.accessToken)) {
            SessionManager.restoreSession(VstbLibraryManager.getContext());
        }

        if (!TextUtils.isEmpty(AppConstants.deviceSignature) && !TextUtils.isEmpty(AppConstants.accessToken)) {
            hasAccount = true;
        }else {
            // A failure is logged here and again by the calling fetch or update method.
            CoreManager.aLog().e("Account Empty !");
        }

        return hasAccount;
    }
}

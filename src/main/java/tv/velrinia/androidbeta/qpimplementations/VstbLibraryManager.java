/*
 * Wraps startup and control of the playback library. start loads a JSON configuration from assets,
 * registers the video-service, event-logger and player plugins, and installs MediaAuthProcessor as
 * the authenticator. It then adds a state listener and launches the library with an association
 * built from the stored account id. Later calls query or change that association. playMediaAsset
 * sends playback to a downloaded copy or to streaming through PlaybackSession, or shows a loading
 * dialog while the association is not online. The class also copies per-country bitrate limits
 * from a JSON response into static AppConfig fields and reports startup metrics; the singleton,
 * application context and main-thread handler are static.
 */
package tv.velrinia.androidbeta.qpimplementations;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.newrelic.agent.android.NewRelic;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.core.config.exposed.error.ServerErrorInfo;
import com.ixletor.core.config.exposed.logging.LogLevel;
import com.ixletor.vstb.eventlogger.exposed.EventLoggerVstbPlugin;
import com.ixletor.vstb.exposed.BuildDefinitions;
import com.ixletor.vstb.exposed.LibraryConfiguration;
import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.exposed.download.v3.core.CachedState;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItem;
import com.ixletor.vstb.exposed.model.library.Association;
import com.ixletor.vstb.exposed.model.library.Mode;
import com.ixletor.vstb.exposed.model.library.State;
import com.ixletor.vstb.exposed.model.library.User;
import com.ixletor.vstb.openvideoservice.exposed.OpenVideoServicePlugin;
import com.ixletor.vstb.openvideoservice.exposed.error.OpenVideoServerResponseCode;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.velrinia.androidbeta.download.DownloadManager;
import tv.velrinia.androidbeta.download.ContentDownloadTask;
import tv.velrinia.androidbeta.models.AppConstants;
import tv.velrinia.androidbeta.models.MediaItem2;
import tv.velrinia.androidbeta.models.login.signininit.Basic;
import tv.velrinia.androidbeta.models.login.signininit.SignInStatus;
import tv.velrinia.androidbeta.models.login.signupverifyphone.Evergent;
import tv.velrinia.androidbeta.util.SessionManager;
import tv.velrinia.androidbeta.util2.AppConfig;
import tv.velrinia.androidbeta.util2.AppUtils;
import tv.velrinia.androidbeta.util2.PrefsHelper;
import tv.velrinia.androidbetaapp.R;

public class VstbLibraryManager {

    /**
     * Bound to the main looper when the class loads, so anything posted to it runs on the UI
     * thread whichever thread posts it.
     */
    static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static VstbLibraryManager instance;
    /**
     * Must be set through setContext before broadcastAssociationFailure runs, because that method
     * passes it to LocalBroadcastManager.
     */
    private static Context appContext;
    /**
     * Created anew on each not-online playMediaAsset call, replacing any earlier dialog reference.
     */
    ProgressDialog loadingDialog;
    private StartupListener listener;
    /**
     * Built from the asset file on the first start and reused afterwards, so later start calls
     * keep the first configuration and reapply the settings below to the same object.
     */
    private LibraryConfiguration configuration;

    /**
     * Creates the singleton lazily under the class lock.
     */
    public static VstbLibraryManager getInstance() {
        if (instance == null) {
            synchronized (VstbLibraryManager.class) {
                if (instance == null)
                    instance = new VstbLibraryManager();
            }
        }
        return instance;
    }

    public static void setContext(Context context) {
        VstbLibraryManager.appContext = context;
    }

    public static Context getContext() {
        return appContext;
    }

    /**
     * True only when an association exists and its mode is Online; a missing association counts as
     * not online.
     */
    public boolean isOnlineAssociation() {
        Association association = LibraryManager.getInstance().getAssociation();
        return (association != null) && (association.getMode() == Mode.Online);
    }

    public boolean isAssociated() {
        return LibraryManager.getInstance().getState() == State.Associated;
    }

    /**
     * NotRunning counts as starting, so this is true even before start is called; a null state
     * gives false.
     */
    public boolean isStarting() {
        State state = LibraryManager.getInstance().getState();

        if (state != null) {
            switch (state) {
                case NotRunning:
                case PreAssociating:
                case Associating:
                    return true;

                default:
                    break;
            }
        }
        return false;
    }


    public String getUserId() {
        Association association = LibraryManager.getInstance().getAssociation();
        // Null when no association exists.
        return (association == null) ? null : association.getUser().getId();
    }

    /**
     * Returns the listener from the latest start call, for other classes in this package.
     */
    final StartupListener getListener() {
        return listener;
    }

    /**
     * The configuration, plugins, authenticator and state listener are all set up before
     * LibraryManager.start, so the library starts with them in place. Plugins and the state
     * listener are registered on every call, so each repeated start adds them again.
     */
    public void start(final Context context, final Mode mode, final StartupListener startListener) {
        CoreManager.aLog().w("EVID: %s Mode: %s listener %s",
                AppConstants.spAccountId, mode, startListener);

        this.listener = startListener;

        if (configuration == null) {
            try {
                InputStream inputStream;
                // The production flag selects which of two bundled configuration files is read.
                if (AppConfig.isProduction) {
                    inputStream = context.getAssets().open("QP_Config.json");
                } else {
                    inputStream = context.getAssets().open("QP_Config_stg.json");
                }
                // The whole asset is read into one buffer and decoded with the platform default
                // charset.
                int size = inputStream.available();
                byte[] buffer = new byte[size];
                inputStream.read(buffer);
                inputStream.close();
                String json = new String(buffer);

                // A stored environment URL, when it differs from the default, replaces every
                // occurrence of the default gateway in the raw config text before parsing.
                AppConstants.vstbUrl = PrefsHelper.getSecureString(context, "qpEnv", "http://media-gateway.example/vstb/app");

                if (!AppConstants.vstbUrl.equals("http://media-gateway.example/vstb/app")) {
                    json = json.replaceAll("http://media-gateway.example/vstb/app", AppConstants.vstbUrl);
                }
                JSONObject jsonObject = JSONObjectInstrumentation.init(json);

                configuration = new LibraryConfiguration(context, jsonObject);
            } catch (IOException ex) {
                // A missing or unreadable asset aborts startup with an unchecked exception, while
                // malformed JSON is only printed and leaves configuration null.
                throw new RuntimeException(ex);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        LibraryManager.getInstance().getPluginManager().registerPlugin(new OpenVideoServicePlugin());
        LibraryManager.getInstance().getPluginManager().registerPlugin(new EventLoggerVstbPlugin(context, 5006));
        // Register ExoPlayer.
        ExoPlayerPluginRegistrar.registerExoPlayer(context);

        State state = LibraryManager.getInstance().getState();
        // The logger level is set only in the two pre-association states; in any other state the
        // state is logged and startup continues.
        if (state == State.NotRunning || state == State.PreAssociating) {
            // Non-debug builds get DEBUG logging and debug builds get the more verbose ALL.
            if(!BuildDefinitions.isDebugBuild()){
                Log.i("QPLibrary", "setting Logger Level to " + LogLevel.DEBUG);
                configuration.setStartupParameter(LibraryConfiguration.StartupKey.LOGGER_LEVEL, LogLevel.DEBUG.name());
            } else {
                Log.i("QPLibrary", "setting Logger Level to " + LogLevel.ALL);
                configuration.setStartupParameter(LibraryConfiguration.StartupKey.LOGGER_LEVEL, LogLevel.ALL.name());
            }
        } else {
            CoreManager.aLog().w("start called in invalid state %s", state);
        }

        // Limits downloads to one at a time.
        configuration.setRuntimeParameter
                (LibraryConfiguration.RuntimeKey.DOWNLOAD_DEFAULT_MAX_CONCURRENT_DOWNLOADS, String.valueOf(1));

        // Provide customized media authenticator.
        configuration.setMediaAuthenticationProcessor(MediaAuthProcessor.getInstance());

        // Start listening to Library State Changes.
        LibraryManager.getInstance().getLibraryListenerModel().addListener(new LibraryStartupListener(this));
        // Start the Library.

        User user;
        // An empty or null account id starts the library with a no-argument User; otherwise the
        // user is keyed by that id.
        if (TextUtils.isEmpty(AppConstants.spAccountId)) {
            user = new User();
        } else {
            user = new User(AppConstants.spAccountId);
        }
        CoreManager.aLog().d("start_lib_seq user: %s mode: %s", user.getId(), mode);
        LibraryManager.getInstance().start(configuration, new Association(user, mode));
    }

    /**
     * Does nothing beyond a warning when the requested user and mode equal the current
     * association. Otherwise, a switch to Online first re-enables network requests. While the
     * library is NotRunning the new association is not applied, and only that network setting
     * changes.
     */
    public void associate(String evid, Mode mode) {
        User user = evid != null ? new User(evid) : new User();
        Association newAssociation = new Association(user, mode);
        CoreManager.aLog().d("start_lib_seq user user: %s", user.getId());
        if (!newAssociation.equals(LibraryManager.getInstance().getAssociation())) {
            if (newAssociation.getMode() == Mode.Online) {
                LibraryManager.getInstance().getNetworkManager().getNetworkConfiguration().setAllowNetworkRequests(true);
            }
            if (LibraryManager.getInstance().getState() != State.NotRunning) {
                LibraryManager.getInstance().associate(newAssociation);
            }
        } else {
            CoreManager.aLog().w("Trying to Associate with Same Association Params!");
        }

    }

    /**
     * True when the server error code matches the no-data or DRM-content-unavailable response
     * code; an error without a server part gives false.
     */
    public static final boolean isNoDataOrDrmUnavailable(ErrorInfo vstbErrorInfo) {
        ServerErrorInfo serverErrorInfo = vstbErrorInfo.getServerError();
        return (serverErrorInfo != null && ((serverErrorInfo.getErrorCode()
                == OpenVideoServerResponseCode.QPOV_RESPONSE_NO_DATA.getValue()) || (serverErrorInfo.getErrorCode()
                == OpenVideoServerResponseCode.QPOV_RESPONSE_DRM_CONTENT_UNAVAILABLE.getValue())));
    }

    /**
     * Sends a local broadcast carrying the error as an extra, so only receivers registered on
     * LocalBroadcastManager for this action get it.
     */
    static void broadcastAssociationFailure(ErrorInfo errorInfo) {
        CoreManager.aLog().e("Enter");
        Intent intent = new Intent("tv.velrinia.andrdoi.INTENT_ACTION_LIB_ONLINE_ASSOCIATION_FAILURE");
        intent.putExtra("tv.velrinia.andrdoi.EXTRAS_KEY_ERROR_INFO", errorInfo);
        LocalBroadcastManager.getInstance(VstbLibraryManager.getContext()).sendBroadcast(intent);
    }

    /**
     * Walks extendedAttributes in order. An entry with a country key sets the current code, and a
     * later entry with startResponse and no ipaddress applies that country's limits to AppConfig.
     * Because the code carries across iterations, the country entry must come before the
     * startResponse entry, or the initial placeholder code is looked up. Example: [{country:"DE"},
     * {startResponse:{countries:[{DE:{CLIENT_BITRATE_THRESHOLD_LOW:"800"}}]}}] sets
     * clientBitrateThresholdLow to 800 and leaves every other field unchanged.
     */
    void applyBitrateConfig(JSONObject jobj) {
        try {
            String theCountrYcode = "XX";
            JSONArray extendedAttributes = jobj.getJSONArray("extendedAttributes");
            for (int index = 0; index < extendedAttributes.length(); index++) {
                JSONObject extendedAttribute = extendedAttributes.getJSONObject(index);
                if (extendedAttribute.has("country")) {
                    theCountrYcode = extendedAttribute.getString("country");
                } else if (!extendedAttribute.has("ipaddress") && extendedAttribute.has("startResponse")) {
                    JSONObject startResponse = extendedAttribute.getJSONObject("startResponse");
                    if (startResponse.has("countries")) {
                        JSONArray countries = startResponse.getJSONArray("countries");
                        for (int jj = 0; jj < countries.length(); jj++) {
                            JSONObject country = countries.getJSONObject(jj);
                            // Each element of countries is an object keyed by country code, and
                            // only the element holding the current code is applied.
                            if (country.has(theCountrYcode)) {
                                JSONObject theCountry = country.getJSONObject(theCountrYcode);
                                if (theCountry.has("CLIENT_BITRATE_THRESHOLD_LOW")) {
                                    // Values arrive as strings and are parsed to int; a
                                    // non-numeric value throws NumberFormatException, which the
                                    // JSONException handler below does not catch.
                                    AppConfig.clientBitrateThresholdLow = Integer.parseInt(theCountry.getString("CLIENT_BITRATE_THRESHOLD_LOW"));
                                }
                                if (theCountry.has("CLIENT_BITRATE_THRESHOLD_HIGH")) {
                                    AppConfig.clientBitrateThresholdHigh = Integer.parseInt(theCountry.getString("CLIENT_BITRATE_THRESHOLD_HIGH"));
                                }
                                if (theCountry.has("client_bitrate_threshold_high_cell")) {
                                    AppConfig.clientBitrateThresholdHighCell = Integer.parseInt(theCountry.getString("client_bitrate_threshold_high_cell"));
                                }
                                if (theCountry.has("client_bitrate_threshold_high_wifi")) {
                                    AppConfig.clientBitrateThresholdHighWifi = Integer.parseInt(theCountry.getString("client_bitrate_threshold_high_wifi"));
                                }
                                // Streaming and download caps each come in Wi-Fi and cellular
                                // groups with optional low, medium and high entries; absent keys
                                // keep the current AppConfig values.
                                if (theCountry.has("psStrBitrateCapWifi")) {
                                    JSONObject psStrBitrateCapWifi = theCountry.getJSONObject("psStrBitrateCapWifi");
                                    if (psStrBitrateCapWifi.has("low")) {
                                        AppConfig.strBitrateCapWifiLow = Integer.parseInt(psStrBitrateCapWifi.getString("low"));
                                    }
                                    if (psStrBitrateCapWifi.has("medium")) {
                                        AppConfig.strBitrateCapWifiMedium = Integer.parseInt(psStrBitrateCapWifi.getString("medium"));
                                    }
                                    if (psStrBitrateCapWifi.has("high")) {
                                        AppConfig.strBitrateCapWifiHigh = Integer.parseInt(psStrBitrateCapWifi.getString("high"));
                                    }
                                }
                                if (theCountry.has("psStrBitrateCapCell")) {
                                    JSONObject psStrBitrateCapCell = theCountry.getJSONObject("psStrBitrateCapCell");
                                    if (psStrBitrateCapCell.has("low")) {
                                        AppConfig.strBitrateCapCellLow = Integer.parseInt(psStrBitrateCapCell.getString("low"));
                                    }
                                    if (psStrBitrateCapCell.has("medium")) {
                                        AppConfig.strBitrateCapCellMedium = Integer.parseInt(psStrBitrateCapCell.getString("medium"));
                                    }
                                    if (psStrBitrateCapCell.has("high")) {
                                        AppConfig.strBitrateCapCellHigh = Integer.parseInt(psStrBitrateCapCell.getString("high"));
                                    }
                                }
                                if (theCountry.has("psDlBitrateCapWifi")) {
                                    JSONObject psDlBitrateCapWifi = theCountry.getJSONObject("psDlBitrateCapWifi");
                                    if (psDlBitrateCapWifi.has("low")) {
                                        AppConfig.dlBitrateCapWifiLow = Integer.parseInt(psDlBitrateCapWifi.getString("low"));
                                    }
                                    if (psDlBitrateCapWifi.has("medium")) {
                                        AppConfig.dlBitrateCapWifiMedium = Integer.parseInt(psDlBitrateCapWifi.getString("medium"));
                                    }
                                    if (psDlBitrateCapWifi.has("high")) {
                                        AppConfig.dlBitrateCapWifiHigh = Integer.parseInt(psDlBitrateCapWifi.getString("high"));
                                    }
                                }
                                if (theCountry.has("psDlBitrateCapCell")) {
                                    JSONObject psDlBitrateCapCell = theCountry.getJSONObject("psDlBitrateCapCell");
                                    if (psDlBitrateCapCell.has("low")) {
                                        AppConfig.dlBitrateCapCellLow = Integer.parseInt(psDlBitrateCapCell.getString("low"));
                                    }
                                    if (psDlBitrateCapCell.has("medium")) {
                                        AppConfig.dlBitrateCapCellMedium = Integer.parseInt(psDlBitrateCapCell.getString("medium"));
                                    }
                                    if (psDlBitrateCapCell.has("high")) {
                                        AppConfig.dlBitrateCapCellHigh = Integer.parseInt(psDlBitrateCapCell.getString("high"));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (JSONException jex) {
            // A structural JSON error stops processing at that point, and values already applied
            // stay in place.
            jex.printStackTrace();
        }
    }

    /**
     * Method to pass AppStartup to NewRelic.
     */
    final void recordStartupMetrics(Context context) {
        // Set before the analytics check, so startup is marked complete even when analytics is
        // disabled.
        AppConfig.startupComplete = true;
        if (AppConfig.newRelicEnabled) {
            // Attributes are added only for the sign-in data that is present; email takes
            // precedence over phone number.
            SignInStatus signInStatus = SessionManager.getSignInStatus(context);
            if (signInStatus != null) {
                Evergent evergent = signInStatus.getEvergent();
                if (evergent != null) {
                    NewRelic.setAttribute("evid", evergent.getSpAccountID());
                }
                Basic basic = signInStatus.getBasic();
                if (basic != null) {
                    if (!TextUtils.isEmpty(basic.getEmail())) {
                        NewRelic.setAttribute("email", basic.getEmail());
                    } else if (!TextUtils.isEmpty(basic.getPhone_number())) {
                        NewRelic.setAttribute("mobile", basic.getPhone_number());
                    }
                }
            }
            AppConfig.startupMetrics.put("VSTBUrl", AppConstants.vstbUrl);

            NewRelic.recordEvent("AppStartup", AppConfig.startupMetrics);
            //Record them as metrics as well
            NewRelic.recordMetric("AppStartTime", "AppStartup", (double) AppConfig.startupMetrics.get("TimeToDiscover"));
            NewRelic.recordMetric("VstbStartTime", "AppStartup", (double) AppConfig.startupMetrics.get("TimeToVstbInit"));

        }
    }

    // Launches playback
    public void playMediaAsset(Context context, MediaItem2 mediaItem, int tabPosition, String contentId) {

        // An empty or null content id shows a toast and nothing else.
        if (!TextUtils.isEmpty(contentId)) {
            if (getInstance().isOnlineAssociation()) {
                ContentDownloadTask contentDownloadTask = DownloadManager.getInstance().getItem(contentId);
                MediaCacheItem mediaCacheItem = null;
                if (contentDownloadTask != null) {
                    CoreManager.aLog().d("media_cache_item found !");
                    mediaCacheItem = DownloadManager.getInstance().getMediaCacheItem(contentDownloadTask.getCacheId());
                }
                // When a cache item exists, a fully downloaded item plays locally and any other
                // cache state shows the download-in-progress toast. Either way the loading flag is
                // reset two seconds later.
                if (mediaCacheItem != null) {
                    if (mediaCacheItem.getState().equals(CachedState.Downloaded)) {
                        PlaybackSession.getInstance().setMediaItem(mediaItem, tabPosition);
                        PlaybackSession.getInstance().setContentId(contentId);
                        playCachedItem(context, contentDownloadTask);
                    } else
                        AppUtils.makeErrorToastPlain(context, context.getResources().getString(R.string.download_in_progress), Toast.LENGTH_LONG, null).show();

                    // new Handler() binds to the calling thread's looper, so this method must run
                    // on a thread that has one, such as the UI thread.
                    Handler handler = new Handler();
                    handler.postDelayed(new ResetFlagRunnable(this), 2000);

                } else {
                    // Without a cache item the content streams through PlaybackSession, and a
                    // different reset runnable is posted after the same two-second delay.
                    PlaybackSession.getInstance().setMediaItem(mediaItem, tabPosition);
                    PlaybackSession.getInstance().setContentId(contentId);
                    PlaybackSession.getInstance().startPlayback(context, false);

                    Handler handler = new Handler();
                    handler.postDelayed(new ResetFlagRunnable2(this), 2000);

                }

            } else {

                // Not online: a runnable is posted for 15 seconds later and a non-cancelable
                // loading dialog is shown. Its dismiss listener receives the same arguments as
                // this call.
                Handler handler = new Handler();
                handler.postDelayed(new ResetFlagAndDismissRunnable(this), 15000);
                loadingDialog = new ProgressDialog(context);
                loadingDialog.setMessage("Loading");
                loadingDialog.show();
                loadingDialog.setCancelable(false);
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.setOnDismissListener(new ReopenAfterDismissListener(this, context, mediaItem, tabPosition, contentId));

            }
        }
        else
            AppUtils.makeErrorToastPlain(context, context.getResources().getString(R.string.no_asset_id), Toast.LENGTH_LONG, null).show();

    }

    /**
     * Plays only when the library state is Associated and the task's cache item is in Downloaded
     * state; otherwise a toast shows which of the two checks failed.
     */
    public void playCachedItem(Context context, ContentDownloadTask contentDownloadTask) {

        if (isAssociated()) {
            MediaCacheItem mediaCacheItem = contentDownloadTask.getCacheItem();
            PlaybackSession playbackSession = PlaybackSession.getInstance();
            if (mediaCacheItem != null && mediaCacheItem.getState() == CachedState.Downloaded) {
                playbackSession.startDownloadPlayback(context, mediaCacheItem);
            } else
                AppUtils.makeErrorToastPlain(context, context.getResources().getString(R.string.download_in_progress), Toast.LENGTH_LONG, null).show();
        } else
            AppUtils.makeErrorToastPlain(context, context.getResources().getString(R.string.this_lib_is_not_started_yet), Toast.LENGTH_LONG, null).show();
    }


}

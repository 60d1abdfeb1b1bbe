/*
 * Handles the client activation reply during startup. It copies the device signature into
 * AppConstants and secure preferences, and copies every server setting into the static AppConfig
 * fields. Both callbacks then hand the two flags to fetchSetup unchanged, so startup goes on with
 * the next step whether activation succeeded, came back empty or failed outright.
 */
package tv.velrinia.androidbeta.views.activity.tablet;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.velrinia.androidbeta.models.AppConstants;
import tv.velrinia.androidbeta.models.login.clientActivate.ClientActivateStatus;
import tv.velrinia.androidbeta.models.login.clientActivate.Settings;
import tv.velrinia.androidbeta.util2.AppConfig;
import tv.velrinia.androidbeta.util2.PrefsHelper;
import tv.velrinia.androidbetaapp.R;

class ClientActivateCallback implements Callback<ClientActivateStatus> {
    final TabletLoadingActivity activity;
    /**
     * Passed through untouched to fetchSetup. This callback never reads either flag itself.
     */
    final boolean hasPendingAction;
    final boolean isRestart;

    ClientActivateCallback(TabletLoadingActivity activity, boolean hasPendingAction, boolean isRestart) {
        this.activity = activity;
        this.hasPendingAction = hasPendingAction;
        this.isRestart = isRestart;
    }

    @Override
    public void onResponse(Call<ClientActivateStatus> call, Response<ClientActivateStatus> response) {
        // Only a response that has a body is stored. Retrofit gives a null body for non-2xx replies,
        // so those keep the stored values and go straight on to fetchSetup.
        if (response != null && response.body() != null) {
            // The signature is set in memory first and then persisted, so later requests in this
            // run can use it before preferences are read again.
            AppConstants.deviceSignature = response.body().getDevice_signature();
            PrefsHelper.setSecureString(activity.context, activity.context.getString(R.string.keyDeviceSignature), AppConstants.deviceSignature);
            Settings settings = response.body().getSettings();
            // A body without a settings block keeps the new signature but leaves every AppConfig
            // value as it was.
            if (settings != null) {
                // Each server setting is copied one to one into the matching AppConfig field. A
                // new server setting needs its own line here, or it is ignored.
                AppConfig.announcement = settings.getANNOUNCEMENT();
                AppConfig.forceUpgrade = settings.getFORCE_UPGRADE();
                AppConfig.requestTimeout = settings.getREQUEST_TIMEOUT();
                AppConfig.chromecast = settings.getCHROMECAST();
                AppConfig.signup = settings.getSIGNUP();
                AppConfig.download = settings.getDOWNLOAD();
                AppConfig.playback = settings.getPLAYBACK();
                AppConfig.likesCounter = settings.getLIKES_COUNTER();
                AppConfig.viewsCounter = settings.getVIEWS_COUNTER();
                AppConfig.navDiscover = settings.getNAV_DISCOVER();
                AppConfig.navBrowse = settings.getNAV_BROWSE();
                AppConfig.navActivity = settings.getNAV_ACTIVITY();
                AppConfig.navProfile = settings.getNAV_PROFILE();
                AppConfig.overflowSettings = settings.getOVERFLOW_SETTINGS();
                AppConfig.overflowAccount = settings.getOVERFLOW_ACCOUNT();
                AppConfig.overflowSupport = settings.getOVERFLOW_SUPPORT();
                AppConfig.browseSearch = settings.getBROWSE_SEARCH();
                AppConfig.activityDownloads = settings.getACTIVITY_DOWNLOADS();
                AppConfig.activityPlaylists = settings.getACTIVITY_PLAYLISTS();
                AppConfig.activityHistory = settings.getACTIVITY_HISTORY();
                AppConfig.profileNotifications = settings.getPROFILE_NOTIFICATIONS();
                AppConfig.profileFavorites = settings.getPROFILE_FAVORITES();
                AppConfig.profileFavoritesPeople = settings.getPROFILE_FAVORITES_PEOPLE();
                AppConfig.profileFavoritesMovie = settings.getPROFILE_FAVORITES_MOVIE();
                AppConfig.profileFavoritesTv = settings.getPROFILE_FAVORITES_TV();
                AppConfig.settingMobileData = settings.getSETTING_MOBILEDATA();
                AppConfig.settingAutoplay = settings.getSETTING_AUTOPLAY();
                AppConfig.settingIncognito = settings.getSETTING_INCOGNITO();
                AppConfig.settingNotifications = settings.getSETTING_NOTIFICATIONS();
                AppConfig.settingLanguage = settings.getSETTING_LANGUAGE();
                AppConfig.accountMyPlan = settings.getACCOUNT_MYPLAN();
                AppConfig.accountPayment = settings.getACCOUNT_PAYMENT();
                AppConfig.accountTermination = settings.getACCOUNT_TERMINATION();
                AppConfig.accountDevices = settings.getACCOUNT_DEVICES();
                AppConfig.accountSessions = settings.getACCOUNT_SESSIONS();
                AppConfig.userDefaultAudio = settings.getUSER_DEFAULT_AUDIO();
                AppConfig.userDefaultSubtitle = settings.getUSER_DEFAULT_SUBTITLE();
                AppConfig.userDownloadQuality = settings.getUSER_DOWNLOAD_QUALITY();
                AppConfig.userDefaultLanguage = settings.getUSER_DEFAULT_LANGUAGE();
                AppConfig.userDownloadOvermobile = settings.getUSER_DOWNLOAD_OVERMOBILE();
                AppConfig.userStreamOvermobile = settings.getUSER_STREAM_OVERMOBILE();
            }
        }
        // This runs after any storing, so fetchSetup sees the updated AppConstants and AppConfig
        // values.
        activity.fetchSetup(hasPendingAction, isRestart);
    }

    @Override
    public void onFailure(Call<ClientActivateStatus> call, Throwable t) {
        // A transport failure is logged, and startup goes on through fetchSetup with the stored values.
        t.printStackTrace();
        activity.fetchSetup(hasPendingAction, isRestart);
    }
}

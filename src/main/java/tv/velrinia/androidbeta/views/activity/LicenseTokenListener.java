package tv.velrinia.androidbeta.views.activity;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.common.images.WebImage;
import com.google.android.libraries.cast.companionlibrary.cast.b.b_2;
import com.google.android.libraries.cast.companionlibrary.cast.b.d_2;
import com.ixletor.core.config.exposed.concurrent.FutureListener;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.player.proxy.ProxyLicenseToken;
import com.ixletor.vstb.exposed.player.v4.item.PlaybackItem;

import org.json.JSONException;
import org.json.JSONObject;

import tv.velrinia.androidbeta.qpimplementations.CastEventNotifier;

/**
 * Handles the result of a license token request for casting. On success it builds cast media
 * metadata from the activity's content item, passes extended attributes, the license URL and the
 * license verification data to castManager.b as JSON strings of the form {type, value}, then calls
 * castManager.a with the media and the activity's playback position. Progress polling then starts.
 * On failure it passes a prepareFailed event through castManager.b and logs the error. It reads
 * and writes PlayerActivity fields directly, so contentItem, castManager and the views must
 * already be set.
 */
class LicenseTokenListener implements FutureListener {

    final PlayerActivity activity;
    final PlaybackItem playbackItem;

    LicenseTokenListener(PlayerActivity activity, PlaybackItem playbackItem) {
        this.activity = activity;
        this.playbackItem = playbackItem;
    }

    @Override
    public void onSuccess(Object key, Object object) throws Exception {
        // Assumes the future delivers a ProxyLicenseToken; any other type makes the cast throw
        // ClassCastException out of onSuccess.
        onLicenseToken(key, (ProxyLicenseToken) object);
    }

    public void onLicenseToken(Object key, final ProxyLicenseToken token) throws Exception {
        Log.e("PlayerActivity", token.getLicenseUrl());
        String exAttrs = CastEventNotifier.getInstance().buildExtendedAttributes(playbackItem, token);
        // TextUtils.isEmpty covers both null and empty, so such attributes are not sent.
        if (!TextUtils.isEmpty(exAttrs)) {
            JSONObject exAttrPayload = new JSONObject();
            // Failures here are only printed, so the license payloads and media load still run.
            try {
                exAttrPayload.put("type", "extendedAttributes");
                exAttrPayload.put("value", exAttrs);
                activity.castManager.b(exAttrPayload.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (d_2 e) {
                e.printStackTrace();
            } catch (b_2 e) {
                e.printStackTrace();
            }
        }
        MediaMetadata mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        mediaMetadata.putString(MediaMetadata.KEY_TITLE, activity.contentItem.getTitle());
        if (!TextUtils.isEmpty(activity.contentItem.getImageUrl())) {
            mediaMetadata.addImage(new WebImage(Uri.parse(activity.contentItem.getImageUrl())));
        }

        // Seconds are turned into milliseconds in long arithmetic, e.g. 5400 s becomes 5400000 ms,
        // so long durations do not overflow int.
        MediaInfo mediaInfo = new MediaInfo.Builder(token.getPlaybackUrl())
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType("application/x-mpegURL")
                .setMetadata(mediaMetadata)
                .setMediaTracks(null)
                .setStreamDuration(activity.contentItem.getDurationSeconds() * 1000L)
                .build();
        // These payloads are not wrapped in try, so an exception from put or castManager.b leaves
        // onSuccess before the media is loaded.
        JSONObject licenseUrlPayload = new JSONObject();
        licenseUrlPayload.put("type", "license");
        licenseUrlPayload.put("value", token.getLicenseUrl());
        activity.castManager.b(licenseUrlPayload.toString());
        Log.e("PlayerActivity", "payload: " + licenseUrlPayload.toString());
        JSONObject customDataPayload = new JSONObject();
        customDataPayload.put("type", "customData");
        customDataPayload.put("value", token.getLicenseVerificationData());
        activity.castManager.b(customDataPayload.toString());
        Log.e("PlayerActivity", "Playback Position: " + activity.playbackPosition);
        try {
            // The notification and play/pause state below change only if this call does not throw.
            activity.castManager.a(mediaInfo, true, activity.playbackPosition, null);
            // the notification service shows the title now loaded on the device, and play/pause shows it playing
            activity.toggleCastNotification(true);
            activity.playPauseButton.setSelected(true);
        } catch (d_2 e) {
            e.printStackTrace();
        } catch (b_2 e) {
            e.printStackTrace();
        }
        // Starts the once-a-second progress polling whether or not the load succeeded;
        // ProgressUpdater reposts itself.
        activity.handler.postDelayed(activity.progressRunnable, 1000);
    }

    @Override
    public void onError(Object key, ErrorInfo errorInfo) {
        try {
            JSONObject httpUrlPayload = new JSONObject();
            // Parsed from a fixed literal; unlike onSuccess, the value here is a nested JSONObject
            // rather than a string.
            JSONObject httpUrl = new JSONObject("{\"action\": \"prepareFailed\"}");
            httpUrlPayload.put("type", "hooqEvent");
            httpUrlPayload.put("value", httpUrl);
            activity.castManager.b(httpUrlPayload.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (d_2 e) {
            e.printStackTrace();
        } catch (b_2 e) {
            e.printStackTrace();
        }
        // Reached after any caught failure too, so the error is always logged.
        Log.e("PlayerActivity", errorInfo.toString());
    }
}

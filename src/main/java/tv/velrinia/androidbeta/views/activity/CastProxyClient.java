package tv.velrinia.androidbeta.views.activity;

import android.util.Pair;

import com.ixletor.vstb.exposed.model.media.MediaFormat;
import com.ixletor.vstb.exposed.model.media.drm.DRMDescription;
import com.ixletor.vstb.plugin.process.plugin.model.ProxyClient;

import java.util.Collections;
import java.util.List;

import tv.velrinia.androidbeta.util2.AppConfig;

/**
 * Supplies a ProxyClient for casting: the fixed id from AppConfig, the type string "castClient",
 * and one supported format, MPEG-DASH paired with the DRM description given at construction.
 */
class CastProxyClient implements ProxyClient {

    final PlayerActivity activity;
    final DRMDescription description;

    CastProxyClient(PlayerActivity activity, DRMDescription description) {
        this.activity = activity;
        this.description = description;
    }

    @Override
    public String getProxyClientId() {
        return AppConfig.castProxyClientId;
    }

    @Override
    public String getProxyClientType() {
        return "castClient";
    }

    @Override
    public List<Pair<MediaFormat, DRMDescription>> getSupportedFormats() {
        // An immutable single-element list; the stored description, even if null, is passed
        // through unchanged.
        return Collections.singletonList(new Pair<MediaFormat, DRMDescription>(MediaFormat.MPEGDASH,
                description));
    }
}

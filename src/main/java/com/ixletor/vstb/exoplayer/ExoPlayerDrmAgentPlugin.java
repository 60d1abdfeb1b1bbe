package com.ixletor.vstb.exoplayer;

import com.ixletor.vstb.plugin.error.PluginAgentErrorInfo$Builder;
import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaDrm;
import android.text.TextUtils;

import com.ixletor.core.config.exposed.concurrent.GenericFutureListener;
import com.ixletor.core.config.exposed.util.NativeDrmConstants;
import com.ixletor.cpp.exposed.core.Core;
import com.ixletor.vstb.DeviceSecurityChecker;
import com.ixletor.vstb.exoplayer.exposed.ExoPlayerVstbPlugin;
import com.ixletor.vstb.exposed.model.media.MediaContainerDescriptor;
import com.ixletor.vstb.exposed.player.v4.item.PlaybackItem;
import com.ixletor.vstb.plugin.error.PluginAgentErrorCode;
import com.ixletor.vstb.plugin.error.PluginAgentErrorInfo;
import com.ixletor.vstb.plugin.error.PluginAgentFutureListenerModel;
import com.ixletor.vstb.plugin.media.drmagent.v4.DRMAgentPluginInterface;
import com.ixletor.vstb.plugin.media.player.v4.PlayerPluginInterface;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * DRMAgentPluginInterface interface implementation to plug in and expose ExoPlayer based Player Plugin to VSTB Framework
 */

@TargetApi(19)
public final class ExoPlayerDrmAgentPlugin implements DRMAgentPluginInterface {

  /**
   * Factory utilized to provide concrete implementations of the cache manager
   */
  private final CacheManagerFactory cacheManagerFactory;

  /**
   * Private constructor created only in order to statically create instances
   */
  private ExoPlayerDrmAgentPlugin(final CacheManagerFactory cacheManagerFactory) {
    this.cacheManagerFactory = cacheManagerFactory;
  }

  /**
   * Static constructor responsible for creation of ExoPlayerDrmAgentPlugin instance utilizing provided Cache Manager Factory
   * @param cacheManagerFactory Cache Manager Factory instance, must not be null
   * @return ExoPlayerDrmAgentPlugin configured to utilize provided Cache Manager Factory instance
   */
  public static ExoPlayerDrmAgentPlugin create(final CacheManagerFactory cacheManagerFactory) {
    // Every instance is guaranteed a factory, so later calls never have to check for one.
    if (cacheManagerFactory == null) {
      throw new IllegalArgumentException("Cache Manager Factory must not be null");
    }

    return new ExoPlayerDrmAgentPlugin(cacheManagerFactory);
  }

  /**
   * Utility method responsible for verification if Media DRM Scheme is supported based on provided UUID
   * @param scheme UUID of the Media DRM Scheme to be verified
   * @return TRUE if provided DRM scheme is supported, FALSE otherwise
   */
  public static boolean isSchemeSupported(final UUID scheme) {
    // The native DRM level flag is checked first; when it is false, the && short-circuits and
    // MediaDrm is not queried at all.
    return NativeDrmConstants.IS_MIN_NATIVE_DRM_LEVEL && MediaDrm.isCryptoSchemeSupported(scheme);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getId() {
    // This identifier must equal the player's id for canUsePlayer to accept it. The download
    // request reports the same "EXOPLAYER" value.
    return "EXOPLAYER";
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getVersion() {
    return "1.5.9";
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int getNumberOfSimultaneousServicesAllowed() {
    // Only one DRM service may be active at a time.
    return 1;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public List<MediaContainerDescriptor> getSupportedMediaContainers() {
    return ExoPlayerVstbPlugin.getSupportedMediaContainers();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean supportsMultipleUsers() {
    // Licenses are not kept apart per user.
    return false;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void purgeAllCachedItemLicenses(final GenericFutureListener<Void, PluginAgentErrorInfo> listener) {
    final PluginAgentFutureListenerModel model = new PluginAgentFutureListenerModel<>(null, listener);
    // Only the first two entries of this array are purged.
    final UUID[] allDrmSchemes = DrmLicenseManager.getSupportedUuids();

    final HashMap purgeResults = new HashMap<>();

    //Remove licenses for the first two supported DRM Schemes
    for (int schemeIndex = 0; schemeIndex < 2; schemeIndex++) {
      final UUID drmScheme = allDrmSchemes[schemeIndex];
      // Each scheme gets its own agent on the default store, and its result is recorded under that
      // scheme's UUID.
      purgeResults.put(drmScheme, DrmLicenseManager.create(drmScheme, WidevineKeyStore.create()).removeAllLicenses());
    }

    // Success is reported only when no scheme's result has an error. Otherwise a single error
    // joins the messages from all schemes.
    if (!LicenseRemovalChecker.hasErrors(purgeResults)) {
      model.onSuccess(null);
    } else {
      model.onError(new PluginAgentErrorInfo$Builder(PluginAgentErrorCode.PLUGIN_AGENT_UNKNOWN_ERROR).
          setErrorDescription("Could not remove licenses for all items, reason:" + LicenseRemovalChecker.joinAllMessages(purgeResults)).build());
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean canUsePlayer(final PlayerPluginInterface player) {
    // A null player is rejected. Otherwise the player's id must match this plugin's id exactly.
    return player != null && TextUtils.equals(player.getId(), getId());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void requestDRMAgentService(final Context context, final PlaybackItem playbackItem, final DRMAgentPluginServiceListener listener) {
    // The listener is called synchronously, before this method returns, with a new Widevine agent
    // bound to the core cache manager.
    listener.onServiceReady(new DrmAgentService(context, playbackItem, Core.getInstance().getCacheManager()));
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isTimeTrusted() {
    //Utilize default Security Checker implementation
    return new DeviceSecurityChecker().isTimeTrusted();
  }
}

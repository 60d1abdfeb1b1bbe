/*
 * Takes the result of a media authentication request for the associator held in a Container and
 * decides how playback goes on. onComplete checks the association and the playback item, and sends
 * errors to the failure path. It then stores a compatible token, and if the content URL changed it
 * puts a new swapping associator into the container. After that it either completes at once or
 * first associates a DRM agent. The completion and failure paths each post a Runnable to the
 * manager's serial thread pool and then complete the listener carried by the response. The
 * Runnables read the container only when they run, so they see any swap. Message text is decoded
 * on demand from static byte tables.
 */
package com.ixletor.vstb.hidden.player.v4;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.concurrent.FutureCallbackListener;
import com.ixletor.core.config.exposed.concurrent.FutureCallbackListenerModel;
import com.ixletor.core.config.exposed.concurrent.GenericFutureListener;
import com.ixletor.core.config.exposed.util.Container;
import com.ixletor.vstb.exposed.LibraryConfiguration;
import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.exposed.error.VSTBErrorCode;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.exposed.model.media.MediaSource;
import com.ixletor.vstb.exposed.player.v4.item.PlaybackItem;
import com.ixletor.vstb.plugin.media.core.MediaAuthenticationObject;
import com.ixletor.vstb.plugin.process.plugin.base.ProcessResponseListener;
import com.ixletor.vstb.plugin.process.plugin.mediaauthentication.MediaAuthenticationRequestProcessResponse;

/**
 * Handles the results of a media authentication request.
 */
class PlaybackManagerAuthenticationRequestListenerImpl implements ProcessResponseListener<MediaAuthenticationRequestProcessResponse>
{
  private static final byte[] encodedData = { 64, -120, -40, 124, 28, 9, 4, -6, 0, -67, 85, -4, -78, 83, -12, 13, 5, -15, 15, 2,
      -83, 46, 25, 0, 6, -7, -64, 34, 53, 0, -11, -2, 10, 7, -10, -5, -1, 20, -10, 7, 0, -77, 71, 10, 4, -81, 49,
      29, -10, 25, -22, 0, 3, 9, -74, 36, 45, 0, 7, -1, -2, -2, 1, -6, 14, -81, 67, 4, -1, -1, 21, -1, -13, -68,
      85, -11, -2, -68, 68, 13, 0, 7, -1, -2, -2, 1, -6, 14, -81, 80, 4, -81, 81, -3, -10, 25, -22, 0, 3, 9, -74,
      74, 12, -14, 9, -76, 74, 11, -82, 79, 2, -78, 77, 4, 0, -6, -1, 14, -81, 87, -20, 12, -2, -4, 25, 0, 6, -7,
      -64, 34, 53, 0, -11, -2, 10, 7, -10, -5, -1, 20, -10, 7, 0, -77, 51, 20, 13, 5, -15, 15, 2, -83, 71, -4, 9,
      4, -6, 0, -67, 88, -13, 12, -11, -71, 70, 14, 1, -2, 4, 34, 6, -10, -2, 20, -88, 39, 28, 9, 4, -6, 0, -67,
      46, 25, 0, 6, -7, -31, 53, 0, -11, -2, 10, 7, -10, -5, -1, 20, -10, 7, 0, -77, 49, 35, -2, -11, 3, 15, 1,
      -9, 6, -6, -70, 88, -13, 12, -11, -71, 51, 20, 15, -2, 0, 0, 6, -13, -42, -25, 29, -10, 25, -22, 0, 3, 9,
      -29, 21, 14, -12, 7, -1, 14, -37, 30, -5, 3, 10, 6, -13, -42, -25, 52, 19, 18, -16, 14, -81, 71, -4, 9, 4,
      -6, 0, -67, 85, -4, -78, 83, -12, 16, 2, -2, -3, -77, 83, -12, 13, 5, -15, 15, 2, -14, 0, -67, 68, 13, 0, 7,
      -14, 10, 7, -83, 85, 6, -8, -10, 29, -10, 25, -22, 0, 3, 9, -29, 21, 14, -12, 7, -1, 14, -37, 30, -5, 3, 10,
      6, -13, -42, -25, 46, 25, 0, 6, -7, -64, 34, 53, 0, -11, -2, 10, 7, -10, -5, -1, 20, -10, 7, 0, -77, 36, 45,
      -1, 4, -3, -6, 16, -14, -68, 14, -12, 47, 34, 6, -83, 83, -12, 13, 5, -11, 10, -12, 0, -67, 85, -4, -78, 86,
      -4, -11, -2, 20, -14, -68, 81, -3, -10, 25, -19, 14, 34, 6, -10, -2, 20, -88, 36, 45, -1, 4, -3, -6, 16,
      -14, 0, -67, 46, 25, 0, 6, -7, -31, 53, 0, -11, -2, 10, 7, -10, -5, -1, 20, -10, 7, 0, -77, 49, 35, -2, -11,
      3, 15, 1, -9, 6, -6, -70, 88, -13, 12, -11, -71, 51, 20, 15, -2, 0, 0, 6, -13, -42, -25, 29, -10, 25, -22,
      0, 3, 9, -29, 21, 14, -12, 7, -1, 14, -37, 30, -5, 3, 10, 6, -13, -42, -25, 49, 35, -2, -11, 3, 15, 1, -9,
      6, -6, -70, 45, 30, -5, 3, 10, -10, 3, -68, 71, 10, 4, -81, 29, -10, 25, -22, 0, 3, 9, -29, 21, 14, -12, 7,
      -1, 14, -37, 30, -5, 3, 10, 6, -13, -42, -25, 42, 31, 8, 2, 4, -8, 6, -6, -70, 46, 25, 0, 6, -7, -64, 34,
      53, 0, -11, -2, 10, 7, -10, -5, -1, 20, -10, 7, 0, -77, 83, -12, 13, 5, -15, 15, 2, -83, 14, -12, 81, -3,
      -10, 25, -22, 0, 3, 9, -74, 68, 13, 0, 7, -1, -2, -2, 1, -6, 14, -81, 71, 10, 4, -81, 19, -1, 19, -2, -8,
      12, 6, -88, 68, 6, -2, -1, 9, -74, 71, -4, 9, 4, -6, 0, 29, -10, 25, -22, 0, 3, 9, -29, 21, 14, -12, 7, -1,
      14, -37, 30, -5, 3, 10, 6, -13, -42, -25, 46, 25, 0, 6, -7, -64, 34, 53, 0, -11, -2, 10, 7, -10, -5, -1, 20,
      -10, 7, 0, -77, 83, -12, 13, 5, -15, 15, 2, -83, 71, -4, 9, 4, -6, 0, -67, 14, -12, 81, -3, -10, 25, -22, 0,
      3, 9, -74, 68, 13, 0, 7, -1, -2, -2, 1, -6, 14, -81, 71, 10, 4, -81, 73, -6, 19, -82, 69, 6, -3, 0, 66, 14,
      -9, -67, 70, 14, 1, -2, 4, -81, 25, 0, 6, -7, -64, 34, 53, 0, -11, -2, 10, 7, -10, -5, -1, 20, -10, 7, 0,
      -77, 51, 20, 13, 5, -15, 15, 2, -83, 68, 13, 7, -8, -7, -67, 79, 2, 6, -83, 71, 4, 6, -9, -67, 84, 3, -4, 1,
      0, 4, 3, -14, 0, -67, 71, 10, 4, -4, -11, 20, -68, 54, 15, -4, 29, -10, 25, -22, 0, 3, 9, -29, 21, 14, -12,
      7, -1, 14, -37, 30, -5, 3, 10, 6, -13, -42, -25, 51, 24, -1, 2, 13, 0, -82, 51, 20, 13, 5, -15, 15, 2, -83,
      36, 45, -1, 4, -3, -6, 16, -14, -68, 14, -12, 42, 38, -4, 12, -10, -7, 20, -10, 6, -6, -70, 52, 19, 14, 5,
      -12, -5, 3, -53, 34, 29, -10, 25, -19, 14, -81, 42, 38, -4, 12, -10, -7, 12, -2, 18, -24, 20, -10, 7, 0, 69,
      18, -15, -68, 85, -4, -78
    }
    ;
    
  private static int seedValue = 101;
  private static int stateIndex = 0;
    private static int counter = 1;
    final PlaybackManager manager;
  /**
   * Holds the associator for this request; onComplete may replace it, and every later step reads
   * it again rather than caching it.
   */
  final Container container;
  /**
   * When true, onComplete always goes through DRM agent association. The completion and failure
   * Runnables then take their acquisition and release branches instead of the refresh branches.
   */
  final boolean deferLicense;
  
  PlaybackManagerAuthenticationRequestListenerImpl(PlaybackManager manager, Container container, boolean deferLicense)
  {
    this.manager = manager;
    this.container = container;
    this.deferLicense = deferLicense;
  }
  
  /**
   * Also called from DrmAgentAssociationListener.onSuccess after a successful DRM association.
   */
  public void notifyCompletedProcessing(MediaAuthenticationRequestProcessResponse response)
  {
      StringBuilder builder = new StringBuilder();
      short start = (short)(seedValue | 0x112);
      byte offset = (byte)encodedData[16];
      builder.append(decodeString(start, offset, (byte)(offset | 0x32))).append(response);

    // The state change happens on the serial pool, not on the thread that delivered the response.
    this.manager.serialThreadPool.post(new AuthenticationCompleteRunnable(this));
    // Wraps the single listener taken from the response and completes it with a null result, once
    // the post call has returned. The failure path ends with the same step.
    new FutureCallbackListenerModel<>(null, new FutureCallbackListener[]{response.getAuthenticationProcessListener()}).onComplete(null);
  }
  
  public void notifyFailedMediaAuthenticationProcessing(MediaAuthenticationRequestProcessResponse response, VSTBErrorInfo info)
  {     
      new StringBuilder().append(decodeString(164, (byte)encodedData[16], (byte)encodedData[251])).append(response).append(decodeString(683, (byte)encodedData[144], (byte)encodedData[52])).append(info);
      // AuthenticationFailedRunnable decides from deferLicense whether to notify the controller
      // handler or release the associator.
      this.manager.serialThreadPool.post(new AuthenticationFailedRunnable(this, info));
      new FutureCallbackListenerModel<>(null, new FutureCallbackListener[]{response.getAuthenticationProcessListener()}).onComplete(null);
  }
  
  /**
   * The container must hold a PlaybackManagerPlayerAgentAssociator, since it is cast on every
   * read. A null controller handler or null playback item ends at PLAYER_INVALID_ASSOCIATION. A
   * missing token, a missing container description or an incompatible description ends at
   * MEDIA_NOT_FOUND.
   */
  @Override
  public void onComplete(final MediaAuthenticationRequestProcessResponse response)
  {
      new StringBuilder().append(decodeString(437, (byte)encodedData[52], (byte)encodedData[175])).append(this.container.getObject());
    PlaybackItem playbackItem = ((PlaybackManagerPlayerAgentAssociator)this.container.getObject()).getPlaybackItem();
    PlaybackManagerControllerHandler controllerHandler = ((PlaybackManagerPlayerAgentAssociator)this.container.getObject()).getControllerHandler();
    // The previous object is read before the new token is stored below, so the content URL
    // comparison sees the old value.
    MediaAuthenticationObject previousAuthObject = null;
    if (!(playbackItem == null))
      previousAuthObject = playbackItem.getPlaybackItemCore().getMediaAuthenticationObject();
    if (!(controllerHandler == null))
    {
        stateIndex = (counter + 35) % 128;
      if (playbackItem != null)
      {
      if (response.getError() != null)
      {
          CoreManager.aLog().e(decodeString(590, (byte)encodedData[52], (byte)-encodedData[12]) + this.container.getObject() + decodeString(845, (byte)encodedData[144], (byte)encodedData[8]) + response.getError());
        boolean mediaNotFound = false;
        // MEDIA_NOT_FOUND is passed on as the response's own error. This requires that error to be
        // a VSTBErrorInfo, because of the cast on the next branch.
        if (response.getError().getErrorCode() == VSTBErrorCode.MEDIA_NOT_FOUND.getErrorCode())
          mediaNotFound = true;
        if (mediaNotFound)
        {
            stateIndex = (counter + 45) % 128;
          notifyFailedMediaAuthenticationProcessing(response, (VSTBErrorInfo)response.getError());
          return;
        }
        // Any other error code is wrapped as MEDIA_AUTHORIZATION_FAILED, with the original error
        // kept as the internal error.
        notifyFailedMediaAuthenticationProcessing(response, new VSTBErrorInfo.Builder(VSTBErrorCode.MEDIA_AUTHORIZATION_FAILED)
                .setErrorDescription(decodeString((short)(seedValue | 0x12), (byte)encodedData[24], (byte)encodedData[811]))
                .setInternalError(response.getError()).build());
        return;
      }
      if (response.getMediaAuthenticationToken() != null)
      {
        if (response.getMediaAuthenticationToken().getMediaContainerDescription() != null)
        {
                counter = (stateIndex + 115) % 128;
            // The token is only accepted when its container description is compatible with the
            // item's descriptor; otherwise control falls through to the MEDIA_NOT_FOUND failure
            // below.
            if (response.getMediaAuthenticationToken().getMediaContainerDescription().isCompatible(playbackItem.getMediaContainerDescriptor()))
          {
            // The token is stored on the item before any swap decision, so both the current path
            // and the swap path work from the new authentication object.
            playbackItem.getPlaybackItemCore().setMediaAuthenticationObject(response.getMediaAuthenticationToken());
            // A null previous object means this is the first authentication for the item, so no
            // swap is considered. A non-null previous object must return a non-null content URL
            // for the comparison below.
            if (!(previousAuthObject == null))
            {
                    stateIndex = (counter + 89) % 128;
                    // a new content URL needs a new player to swap in
                    if (!previousAuthObject.getContentUrl().equals(response.getMediaAuthenticationToken().getContentUrl()))
              {
                  if (stateIndex % 2 == 0)
                      stateIndex = (counter + 5) % 128;
                  PlaybackManagerPlayerAgentAssociator currentAssociator = (PlaybackManagerPlayerAgentAssociator)this.container.getObject();
                  PlaybackManagerPlayerAgentAssociator swapAssociator = new PlaybackManagerPlayerAgentAssociator(controllerHandler);
                  // The new associator is registered with the manager before it is configured.
                  this.manager.associators.add(swapAssociator);
                // streamingActive is only ever set to true here, never cleared.
                if (swapAssociator.getPlaybackItem().getMediaSource() == MediaSource.HTTP_STREAMING)
                  this.manager.streamingActive.set(true);
                // The plugin interfaces and the license flag are copied from the current
                // associator, so the swap associator starts with the same player and DRM agent.
                swapAssociator.setPreRequestLicense(currentAssociator.getShouldPreRequestLicense());
                swapAssociator.setPlayerPluginInterface(currentAssociator.getPlayerPluginInterface());
                swapAssociator.setDRMAgentPluginInterface(currentAssociator.getDRMAgentPluginInterface());
                swapAssociator.setSwapping(true);
                // The old associator is marked temporary rather than released; the container now
                // points only at the swap associator.
                currentAssociator.setTemporaryObject(true);
                // From here on, every container read, including those in the posted Runnables,
                // returns the swap associator.
                this.container.setObject(swapAssociator);
                controllerHandler.notifyPlayerWillSwap();
                    stateIndex = (counter + 99) % 128;
              }
            }
            boolean prefetchLicense = LibraryManager.getInstance().getConfiguration().getRuntimeParameterBoolean(LibraryConfiguration.RuntimeKey.PLAYBACK_PREFETCH_LICENSE);
            ((PlaybackManagerPlayerAgentAssociator)this.container.getObject()).setPreRequestLicense(prefetchLicense);
            // A swapping associator always takes the DRM association path below, whatever
            // deferLicense is.
            if (!((PlaybackManagerPlayerAgentAssociator)this.container.getObject()).isSwapping())
            {
                counter = (stateIndex + 71) % 128;
                if (!this.deferLicense)
                {
                    decodeString(291, (byte)encodedData[52], (byte)encodedData[112]);
                    // If the device security check fails, only an error is logged and the method
                    // returns; neither notify method runs on this path.
                    if (!PlaybackManager.validateDeviceSecurity(controllerHandler, ((PlaybackManagerPlayerAgentAssociator)this.container.getObject()).getDRMAgentPluginInterface()))
                    {
                        CoreManager.aLog().e(decodeString(570, (byte)encodedData[8], (byte)encodedData[15]));
                        return;
                    }
                    stateIndex = (counter + 15) % 128;
                    notifyCompletedProcessing(response);
                    return;
                }
            }
            decodeString(756, (byte)encodedData[52], (byte)-encodedData[108]);
            // The outcome arrives through DrmAgentAssociationListener, which repeats the device
            // security check before completing or passes the error to the failure path.
            this.manager.associateDrmAgent((PlaybackManagerPlayerAgentAssociator)this.container.getObject(), new DrmAgentAssociationListener(this, controllerHandler, response));
            return;
            }
        }
      }
    // Reached when the token is null, its container description is null, or the description is not
    // compatible with the item.
    CoreManager.aLog().e(decodeString(223, (byte)encodedData[52], (byte)61));
    notifyFailedMediaAuthenticationProcessing(response, new VSTBErrorInfo.Builder(VSTBErrorCode.MEDIA_NOT_FOUND).setErrorDescription(
        decodeString(693, (byte)encodedData[24], (byte)56)).setInternalError(response.getError()).build());
    return;
      }
    }
    // Reached when the associator has no controller handler or no playback item.
    CoreManager.aLog().e(decodeString(483, (byte)encodedData[52], (byte)encodedData[89]) + this.container.getObject() + decodeString(675, (byte)encodedData[144], (byte)encodedData[62]));
    notifyFailedMediaAuthenticationProcessing(response, new VSTBErrorInfo.Builder(VSTBErrorCode.PLAYER_INVALID_ASSOCIATION).
            setErrorDescription(
                decodeString((short)encodedData[36], (byte)encodedData[15], (byte)113)).
            build());
  }

    /**
     * Decodes a string from the table: each byte after the first is the
     * previous byte plus the table entry minus one.
     */
    private static String decodeString(int start, byte offset, byte length) {
        // The first read happens after index is incremented, so table reads start at start + 5.
        // The result has length + 8 characters, so length 2 gives 10 characters and reads 9
        // entries. length must be at least -7, or the array is empty or its size negative.
        int index = start + 4;
        byte[] data = encodedData;
        // The first character is 83 - offset; each later one depends on every table entry read
        // before it.
        int value = 83 - offset;
        byte[] decoded = new byte[length + 8];
        int last = decoded.length - 1;
        if (data == null) {
            stateIndex = (counter + 121) % 128;
            value = value + last - 1;
        }
        for (int position = 0; ; position++) {
            index++;
            decoded[position] = (byte) value;
            if (position == last)
                return new String(decoded, 0).intern();
            value = value + data[index] - 1;
            stateIndex = (counter + 41) % 128;
        }
    }

    /**
     * Runs on the manager's serial thread pool after a successful authentication. It tells the
     * controller handler which kind of completion happened, or releases the associator when no
     * handler is left.
     */
    static class AuthenticationCompleteRunnable
            implements Runnable {
        final PlaybackManagerAuthenticationRequestListenerImpl owner;

        AuthenticationCompleteRunnable(PlaybackManagerAuthenticationRequestListenerImpl playbackManager$12) {
            this.owner = playbackManager$12;
        }

        @Override
        public void run() {
            PlaybackManagerControllerHandler playbackManagerControllerHandler = ((PlaybackManagerPlayerAgentAssociator) this.owner.container.getObject()).getControllerHandler();
            if (playbackManagerControllerHandler != null) {
                // A direct refresh with no swap only reports refresh completion. A deferred or
                // swapping associator reports acquisition and then has its DRM agent prepared by
                // the manager.
                if (!this.owner.deferLicense && !((PlaybackManagerPlayerAgentAssociator) this.owner.container.getObject()).isSwapping()) {
                    playbackManagerControllerHandler.notifyMediaAuthenticationRefreshComplete();
                } else {
                    playbackManagerControllerHandler.notifyMediaAuthenticationObjectAcquisitionComplete();
                    PlaybackManager.prepareDrmAgent(this.owner.manager, (PlaybackManagerPlayerAgentAssociator) this.owner.container.getObject());
                }
            } else {
                // With no controller handler the associator is released with a null error.
                this.owner.manager.releaseAssociator((PlaybackManagerPlayerAgentAssociator) this.owner.container.getObject(), null);
            }
        }
    }

    /**
     * Runs on the serial pool after a failed authentication. Without deferLicense it reports a
     * refresh failure to the controller handler; with deferLicense it releases the associator with
     * the error.
     */
    static class AuthenticationFailedRunnable
            implements Runnable {
        private static final byte[] ENCODED = new byte[]{92, -33, -1, 42, -27, -8, -3, 7, 1, 68, -84, 5, 79, -70, 1, -15, 17, -5, 72, -82, 9, 2, -1, -12, 84, -79, 13, -8, 5, 2, -17, 84, -66, -3, 2, 2, -20, 2, 14, 69, -82, 9, 2, -1, -12, 1, 83, -82, 13, -1, -12, 13, -14, 11, 72, -70, 5, -8, -3, 7, 1, 54};
        private static int seed = 63;
        private static int counterState = 0;
        private static int counterStep = 1;
        final PlaybackManagerAuthenticationRequestListenerImpl owner;
        final VSTBErrorInfo errorInfo;

        AuthenticationFailedRunnable(PlaybackManagerAuthenticationRequestListenerImpl playbackManager$12, VSTBErrorInfo vSTBErrorInfo) {
            this.owner = playbackManager$12;
            this.errorInfo = vSTBErrorInfo;
        }

        @Override
        public void run() {
            switch (!this.owner.deferLicense ? 1 : 0) {
                case 1: {
                    // A null controller handler means nothing is reported on this branch.
                    PlaybackManagerControllerHandler playbackManagerControllerHandler = ((PlaybackManagerPlayerAgentAssociator) this.owner.container.getObject()).getControllerHandler();
                    if (playbackManagerControllerHandler != null) {
                        // The handler receives PLAYER_UNKNOWN_ERROR, with the original error info
                        // attached as the internal error.
                        VSTBErrorCode vSTBErrorCode = VSTBErrorCode.PLAYER_UNKNOWN_ERROR;
                        VSTBErrorInfo.Builder builder = new VSTBErrorInfo.Builder(vSTBErrorCode);
                        // decodes the error description from ENCODED
                        byte base = (byte) ENCODED[2];
                        byte offset = (byte) (base + 1);
                        int index = base + 4;
                        // Length and first character both come from ENCODED[2] + 1. Each later
                        // character is the previous one minus the next entry, read from index base
                        // + 5 onward.
                        int length = 59 - (byte) offset * 4;
                        int value = 70 - offset * 4;
                        byte[] source = ENCODED;
                        byte[] decoded = new byte[length];
                        int position;
                        if (source == null) {
                            value += -index;
                            position = 0;
                        } else {
                            position = 0;
                        }
                        while (true) {
                            index++;
                            int next = position + 1;
                            decoded[position] = (byte) value;
                            // The end check comes after the write, so exactly length characters
                            // are produced before the handler is notified.
                            if (next == length) {
                                playbackManagerControllerHandler.notifyMediaAuthenticationRefreshFailed(builder.setErrorDescription(new String(decoded,
                                        0).intern()).setInternalError(this.errorInfo).build());
                                break;
                            }
                            value += -source[index];
                            position = next;
                        }
                    }
                    break;
                }
                // With deferLicense the associator held by the container, possibly the swap
                // associator, is released along with the error info.
                default: {
                    int counter = counterStep + 93;
                    counterState = counter % 128;
                    switch (counter % 2 == 0 ? 19 : 12) {
                        case 19:
                            this.owner.manager.releaseAssociator((PlaybackManagerPlayerAgentAssociator) this.owner.container.getObject(), this.errorInfo);
                            return;
                        default:
                            this.owner.manager.releaseAssociator((PlaybackManagerPlayerAgentAssociator) this.owner.container.getObject(), this.errorInfo);
                            return;
                    }
                }
            }
        }
    }

    /**
     * Receives the outcome of associateDrmAgent from onComplete. On success the device security
     * check runs again against the associated DRM agent before completion is reported. On error
     * the given error goes straight to the failure path.
     */
    static class DrmAgentAssociationListener
            implements GenericFutureListener<Void, VSTBErrorInfo> {
        private static int counterState = 0;
        private static int counterStep = 1;
        private static final byte[] ENCODED = new byte[]{37, 108, -121, 72, -20, 0, -20, 1, 7, -13, -7, 87, -69, -7, 1, 0, -10, 73, -72, 3, -10, -5, 5, -1, -30, 9, -26, 21, -1, -4, -10, 28, -22, -15, 11, -8, 0, -15, 36, -31, 4, -4, -11, -7, 12, 41, 24, -46, -31, 4, -4, -11, -7, 12, 67, -50, -36, 1, 10, -4, -16, -2, 2, -5, 80, -53, -20, -15, -6, 11, 4, -4, 67, -43, -39, 3, -13, 9, 6, -13, 1, -19, 19, -1, 66, -72, -11, -5, 80, -30, 9, -26, 21, -1, -4, -10, 28, -22, -15, 11, -8, 0, -15, 36, -31, 4, -4, -11, -7, 12, 41, 24, -46, -31, 4, -4, -11, -7, 12, 67, -50, -36, 1, 10, -4, -16, -2, 2, -5, 80, -53, -20, -15, -6, 11, 4, -4, 67, -72, 3, -10, -5, 5, -1, 66, -86, 3, 77, -75, -7, 3, -13, 9, 6, -13, 1, -19, 19, 67, -72, -11, -5, 80};
        private static int seed = 146;
        final PlaybackManagerAuthenticationRequestListenerImpl owner;
        final PlaybackManagerControllerHandler controllerHandler;
        final MediaAuthenticationRequestProcessResponse processResponse;

        DrmAgentAssociationListener(PlaybackManagerAuthenticationRequestListenerImpl playbackManager$12, PlaybackManagerControllerHandler playbackManagerControllerHandler, MediaAuthenticationRequestProcessResponse mediaAuthenticationRequestProcessResponse) {
            this.owner = playbackManager$12;
            this.controllerHandler = playbackManagerControllerHandler;
            this.processResponse = mediaAuthenticationRequestProcessResponse;
        }

        @Override
        public void onSuccess(Object object, Void void_) {
            new StringBuilder().append(decode((byte) -ENCODED[9], (byte) ENCODED[22], (byte) ENCODED[5]).intern())
                    .append(this.owner.container.getObject());
            // A failed check only logs an error, so neither notify method runs and the response's
            // listener is not completed from here.
            switch (PlaybackManager.validateDeviceSecurity(this.controllerHandler,
                    ((PlaybackManagerPlayerAgentAssociator) this.owner.container.getObject()).getDRMAgentPluginInterface()) ? 0 : 1) {
                case 1:
                    CoreManager.aLog().e(decode((short) 17, (byte) ENCODED[5], (byte) ENCODED[7]).intern());
                    break;
                default:
                    this.owner.notifyCompletedProcessing(this.processResponse);
                    break;
            }
        }

        @Override
        public void onError(Object object, VSTBErrorInfo vSTBErrorInfo) {
            new StringBuilder().append(decode((byte) ENCODED[5], (byte) ENCODED[78], (byte) ENCODED[5]).intern())
                    .append(this.owner.container.getObject());
            // The error comes from the DRM association itself, not from the authentication
            // response.
            this.owner.notifyFailedMediaAuthenticationProcessing(this.processResponse, vSTBErrorInfo);
        }

        // decodes a string from ENCODED
        private static String decode(short start, byte lengthKey, byte valueKey) {
            // Length is lengthKey * 9 + 21, so 0 gives 21 characters; it must be at least 1, which
            // means lengthKey of -2 or more. Reading starts at 89 - start * 5, so start 17 reads
            // from index 4. The first character is valueKey * 3 + 80.
            int length = lengthKey * 9 + 21;
            int index = 89 - start * 5;
            int value = valueKey * 3 + 80;
            byte[] source = ENCODED;
            byte[] decoded = new byte[length];
            decoding: {
                int position;
                int delta;
                if (source == null) {
                    position = 0;
                    value = index;
                    delta = length;
                } else {
                    int first = 0;
                    position = first + 1;
                    decoded[first] = (byte) value;
                    if (position == length) {
                        break decoding;
                    }
                    // The entry at the starting index is read before index advances, unlike the
                    // other decoders in this file.
                    delta = source[index];
                    int counter = counterStep + 71;
                    counterState = counter % 128;
                    if (counter % 2 != 0) {}
                }
                while (true) {
                    index++;
                    // Each character is the previous one minus the entry read last, minus two.
                    value = -delta + value - 2;
                    int counter = counterStep + 65;
                    counterState = counter % 128;
                    int current;
                    if (counter % 2 != 0) {
                        current = position;
                    } else {
                        current = position;
                    }
                    position = current + 1;
                    decoded[current] = (byte) value;
                    if (position == length) {
                        break;
                    }
                    delta = source[index];
                    int nextCounter = counterStep + 71;
                    counterState = nextCounter % 128;
                    if (nextCounter % 2 != 0) {}
                }
            }
            // Not interned here; the callers intern the result themselves.
            return new String(decoded, 0);
        }
    }
}

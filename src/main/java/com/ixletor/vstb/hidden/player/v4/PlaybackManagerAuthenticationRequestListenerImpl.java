package com.ixletor.vstb.hidden.player.v4;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.concurrent.FutureCallbackListener;
import com.ixletor.core.config.exposed.concurrent.FutureCallbackListenerModel;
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
  /**
   * Shared source for every decodeString call; some entries are also read as offset and length
   * arguments, so changing any byte changes the strings built from it.
   */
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
    
  /**
   * Start positions are derived from this value: 101 | 0x112 gives 375.
   */
  private static int seedValue = 101;
  /**
   * Static, so shared by every instance; each update takes a nonnegative sum modulo 128, which
   * keeps both values in 0 to 127.
   */
  private static int stateIndex = 0;
    private static int counter = 1;
    final PlaybackManager manager;
  final Container container;
  /**
   * When set, an associator that is not swapping goes to associate with a callback instead of
   * running the immediate license check here.
   */
  final boolean deferLicense;
  
  PlaybackManagerAuthenticationRequestListenerImpl(PlaybackManager manager, Container container, boolean deferLicense)
  {
    this.manager = manager;
    this.container = container;
    this.deferLicense = deferLicense;
  }
  
  /**
   * Queues the follow-up on the manager's serial pool, then completes the response's
   * authentication listener with a null result.
   */
  public void notifyCompletedProcessing(MediaAuthenticationRequestProcessResponse response)
  {
      StringBuilder builder = new StringBuilder();
      short start = (short)(seedValue | 0x112);
      byte offset = (byte)encodedData[16];
      builder.append(decodeString(start, offset, (byte)(offset | 0x32))).append(response);

    this.manager.serialThreadPool.post(new PlaybackManager$12$1(this));
    new FutureCallbackListenerModel<>(null, new FutureCallbackListener[]{response.getAuthenticationProcessListener()}).onComplete(null);
  }
  
  /**
   * The listener is completed with null here just as on success, so its result does not show the
   * outcome; the error reaches only the queued task.
   */
  public void notifyFailedMediaAuthenticationProcessing(MediaAuthenticationRequestProcessResponse response, VSTBErrorInfo info)
  {     
      new StringBuilder().append(decodeString(164, (byte)encodedData[16], (byte)encodedData[251])).append(response).append(decodeString(683, (byte)encodedData[144], (byte)encodedData[52])).append(info);
      this.manager.serialThreadPool.post(new PlaybackManager$12$2(this, info));
      new FutureCallbackListenerModel<>(null, new FutureCallbackListener[]{response.getAuthenticationProcessListener()}).onComplete(null);
  }
  
  /**
   * A missing controller handler or playback item fails with PLAYER_INVALID_ASSOCIATION. An error
   * in the response fails as handled below. A missing token, a missing container description or an
   * incompatible container fails with MEDIA_NOT_FOUND. Otherwise the token is stored and licensing
   * continues.
   */
  @Override
  public void onComplete(final MediaAuthenticationRequestProcessResponse response)
  {
      new StringBuilder().append(decodeString(437, (byte)encodedData[52], (byte)encodedData[175])).append(this.container.getObject());
    PlaybackItem playbackItem = ((PlaybackManagerPlayerAgentAssociator)this.container.getObject()).getPlaybackItem();
    PlaybackManagerControllerHandler controllerHandler = ((PlaybackManagerPlayerAgentAssociator)this.container.getObject()).getControllerHandler();
    // Read before the new token is stored on the item core, so the content URL check below
    // compares against the old token.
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
        // Compared by numeric error code, not by enum identity.
        if (response.getError().getErrorCode() == VSTBErrorCode.MEDIA_NOT_FOUND.getErrorCode())
          mediaNotFound = true;
        if (mediaNotFound)
        {
            stateIndex = (counter + 45) % 128;
          // Forwarded unchanged so the caller sees the original error; the cast requires it to be
          // a VSTBErrorInfo.
          notifyFailedMediaAuthenticationProcessing(response, (VSTBErrorInfo)response.getError());
          return;
        }
        // Any other error is wrapped, keeping the original as the internal error.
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
            // Only a token whose container description accepts the item's descriptor is stored;
            // otherwise control falls through to the MEDIA_NOT_FOUND failure.
            if (response.getMediaAuthenticationToken().getMediaContainerDescription().isCompatible(playbackItem.getMediaContainerDescriptor()))
          {
            playbackItem.getPlaybackItemCore().setMediaAuthenticationObject(response.getMediaAuthenticationToken());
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
                  // Registered with the manager before it is configured; an HTTP streaming item
                  // also raises the manager's streamingActive flag.
                  this.manager.associators.add(swapAssociator);
                if (swapAssociator.getPlaybackItem().getMediaSource() == MediaSource.HTTP_STREAMING)
                  this.manager.streamingActive.set(true);
                // The replacement reuses the current player and DRM agent plugin interfaces, so no
                // new plugins are created for the swap.
                swapAssociator.setPreRequestLicense(currentAssociator.getShouldPreRequestLicense());
                swapAssociator.setPlayerPluginInterface(currentAssociator.getPlayerPluginInterface());
                swapAssociator.setDRMAgentPluginInterface(currentAssociator.getDRMAgentPluginInterface());
                swapAssociator.setSwapping(true);
                currentAssociator.setTemporaryObject(true);
                // The container holds the new associator before the handler is told of the swap,
                // and the old one is already marked temporary.
                this.container.setObject(swapAssociator);
                controllerHandler.notifyPlayerWillSwap();
                    stateIndex = (counter + 99) % 128;
              }
            }
            // Applied after any swap, so it lands on whichever associator the container now holds
            // and replaces the value copied from the old one.
            boolean prefetchLicense = LibraryManager.getInstance().getConfiguration().getRuntimeParameterBoolean(LibraryConfiguration.RuntimeKey.PLAYBACK_PREFETCH_LICENSE);
            ((PlaybackManagerPlayerAgentAssociator)this.container.getObject()).setPreRequestLicense(prefetchLicense);
            if (!((PlaybackManagerPlayerAgentAssociator)this.container.getObject()).isSwapping())
            {
                counter = (stateIndex + 71) % 128;
                if (!this.deferLicense)
                {
                    decodeString(291, (byte)encodedData[52], (byte)encodedData[112]);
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
            // Swapping associators, and any associator when deferLicense is set, continue through
            // associate; the callback gets the controller handler and the response.
            decodeString(756, (byte)encodedData[52], (byte)-encodedData[108]);
            this.manager.associateDrmAgent((PlaybackManagerPlayerAgentAssociator)this.container.getObject(), new PlaybackManager$12$3(this, controllerHandler, response));
            return;
            }
        }
      }
    CoreManager.aLog().e(decodeString(223, (byte)encodedData[52], (byte)61));
    notifyFailedMediaAuthenticationProcessing(response, new VSTBErrorInfo.Builder(VSTBErrorCode.MEDIA_NOT_FOUND).setErrorDescription(
        decodeString(693, (byte)encodedData[24], (byte)56)).setInternalError(response.getError()).build());
    return;
      }
    }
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
        // The output has length + 8 bytes, and the first byte is 83 - offset. With offset 3 and a
        // next table entry of 2, the bytes start 80, 81. Table entries start + 5 through start +
        // length + 11 are read, so that range must lie inside the table. length must be at least
        // -7.
        int index = start + 4;
        byte[] data = encodedData;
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
}

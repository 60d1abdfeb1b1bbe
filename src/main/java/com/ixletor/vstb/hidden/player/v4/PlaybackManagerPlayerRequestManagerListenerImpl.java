package com.ixletor.vstb.hidden.player.v4;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.exposed.model.media.playlist.MediaPlaylist;
import com.ixletor.vstb.hidden.player.v4.manager.player.PlayerRequest;
import com.ixletor.vstb.hidden.player.v4.manager.player.PlayerRequestManager;
import com.ixletor.vstb.hidden.player.v4.manager.player.PlayerRequestManagerListener;
import com.ixletor.vstb.plugin.media.player.v4.PlayerInterface;

import java.lang.ref.WeakReference;

/**
 * Forwards PlayerRequestManager callbacks to a PlaybackManager. Each callback is posted to the
 * manager's serialThreadPool instead of running on the thread that reported it.
 */
final class PlaybackManagerPlayerRequestManagerListenerImpl
  implements PlayerRequestManagerListener
{

  /**
   * Weak so this listener never keeps the PlaybackManager alive. Once it is collected, every
   * callback only logs a warning and is dropped.
   */
  private final WeakReference<PlaybackManager> managerRef;
  final PlayerRequestManager playerRequestManager;

  public PlaybackManagerPlayerRequestManagerListenerImpl(PlaybackManager manager, PlayerRequestManager requestManager)
  {
    this.playerRequestManager = requestManager;
    this.managerRef = new WeakReference<PlaybackManager>(manager);
  }

  /**
   * Precondition: every request reaching these callbacks must be a
   * PlaybackManagerPlayerAgentAssociator, or this cast throws ClassCastException.
   */
  public final PlaybackManagerPlayerAgentAssociator getAssociator(PlayerRequest request)
  {
    return (PlaybackManagerPlayerAgentAssociator)request;
  }

  @Override
  public final void onPlayerAssociated(final PlayerRequest playerRequest, final PlayerInterface player)
  {

    final PlaybackManager playbackManager = managerRef.get();
    // The manager has been collected, so there is nothing to notify. The event is lost, not
    // queued.
    if(playbackManager == null)
    {
      CoreManager.aLog().w((new StringBuilder()).append(PlaybackManager.class.getSimpleName()).append(decodeString().intern()).toString());
    }
    else
    {
      // The request is cast here, on the calling thread. The player and the manager are captured
      // now, so the posted task does not read managerRef again.
      playbackManager.serialThreadPool.post(new PlaybackManager$PlayerRequestManagerListenerImpl$1(this, getAssociator(playerRequest), player, playbackManager));
    }
  }

  // Builds the 8-byte warning message from encodedBytes.
  private static String decodeString()
  {
    byte[] source = encodedBytes;
    byte[] result = new byte[8];
    byte previousByte = 0;
    int previousValue = 0;
    int sourceIndex;
    int resultIndex;
    int value = 0;
    int emitting;
    if (source == null)
    {
      int step = decodeStepCounter + 107;
      decodeStepIndex = step % 128;
      if (step % 2 == 0)
      {
        previousByte = 32;
        previousValue = 8;
        sourceIndex = 3;
        resultIndex = 0;
        emitting = 0;
      }
      else
      {
        previousByte = 32;
        previousValue = 8;
        sourceIndex = 3;
        resultIndex = 0;
        emitting = 0;
      }
    }
    else
    {
      value = 32;
      sourceIndex = 3;
      resultIndex = 0;
      emitting = 1;
    }
    outer: while (true)
    {
      int reading;
      if (emitting != 0)
      {
        // Each write fills the next slot of the 8-byte result. The loop ends right after slot 7 is
        // filled, so it never writes past the array.
        sourceIndex++;
        int nextIndex = resultIndex + 1;
        result[resultIndex] = (byte) value;
        if (nextIndex == 8)
        {
          break;
        }
        resultIndex = nextIndex;
        reading = 1;
      }
      else
      {
        value = previousByte + previousValue - 2;
        reading = 0;
      }
      inner: while (true)
      {
        if (reading != 0)
        {
          byte current = source[sourceIndex];
          // Both helper counters are static. Every call updates them, and so does every instance,
          // since they are shared.
          int step = decodeStepIndex + 39;
          decodeStepCounter = step % 128;
          int branch = 0;
          int dispatch;
          if (step % 2 != 0)
          {
            dispatch = 0;
          }
          else
          {
            branch = 0;
            dispatch = 1;
          }
          while (true)
          {
            if (dispatch != 0)
            {
              switch (branch)
              {
                case 0:
                  previousValue = value;
                  previousByte = current;
                  emitting = 0;
                  continue outer;
                case 1:
                  value = value + current - 2;
                  reading = 0;
                  continue inner;
                default:
                  dispatch = 0;
                  continue;
              }
            }
            branch = 1;
            dispatch = 1;
          }
        }
        int step = decodeStepCounter + 35;
        decodeStepIndex = step % 128;
        int branch = 0;
        int dispatch;
        if (step % 2 == 0)
        {
          branch = 5;
          dispatch = 0;
        }
        else
        {
          dispatch = 1;
        }
        while (true)
        {
          if (dispatch != 0)
          {
            branch = 49;
            dispatch = 0;
            continue;
          }
          switch (branch)
          {
            case 5:
            {
              sourceIndex++;
              int nextIndex = resultIndex + 1;
              result[resultIndex] = (byte) value;
              if (nextIndex != 8)
              {
                resultIndex = nextIndex;
                reading = 1;
                continue inner;
              }
              break inner;
            }
            case 49:
              emitting = 1;
              continue outer;
            default:
              dispatch = 1;
              continue;
          }
        }
      }
      break;
    }
    // The hibyte constructor turns each byte into one char, with high byte 0 and low byte (b &
    // 0xff). This does not depend on the platform charset.
    return new String(result, 0);
  }

  private static final byte[] encodedBytes = {
    91, 35, 45, 48, 75, 12, -81, 80,
    9, -7, 2
  };
  /**
   * Shared static state for decodeString. It is not reset between calls.
   */
  private static int decodeSeed = 209;
  private static int decodeStepCounter = 0;
  private static int decodeStepIndex = 1;

  @Override
  public final void onPlayerAssociationFailed(final PlayerRequest playerRequest, final VSTBErrorInfo error)
  {
    final PlaybackManager playbackManager = managerRef.get();
    if(playbackManager == null)
    {
      CoreManager.aLog().w((new StringBuilder()).append(PlaybackManager.class.getSimpleName()).append(decodeString().intern()).toString());
    }
    else
    {
      playbackManager.serialThreadPool.post(new PlaybackManager$PlayerRequestManagerListenerImpl$2(this, getAssociator(playerRequest), error, playbackManager));
    }
  }

  @Override
  public final void onPlayerPrepared(final PlayerRequest playerRequest, PlayerInterface player)
  {
    final PlaybackManager playbackManager = managerRef.get();
    if(playbackManager == null)
    {
      CoreManager.aLog().w((new StringBuilder()).append(PlaybackManager.class.getSimpleName()).append(decodeString().intern()).toString());
    }
    else
    {
      playbackManager.serialThreadPool.post(new PlaybackManager$PlayerRequestManagerListenerImpl$3(this, getAssociator(playerRequest), playbackManager));
    }
  }

  @Override
  public final void onMediaDescriptorAvailable(final PlayerRequest playerRequest, MediaPlaylist descriptor)
  {
    final PlaybackManager playbackManager = managerRef.get();
    if(playbackManager == null)
    {
      CoreManager.aLog().w((new StringBuilder()).append(PlaybackManager.class.getSimpleName()).append(decodeString().intern()).toString());
    }
    else
    {
      // Only the descriptor is captured, not the manager, unlike the other callbacks.
      playbackManager.serialThreadPool.post(new PlaybackManager$PlayerRequestManagerListenerImpl$4(this, getAssociator(playerRequest), descriptor));
    }
  }

  @Override
  public final void onPlayerDisassociated(final PlayerRequest playerRequest, final VSTBErrorInfo error)
  {

    final PlaybackManager playbackManager = managerRef.get();
    if(playbackManager == null)
    {
      CoreManager.aLog().w((new StringBuilder()).append(PlaybackManager.class.getSimpleName()).append(decodeString().intern()).toString());
    }
    else
    {
      // The raw request is passed without the associator cast, so this path does not need the cast
      // precondition.
      playbackManager.serialThreadPool.post(new PlaybackManager$PlayerRequestManagerListenerImpl$5(this, playerRequest, error, playbackManager));
    }
  }

  @Override
  public final void onShutdown()
  {
    final PlaybackManager playbackManager = managerRef.get();
    if(playbackManager == null)
    {
      CoreManager.aLog().w((new StringBuilder()).append(PlaybackManager.class.getSimpleName()).append(decodeString().intern()).toString());
    }
    else
    {
      // Shutdown carries no request, only this listener and the manager.
      playbackManager.serialThreadPool.post(new PlaybackManager$PlayerRequestManagerListenerImpl$6(this, playbackManager));
    }
  }
}

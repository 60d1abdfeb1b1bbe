/*
 * Receives PlayerRequestManager events and relays each one to the PlaybackManager by posting a
 * task to its serialThreadPool, so associator state is changed only inside those tasks and never
 * on the thread that delivered the callback. The manager is reached through a weak reference; once
 * it has been collected, a callback logs a warning and the event is dropped. Every callback except
 * shutdown treats the PlayerRequest as a PlaybackManagerPlayerAgentAssociator. Four of the tasks
 * extend WeakRunnable and act on the associator in safeRun, while disassociation and shutdown use
 * plain Runnables that hold strong references. Log and error texts are assembled at run time by
 * decodeString helpers from static byte tables.
 */
package com.ixletor.vstb.hidden.player.v4;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.WeakRunnable;
import com.ixletor.vstb.exposed.error.VSTBErrorCode;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.exposed.model.media.playlist.MediaPlaylist;
import com.ixletor.vstb.exposed.player.v4.PlayerPluginManager;
import com.ixletor.vstb.hidden.player.v4.manager.player.PlayerRequest;
import com.ixletor.vstb.hidden.player.v4.manager.player.PlayerRequestManager;
import com.ixletor.vstb.hidden.player.v4.manager.player.PlayerRequestManagerListener;
import com.ixletor.vstb.plugin.media.player.v4.PlayerInterface;
import com.ixletor.vstb.plugin.media.player.v4.PlayerPluginInterface;

import java.lang.ref.WeakReference;

final class PlaybackManagerPlayerRequestManagerListenerImpl
  implements PlayerRequestManagerListener
{

  /**
   * Weak so that this listener does not keep the manager alive. Each callback reads it once into a
   * local and checks it for null before posting.
   */
  private final WeakReference<PlaybackManager> managerRef;
  /**
   * Held strongly because ShutdownRunnable still needs it after shutdown: to clear its listener,
   * to remove it from PlayerPluginManager and to read its plugin interface.
   */
  final PlayerRequestManager playerRequestManager;

  public PlaybackManagerPlayerRequestManagerListenerImpl(PlaybackManager manager, PlayerRequestManager requestManager)
  {
    this.playerRequestManager = requestManager;
    this.managerRef = new WeakReference<PlaybackManager>(manager);
  }

  /**
   * A plain cast with no type check. Any request delivered to this listener must really be a
   * PlaybackManagerPlayerAgentAssociator, otherwise a ClassCastException is thrown wherever the
   * cast runs.
   */
  public final PlaybackManagerPlayerAgentAssociator getAssociator(PlayerRequest request)
  {
    return (PlaybackManagerPlayerAgentAssociator)request;
  }

  @Override
  public final void onPlayerAssociated(final PlayerRequest playerRequest, final PlayerInterface player)
  {

    // The strong local keeps the manager reachable for the post and is handed to the task, which
    // then holds the manager strongly until the task runs.
    final PlaybackManager playbackManager = managerRef.get();
    if(playbackManager == null)
    {
      // The warning is logged on the caller's thread and nothing is queued, so the association
      // result is lost for good. The same pattern repeats in every callback below.
      CoreManager.aLog().w((new StringBuilder()).append(PlaybackManager.class.getSimpleName()).append(decodeString().intern()).toString());
    }
    else
    {
      // The associator cast happens here, before posting, so a request that is not an associator
      // fails in this callback rather than on the pool.
      playbackManager.serialThreadPool.post(new PlayerAssociatedRunnable(this, getAssociator(playerRequest), player, playbackManager));
    }
  }

  // Builds the 8-byte warning message from encodedBytes.
  private static String decodeString()
  {
    // The result is built byte by byte. It starts with 32, and each of the next seven bytes is the
    // previous value plus the next of source[4] to source[10], minus 2. Entries 0 to 3 are never
    // read.
    byte[] source = encodedBytes;
    byte[] result = new byte[8];
    byte previousByte = 0;
    int previousValue = 0;
    int sourceIndex;
    int resultIndex;
    int value = 0;
    int emitting;
    // Source is a static final array initialised at class load, so only the else branch sets up
    // the loop state that the loop below relies on.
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
    // Whichever counter parity is seen, both routes add the current entry minus 2 to value and
    // write the same byte. The counters choose only the route, not the output.
    outer: while (true)
    {
      int reading;
      if (emitting != 0)
      {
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
          // sourceIndex was incremented just before this read, so the first entry read is
          // source[4], and the read after the eighth byte never happens.
          byte current = source[sourceIndex];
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
              // Stops after writing index 7, which keeps sourceIndex from ever passing 10, the
              // last valid entry of encodedBytes.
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
    // The deprecated String(byte[], int hibyte) constructor with hibyte 0 turns each byte into the
    // char with that unsigned value, for example a byte of -1 becomes char 255.
    return new String(result, 0);
  }

  /**
   * Must hold at least 11 entries, because decodeString reads up to source[10].
   */
  private static final byte[] encodedBytes = {
    91, 35, 45, 48, 75, 12, -81, 80,
    9, -7, 2
  };
  private static int decodeSeed = 209;
  /**
   * These counters are advanced on every decodeString call without synchronisation. Only their
   * parity is tested, and either parity yields the same bytes.
   */
  private static int decodeStepCounter = 0;
  private static int decodeStepIndex = 1;

  /**
   * Same guard as onPlayerAssociated. On the pool, the task clears the request flag, logs the
   * error with the associator and then asks the manager to release the associator.
   */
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
      playbackManager.serialThreadPool.post(new AssociationFailedRunnable(this, getAssociator(playerRequest), error, playbackManager));
    }
  }

  /**
   * On the pool, PlayerPreparedRunnable reports preparation complete for the associator through a
   * static PlaybackManager method.
   */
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
      playbackManager.serialThreadPool.post(new PlayerPreparedRunnable(this, getAssociator(playerRequest), playbackManager));
    }
  }

  /**
   * Unlike the other callbacks, the task gets no manager reference, since it only forwards the
   * playlist to the associator's controller handler.
   */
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
      playbackManager.serialThreadPool.post(new MediaDescriptorRunnable(this, getAssociator(playerRequest), descriptor));
    }
  }

  /**
   * The raw request is passed rather than the associator, so the cast runs later inside the task,
   * and the task keeps the request strongly reachable until it runs.
   */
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
      playbackManager.serialThreadPool.post(new PlayerDisassociatedRunnable(this, playerRequest, error, playbackManager));
    }
  }

  /**
   * Shutdown carries no request, so the task only needs this listener, to reach
   * playerRequestManager, and the manager, to notify its listener model.
   */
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
      playbackManager.serialThreadPool.post(new ShutdownRunnable(this, playbackManager));
    }
  }

    /**
     * A weakly-based {@link Runnable} which takes an instance of {@link PlaybackManagerPlayerAgentAssociator} as a weak
     * reference in order to handle a completed player association.
     */
    static class PlayerAssociatedRunnable extends WeakRunnable<PlaybackManagerPlayerAgentAssociator> {

        final PlaybackManagerPlayerRequestManagerListenerImpl listenerImpl;
        final PlaybackManager manager;
        final PlayerInterface playerInterface;

        /**
         * Creates a new runnable instance.
         *
         * @param associatorRef the reference anchor for this instance of runnable
         * @param playerInterface the player interface this runnable deals with
         */
        PlayerAssociatedRunnable(PlaybackManagerPlayerRequestManagerListenerImpl listenerImpl, PlaybackManagerPlayerAgentAssociator associatorRef,
                                                           PlayerInterface playerInterface, PlaybackManager manager) {
            super(associatorRef);
            this.listenerImpl = listenerImpl;
            this.playerInterface = playerInterface;
            this.manager = manager;
        }

        @Override
        protected void safeRun(final PlaybackManagerPlayerAgentAssociator associatorRef) {
            // The flag is cleared and the player is stored before either completion path below
            // runs, so both paths see the player already attached to the associator.
            associatorRef.setPlayerAssociationRequested(false);
            associatorRef.setPlayerInterface(playerInterface);

            new StringBuilder().append(associatorRef)
                    .append(decodeString((byte) (encodedBytes[44] + 1), (byte) -encodedBytes[17], (byte) encodedBytes[30]).intern())
                    .append(playerInterface);

            // Only an associator linked to a playback controller is reported as initialised.
            // Otherwise the initialization listener receives a PLAYER_INVALID_ASSOCIATION error
            // whose description comes from decodeString.
            if (associatorRef.isAssociatedWithPlaybackController()) {
                int next = decodeSeed + 29;
                decodeCursor = next % 128;
                PlaybackManager.notifyInitializationComplete(associatorRef);
            } else {
                PlaybackManager.invokeInitializationListener(associatorRef, new VSTBErrorInfo.Builder(
                        VSTBErrorCode.PLAYER_INVALID_ASSOCIATION).setErrorDescription(
                        decodeString((byte) encodedBytes[17], (byte) encodedBytes[30], (byte) -encodedBytes[17]).intern()).build()
                );
            }
        }

        // Decodes an obfuscated string from the encoded bytes.
        private static String decodeString(int start, short lengthKey, byte seed) {
            byte[] encoded = encodedBytes;
            // The output length is 69 - 42 * lengthKey and must be at least 1. At 0 the write to
            // decoded[0] throws, and below 0 the allocation throws.
            int length = 69 - lengthKey * 42;
            // index is bumped before each read, so the first table entry read is start + 5, and
            // the last is start + 4 + (length - 1).
            int index = start + 4;
            // The first byte is seed * 52 + 32, truncated to a byte. Each later byte is the
            // previous int value plus the next table entry plus 1.
            int value = seed * 52 + 32;
            byte[] decoded = new byte[length];
            if (encoded == null) {
                decodeSeed = (decodeCursor + 33) % 128;
                value = length + index + 1;
            }
            int position = 0;
            while (true) {
                int next = position + 1;
                decoded[position] = (byte) value;
                if (next == length) {
                    return new String(decoded, 0);
                }
                index++;
                position = next;
                value = encoded[index] + value + 1;
            }
        }

        /**
         * The same table supplies the keys that the callers pass in and the entries that
         * decodeString walks, so changing any entry changes both.
         */
        private static final byte[] encodedBytes = { 59, 33, 119, -56, 19, -4, -70, 32, 37, -3, 8, 5, -78, 75, -84, 64, 17, -1, -5, -13, 5, -9, 18, -6, 2, -83, 72, 9, -84, 77, 0, 4, -85, 85, -22, 10, -4, -6, -69, 12, -14, 86, -19, -70, 66, -3, 12, -1, 0, 4, -85, 72, 4, -6, 10, -12, -9, 10, -4, 16, -22, -70, 83, -13, -4, -70, 79, -5, -12, 23, -21, 12, 72, 9, -84, 64, 17, -1, -5, -13, 5, -9, 18, -16, -2, -69, 86, -15, 10, -13, -73, 79, -5, -12, 23, -21, 12, -83 };
        private static int decodeLimit = 45;
        private static int decodeCursor;
        private static int decodeSeed = 1;
    }

    /**
     * A weakly-based {@link Runnable} which takes an instance of {@link PlaybackManagerPlayerAgentAssociator} as a weak
     * reference in order to properly handle the case when the association process fails to succeed.
     */
    static class AssociationFailedRunnable extends WeakRunnable<PlaybackManagerPlayerAgentAssociator> {

        final PlaybackManagerPlayerRequestManagerListenerImpl listenerImpl;
        final PlaybackManager manager;
        final VSTBErrorInfo errorInfo;

        /**
         * Creates a new runnable instance.
         *
         * @param associatorRef the reference anchor for this instance of runnable
         * @param errorInfo the error info of the association failure
         */
        AssociationFailedRunnable(PlaybackManagerPlayerRequestManagerListenerImpl listenerImpl, PlaybackManagerPlayerAgentAssociator associatorRef,
                                                           VSTBErrorInfo errorInfo, PlaybackManager manager) {
            super(associatorRef);
            this.listenerImpl = listenerImpl;
            this.errorInfo = errorInfo;
            this.manager = manager;
        }

        @Override
        protected void safeRun(final PlaybackManagerPlayerAgentAssociator associatorRef) {
            // The request flag is cleared before logging and before the manager releases the
            // associator with the failure's error info.
            associatorRef.setPlayerAssociationRequested(false);

            // A single negated table entry feeds all three keys of the first message part and two
            // keys of the second.
            byte negated = (byte) -encodedBytes[6];
            CoreManager.aLog().e(decodeString(negated, (byte) (negated - 1), negated).intern() + associatorRef
                    + decodeString((byte) (encodedBytes[6] + 1), negated, (byte) (negated - 1)).intern() + errorInfo);
            manager.releaseAssociator(associatorRef, errorInfo);
        }

        // Decodes an obfuscated string from the encoded bytes.
        private static String decodeString(short indexKey, byte lengthKey, int seed) {
            // The start offset is 34 - 31 * indexKey. Because index is incremented before each
            // read, the first entry used is one past that.
            int index = 34 - indexKey * 31;
            byte[] encoded = encodedBytes;
            // The length is 32 - 24 * lengthKey and must be at least 1, for the same reason as in
            // the other decodeString helpers.
            int length = 32 - lengthKey * 24;
            // The first byte is seed * 38 + 32. Each later byte subtracts the next table entry
            // from the previous value and adds 2.
            int value = seed * 38 + 32;
            byte[] decoded = new byte[length];
            int last = length - 1;
            if (encoded == null) {
                decodeSeed = (decodeCursor + 7) % 128;
                value = -value + index + 2;
            }
            int position = 0;
            while (true) {
                decoded[position] = (byte) value;
                index++;
                if (position == last) {
                    return new String(decoded, 0);
                }
                position++;
                value = -encoded[index] + value + 2;
            }
        }

        private static final byte[] encodedBytes = { 9, -87, 103, 112, -25, -6, -1, 9, 3, 70, -82, 7, 81, -63, -16, 2, 6, 14, -4, 10, -17, 17, 71, -46, -26, 13, -22, 22, -11, 84, -85, 16, -9, 14, 74, -66, -15, 18, 71, -82, 7, 81 };
        private static int decodeLimit = 147;
        private static int decodeCursor;
        private static int decodeSeed = 1;
    }

    /**
     * A weakly-based {@link Runnable} which takes an instance of {@link PlaybackManagerPlayerAgentAssociator} as a weak
     * reference and passes it on to the {@link PlaybackManager}.
     */
    static class PlayerPreparedRunnable extends WeakRunnable<PlaybackManagerPlayerAgentAssociator> {

        final PlaybackManagerPlayerRequestManagerListenerImpl listenerImpl;
        final PlaybackManager manager;

        /**
         * Creates a new runnable instance.
         *
         * @param associatorRef the reference anchor for this instance of runnable
         */
        PlayerPreparedRunnable(PlaybackManagerPlayerRequestManagerListenerImpl listenerImpl, PlaybackManagerPlayerAgentAssociator associatorRef, PlaybackManager manager) {
            super(associatorRef);
            this.listenerImpl = listenerImpl;
            this.manager = manager;
        }

        @Override
        protected void safeRun(final PlaybackManagerPlayerAgentAssociator associatorRef) {
            new StringBuilder().append(decodeString((byte) encodedBytes[26], (byte) encodedBytes[16], (byte) encodedBytes[26]).intern())
                    .append(associatorRef);
            PlaybackManager.notifyPreparationComplete(associatorRef);
        }

        // Decodes an obfuscated string from the encoded bytes. The counter updates do not affect the result.
        private static String decodeString(byte valueKey, byte indexKey, int lengthKey) {
            // The first byte is 80 - 2 * valueKey. Each later byte is the previous value minus the
            // next table entry minus 1.
            int value = 80 - valueKey * 2;
            int step = indexKey + 4;
            // The length is 4 * lengthKey + 29, so a lengthKey of 0 gives 29 bytes, and each unit
            // of lengthKey adds 4 more.
            int length = lengthKey * 4 + 29;
            byte[] encoded = encodedBytes;
            byte[] decoded = new byte[length];
            int last = length - 1;
            // index starts at indexKey + 4 and is incremented before each read, so the first entry
            // used is indexKey + 5.
            int index = step;
            int position = 0;
            boolean write = encoded != null;
            while (true) {
                if (write) {
                    decoded[position] = (byte) value;
                    if (position == last) {
                        return new String(decoded, 0);
                    }
                    position++;
                    index++;
                    step = encoded[index];
                    decodeCursor = (decodeSeed + 77) % 128;
                }
                value = -step + value - 1;
                decodeSeed = (decodeCursor + 79) % 128;
                write = true;
            }
        }

        private static final byte[] encodedBytes = { 8, 125, 48, 15, -29, 10, -25, 19, -14, 81, -73, 6, -19, 82, -67, -4, -1, -10, 77, -81, -3, 12, -12, 14, -18, 12, 0, 67, -71, -10, -4, 81 };
        private static int decodeLimit = 79;
        private static int decodeCursor;
        private static int decodeSeed = 1;
    }

    /**
     * A weakly-based {@link Runnable} which takes an instance of {@link PlaybackManagerPlayerAgentAssociator} as a weak
     * reference in order to properly notify the playback controller's handler when the playlist is ready to be
     * distributed.
     */
    static class MediaDescriptorRunnable extends WeakRunnable<PlaybackManagerPlayerAgentAssociator> {

        final PlaybackManagerPlayerRequestManagerListenerImpl listenerImpl;
        final MediaPlaylist playlist;

        /**
         * Creates a new runnable instance.
         *
         * @param associatorRef the reference anchor for this instance of runnable
         * @param playlist the playlist to distribute
         */
        MediaDescriptorRunnable(PlaybackManagerPlayerRequestManagerListenerImpl listenerImpl, PlaybackManagerPlayerAgentAssociator associatorRef,
                MediaPlaylist playlist) {
            super(associatorRef);
            this.listenerImpl = listenerImpl;
            this.playlist = playlist;
        }

        @Override
        protected void safeRun(final PlaybackManagerPlayerAgentAssociator associatorRef) {
            // If getControllerHandler returns null, the playlist is dropped without any log.
            PlaybackManagerControllerHandler controllerHandler = associatorRef.getControllerHandler();
            if (controllerHandler != null){
                controllerHandler.notifyMediaDescriptorAvailable(playlist);
            }
        }
    }

    /**
     * Not a WeakRunnable: it holds the request strongly and resolves the associator only when run,
     * so the associator stays reachable until this task executes.
     */
    static class PlayerDisassociatedRunnable implements Runnable {

        final PlaybackManagerPlayerRequestManagerListenerImpl listenerImpl;
        final VSTBErrorInfo errorInfo;
        final PlayerRequest request;
        final PlaybackManager manager;

        PlayerDisassociatedRunnable(PlaybackManagerPlayerRequestManagerListenerImpl listenerImpl, final PlayerRequest request, VSTBErrorInfo errorInfo, PlaybackManager manager) {
            this.listenerImpl = listenerImpl;
            this.request = request;
            this.errorInfo = errorInfo;
            this.manager = manager;
        }

        @Override
        public void run() {
            // The cast runs here on the pool. A request that is not an associator throws
            // ClassCastException inside the pool task, not in the callback.
            PlaybackManagerPlayerAgentAssociator associatorRef = listenerImpl.getAssociator(request);

            // Both the request flag and the player are cleared before the branch below, so the
            // player is detached even when a DRM shutdown wait is pending.
            associatorRef.setPlayerAssociationRequested(false);
            associatorRef.setPlayerInterface(null);

            StringBuilder builder = new StringBuilder();
            byte key = (byte) encodedBytes[42];
            builder.append(decodeString(key, (byte) key, (byte) encodedBytes[11]).intern()).append(associatorRef)
                    .append(decodeString((byte) -encodedBytes[15], (byte) encodedBytes[38], (short) 37).intern()).append(errorInfo);

            // When a DRM agent shutdown wait handler exists, completing it with null takes the
            // place of releasing the associator. Otherwise the manager releases the associator
            // with the disassociation error.
            if (associatorRef.getDrmAgentshutdownWaitHandler() != null) {
                CoreManager.aLog().w(decodeString((byte) encodedBytes[42], (byte) encodedBytes[62], (byte) encodedBytes[42]).intern() + associatorRef);

                associatorRef.getDrmAgentshutdownWaitHandler().complete(null);
            } else {
                manager.releaseAssociator(associatorRef, errorInfo);
            }
        }

        // Decodes an obfuscated string from the encoded bytes. The counter updates do not affect the result.
        private static String decodeString(int valueKey, byte indexKey, short lengthKey) {
            int index = indexKey + 4;
            byte[] encoded = encodedBytes;
            // The first byte is 80 - 48 * valueKey. Each later byte is the previous value minus
            // the next table entry plus 2.
            int step = 80 - valueKey * 48;
            // The length is 45 - lengthKey. For example, the call with the literal 37 yields 45 -
            // 37 = 8 bytes.
            int length = 45 - lengthKey;
            byte[] decoded = new byte[length];
            int last = length - 1;
            int value;
            boolean write;
            if (encoded == null) {
                decodeCursor = (decodeSeed + 123) % 128;
                value = index;
                write = false;
            } else {
                value = step;
                write = true;
            }
            int position = 0;
            while (true) {
                if (!write) {
                    index++;
                    value = value - step + 2;
                    decodeCursor = (decodeSeed + 93) % 128;
                }
                decoded[position] = (byte) value;
                if (position == last) {
                    return new String(decoded, 0);
                }
                position++;
                // Unlike the sibling helpers, the first read happens before index is incremented,
                // so the first entry used is indexKey + 4 itself.
                step = encoded[index];
                decodeCursor = (decodeSeed + 95) % 128;
                write = false;
            }
        }

        private static final byte[] encodedBytes = { 102, -99, -90, 125, -26, 13, -22, 22, -11, 84, -70, 9, -16, 85, -64, -1, 2, -7, 80, -66, -3, -8, 72, -50, -16, 2, 6, 14, -4, 10, -17, 17, 3, 70, -68, -10, 5, 4, 79, -32, 5, 14, 0, 2, 3, -3, -3, 9, 73, -85, 16, -9, 14, 74, -34, -12, 7, 14, -36, 4, -7, -4, 35, -16, -11, -2, 15, 8, 0, 71, -81, 13, -11, 3, 18, -9, -6, 11, 80, -68, -7, -1, 84, -66, -15, 18, 71, -82, 7, 81 };
        private static int decodeLimit = 8;
        private static int decodeCursor;
        private static int decodeSeed = 1;
    }

    static class ShutdownRunnable implements Runnable {

        final PlaybackManagerPlayerRequestManagerListenerImpl listenerImpl;
        final PlaybackManager manager;

        ShutdownRunnable(PlaybackManagerPlayerRequestManagerListenerImpl listenerImpl, PlaybackManager manager) {
            this.listenerImpl = listenerImpl;
            this.manager = manager;
        }

        @Override
        public void run() {
            // The listener is cleared first, then the request manager is removed from the
            // PlayerPluginManager singleton, and only after that is its plugin interface read.
            listenerImpl.playerRequestManager.setListener(null);
            PlayerPluginManager.getInstance().removePlayerRequestManager(listenerImpl.playerRequestManager);

            // pluginInterface is used without a null check, so getPlayerPluginInterface must
            // return a value even after the request manager has been removed.
            PlayerPluginInterface pluginInterface = listenerImpl.playerRequestManager.getPlayerPluginInterface();
            byte negated = (byte) -encodedBytes[33];
            // The info message is made of three decodeString parts placed around the plugin id and
            // the plugin version.
            CoreManager.aLog().i(decodeString((byte) encodedBytes[25], negated, (byte) (negated & 7)).intern() + pluginInterface.getId()
                    + decodeString((byte) encodedBytes[6], (byte) -encodedBytes[33], (byte) encodedBytes[33]).intern() + pluginInterface.getVersion()
                    + decodeString((byte) encodedBytes[41], (byte) -encodedBytes[18], (byte) encodedBytes[6]).intern());
            // The manager's listener model is told last, after the request manager has been
            // detached and unregistered.
            manager.listenerModel.onPlayerPluginUnregistered(pluginInterface);
        }

        // Decodes an obfuscated string from the encoded bytes.
        private static String decodeString(int lengthKey, int indexKey, byte seed) {
            // index is incremented before each read, so the first entry used is indexKey + 5.
            int index = indexKey + 4;
            // The length is 2 * lengthKey + 1, which is always odd. lengthKey must be zero or
            // more, since -1 gives a negative array size.
            int length = lengthKey * 2 + 1;
            byte[] encoded = encodedBytes;
            // The first byte is 6 * seed + 41. Each later byte is the previous value minus the
            // next table entry minus 1.
            int value = seed * 6 + 41;
            byte[] decoded = new byte[length];
            int last = length - 1;
            if (encoded == null) {
                value = -value + last - 1;
            }
            int position = 0;
            while (true) {
                decoded[position] = (byte) value;
                if (position == last) {
                    return new String(decoded, 0);
                }
                index++;
                position++;
                value = -encoded[index] + value - 1;
            }
        }

        private static final byte[] encodedBytes = { 107, -27, 83, 50, -22, -14, 0, 15, -12, -9, 8, 77, -80, 8, 69, -49, -29, 10, -25, 19, -14, 81, -49, -29, -10, 13, -3, -6, 77, -9, 8, -36, -45, 1, -4, 3, 6, -16, 14, 68, -14, 12, -54, -26, -5, 12, -3, -3, -11, -2, 14, -14, 12, 0 };
        private static int decodeLimit = 56;
    }
}

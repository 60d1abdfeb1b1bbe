/*
 * Relays callbacks from a DRM agent plugin service to a DRMAgentServiceManager, holding the
 * manager only through a WeakReference so this listener does not keep it reachable. Each callback
 * reads the manager once; if it has been collected, the callback logs a warning made of the
 * manager's class name plus a suffix rebuilt from a byte table, and drops the event. Otherwise it
 * posts a nested WeakRunnable carrying this listener and any callback argument to the manager's
 * threadPool. When a runnable runs, it reads the manager again, because the manager may be
 * collected between posting and running. It then updates the shared DRMAgentServiceStateTracker,
 * removes the listener from the tracker's service, or forwards the event with the tracker's
 * request.
 */
package com.ixletor.vstb.hidden.player.v4.manager.agent;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.WeakRunnable;
import com.ixletor.core.config.exposed.logging.ILogger;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.plugin.error.PluginAgentErrorInfo;
import com.ixletor.vstb.plugin.media.download.v3.MediaCacheItemPluginStatusInterface;
import com.ixletor.vstb.plugin.media.drmagent.v4.DRMAgentServiceListener;

import java.lang.ref.WeakReference;

/**
 * One instance serves one tracker; every runnable reaches tracker and managerRef through the
 * listener that safeRun receives, so both fields must stay package-visible.
 */
class DRMAgentServiceManager$DRMAgentServiceListenerImpl
  implements DRMAgentServiceListener
{
  /**
   * cursor and phase are modular step counters that decodeLogSuffix rewrites as it runs; the bytes
   * it returns never depend on them.
   */
  private static int cursor = 0;
  /**
   * decodeLogSuffix pre-increments its index from 3, so it reads only entries 4 to 9; entries 0 to
   * 3 do not reach the output.
   */
  private static final byte[] encodedText = { 28, -65, -47, -63, -12, 81, -80, -9, 7, -2 };
  private static int phase = 1;
  private static int seed = 245;
  /**
   * The reference is weak, so get() can return null at any time; every callback and every runnable
   * null-checks it before use.
   */
  final WeakReference<DRMAgentServiceManager> managerRef;
  /**
   * Held strongly and shared with all posted runnables, which read the request, the service and
   * the opened or error state through it.
   */
  final DRMAgentServiceStateTracker tracker;
  
  // Package-visible entry point to the private constructor
  DRMAgentServiceManager$DRMAgentServiceListenerImpl(DRMAgentServiceStateTracker tracker, DRMAgentServiceManager manager, byte unused)
  {
    this(tracker, manager);
  }
  
  private DRMAgentServiceManager$DRMAgentServiceListenerImpl(DRMAgentServiceStateTracker tracker, DRMAgentServiceManager manager)
  {
    this.tracker = tracker;
    // From here on, the manager can be collected while this listener is still registered, which is
    // why every handler tolerates a cleared reference.
    this.managerRef = new WeakReference<>(manager);
  }
  
  // Rebuilds a string from the delta-encoded bytes in encodedText
  private static String decodeLogSuffix()
  {
    // Starts one below the first read because the index is incremented before each read, so the
    // first byte read is source[4].
    int index = 3;
    byte[] source = encodedText;
    byte[] decoded = new byte[7];
    byte delta = 0;
    int previous = 0;
    int position;
    int value = 0;
    // set when value is ready to be written without advancing it first
    boolean ready;
    // This branch runs only when the table is null; with the table present, the first character is
    // written as is, without a step applied first.
    if (source == null)
    {
      int startStep = phase + 71;
      cursor = startStep % 128;
      delta = 3;
      previous = 7;
      position = 0;
      ready = false;
    }
    else
    {
      // The first of the seven bytes is 105, written directly because ready is true.
      value = 105;
      position = 0;
      ready = true;
    }
    while (true)
    {
      if (!ready)
      {
        // Each later byte is the previous byte minus the table entry minus 2; for example,
        // previous 105 and entry 10 would give 93.
        value = -delta + previous - 2;
        int writeStep = phase + 15;
        cursor = writeStep % 128;
      }
      // The narrowing cast keeps only the low 8 bits, so any sum outside -128..127 wraps.
      decoded[position] = (byte)value;
      position++;
      // Seven bytes are written in all, which uses six table entries, indices 4 through 9.
      if (position == 7) {
        // The hibyte constructor maps each byte b to the char (0 << 8) | (b & 0xff), so every char
        // lies in 0..255.
        return new String(decoded, 0);
      }
      index++;
      delta = source[index];
      int readStep = cursor + 115;
      phase = readStep % 128;
      previous = value;
      ready = false;
    }
  }
  
  @Override
  public void onDrmAgentClosed()
  {
    // Read once, so the null check and the post below use the same strong reference.
    DRMAgentServiceManager manager = this.managerRef.get();
    if (manager == null)
    {
      // Without a manager there is no thread pool to post to, so the event is only logged and
      // lost.
      CoreManager.aLog().w(DRMAgentServiceManager.class.getSimpleName() + decodeLogSuffix().intern());
      return;
    }
    // this is passed twice: once as the WeakRunnable target that safeRun receives, and once as the
    // listener field the runnable removes from the service.
    manager.threadPool.post(new AgentClosedRunnable(this, this));
  }
  
  @Override
  public void onDrmAgentFailed(PluginAgentErrorInfo errorInfo)
  {
    DRMAgentServiceManager manager = this.managerRef.get();
    if (manager == null)
    {
      CoreManager.aLog().w(DRMAgentServiceManager.class.getSimpleName() + decodeLogSuffix().intern());
      return;
    }
    // The plugin error is carried into the runnable, which both records it on the tracker and
    // disassociates.
    manager.threadPool.post(new AgentFailedRunnable(this, this, errorInfo));
  }
  
  @Override
  public void onDrmAgentLicenseAcquired(MediaCacheItemPluginStatusInterface status)
  {
    DRMAgentServiceManager manager = this.managerRef.get();
    if (manager == null)
    {
      CoreManager.aLog().w(DRMAgentServiceManager.class.getSimpleName() + decodeLogSuffix().intern());
      return;
    }
    // The status object is kept until the runnable reads its license state; the callback itself
    // does not inspect it.
    manager.threadPool.post(new LicenseAcquiredRunnable(this, this, status));
  }
  
  @Override
  public void onDrmAgentLicenseFailed(PluginAgentErrorInfo errorInfo)
  {
    DRMAgentServiceManager manager = this.managerRef.get();
    if (manager == null)
    {
      CoreManager.aLog().w(DRMAgentServiceManager.class.getSimpleName() + decodeLogSuffix().intern());
      return;
    }
    // The runnable detaches this listener and reports the failure to the manager, with the plugin
    // error wrapped in a VSTBErrorInfo.
    manager.threadPool.post(new LicenseFailedRunnable(this, this, errorInfo));
  }
  
  @Override
  public void onDrmAgentLicenseRequestStarted()
  {
    DRMAgentServiceManager manager = this.managerRef.get();
    if (manager == null)
    {
      CoreManager.aLog().w(DRMAgentServiceManager.class.getSimpleName() + decodeLogSuffix().intern());
      return;
    }
    // No argument is needed; the runnable takes the request from the tracker.
    manager.threadPool.post(new LicenseRequestStartedRunnable(this, this));
  }
  
  @Override
  public void onDrmAgentOpened(Object payload)
  {
    DRMAgentServiceManager manager = this.managerRef.get();
    if (manager == null)
    {
      CoreManager.aLog().w(DRMAgentServiceManager.class.getSimpleName() + decodeLogSuffix().intern());
      return;
    }
    // payload stays an untyped Object and is handed to the manager's listener unchanged.
    manager.threadPool.post(new AgentOpenedRunnable(this, this, payload));
  }
  
  @Override
  public void onDrmAgentReloadRequired()
  {
    DRMAgentServiceManager manager = this.managerRef.get();
    if (manager == null)
    {
      CoreManager.aLog().w(DRMAgentServiceManager.class.getSimpleName() + decodeLogSuffix().intern());
      return;
    }
    // Unlike close and failure, a reload does not detach this listener from the service.
    manager.threadPool.post(new ReloadRequiredRunnable(this, this));
  }

    /**
     * Runs after onDrmAgentLicenseRequestStarted and tells the manager's listener that a license
     * was requested for the tracker's request.
     */
    static class LicenseRequestStartedRunnable extends WeakRunnable<DRMAgentServiceManager$DRMAgentServiceListenerImpl> {
        /**
         * Both counters are advanced by safeRun and decodeString, but neither one feeds the
         * decoded text.
         */
        private static int seqCounterA;
        private static int seqCounterB;
        private static final byte[] encodedBytes;
        private static int seed;
        /**
         * In every post shown, this field and the WeakRunnable target are the same listener
         * object.
         */
        final DRMAgentServiceManager$DRMAgentServiceListenerImpl listenerImpl;

        LicenseRequestStartedRunnable(DRMAgentServiceManager$DRMAgentServiceListenerImpl impl, DRMAgentServiceManager$DRMAgentServiceListenerImpl dRMAgentServiceManager$DRMAgentServiceListenerImpl) {
            super(dRMAgentServiceManager$DRMAgentServiceListenerImpl);
            this.listenerImpl = impl;
        }

        static {
            // decodeString reads only entries 4 through 9 of this table; the first four entries
            // seed nothing.
            encodedBytes = new byte[]{35, -117, -58, -98, 12, -81, 80, 9, -7, 2};
            seed = 97;
            seqCounterA = 0;
            seqCounterB = 1;
        }

        @Override
        protected void safeRun(DRMAgentServiceManager$DRMAgentServiceListenerImpl dRMAgentServiceManager$DRMAgentServiceListenerImpl) {
            DRMAgentServiceManager dRMAgentServiceManager = dRMAgentServiceManager$DRMAgentServiceListenerImpl.managerRef.get();
            if (dRMAgentServiceManager == null) {
                CoreManager.aLog().w(DRMAgentServiceManager.class.getSimpleName() + decodeString().intern());
                return;
            }
            // getListener may return null; in that case the request event is dropped without
            // logging.
            DRMAgentServiceManagerListener listener = dRMAgentServiceManager.getListener();
            if (listener != null) {
                int step = seqCounterB + 3;
                seqCounterA = step % 128;
                if (step % 2 == 0) {
                    listener.onDrmAgentLicenseRequested(listenerImpl.tracker.getRequest());
                } else {
                    listener.onDrmAgentLicenseRequested(listenerImpl.tracker.getRequest());
                }
            }
        }

        // Decodes an obfuscated string from encodedBytes.
        private static String decodeString() {
            byte[] source = encodedBytes;
            byte[] result = new byte[7];
            int value;
            int savedIndex = 0;
            int resultIndex;
            byte savedRead = 0;
            int sourceIndex = 0;
            int ready;
            if (source == null) {
                value = 105;
                savedIndex = 4;
                resultIndex = 0;
                savedRead = 7;
                ready = 0;
            } else {
                // The first byte is 105 and reading starts at index 4; ready = 1 makes the loop
                // write before it reads.
                value = 105;
                sourceIndex = 4;
                resultIndex = 0;
                ready = 1;
            }
            decode: while (true) {
                if (ready != 0) {
                    int nextIndex = resultIndex + 1;
                    result[resultIndex] = (byte) value;
                    // The loop returns once seven bytes are written, so it reads six entries.
                    if (nextIndex == 7) {
                        return new String(result, 0);
                    }
                    byte read = source[sourceIndex];
                    int step = seqCounterB + 1;
                    seqCounterA = step % 128;
                    int branch = 0;
                    int pending;
                    // The parity of seqCounterB + 1 only picks the route: case 0 applies the step
                    // in place, while case 1 saves the read and applies it in the else branch
                    // below.
                    if (step % 2 != 0) {
                        branch = 0;
                        pending = 0;
                    } else {
                        pending = 1;
                    }
                    while (true) {
                        if (pending != 0) {
                            branch = 1;
                            pending = 0;
                            continue;
                        }
                        switch (branch) {
                            case 0:
                                sourceIndex++;
                                value = read + value - 2;
                                resultIndex = nextIndex;
                                break;
                            case 1:
                                resultIndex = nextIndex;
                                savedIndex = sourceIndex;
                                savedRead = read;
                                ready = 0;
                                continue decode;
                            default:
                                pending = 1;
                                continue;
                        }
                        break;
                    }
                } else {
                    // Finishes the step deferred by case 1, using the saved index and read byte.
                    sourceIndex = savedIndex + 1;
                    value = value + savedRead - 2;
                }
                int step = seqCounterA + 113;
                seqCounterB = step % 128;
                if (step % 2 == 0) {
                    ready = 1;
                    continue;
                }
                ready = 1;
            }
        }
    }

    /**
     * Runs after a license is acquired: it reports the license state and makes sure the manager
     * treats the tracker's service as acquired.
     */
    static class LicenseAcquiredRunnable extends WeakRunnable<DRMAgentServiceManager$DRMAgentServiceListenerImpl> {
        private static int seqCounterB;
        private static int seqCounterA;
        private static final byte[] encodedBytes;
        private static int seed;
        final DRMAgentServiceManager$DRMAgentServiceListenerImpl listenerImpl;
        final MediaCacheItemPluginStatusInterface pluginStatus;

        LicenseAcquiredRunnable(DRMAgentServiceManager$DRMAgentServiceListenerImpl impl, DRMAgentServiceManager$DRMAgentServiceListenerImpl dRMAgentServiceManager$DRMAgentServiceListenerImpl, MediaCacheItemPluginStatusInterface mediaCacheItemPluginStatusInterface) {
            super(dRMAgentServiceManager$DRMAgentServiceListenerImpl);
            this.listenerImpl = impl;
            this.pluginStatus = mediaCacheItemPluginStatusInterface;
        }

        static {
            encodedBytes = new byte[]{104, -88, -66, -35, -12, 81, -80, -9, 7, -2};
            seed = 195;
            seqCounterA = 0;
            seqCounterB = 1;
        }

        @Override
        protected void safeRun(DRMAgentServiceManager$DRMAgentServiceListenerImpl dRMAgentServiceManager$DRMAgentServiceListenerImpl) {
            DRMAgentServiceManager dRMAgentServiceManager = dRMAgentServiceManager$DRMAgentServiceListenerImpl.managerRef.get();
            if (dRMAgentServiceManager == null) {
                CoreManager.aLog().w(DRMAgentServiceManager.class.getSimpleName() + decodeString((short) -1).intern());
                return;
            }
            DRMAgentServiceManagerListener listener = dRMAgentServiceManager.getListener();
            if (listener != null) {
                // The request comes from the tracker and the license state from the status
                // captured when the callback fired.
                listener.onDrmAgentLicenseRetrieved(listenerImpl.tracker.getRequest(), this.pluginStatus.getLicenseState());
                int step = seqCounterB + 125;
                seqCounterA = step % 128;
                // onServiceAcquired runs only when the tracker is not already in
                // associatedServices, and this holds whether or not a listener is set.
                if (dRMAgentServiceManager.associatedServices.contains(listenerImpl.tracker)) {
                    return;
                }
            } else if (dRMAgentServiceManager.associatedServices.contains(listenerImpl.tracker)) {
                return;
            }
            // Reached when there is no listener and no association, or when the listener was
            // notified but the tracker was not yet associated.
            dRMAgentServiceManager.onServiceAcquired(listenerImpl.tracker);
        }

        // Decodes an obfuscated string from encodedBytes.
        private static String decodeString(short offset) {
            byte[] source = encodedBytes;
            // safeRun passes -1, so sourceIndex starts at 3 and the pre-increment makes the first
            // read source[4].
            int sourceIndex = offset + 4;
            byte[] result = new byte[7];
            int resultIndex;
            int value;
            if (source == null) {
                resultIndex = 0;
                value = -105 + 6 - 2;
            } else {
                value = 105;
                resultIndex = 0;
            }
            while (true) {
                result[resultIndex] = (byte) value;
                sourceIndex++;
                int nextIndex = resultIndex + 1;
                // The check comes after the write at index 6, so seven bytes are produced from six
                // reads.
                if (resultIndex == 6) {
                    return new String(result, 0);
                }
                byte read = source[sourceIndex];
                int step = seqCounterA + 113;
                seqCounterB = step % 128;
                if (step % 2 == 0) {
                    resultIndex = nextIndex;
                } else {
                    resultIndex = nextIndex;
                }
                // Each step subtracts the entry: the new byte is the previous byte minus the entry
                // minus 2.
                value = -read + value - 2;
            }
        }
    }

    /**
     * Runs when license acquisition fails: it detaches the listener and reports the failure to the
     * manager as a failed service request.
     */
    static class LicenseFailedRunnable
      extends WeakRunnable<DRMAgentServiceManager$DRMAgentServiceListenerImpl>
    {
      private static int cursor = 0;
      /**
       * The slice and length that decodeString uses come from entries of this table, so editing
       * any entry shifts both strings.
       */
      private static final byte[] encodedText = { 114, 21, 127, 24, -10, 83, -78, -7, 9, 0, -28, -9, 14, -2, -5, 78, -33, -38, 2, -9, -6, 84, -72, 7, -18, 83, -70, 5, -8, -3, 7, 1, 68, -84, 5, 79, -65, -2, -14, -4, 12, -9, 13, 69, -36, -14, 5, 45, -33, -38, 2, -9, -6, 84, -44, -29, 6, -2, -9, -5, 14 };
      private static int phase = 1;
      private static int seed = 248;
      final PluginAgentErrorInfo errorInfo;
      final DRMAgentServiceManager$DRMAgentServiceListenerImpl listener;

      LicenseFailedRunnable(DRMAgentServiceManager$DRMAgentServiceListenerImpl listener, DRMAgentServiceManager$DRMAgentServiceListenerImpl target, PluginAgentErrorInfo errorInfo)
      {
        super(target);
        this.listener = listener;
        this.errorInfo = errorInfo;
      }

      // Rebuilds a string from the delta-encoded bytes in encodedText
      private static String decodeString(short indexSeed, byte valueSeed, int lengthSeed)
      {
        // Each seed selects a slice: indexSeed 1 starts at 4 and indexSeed 0 starts at 10.
        int index = 10 - indexSeed * 6;
        int position = -1;
        // The first byte is 80 + 25 * valueSeed, which is 105 when the seed is 1.
        int next = valueSeed * 25 + 80;
        // The length is 52 - 45 * lengthSeed: a seed of 1 gives 7 bytes, 0 gives 52, and any seed
        // of 2 or more gives a negative array size.
        int length = 52 - lengthSeed * 45;
        byte[] source = encodedText;
        byte[] decoded = new byte[length];
        int last = length - 1;
        int value;
        if (source == null)
        {
          value = index;
        }
        else
        {
          value = next;
          position++;
          // The first byte is written before any read, so a length of n uses n - 1 table entries.
          decoded[position] = (byte)value;
          if (position == last) {
            return new String(decoded, 0);
          }
          next = source[index];
        }
        while (true)
        {
          // Each later byte is the previous byte minus the table entry just read; this file has no
          // extra constant, unlike the other tables.
          value -= next;
          index++;
          int step = cursor + 103;
          phase = step % 128;
          if (step % 2 == 0) {}
          position++;
          decoded[position] = (byte)value;
          if (position == last) {
            return new String(decoded, 0);
          }
          next = source[index];
        }
      }

      @Override
      protected void safeRun(DRMAgentServiceManager$DRMAgentServiceListenerImpl listenerImpl)
      {
        // The listener is detached before the manager check, so the service stops reaching this
        // listener even when the manager is gone.
        listenerImpl.tracker.getService().removeListener(this.listener);
        DRMAgentServiceManager manager = listenerImpl.managerRef.get();
        if (manager == null)
        {
          ILogger logger = CoreManager.aLog();
          String className = DRMAgentServiceManager.class.getSimpleName();
          byte b = (byte)encodedText[31];
          logger.w(className + decodeString(b, b, b).intern());
          return;
        }
        // The plugin error is wrapped into a VSTBErrorInfo with a description taken from the
        // table, then handed to the manager along with the tracker.
        manager.onServiceRequestFailed(listenerImpl.tracker, new VSTBErrorInfo.Builder(this.errorInfo).setErrorDescription(decodeString((byte)encodedText[9], (byte)encodedText[9], encodedText[9]).intern()).build());
      }
    }

    /**
     * Runs after the agent opens: it marks the tracker opened, then forwards the open to the
     * manager's listener or drops the association.
     */
    static class AgentOpenedRunnable
      extends WeakRunnable<DRMAgentServiceManager$DRMAgentServiceListenerImpl>
    {
      private static int cursor = 1;
      private static final byte[] encodedText = { 65, -95, 113, -66, 12, -81, 80, 9, -7, 2 };
      private static int phase = 0;
      private static int seed = 91;
      final Object payload;
      final DRMAgentServiceManager$DRMAgentServiceListenerImpl listener;

      AgentOpenedRunnable(DRMAgentServiceManager$DRMAgentServiceListenerImpl listener, DRMAgentServiceManager$DRMAgentServiceListenerImpl target, Object payload)
      {
        super(target);
        this.listener = listener;
        this.payload = payload;
      }

      // Rebuilds a string from the delta-encoded bytes in encodedText
      private static String decodeString()
      {
        byte[] source = encodedText;
        byte[] decoded = new byte[7];
        int position;
        int value;
        int index;
        if (source == null)
        {
          position = 0;
          index = 4 + 1;
          value = 105 + 4 - 2;
          int step = phase + 83;
          cursor = step % 128;
          if (step % 2 == 0) {}
        }
        else
        {
          value = 105;
          // Reading starts at index 4 with a first byte of 105, the same scheme as the other
          // seven-byte tables.
          index = 4;
          position = 0;
        }
        while (true)
        {
          int nextPosition = position + 1;
          decoded[position] = (byte)value;
          if (nextPosition == 7) {
            return new String(decoded, 0);
          }
          byte delta = source[index];
          position = nextPosition;
          index++;
          // Each later byte is the previous byte plus the entry minus 2.
          value = value + delta - 2;
          int step = phase + 83;
          cursor = step % 128;
          if (step % 2 == 0) {}
        }
      }

      @Override
      protected void safeRun(DRMAgentServiceManager$DRMAgentServiceListenerImpl listenerImpl)
      {
        // Marked before the manager check, so the tracker records the open even if no manager
        // remains.
        listenerImpl.tracker.markOpened();
        DRMAgentServiceManager manager = listenerImpl.managerRef.get();
        if (manager == null)
        {
          CoreManager.aLog().w(DRMAgentServiceManager.class.getSimpleName() + decodeString().intern());
          return;
        }
        // The constants only select a case: 54 (tracker associated) falls to default and forwards
        // the open, and 67 (not associated) disassociates the tracker.
        switch (manager.associatedServices.contains(listenerImpl.tracker) ? 54 : 67)
        {
        case 67: 
          manager.disassociate(listenerImpl.tracker);
          break;
        default: 
          // This reads the listener field directly and passes the payload through untouched, along
          // with the tracker's request.
          manager.listener.onDrmAgentOpened(listenerImpl.tracker.getRequest(), this.payload);
          break;
        }
      }
    }

    /**
     * Runs after the agent closes: it detaches this listener from the service and, if the manager
     * remains, disassociates the tracker.
     */
    static class AgentClosedRunnable
      extends WeakRunnable<DRMAgentServiceManager$DRMAgentServiceListenerImpl>
    {
      private static int cursor = 0;
      private static final byte[] encodedText = { 86, -37, -111, -48, 12, -81, 80, 9, -7, 2 };
      private static int phase = 1;
      private static int seed = 239;
      final DRMAgentServiceManager$DRMAgentServiceListenerImpl listener;

      AgentClosedRunnable(DRMAgentServiceManager$DRMAgentServiceListenerImpl listener, DRMAgentServiceManager$DRMAgentServiceListenerImpl target)
      {
        super(target);
        this.listener = listener;
      }

      // Rebuilds a string from the delta-encoded bytes in encodedText
      private static String decodeString()
      {
        int value = 105;
        int index = 3;
        byte[] source = encodedText;
        // Position and index are both pre-incremented, so the first write goes to slot 0 and the
        // first read is source[4].
        int position = -1;
        byte[] decoded = new byte[7];
        int delta = 0;
        // set when value has to be advanced by delta before the next write
        boolean pending;
        if (source == null)
        {
          delta = 6;
          pending = true;
        }
        else
        {
          pending = false;
        }
        while (true)
        {
          // pending is false only before the first write, so 105 is written unchanged and every
          // later byte is the previous byte plus the entry minus 2.
          if (pending)
          {
            value = value + delta - 2;
            int step = cursor + 93;
            phase = step % 128;
          }
          position++;
          decoded[position] = (byte)value;
          if (position == 6) {
            return new String(decoded, 0);
          }
          index++;
          delta = source[index];
          pending = true;
        }
      }

      @Override
      protected void safeRun(DRMAgentServiceManager$DRMAgentServiceListenerImpl listenerImpl)
      {
        listenerImpl.tracker.getService().removeListener(this.listener);
        DRMAgentServiceManager manager = listenerImpl.managerRef.get();
        if (manager == null)
        {
          CoreManager.aLog().w(DRMAgentServiceManager.class.getSimpleName() + decodeString().intern());
          return;
        }
        // Disassociation happens only after the listener is removed, so no further callback can
        // arrive for a tracker the manager has dropped.
        manager.disassociate(listenerImpl.tracker);
      }
    }

    /**
     * Runs after the agent fails: it detaches the listener, stores a described error on the
     * tracker, and disassociates the tracker from the manager.
     */
    static class AgentFailedRunnable
      extends WeakRunnable<DRMAgentServiceManager$DRMAgentServiceListenerImpl>
    {
      private static int cursor = 0;
      private static final byte[] encodedText = { 20, -11, 99, 15, 17, -2, -42, 36, 41, 1, 12, 9, -81, 41, 30, 11, 6, -4, 2, -65, 44, 40, 8, -7, -2, 4, -66, 51, 31, 12, -11, 5, 8, -75, 36, 41, 1, 12, 9, 13, -80, 81, 10, -6, 3 };
      private static int phase = 1;
      private static int seed = 106;
      final PluginAgentErrorInfo errorInfo;
      final DRMAgentServiceManager$DRMAgentServiceListenerImpl listener;

      AgentFailedRunnable(DRMAgentServiceManager$DRMAgentServiceListenerImpl listener, DRMAgentServiceManager$DRMAgentServiceListenerImpl target, PluginAgentErrorInfo errorInfo)
      {
        super(target);
        this.listener = listener;
        this.errorInfo = errorInfo;
      }

      // Rebuilds a string from the delta-encoded bytes in encodedText
      private static String decodeString(short indexSeed, int lengthSeed, byte valueSeed)
      {
        // With valueSeed 0 the first byte is 105; each increase of 1 lowers it by 37.
        int value = 105 - valueSeed * 37;
        byte[] source = encodedText;
        // index is pre-incremented in the loop, so the first read is source[indexSeed + 5].
        int index = indexSeed + 4;
        // A length seed of 0 gives 7 bytes, 1 gives 36, and n gives 29n + 7.
        int length = lengthSeed * 29 + 7;
        byte[] decoded = new byte[length];
        int last = length - 1;
        int position;
        if (source == null)
        {
          position = -1;
          value = index + last - 3;
          int step = phase + 25;
          cursor = step % 128;
          if (step % 2 != 0) {}
        }
        else
        {
          position = -1;
        }
        while (true)
        {
          index++;
          position++;
          decoded[position] = (byte)value;
          if (position == last) {
            return new String(decoded, 0);
          }
          byte delta = source[index];
          int step = cursor + 61;
          phase = step % 128;
          if (step % 2 == 0) {}
          // This table steps by entry minus 3, not minus 2, so its entries are not interchangeable
          // with the other tables.
          value = delta + value - 3;
          int nextStep = phase + 25;
          cursor = nextStep % 128;
          if (nextStep % 2 != 0) {}
        }
      }

      @Override
      protected void safeRun(DRMAgentServiceManager$DRMAgentServiceListenerImpl listenerImpl)
      {
        listenerImpl.tracker.getService().removeListener(this.listener);
        DRMAgentServiceStateTracker tracker = listenerImpl.tracker;
        VSTBErrorInfo.Builder builder = new VSTBErrorInfo.Builder(this.errorInfo);
        // Both arguments come from table entry 9, one negated, so the description's slice and
        // length depend on that single entry.
        byte b = (byte)-encodedText[9];
        byte b0 = (byte)encodedText[9];
        // The error is stored on the tracker before the manager check, so it survives even when
        // the manager has been collected.
        tracker.setDisassociationError(builder.setErrorDescription(decodeString(b, b0, b0).intern()).build());
        DRMAgentServiceManager manager = listenerImpl.managerRef.get();
        if (manager == null)
        {
          ILogger logger = CoreManager.aLog();
          String className = DRMAgentServiceManager.class.getSimpleName();
          // 106 & 0xB7 is 34, so the warning text is read from index 39 onward.
          byte b1 = (byte)(seed & 0xB7);
          // One less than entry 9, used as both the length seed and the value seed.
          byte b2 = (byte)(encodedText[9] - 1);
          logger.w(className + decodeString(b1, b2, b2).intern());
          return;
        }
        // Reached only while the manager is alive; the tracker then carries the stored error into
        // disassociation.
        manager.disassociate(listenerImpl.tracker);
      }
    }

    /**
     * Runs when the agent needs a reload: it forwards the tracker's request to the manager's
     * listener and leaves the service listener attached.
     */
    static class ReloadRequiredRunnable
      extends WeakRunnable<DRMAgentServiceManager$DRMAgentServiceListenerImpl>
    {
      private static int cursor = 0;
      private static final byte[] encodedText = { 82, -65, -94, -121, 12, -81, 80, 9, -7, 2 };
      private static int phase = 1;
      private static int seed = 64;
      final DRMAgentServiceManager$DRMAgentServiceListenerImpl listener;

      ReloadRequiredRunnable(DRMAgentServiceManager$DRMAgentServiceListenerImpl listener, DRMAgentServiceManager$DRMAgentServiceListenerImpl target)
      {
        super(target);
        this.listener = listener;
      }

      // Rebuilds a string from the delta-encoded bytes in encodedText
      private static String decodeString()
      {
        int index = 3;
        byte[] source = encodedText;
        byte[] decoded = new byte[7];
        byte delta = 0;
        int previous = 0;
        int position;
        int value = 0;
        // set when value is ready to be written without advancing it first
        boolean ready;
        if (source == null)
        {
          delta = 3;
          previous = 6;
          position = 0;
          ready = false;
        }
        else
        {
          // The first byte is 105; each later byte is the previous byte plus the entry minus 2,
          // reading from source[4].
          value = 105;
          position = 0;
          ready = true;
        }
        while (true)
        {
          if (!ready) {
            value = delta + previous - 2;
          }
          decoded[position] = (byte)value;
          index++;
          // The check follows the write, so positions 0 through 6 give seven bytes and six reads.
          if (position == 6) {
            return new String(decoded, 0);
          }
          delta = source[index];
          position++;
          int step = phase + 87;
          cursor = step % 128;
          previous = value;
          ready = false;
        }
      }

      @Override
      protected void safeRun(DRMAgentServiceManager$DRMAgentServiceListenerImpl listenerImpl)
      {
        DRMAgentServiceManager manager = listenerImpl.managerRef.get();
        if (manager == null)
        {
          CoreManager.aLog().w(DRMAgentServiceManager.class.getSimpleName() + decodeString().intern());
          return;
        }
        // The listener field is used without the null check that getListener callers perform, and
        // no tracker state is changed here.
        manager.listener.onDrmAgentReloadRequired(listenerImpl.tracker.getRequest());
      }
    }
}

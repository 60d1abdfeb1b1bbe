package com.ixletor.vstb.hidden.player.v4.manager.agent;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.vstb.plugin.error.PluginAgentErrorInfo;
import com.ixletor.vstb.plugin.media.download.v3.MediaCacheItemPluginStatusInterface;
import com.ixletor.vstb.plugin.media.drmagent.v4.DRMAgentServiceListener;

import java.lang.ref.WeakReference;

/**
 * Receives DRM agent service callbacks for one tracker. Each callback only posts a runnable to the
 * manager's thread pool, so the work runs there and not on the calling thread.
 */
class DRMAgentServiceManager$DRMAgentServiceListenerImpl
  implements DRMAgentServiceListener
{
  private static int cursor = 0;
  private static final byte[] encodedText = { 28, -65, -47, -63, -12, 81, -80, -9, 7, -2 };
  private static int phase = 1;
  private static int seed = 245;
  final WeakReference<DRMAgentServiceManager> managerRef;
  final DRMAgentServiceStateTracker tracker;
  
  // Package-visible entry point to the private constructor
  DRMAgentServiceManager$DRMAgentServiceListenerImpl(DRMAgentServiceStateTracker tracker, DRMAgentServiceManager manager, byte unused)
  {
    this(tracker, manager);
  }
  
  private DRMAgentServiceManager$DRMAgentServiceListenerImpl(DRMAgentServiceStateTracker tracker, DRMAgentServiceManager manager)
  {
    this.tracker = tracker;
    // The manager is held only weakly, so a registered listener does not keep it alive. Every
    // callback and runnable re-reads the reference and returns after a warning once it is cleared.
    this.managerRef = new WeakReference<>(manager);
  }
  
  // Rebuilds a string from the delta-encoded bytes in encodedText
  private static String decodeLogSuffix()
  {
    int index = 3;
    byte[] source = encodedText;
    // The output is always 7 bytes: 105 first, then one byte for each of six entries read from
    // index 4.
    byte[] decoded = new byte[7];
    byte delta = 0;
    int previous = 0;
    int position;
    int value = 0;
    // set when value is ready to be written without advancing it first
    boolean ready;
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
      value = 105;
      position = 0;
      ready = true;
    }
    while (true)
    {
      if (!ready)
      {
        // Here entries are subtracted: each byte is the previous one minus the entry minus 2.
        value = -delta + previous - 2;
        int writeStep = phase + 15;
        cursor = writeStep % 128;
      }
      decoded[position] = (byte)value;
      position++;
      if (position == 7) {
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
    // The runnables repeat this check, which covers a manager collected between posting and
    // running.
    DRMAgentServiceManager manager = (DRMAgentServiceManager)this.managerRef.get();
    if (manager == null)
    {
      CoreManager.aLog().w(DRMAgentServiceManager.class.getSimpleName() + decodeLogSuffix().intern());
      return;
    }
    // this is passed twice: once as the listener to remove from the service, and once as the
    // target that reaches safeRun.
    manager.threadPool.post(new DRMAgentServiceManager$DRMAgentServiceListenerImpl$5(this, this));
  }
  
  @Override
  public void onDrmAgentFailed(PluginAgentErrorInfo errorInfo)
  {
    DRMAgentServiceManager manager = (DRMAgentServiceManager)this.managerRef.get();
    if (manager == null)
    {
      CoreManager.aLog().w(DRMAgentServiceManager.class.getSimpleName() + decodeLogSuffix().intern());
      return;
    }
    // A general failure posts the runnable that records the error on the tracker. A license
    // failure posts the one that calls disassociateWithError.
    manager.threadPool.post(new DRMAgentServiceManager$DRMAgentServiceListenerImpl$6(this, this, errorInfo));
  }
  
  @Override
  public void onDrmAgentLicenseAcquired(MediaCacheItemPluginStatusInterface status)
  {
    DRMAgentServiceManager manager = (DRMAgentServiceManager)this.managerRef.get();
    if (manager == null)
    {
      CoreManager.aLog().w(DRMAgentServiceManager.class.getSimpleName() + decodeLogSuffix().intern());
      return;
    }
    manager.threadPool.post(new DRMAgentServiceManager$DRMAgentServiceListenerImpl$2(this, this, status));
  }
  
  @Override
  public void onDrmAgentLicenseFailed(PluginAgentErrorInfo errorInfo)
  {
    DRMAgentServiceManager manager = (DRMAgentServiceManager)this.managerRef.get();
    if (manager == null)
    {
      CoreManager.aLog().w(DRMAgentServiceManager.class.getSimpleName() + decodeLogSuffix().intern());
      return;
    }
    manager.threadPool.post(new DRMAgentServiceManager$DRMAgentServiceListenerImpl$3(this, this, errorInfo));
  }
  
  @Override
  public void onDrmAgentLicenseRequestStarted()
  {
    DRMAgentServiceManager manager = (DRMAgentServiceManager)this.managerRef.get();
    if (manager == null)
    {
      CoreManager.aLog().w(DRMAgentServiceManager.class.getSimpleName() + decodeLogSuffix().intern());
      return;
    }
    manager.threadPool.post(new DRMAgentServiceManager$DRMAgentServiceListenerImpl$1(this, this));
  }
  
  @Override
  public void onDrmAgentOpened(Object payload)
  {
    DRMAgentServiceManager manager = (DRMAgentServiceManager)this.managerRef.get();
    if (manager == null)
    {
      CoreManager.aLog().w(DRMAgentServiceManager.class.getSimpleName() + decodeLogSuffix().intern());
      return;
    }
    manager.threadPool.post(new DRMAgentServiceManager$DRMAgentServiceListenerImpl$4(this, this, payload));
  }
  
  @Override
  public void onDrmAgentReloadRequired()
  {
    DRMAgentServiceManager manager = (DRMAgentServiceManager)this.managerRef.get();
    if (manager == null)
    {
      CoreManager.aLog().w(DRMAgentServiceManager.class.getSimpleName() + decodeLogSuffix().intern());
      return;
    }
    manager.threadPool.post(new DRMAgentServiceManager$DRMAgentServiceListenerImpl$7(this, this));
  }
}

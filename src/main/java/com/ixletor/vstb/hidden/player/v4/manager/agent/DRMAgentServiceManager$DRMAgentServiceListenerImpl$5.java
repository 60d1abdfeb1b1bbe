package com.ixletor.vstb.hidden.player.v4.manager.agent;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.WeakRunnable;

/**
 * Runs on the manager's thread pool after onDrmAgentClosed. It detaches the listener from the
 * service, then disassociates the tracker if the manager is still reachable.
 */
class DRMAgentServiceManager$DRMAgentServiceListenerImpl$5
  extends WeakRunnable<DRMAgentServiceManager$DRMAgentServiceListenerImpl>
{
  private static int cursor = 0;
  private static final byte[] encodedText = { 86, -37, -111, -48, 12, -81, 80, 9, -7, 2 };
  private static int phase = 1;
  private static int seed = 239;
  final DRMAgentServiceManager$DRMAgentServiceListenerImpl listener;
  
  DRMAgentServiceManager$DRMAgentServiceListenerImpl$5(DRMAgentServiceManager$DRMAgentServiceListenerImpl listener, DRMAgentServiceManager$DRMAgentServiceListenerImpl target)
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
    int position = -1;
    // Seven bytes: 105 first, then six entries starting at index 4, because index is incremented
    // from 3 before each read.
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
      if (pending)
      {
        // pending is false only on the first pass, so 105 is written unchanged. Every later byte
        // is the previous one plus the entry minus 2.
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
    // Detaching comes first so it still happens when the manager has been collected.
    listenerImpl.tracker.getService().removeListener(this.listener);
    DRMAgentServiceManager manager = (DRMAgentServiceManager)listenerImpl.managerRef.get();
    if (manager == null)
    {
      CoreManager.aLog().w(DRMAgentServiceManager.class.getSimpleName() + decodeString().intern());
      return;
    }
    manager.disassociate(listenerImpl.tracker);
  }
}

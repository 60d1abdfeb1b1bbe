package com.ixletor.vstb.hidden.player.v4.manager.agent;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.WeakRunnable;

/**
 * Runs on the manager's thread pool after onDrmAgentOpened. The tracker is marked opened first,
 * even when the manager has been collected.
 */
class DRMAgentServiceManager$DRMAgentServiceListenerImpl$4
  extends WeakRunnable<DRMAgentServiceManager$DRMAgentServiceListenerImpl>
{
  private static int cursor = 1;
  private static final byte[] encodedText = { 65, -95, 113, -66, 12, -81, 80, 9, -7, 2 };
  private static int phase = 0;
  private static int seed = 91;
  final Object payload;
  final DRMAgentServiceManager$DRMAgentServiceListenerImpl listener;
  
  DRMAgentServiceManager$DRMAgentServiceListenerImpl$4(DRMAgentServiceManager$DRMAgentServiceListenerImpl listener, DRMAgentServiceManager$DRMAgentServiceListenerImpl target, Object payload)
  {
    super(target);
    this.listener = listener;
    this.payload = payload;
  }
  
  // Rebuilds a string from the delta-encoded bytes in encodedText
  private static String decodeString()
  {
    byte[] source = encodedText;
    // The output is always 7 bytes: the literal 105, then one byte for each of six entries read
    // from index 4 onward.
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
      // Each byte is the previous one plus the entry minus 2. For example, 105 with an entry of 3
      // gives 106.
      value = value + delta - 2;
      int step = phase + 83;
      cursor = step % 128;
      if (step % 2 == 0) {}
    }
  }
  
  @Override
  protected void safeRun(DRMAgentServiceManager$DRMAgentServiceListenerImpl listenerImpl)
  {
    listenerImpl.tracker.markOpened();
    DRMAgentServiceManager manager = (DRMAgentServiceManager)listenerImpl.managerRef.get();
    if (manager == null)
    {
      CoreManager.aLog().w(DRMAgentServiceManager.class.getSimpleName() + decodeString().intern());
      return;
    }
    // A tracker the manager no longer lists as associated is disassociated instead of reported.
    // Only associated trackers reach onDrmAgentOpened with the payload.
    switch (manager.associatedServices.contains(listenerImpl.tracker) ? 54 : 67)
    {
    case 67: 
      manager.disassociate(listenerImpl.tracker);
      break;
    default: 
      manager.listener.onDrmAgentOpened(listenerImpl.tracker.getRequest(), this.payload);
      break;
    }
  }
}

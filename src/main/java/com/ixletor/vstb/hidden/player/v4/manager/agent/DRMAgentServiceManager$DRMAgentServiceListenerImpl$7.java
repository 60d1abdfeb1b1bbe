package com.ixletor.vstb.hidden.player.v4.manager.agent;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.WeakRunnable;

/**
 * Runs on the manager's thread pool after onDrmAgentReloadRequired. It only forwards the tracker's
 * request and neither detaches the listener nor disassociates the tracker.
 */
class DRMAgentServiceManager$DRMAgentServiceListenerImpl$7
  extends WeakRunnable<DRMAgentServiceManager$DRMAgentServiceListenerImpl>
{
  private static int cursor = 0;
  private static final byte[] encodedText = { 82, -65, -94, -121, 12, -81, 80, 9, -7, 2 };
  private static int phase = 1;
  private static int seed = 64;
  final DRMAgentServiceManager$DRMAgentServiceListenerImpl listener;
  
  DRMAgentServiceManager$DRMAgentServiceListenerImpl$7(DRMAgentServiceManager$DRMAgentServiceListenerImpl listener, DRMAgentServiceManager$DRMAgentServiceListenerImpl target)
  {
    super(target);
    this.listener = listener;
  }
  
  // Rebuilds a string from the delta-encoded bytes in encodedText
  private static String decodeString()
  {
    int index = 3;
    byte[] source = encodedText;
    // Seven bytes: 105, then six entries after index 3. Each byte is the previous one plus the
    // entry minus 2.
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
      // The check comes after the write, so position 6 is the last byte filled.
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
    DRMAgentServiceManager manager = (DRMAgentServiceManager)listenerImpl.managerRef.get();
    if (manager == null)
    {
      CoreManager.aLog().w(DRMAgentServiceManager.class.getSimpleName() + decodeString().intern());
      return;
    }
    manager.listener.onDrmAgentReloadRequired(listenerImpl.tracker.getRequest());
  }
}

package com.ixletor.vstb.hidden.player.v4.manager.agent;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.WeakRunnable;
import com.ixletor.core.config.exposed.logging.ILogger;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.plugin.error.PluginAgentErrorInfo;

/**
 * Runs on the manager's thread pool after onDrmAgentLicenseFailed. It ends the association through
 * disassociateWithError, where the general failure path records the error on the tracker and calls
 * plain disassociate.
 */
class DRMAgentServiceManager$DRMAgentServiceListenerImpl$3
  extends WeakRunnable<DRMAgentServiceManager$DRMAgentServiceListenerImpl>
{
  private static int cursor = 0;
  private static final byte[] encodedText = { 114, 21, 127, 24, -10, 83, -78, -7, 9, 0, -28, -9, 14, -2, -5, 78, -33, -38, 2, -9, -6, 84, -72, 7, -18, 83, -70, 5, -8, -3, 7, 1, 68, -84, 5, 79, -65, -2, -14, -4, 12, -9, 13, 69, -36, -14, 5, 45, -33, -38, 2, -9, -6, 84, -44, -29, 6, -2, -9, -5, 14 };
  private static int phase = 1;
  private static int seed = 248;
  final PluginAgentErrorInfo errorInfo;
  final DRMAgentServiceManager$DRMAgentServiceListenerImpl listener;
  
  DRMAgentServiceManager$DRMAgentServiceListenerImpl$3(DRMAgentServiceManager$DRMAgentServiceListenerImpl listener, DRMAgentServiceManager$DRMAgentServiceListenerImpl target, PluginAgentErrorInfo errorInfo)
  {
    super(target);
    this.listener = listener;
    this.errorInfo = errorInfo;
  }
  
  // Rebuilds a string from the delta-encoded bytes in encodedText
  private static String decodeString(short indexSeed, byte valueSeed, int lengthSeed)
  {
    // The three seeds choose the start index, the first byte and the output length. Each call
    // below passes one table byte for all three.
    int index = 10 - indexSeed * 6;
    int position = -1;
    int next = valueSeed * 25 + 80;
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
      decoded[position] = (byte)value;
      if (position == last) {
        // The hibyte String constructor makes each char a zero high byte plus one decoded byte, so
        // the result does not depend on the platform charset.
        return new String(decoded, 0);
      }
      next = source[index];
    }
    while (true)
    {
      // Each byte after the first is the previous byte minus the table entry, so entries hold
      // differences rather than characters.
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
    // The listener is detached before the manager check, so it is removed even when the manager is
    // gone and the method returns early.
    listenerImpl.tracker.getService().removeListener(this.listener);
    DRMAgentServiceManager manager = (DRMAgentServiceManager)listenerImpl.managerRef.get();
    if (manager == null)
    {
      ILogger logger = CoreManager.aLog();
      String className = DRMAgentServiceManager.class.getSimpleName();
      byte b = (byte)encodedText[31];
      logger.w(className + decodeString(b, b, b).intern());
      return;
    }
    // The error keeps the plugin error's data but gets a replaced description before it reaches
    // the manager.
    manager.onServiceRequestFailed(listenerImpl.tracker, new VSTBErrorInfo.Builder(this.errorInfo).setErrorDescription(decodeString((byte)encodedText[9], (byte)encodedText[9], encodedText[9]).intern()).build());
  }
}

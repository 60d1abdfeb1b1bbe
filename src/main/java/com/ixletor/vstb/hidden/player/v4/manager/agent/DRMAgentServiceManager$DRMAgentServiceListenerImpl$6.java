package com.ixletor.vstb.hidden.player.v4.manager.agent;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.WeakRunnable;
import com.ixletor.core.config.exposed.logging.ILogger;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.plugin.error.PluginAgentErrorInfo;

/**
 * Runs on the manager's thread pool after onDrmAgentFailed. It stores the error on the tracker and
 * then uses plain disassociate.
 */
class DRMAgentServiceManager$DRMAgentServiceListenerImpl$6
  extends WeakRunnable<DRMAgentServiceManager$DRMAgentServiceListenerImpl>
{
  private static int cursor = 0;
  private static final byte[] encodedText = { 20, -11, 99, 15, 17, -2, -42, 36, 41, 1, 12, 9, -81, 41, 30, 11, 6, -4, 2, -65, 44, 40, 8, -7, -2, 4, -66, 51, 31, 12, -11, 5, 8, -75, 36, 41, 1, 12, 9, 13, -80, 81, 10, -6, 3 };
  private static int phase = 1;
  private static int seed = 106;
  final PluginAgentErrorInfo errorInfo;
  final DRMAgentServiceManager$DRMAgentServiceListenerImpl listener;
  
  DRMAgentServiceManager$DRMAgentServiceListenerImpl$6(DRMAgentServiceManager$DRMAgentServiceListenerImpl listener, DRMAgentServiceManager$DRMAgentServiceListenerImpl target, PluginAgentErrorInfo errorInfo)
  {
    super(target);
    this.listener = listener;
    this.errorInfo = errorInfo;
  }
  
  // Rebuilds a string from the delta-encoded bytes in encodedText
  private static String decodeString(short indexSeed, int lengthSeed, byte valueSeed)
  {
    int value = 105 - valueSeed * 37;
    byte[] source = encodedText;
    // index is incremented before each read, so reading starts at indexSeed + 5. The length is
    // lengthSeed * 29 + 7, so 0 gives 7 bytes and 1 gives 36. The first byte is 105 - valueSeed *
    // 37.
    int index = indexSeed + 4;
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
      // Each following byte is the previous one plus the entry minus 3.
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
    byte b = (byte)-encodedText[9];
    byte b0 = (byte)encodedText[9];
    // The error is set on the tracker before the manager lookup. It is therefore kept even when
    // the manager is gone and no disassociation follows.
    tracker.setDisassociationError(builder.setErrorDescription(decodeString(b, b0, b0).intern()).build());
    DRMAgentServiceManager manager = (DRMAgentServiceManager)listenerImpl.managerRef.get();
    if (manager == null)
    {
      ILogger logger = CoreManager.aLog();
      String className = DRMAgentServiceManager.class.getSimpleName();
      // Both decode calls take their arguments from seed and encodedText[9]. Changing either one
      // moves the start, first byte and length of the decoded text.
      byte b1 = (byte)(seed & 0xB7);
      byte b2 = (byte)(encodedText[9] - 1);
      logger.w(className + decodeString(b1, b2, b2).intern());
      return;
    }
    manager.disassociate(listenerImpl.tracker);
  }
}

package com.ixletor.vstb;

/**
 * Implemented by BoundServiceConnection, which forwards both callbacks to a wrapped listener.
 */
public interface ServiceListener {

  /**
   * Called when the service is connected.
   *
   * @param service the connected {@link VstbService2}.
   */
  public void onServiceConnected(VstbService2 service);

  /**
   * Called when the service is disconnected.
   */
  public void onServiceDisconnected();
}

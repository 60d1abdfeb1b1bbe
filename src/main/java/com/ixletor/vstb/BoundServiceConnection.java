/*
 * Wraps a ServiceConnector so callers can bind to a VstbService2 and block until it connects,
 * while also forwarding connect and disconnect events to another ServiceListener. A bind sets the
 * bound flag and waits on a one-shot latch for at most getTimeoutSeconds() seconds. The connect
 * and disconnect callbacks clear that flag and count the latch down before notifying the wrapped
 * listener. Connect events reach the listener through a posted task on a thread pool, while
 * disconnect events are forwarded on the calling thread.
 */
package com.ixletor.vstb;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.WeakRunnable;
import com.ixletor.vstb.exposed.LibraryManager;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A {@link ServiceListener} that uses an internal {@link ServiceConnector}
 * to manage the service connection and forwards connection events to the
 * listener given to its constructor.
 */
public class BoundServiceConnection implements ServiceListener {
  /**
   * Source bytes for decodeString; several call sites also read their arguments from fixed entries
   * of this table.
   */
  private static final byte[] encodedStrings = {47, -24, -69, -43, 44, -78, 86, -6, -11, 8, 6, -9, 28, 9, 4, -75, 85, -4, -78, 72, -1, 16, -83, 55, -2, 2, -17, -33, 84, -13, 14, 5, -12, -5, 3, -68, 70, 18, -16, 10, -77, 66, 6, 15, -14, 14, -81, 67, 8, 6, -9, 6, 6, -6, 44, -78, 67, 8, 6, -9, -67, 84, 7, -10, -10, -54, -11, 73, -6, 19, -82, 85, -4, -78, 88, -21, 9, 12, -57, 55, -21, 9, 12, -57, 44, -78, 67, 8, 6, -9, -67, 84, -13, 14, 5, -12, -5, 3, 44, -78, 86, -6, -11, 8, 6, -9, -55, -11, 73, -6, 19, -82, 85, -4, -78, 88, -21, 9, 12, -57, 31, 16, 1, -10, 6, -6, -70, 55, -2, 2, -17, -33, 52, 19, 14, 5, -12, -5, 3, -68, 88, -13, 12, -11, -71, 45, 30, -6, 17, -16, 18, 8, -88, 52, 34, -18, 20, -14, -42, 40, 6, -9, -67, 52, 19, 14, 5, -12, -5, 3, -68, 52, 39, -10, -10, -66, 14, -12, 69, 12, -44, 40, 6, -9, -16, 19, 14, 5, -12, -5, 3, -68, 71, -4, 9, 4, -6, 0, 40, 6, -9, -67, 52, 19, 14, 5, -12, -5, 3, -68, 52, 39, -10, -10, -66, 14, -12, 79, 2, -78, 88, -21, 9, 12, -10, 6, -6, -70, 77, 4, -11, 9, -74, 77, -10, 20, -16, 6, 11, 18, -3, -4, 6, -6, -44, -25, 47, 34, -78, 45, 30, 11, 2, -14, 10, -8, 14, -81, 66, 20, 1, -18, 3, 6, -2, 0, -67, 85, -4, -78, 68, 13, 0, 1, -8, -1, 18, -4, 4, -55, -25, -1, 8, -88, 85, -4, -78, 86, -6, -11, 8, 6, -9, 6, 6, -6, -70, 69, 18, -2, -8, 6, -6, -70, 66, 3, 18, -10, 7, 0, -77, 80, 0, -6, 9, -5, 6, -6};
  private static int opCounter = 223;
  private static int rotIndex = 0;
  private static int rotSeed = 1;
  /**
   * May be null, in which case the callbacks log a warning instead of forwarding.
   */
  ServiceListener listener;
  private ServiceConnector connection;
  /**
   * Guards against a second wait: it is set when a wait begins and cleared by either callback
   * before the latch is released.
   */
  boolean bound;
  /**
   * Has a count of one and is never replaced, so once counted down every later await returns true
   * at once without waiting.
   */
  final CountDownLatch bindLatch;

  /**
   * Create & initialize a new listener.
   * @param listener1 The listener to notify.
   */
  public BoundServiceConnection(ServiceListener listener1) {
    listener = listener1;
    // The connector gets only a weak reference to this object, so holding the connector does not
    // keep this wrapper reachable.
    connection = new ServiceConnector(new WeakReference<ServiceListener>(this));
    bound = false;
    bindLatch = new CountDownLatch(1);
  }

  /**
   * Checks if service is bound.
   * See {@link ServiceConnector#isConnected()}.
   */
  public boolean isConnected() {
    return connection.isConnected();
  }

  /**
   * Gets the service kept by the {@link ServiceConnector}, first waiting for the
   * connection via {@link #awaitConnection()} if it is not connected yet.
   *
   * @return The service interface.
   * @throws IllegalStateException if no service is available.
   */
  public VstbService2 getService() throws IllegalStateException {
    if (!connection.isConnected()) {
      // The boolean result is ignored here; a failed or timed-out wait shows up below as a null
      // service.
      awaitConnection();
    }
    final String s = decodeString((byte) encodedStrings[154], 161, (byte) encodedStrings[145]) + LibraryManager.getInstance().getState();
    VstbService2 vstbService2 = connection.getService();
    // A null service means no connection arrived, so the method fails instead of returning null.
    if (vstbService2 == null) {
      throw new IllegalStateException(decodeString(37, 269, (byte) (encodedStrings[0] - 1)));
    }
    return vstbService2;
  }

  /**
   * Asks the connector to bind and reports whether that succeeded.
   */
  public boolean isReady() {
    decodeString((byte) encodedStrings[13], (short) (opCounter & 0x3e5), (byte) (encodedStrings[0] + 1));
    return connection.bind();
  }

  /**
   * Binds through {@link #isReady()} and then blocks until the connection is available
   * or the timeout of {@link #getTimeoutSeconds()} elapses.
   * @return true if the connection was signalled before the timeout.
   */
  public boolean awaitConnection() {
    boolean connected = false;
    decodeString((byte) encodedStrings[156], (short) (opCounter + 4), (byte) (encodedStrings[0] + 1));
    // A wait is already in progress, so this call logs an error and returns false without binding
    // again.
    if (bound) {
      CoreManager.aLog().e(decodeString((byte) (encodedStrings[154] + 1), (short) -encodedStrings[22], 50));
    } else {
      rotIndex = (rotSeed + 79) % 128;
      // If the connector refuses to bind, an error is logged and false is returned, and bound
      // stays false.
      if (!isReady()) {
        byte b = (byte) encodedStrings[154];
        short s1 = (short) (b | 0x58);
        CoreManager.aLog().e(decodeString(b, s1, (byte) (s1 & 0xb7)));
      } else {
        bound = true;
        try {
          // Returns true when a callback counts the latch down, or false after 30 seconds with no
          // callback.
          connected = bindLatch.await(getTimeoutSeconds(), TimeUnit.SECONDS);
          decodeString((byte) encodedStrings[197], (short) ((byte) encodedStrings[197] | 202), (byte) (encodedStrings[132] - 1));
        } catch (InterruptedException ex) {
          throw new RuntimeException(ex);
        }
      }
    }
    return connected;
  }

  /**
   * Triggers the connector without waiting for the connection.
   */
  public boolean bind() {
    decodeString((byte) encodedStrings[34], 277, (byte) (encodedStrings[0] + 1));
    return this.connection.bind();
  }

  /**
   * Releases the connector's binding.
   */
  public void unbind() {
    this.connection.unbind();
  }

  /**
   * True while a bind waits for its connection.
   */
  public boolean isBound() {
    return bound;
  }

  /**
   * Works like awaitConnection but ignores the result of bind() and returns nothing, so callers
   * cannot tell a timeout from a connection.
   */
  public void bindAndWait() {
    byte b = (byte) encodedStrings[148];
    short s = (short) (b | 166);
    decodeString(b, s, (byte) (s & 120));
    if (bound) {
      CoreManager.aLog().e(decodeString((byte) (encodedStrings[120] + 1), (short) encodedStrings[197], (byte) encodedStrings[197]));
      return;
    }
    bind();
    // Set even when bind() returned false, so the latch wait below then runs until the timeout
    // unless a callback arrives.
    bound = true;
    try {
      bindLatch.await(getTimeoutSeconds(), TimeUnit.SECONDS);
    } catch (InterruptedException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Notifies the listener from a background worker thread.
   */
  @Override
  public void onServiceConnected(final VstbService2 service) {
    // The service is captured in the task, and the listener is called on a pool thread rather than
    // the connector's calling thread.
    CoreManager.aCore().getNoWaitThreadPool().post(new WeakRunnable<BoundServiceConnection>(this) {
      private static final byte[] encodedStrings = {104, -47, -40, 5, 9, 16, -5, -6, 4, -8, -46, -27, 45, 32, -80, 43, 28, 9, 0, -16, 8, -10, 12, -83, 64, 18, -1, -20, 1, 4, -4, -2, -69, 83, -6, -80, 66, 11, -2, -1, -10, -3, 16, -6, 2, -57, -27};
      private static int opCounter = 175;
      private static int rotSeed = 0;
      private static int rotIndex = 1;

      @Override
      protected void safeRun(BoundServiceConnection target) {
        // Hands the target supplied by WeakRunnable to onConnected, which checks it for null
        // before doing anything.
        onConnected(target);
      }

      protected void onConnected(BoundServiceConnection boundServiceConnection) {
        if (boundServiceConnection != null) {

          // The latch is released only if a wait is pending, which wakes awaitConnection or
          // bindAndWait.
          if (boundServiceConnection.bound) {
            boundServiceConnection.bound = false;
            boundServiceConnection.bindLatch.countDown();
          }
          if (boundServiceConnection.listener != null) {
            rotIndex = (rotSeed + 65) % 128;
            if (((rotSeed + 65) % 128) % 2 == 0) {
              ;
            }
            boundServiceConnection.listener.onServiceConnected(service);
          } else {
            // Appends this anonymous task, not the outer connection, to the warning.
            CoreManager.aLog().w(decodeString((byte) encodedStrings[18], (byte) encodedStrings[18], (byte) encodedStrings[18]).intern() + this);
          }
        }
      }

      // Fills lengthBase*2+44 bytes, starting from 87-2*valueBase and adding data[index]+1 per
      // step from index indexBase*3+4; for example, lengthBase 3 yields 50 chars.
      private static String decodeString(short indexBase, int lengthBase, byte valueBase) {
        int value = 87 - (valueBase * 2);
        byte[] data = encodedStrings;
        byte[] out = new byte[(lengthBase * 2) + 44];
        int pos = 0;
        int index = (indexBase * 3) + 4;
        if (data == null) {
          rotIndex = (rotSeed + 87) % 128;
          value = index + value + 1;
          index++;
        }
        while (true) {
          int next = pos + 1;
          out[pos] = (byte) value;
          if (next == out.length) {
            return new String(out, 0);
          }
          value += data[index] + 1;
          index++;
          pos = next;
        }
      }
    });
  }

  @Override
  public void onServiceDisconnected() {
    // A disconnect also releases a pending wait, so the waiter wakes instead of running until the
    // timeout.
    if (this.bound) {
      this.bound = false;
      this.bindLatch.countDown();
      rotSeed = (rotIndex + 81) % 128;
      if (((rotIndex + 81) % 128) % 2 == 0) {
        ;
      }
    }
    if (this.listener != null) {
      this.listener.onServiceDisconnected();
    } else {
      // The warning has this wrapper appended to it.
      CoreManager.aLog().w(decodeString((byte) (encodedStrings[172] - 1), (short) -encodedStrings[3], (byte) (opCounter & 61)) + this);
    }
  }

  /**
   * Used as the latch timeout, in seconds, by both waiting methods.
   */
  public int getTimeoutSeconds() {
    return 30;
  }

  /**
   * Fills lengthBase+6 bytes, starting at 116-valueBase and adding data[index]-1 per step, with
   * index beginning at 281-indexBase; each byte becomes a char from 0 to 255 through the hibyte-0
   * String constructor, and the result is interned.
   */
  private static String decodeString(int lengthBase, int indexBase, int valueBase) {
    byte[] data = encodedStrings;
    byte[] out = new byte[lengthBase + 6];
    int index = 280 - indexBase;
    int value = 116 - valueBase;
    int pos = 0;
    int last = out.length - 1;
    if (data == null) {
      rotIndex = (rotSeed + 67) % 128;
      value = last + index - 1;
      rotIndex = (rotSeed + 23) % 128;
    }
    while (true) {
      index++;
      out[pos] = (byte) value;
      int next = pos + 1;
      if (pos == last) {
        return new String(out, 0).intern();
      }
      value = data[index] + value - 1;
      rotIndex = (rotSeed + 23) % 128;
      pos = next;
    }
  }
}

/*
 * Waits for an asynchronous task to finish and then publishes the manager's download queue through
 * a shared AtomicReference. Success and error both store downloadQueue and call notify on the
 * reference, so a thread waiting on that object's monitor wakes either way. The error path first
 * logs a decoded message followed by the error info.
 */
package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.concurrent.FutureListener;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.core.config.exposed.logging.ILogger;

import java.util.concurrent.atomic.AtomicReference;

class MediaDownloadManagerImpl$4
  implements FutureListener<Void>
{
  private static final byte[] ENCODED = {65, 80, -70, -61, -23, -4, 1, 11, 5, 72, -80, 9, 83, -83, 18, -3, 15, 73, -61, -7,
      4, 80, -64, 7, -15, 23, 69, -64, -13, 20, 73, -80, 9, 83};
  private static int cipherSeed = 121;
  
  @Override
  public void onSuccess( Object sourceObject, Void taskResult )
    throws Exception
  {
    // notify needs the reference's monitor to be held, or it throws IllegalMonitorStateException;
    // set runs inside the same block so the woken thread sees the queue.
    synchronized (resultReference)
    {
      resultReference.set(manager.downloadQueue);
      // Wakes only one thread waiting on this reference.
      resultReference.notify();
    }
  }

  @Override
  public void onError( Object sourceObject, ErrorInfo errorInfo )
  {
    ILogger logger = CoreManager.aLog();
    byte key = (byte) ( ENCODED[6] - 1 );
    logger.e( decode( key, key, key ).intern() + errorInfo );

    synchronized ( resultReference )
    {
      // The error path still publishes the queue, so a thread waiting on this reference is woken
      // as on success.
      resultReference.set( manager.downloadQueue );
      resultReference.notify();
    }
  }
  final MediaDownloadManagerImpl manager;
  final AtomicReference resultReference;

  MediaDownloadManagerImpl$4( MediaDownloadManagerImpl mdmi, AtomicReference atomicreference )
  {
    super();
    this.manager = mdmi;
    this.resultReference = atomicreference;

  }

  // Rebuilds an obfuscated string from the ENCODED table.
  private static String decode( short lengthKey, int valueKey, short indexKey )
  {
    byte[] data = ENCODED;
    // Reading starts at table index indexKey*2+4 and moves up by one for each output byte.
    int index = indexKey * 2 + 4;
    // Output length, e.g. lengthKey 2 gives 2*4+31 = 39 bytes.
    int length = lengthKey * 4 + 31;
    int value = valueKey * 2 + 70;
    byte[] out = new byte[length];
    int last = length - 1;
    int position;
    if ( data == null )
    {
      position = 0;
      value = -index + last + 4;
      index++;
    }
    else
    {
      position = 0;
    }
    while ( true )
    {
      out[position] = (byte) value;
      if ( position == last )
      {
        // Each byte becomes one char with 0 as its high byte.
        return new String( out, 0 );
      }
      position++;
      // Each byte is the previous one minus the table byte plus 4, cut to 8 bits by the cast
      // above.
      value = -data[index] + value + 4;
      index++;
    }
  }
}

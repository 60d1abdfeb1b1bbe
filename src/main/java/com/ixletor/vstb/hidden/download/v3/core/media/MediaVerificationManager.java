/*
 * Coordinates media verification runs. Library startup and stop, storage changes, a fixed-rate
 * timer and manual requests each lead to a MediaVerificationProcess created on a serial thread
 * pool. Process results come back through processListener, which either starts a
 * MediaVerificationHandler or handles the error. Handler results come back through handlerListener
 * to the listener set with setListener. The running flag gates new runs, so start must precede
 * requestMediaVerification; cancel tears down the timer, the live process and registered listeners
 * on the pool while the caller waits.
 */
package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.concurrent.SerialThreadPool;
import com.ixletor.vstb.PreferenceStore;
import com.ixletor.vstb.exposed.LibraryConfiguration;
import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.exposed.storage.FileStorageManager;
import com.ixletor.vstb.plugin.process.plugin.mediaverification.MediaVerificationProcess;
import com.ixletor.vstb.plugin.process.plugin.mediaverification.MediaVerificationProcess;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class MediaVerificationManager
{
    /**
     * Written on the serial pool by startVerification; taken, cleared and cancelled by cancel's
     * cleanup task.
     */
    MediaVerificationProcess process;
    /**
     * Handler for the latest error-free process response, set by the process listener.
     */
    MediaVerificationHandler handler;
    MediaVerificationManager$MediaVerificationManagerListener listener;
    MediaVerificationManager$MediaVerificationFileStorageListener fileStorageListener;
    MediaVerificationManager$MediaVerificationLibraryManagerListener libraryManagerListener;
    /**
     * Non-null while a NetworkStateListener waits for connectivity; this stops a second one from
     * being registered.
     */
    MediaVerificationManager$NetworkStateListener networkStateListener;
    /**
     * Fixed-rate timer task, read and replaced under this object's monitor by
     * scheduleVerificationInterval and by cancel's cleanup.
     */
    ScheduledFuture<?> intervalFuture;
    /**
     * Set by start and cleared by cancel; startVerification, requestMediaVerification and
     * NetworkStateListener check it before starting work.
     */
    final AtomicBoolean running = new AtomicBoolean(false);
    final SerialThreadPool serialThreadPool;
    /**
     * Created once per manager and reused for every process, so callbacks from any run reach the
     * same listener objects.
     */
    final MediaVerificationManager$InternalMediaVerificationProcessListener processListener = new MediaVerificationManager$InternalMediaVerificationProcessListener(this);
    final MediaVerificationManager$InternalMediaVerificationHandlerListener handlerListener = new MediaVerificationManager$InternalMediaVerificationHandlerListener(this);
    
    public MediaVerificationManager()
    {
        super();
        serialThreadPool = CoreManager.aCore().newSerialThreadPool();
    }
    
    public void setListener(MediaVerificationManager$MediaVerificationManagerListener listener)
    {
        this.listener = listener;
    }
    
    public void start()
    {
        // Any earlier run is torn down first, so listeners and the timer are not registered twice.
        cancel();
        
        running.set(true);
        
        fileStorageListener = new MediaVerificationManager$MediaVerificationFileStorageListener(this);
        libraryManagerListener = new MediaVerificationManager$MediaVerificationLibraryManagerListener(this);
        
        FileStorageManager fileStorageManager = LibraryManager.getInstance().getFileStorageManager();
        if (fileStorageManager != null)
        {
            fileStorageManager.addListener(fileStorageListener);
            LibraryManager.getInstance().getLibraryListenerModel().addListener(libraryManagerListener);
            scheduleVerificationInterval();
        }
        else
        {
            // Without a storage manager only a warning is logged, and storage events will not
            // trigger verification; the library listener and the timer are still set up.
            CoreManager.aLog().w(FileStorageManager.class.getSimpleName() + decodeString((byte) 37, (byte) (xorKey & 0x15c), encodedData[95]).intern());
            LibraryManager.getInstance().getLibraryListenerModel().addListener(libraryManagerListener);
            scheduleVerificationInterval();
        }
    }
    
    public void cancel()
    {
        // Serves as both result slot and monitor: the caller waits on it until the cleanup task
        // sets it.
        final AtomicReference<SerialThreadPool> result = new AtomicReference<SerialThreadPool>();
        
        // Cleared first, so triggers that arrive during teardown are ignored by startVerification.
        running.set(false);
        
        serialThreadPool.shutdown();
        serialThreadPool.submit(new Runnable()
        {
            private final MediaVerificationManager manager = MediaVerificationManager.this;
            
            @Override
            public void run()
            {
                ScheduledFuture<?> future;
                // Taken and cleared under the same monitor that scheduleVerificationInterval
                // holds, so the two never update the field at once.
                synchronized (manager)
                {
                    future = manager.intervalFuture;
                    manager.intervalFuture = null;
                }
                if (future != null)
                    future.cancel(true);
                
                MediaVerificationProcess process = manager.process;
                // Detached before cancelling, so a repeated cancel finds null and does not cancel
                // the same process twice.
                manager.process = null;
                if (process != null)
                    process.cancel();
                
                MediaVerificationManager$MediaVerificationFileStorageListener fileStorageListener = manager.fileStorageListener;
                MediaVerificationManager$MediaVerificationLibraryManagerListener libraryManagerListener = manager.libraryManagerListener;
                
                // Cleared before removal, so a repeated cancel skips removal of listeners that are
                // already gone.
                manager.fileStorageListener = null;
                manager.libraryManagerListener = null;
                
                if (fileStorageListener != null)
                {
                    FileStorageManager fileStorageManager = LibraryManager.getInstance().getFileStorageManager();
                    if (fileStorageManager != null)
                    {
                        fileStorageManager.removeListener(fileStorageListener);
                    }
                    else
                    {
                        // If the storage manager is gone by now the listener cannot be removed,
                        // and only a warning is logged.
                        CoreManager.aLog().w(FileStorageManager.class.getSimpleName() + decodeCleanupString().intern());
                    }
                }
                if (libraryManagerListener != null)
                {
                    LibraryManager.getInstance().getLibraryListenerModel().removeListener(libraryManagerListener);
                }
                
                synchronized (result)
                {
                    result.set(manager.serialThreadPool);
                    // notify wakes the waiting caller below, and any non-null value ends its wait
                    // loop.
                    result.notify();
                }
            }
        });
        
        synchronized (result)
        {
            try
            {
                // Looping on the value covers spurious wakeups, and also covers a task that
                // finished before the caller began waiting, because the value is then already set.
                while (result.get() == null)
                    result.wait();
            }
            catch (InterruptedException e)
            {
                // On interrupt the wait is abandoned and only logged, so cleanup may still be
                // running when cancel returns.
                CoreManager.aLog().e(decodeString((byte) 31, (short) 87, encodedData[29]).intern() + e);
            }
        }
    }
    
    private synchronized void scheduleVerificationInterval()
    {
        if (intervalFuture != null)
        {
            // The previous timer is stopped first, so each call restarts the period from now
            // instead of adding a second timer.
            intervalFuture.cancel(true);
        }
        
        Long config = LibraryManager.getInstance().getConfiguration().getRuntimeParameterLong(LibraryConfiguration.RuntimeKey.DOWNLOAD_MEDIA_VERIFICATION_INTERVAL_MS);
        long interval = config == null ? 0 : config;
        
        // A missing or non-positive interval leaves no timer. For example, 3600000 ms first fires
        // one hour from now and then every hour.
        if (interval > 0)
        {
            intervalFuture = CoreManager.aCore().getScheduledThreadPool().scheduleAtFixedRate(new MediaVerificationManager$StartMediaVerificationRunnable(this,
                MediaVerificationProcess.RequestType.REQUEST_TYPE_INTERVAL), interval, interval, TimeUnit.MILLISECONDS);
        }
    }
    
    protected final void startVerification(final MediaVerificationProcess.RequestType type)
    {
        // The check runs on the calling thread, and the submitted task does not check again.
        if (running.get() == false)
        {
            return;
        }
        
        serialThreadPool.submit(new Runnable()
        {
            private final MediaVerificationManager manager = MediaVerificationManager.this;
            private final MediaVerificationProcess.RequestType requestType = type;
            
            @Override
            public void run()
            {
                // Create the process and start listening to it.
                MediaVerificationProcess mediaVerificationProcess = LibraryManager.getInstance().getPluginManager().getProcessFactory().getMediaVerificationProcess(
                    this.requestType, this.manager.processListener);
                // Stored before initiateProcess so cancel can find a process that is still
                // running; any earlier reference is overwritten.
                this.manager.process = mediaVerificationProcess;
                mediaVerificationProcess.initiateProcess();
            }
        });
    }
    
    /**
     * Returns the time in milliseconds when the last media verification finished. Returns 0 when no time has been stored.
     */
    protected long getMediaVerificationTimestampMs()
    {
        // Reads the value that InternalMediaVerificationHandlerListener writes each time a
        // verification finishes.
        Long time = new PreferenceStore().getLongValue();
        return time != null ? time : 0;
    }
    
    public void requestMediaVerification()
    {
        // The timer is restarted before the running check, so each manual request moves the next
        // interval run one full period out, even when the call then throws.
        scheduleVerificationInterval();
        
        if (!running.get())
        {
            // Calling this before start, or after cancel, throws a RuntimeException.
            throw new RuntimeException(decodeString(encodedData[29], encodedData[39], encodedData[5]).intern());
        }
        
        // Initiate the request on internal thread.
        startVerification(MediaVerificationProcess.RequestType.REQUEST_TYPE_MANUAL);
    }
    
    private static final byte[] encodedData = { 49, -121, -18, 61, -23, 2, -4, 9, 66, -85, 18, -12, 10, 4, -2, 7, 3, -18, 12, -5, 2, 79, -66, -11,
            -5, 10, 9, 69, -77, 0, -4, 85, -65, -2, 70, -82, 0, 20, -16, -1, 16, 2, 69, -65, -2, 3, 3, -19, 3, 15, 70, -72, -10, 85, -71, 8, -17, 84, -77,
            0, -4, 85, -66, 3, -10, 1, 8, 2, 69, -83, 13, 4, 70, -76, 9, -14, 13, -6, 12, 69, -82, 0, 20, -16, -1, -72, -9, 84, -77, -6, 10, 1, -20, -12, 2,
            17, -10, -7, 10, 79, -36, -50, 22, -1, -10, -3, 12, -5, 2, 53, 27, };
    
    private static int xorKey = 242;
    private static int rotationState = 0;
    private static int rotationCounter = 1;
    
    private static final byte[] cleanupEncodedData = { 123, -67, 108, 51, 75, 12, -81, 80, 9, -7, 2 };
    
    private static int cleanupRotationState = 0;
    private static int cleanupRotationCounter = 1;
    
    // Decodes an obfuscated string from encodedData.
    private static String decodeString(byte lengthKey, short offsetKey, byte valueKey) {
        byte[] data = MediaVerificationManager.encodedData;
        // The output has 82 - 2 * lengthKey bytes. The first byte is 83 - 3 * valueKey, and table
        // reads start at index offsetKey + 5.
        int length = 82 - lengthKey * 2;
        int value = 83 - valueKey * 3;
        int next = offsetKey + 4;
        byte[] result = new byte[length];
        int lastIndex = length - 1;
        decoding: {
            int outIndex;
            int dataIndex;
            if (data == null) {
                outIndex = 0;
                dataIndex = next;
                value = lastIndex;
            } else {
                dataIndex = next;
                dataIndex++;
                result[0] = (byte) value;
                outIndex = 1;
                if (lastIndex == 0) {
                    break decoding;
                }
                next = data[dataIndex];
            }
            while (true) {
                // Each further byte is the previous byte minus the current table entry plus one.
                value = -next + value + 1;
                int counter = MediaVerificationManager.rotationState + 37;
                MediaVerificationManager.rotationCounter = counter % 128;
                dataIndex++;
                int index = outIndex;
                result[index] = (byte) value;
                outIndex = index + 1;
                if (index == lastIndex) {
                    break;
                }
                next = data[dataIndex];
            }
        }
        // With high byte 0, this String constructor maps each byte to one char in the range 0 to
        // 255.
        return new String(result, 0);
    }
    
    // Decodes the obfuscated string in cleanupEncodedData.
    private static String decodeCleanupString() {
        byte[] data = MediaVerificationManager.cleanupEncodedData;
        // Always yields 8 chars. The first is 32, and each later one adds an entry of
        // cleanupEncodedData, read from index 4 through 10, less 2.
        byte[] result = new byte[8];
        int value;
        int dataIndex = 4;
        int position = 0;
        if (data == null) {
            dataIndex++;
            value = 4 + 32 - 2;
        } else {
            value = 32;
        }
        while (true) {
            result[position] = (byte) value;
            if (position == 7) {
                return new String(result, 0);
            }
            byte next = data[dataIndex];
            position++;
            dataIndex++;
            value = next + value - 2;
            int counter = MediaVerificationManager.cleanupRotationState + 45;
            MediaVerificationManager.cleanupRotationCounter = counter % 128;
        }
    }
    
}

/*
 * Reacts to file storage events on behalf of a media download manager held only through a weak
 * reference. Low device storage stops that manager's download queue if the manager is still
 * reachable, while storage type changes and unmounts do nothing. On mount, a state loop builds
 * bytes from STRING_DATA into a local array and returns nothing. The two static flow counters are
 * shared by all instances and change on each pass of that loop.
 */
package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManager;
import com.ixletor.vstb.exposed.storage.FileStorageManager$FileStorageListener;
import com.ixletor.vstb.exposed.storage.FileStorageManager$StorageType;

import java.lang.ref.WeakReference;

class FileStorageManagerListenerImpl implements FileStorageManager$FileStorageListener
    {
    /**
     * flowCounter and flowIndex feed each other in the mount loop: each step adds 43 or 71 and
     * reduces mod 128, and the parity of the sum picks which branch runs.
     */
    private static int flowCounter = 0;
    private static int flowIndex = 1;
    private static final byte[] STRING_DATA = {26, -51, -106, 50, -27, -2, -8, 5, 62, -38, -33, -20, 11, 65, -48, -37, -9, 4,
            -9, 12, -2, 65, -16, 10, -54, -19, -1, -16, -3, 2, -8, 4, 68, -48, -27, -2, -8, 5, 62, -44, -46, 12, -11,
            -9, 80, -73, -12, -6, 79, -80, 1, -13, -3, 7, -8, 4, 68, -70, -15, -2, -9, 12, -12, -9};
    private static int stringSeed = 118;
    /**
     * A weak reference lets the manager be collected while this listener is still registered,
     * which is why onDeviceStorageLow checks get() for null.
     */
    private WeakReference<MediaDownloadManager> managerReference;

    /**
     * The byte argument is never read; it only gives this package-visible constructor a signature
     * different from the private one it delegates to.
     */
    FileStorageManagerListenerImpl(WeakReference reference, byte unused)
        {
        this(reference);
        }

    private FileStorageManagerListenerImpl(WeakReference<MediaDownloadManager> reference)
        {
        managerReference = reference;
        }

    /**
     * Storage type changes need no action from the download manager here.
     */
    @Override
    public void onStorageTypeChanged(FileStorageManager$StorageType newStorageType)
        {
        }

    /**
     * Decodes an obfuscated string from {@link #STRING_DATA}; the result is discarded.
     */
    @Override
    public void onExternalStorageMounted()
        {
        byte base = (byte) (STRING_DATA[50] - 1);
        byte baseCopy = (byte) base;
        byte[] data = STRING_DATA;
        // All three starting values come from one table entry: key = 3 - 4*base, the first byte is
        // 3*base + 77, and the output length is 61 - 4*base.
        int key = 3 - base * 4;
        int current = baseCopy * 3 + 77;
        int length = 61 - (byte) baseCopy * 4;
        int position = 0;
        byte[] output = new byte[length];
        int index = 0;
        int writeNext;
        // STRING_DATA is a non-null static final array, so the else branch always runs and the
        // loop starts by writing the first byte.
        if (data == null)
            {
            index = key;
            writeNext = 0;
            }
        else
            {
            writeNext = 1;
            }
        // Each round writes current, reads the table entry just after the old key position, and
        // sets the next byte to the written byte minus that entry minus 3. Both parity paths below
        // perform this same step, so the counters change only which copy runs, not the bytes
        // produced.
        outer: while (true)
            {
            int previousKey = 0;
            int readNext;
            if (writeNext != 0)
                {
                int nextPosition = position + 1;
                output[position] = (byte) current;
                if (nextPosition == length)
                    {
                    // The loop ends once length bytes have been stored.
                    return;
                    }
                position = nextPosition;
                previousKey = key;
                key = current;
                readNext = 1;
                }
            else
                {
                current = -current + key - 3;
                key = index;
                readNext = 0;
                }
            inner: while (true)
                {
                if (readNext != 0)
                    {
                    index = previousKey + 1;
                    current = data[index];
                    int flow = flowCounter + 43;
                    flowIndex = flow % 128;
                    int target = 0;
                    int jump;
                    // An odd sum goes through target 1, which sets writeNext to 0 and re-enters
                    // outer, so the transform at the else branch there runs. An even sum applies
                    // the same transform at case 38.
                    if (flow % 2 != 0)
                        {
                        jump = 0;
                        }
                    else
                        {
                        target = 38;
                        jump = 1;
                        }
                    while (true)
                        {
                        if (jump != 0)
                            {
                            switch (target)
                                {
                                case 1:
                                    writeNext = 0;
                                    continue outer;
                                case 38:
                                    current = -current + key - 3;
                                    key = index;
                                    readNext = 0;
                                    continue inner;
                                default:
                                    jump = 0;
                                    continue;
                                }
                            }
                        target = 1;
                        jump = 1;
                        }
                    }
                int flow = flowIndex + 71;
                flowCounter = flow % 128;
                int target = 0;
                int jump;
                // Either parity leads to a write: an even sum goes through case 62 and the write
                // at the top of outer, and an odd sum writes in case 97.
                if (flow % 2 == 0)
                    {
                    jump = 0;
                    }
                else
                    {
                    target = 97;
                    jump = 1;
                    }
                while (true)
                    {
                    if (jump != 0)
                        {
                        switch (target)
                            {
                            case 62:
                                writeNext = 1;
                                continue outer;
                            case 97:
                                {
                                int nextPosition = position + 1;
                                output[position] = (byte) current;
                                if (nextPosition != length)
                                    {
                                    position = nextPosition;
                                    previousKey = key;
                                    key = current;
                                    readNext = 1;
                                    continue inner;
                                    }
                                return;
                                }
                            default:
                                jump = 0;
                                continue;
                            }
                        }
                    target = 62;
                    jump = 1;
                    }
                }
            }
        }

    /**
     * Unmounting external storage triggers no action here.
     */
    @Override
    public void onExternalStorageUnmounted()
        {
        }

    @Override
    public void onDeviceStorageLow()
        {
        // The manager may already have been collected, and in that case the event is ignored.
        MediaDownloadManager mediaDownloadManager = managerReference.get();
        if (mediaDownloadManager != null)
            {
            // No completion listener is passed, so nothing is told when the queue has stopped.
            mediaDownloadManager.stopDownloadQueue(null);
            }
        }
    }

/*
 * Static helpers that read the DRM type and media format from a MediaItem's container descriptor,
 * and decide from a DRM type whether content is protected. Missing descriptors or DRM descriptions
 * fall back to UNKNOWN instead of failing. A null item or null DRM type is rejected with
 * IllegalArgumentException, whose message decodeText builds from the byte table.
 */
package com.ixletor.vstb.hidden.model.media;

import com.ixletor.vstb.exposed.model.media.MediaContainerDescriptor;
import com.ixletor.vstb.exposed.model.media.MediaFormat;
import com.ixletor.vstb.exposed.model.media.MediaItem;
import com.ixletor.vstb.exposed.model.media.drm.DRMDescription;
import com.ixletor.vstb.exposed.model.media.drm.DRMType;

public final class MediaItemUtil
{
    /**
     * The private constructor blocks instantiation, since every member is static.
     */
    private MediaItemUtil()
    {
    }

    public static DRMType extractDRMType(final MediaItem item)
    {
        // Checked first, so a null item fails with IllegalArgumentException before any getter is
        // called on it.
        requireItem(item);
        // UNKNOWN stays the result when either the container or its DRM description is absent.
        DRMType drmType = DRMType.UNKNOWN;
        MediaContainerDescriptor container = item.getMediaContainerDescriptor();
        if (container != null)
        {
            DRMDescription drmDescription = container.getDrmDescription();
            if (drmDescription != null)
            {
                drmType = drmDescription.getType();
            }
        }
        return drmType;
    }

    public static MediaFormat extractMediaFormat(final MediaItem item)
    {
        requireItem(item);
        // Unlike extractDRMType there is only one level to check: the container descriptor itself.
        MediaFormat mediaFormat = MediaFormat.UNKNOWN;
        MediaContainerDescriptor containerDescriptor = item.getMediaContainerDescriptor();
        if (containerDescriptor != null)
        {
            mediaFormat = containerDescriptor.getMediaFormat();
        }
        return mediaFormat;
    }

    public static boolean extractIsProtected(final DRMType drmType)
    {
        if (drmType != null)
        {
            // Every non-null type except NONE counts as protected, so UNKNOWN returns true.
            if (drmType != DRMType.NONE)
            {
                seedC = (seedB + 99) % 128;
                return true;
            }
            return false;
        }
        // A null type is rejected rather than being treated as unprotected.
        throw new IllegalArgumentException(decodeText(scrambledBytes[25], scrambledBytes[5], scrambledBytes[5]).intern());
    }

    private static void requireItem(final MediaItem item)
    {
        if (item == null)
        {
            throw new IllegalArgumentException(decodeText(scrambledBytes[5], scrambledBytes[25], scrambledBytes[5]).intern());
        }
    }

    /*
     * scrambling
     */
    private static int seedA = 9;
    private static int seedB = 0;
    private static int seedC = 1;
    /**
     * decodeText reads a contiguous run of this table, starting at 4 + 35 * offsetKey.
     */
    private static final byte[] scrambledBytes = { 47, -24, -69, -43, 37, 0, 10, -10, -2, 4, 2, -65, 48, 27, 2, 8, -5, -62, 44, 46, -12, 11, -74, 80, 11, 1, 4, -81, 81, 4, 8, -81,
            69, 6, -66, 81, 10, -6, 3, 37, 0, 10, -10, -2, 4, 2, -65, 39, 17, -2, -42, 55, 40, -6, -8, -66, 80, 11, 1, 4, -81, 81, 4, 8, -81, 69, 6, -66, 81, 10, -6, 3 };

    /**
     * Rebuilds a scrambled literal: each character is derived from the previous one
     * and the next entry of the scrambled table.
     */
    private static String decodeText(byte offsetKey, int lengthKey, short startKey)
    {
        byte[] table = scrambledBytes;
        // Worked example: lengthKey 1 gives 36 characters, and offsetKey 1 starts the read at
        // index 39.
        int length = 34 + (lengthKey * 2);
        int value = 80 - (startKey << 2);
        int index = 4 + (offsetKey * 35);
        byte[] result = new byte[length];
        int last = length - 1;
        if (table == null)
        {
            value = last + index - 3;
            index++;
        }
        // The loop reads length - 1 table entries from index. If the table is shorter, it throws
        // ArrayIndexOutOfBoundsException.
        for (int position = 0;; position++)
        {
            result[position] = (byte) value;
            if (position == last)
            {
                // This String constructor sets the high byte of each char to 0, so every stored
                // byte maps to a char from 0 to 255.
                return new String(result, 0);
            }
            // value is an int, but each store is cast to byte, so sums outside the byte range
            // wrap.
            value += table[index++] - 3;
        }
    }
}

/*
 * Decides whether a File may serve as a writable storage directory. It must be a directory that
 * exists, can be written to and is not hidden, and its canonical form must equal its absolute
 * form. Any exception raised during these checks is logged, and the file is rejected.
 */
package com.ixletor.vstb;

import com.ixletor.core.config.exposed.CoreManager;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts only existing, writable, non-hidden directories whose canonical path
 * equals their absolute path.
 */
class WritableFileFilter
    implements FileFilter
{
    private final DefaultFileStorageManager owner;

    WritableFileFilter(final DefaultFileStorageManager storageManager) {
        owner = storageManager;
    }

    // ================================================================================================================
    // PUBLIC/PROTECTED METHODS
    // ================================================================================================================
    @Override
    public boolean accept(final File file) {
        try {
            // All checks must pass, so their order does not change the result; each failure
            // returns false at once.
            if (!file.isDirectory()) {
                return false;
            }
            if (!file.exists()) {
                return false;
            }
            if (!file.canWrite()) {
                return false;
            }
            if (file.isHidden()) {
                return false;
            }
            // getCanonicalFile may throw IOException, which is why the checks sit inside the try
            // block.
            File canonicalPath = file.getCanonicalFile();
            File absolutePath = file.getAbsoluteFile();
            // File.equals compares path strings, so a symbolic link anywhere on the path, or a .
            // or .. segment, makes the two forms differ and rejects the file.
            if (!canonicalPath.equals(absolutePath)) {
                return false;
            }
            return true;
        } catch (Exception e) {
            // Errors such as IOException or SecurityException end here; the message puts the file
            // and the exception between two decoded fragments, and the method then returns false.
            byte[] table = encodedBytes;
            byte selector = (byte) table[5];
            CoreManager.aLog().e(decodeString(selector, (byte) selector, (byte) table[27]).intern() + file + decodeString(table[27], (byte) table[27], (byte) table[5]).intern() + e);
        }
        return false;
    }

    private static final byte[] encodedBytes = new byte[]{91, 74, -45, 124, -44, 1, 4, -2, 83, -82, 15, -14, 1, 12, -4, 8, 72, -68, -18, 5,
            16, -12, 5, 14, -10, 77, -82, 0, 6, -2, 18, -5, 3, 70, -79, 16, -18, 13, 73, -67, -16, 17, 70, -83, 6, 80};

    // Each following character is derived from the previous one and the next table entry.
    final private static String decodeString(int offsetKey, byte lengthKey, byte valueKey) {
        // Here index is advanced before the end check, so the first table entry read is the one
        // after the start. Each step subtracts that entry and adds one, unlike the
        // subtract-and-decrement of the receiver's decoder.
        int index = 38 - (offsetKey * 35);
        int length = (28 * lengthKey) + 8;
        int value = 69 - (37 * valueKey);
        byte[] result = new byte[length];
        int last = length - 1;
        int position = 0;
        while (true) {
            result[position] = (byte) value;
            index++;
            if (position == last) {
                break;
            }
            position++;
            value = value - encodedBytes[index] + 1;
        }
        return new String(result, 0);
    }
}

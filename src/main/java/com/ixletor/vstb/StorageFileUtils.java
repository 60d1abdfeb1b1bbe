/*
 * Static file helpers: path joining and normalization, recursive delete, size lookup with logging,
 * and recursive search by name suffix. deleteRecursively and deleteContents call each other to
 * remove a tree depth-first, keeping the last failure. Error and log texts are built at run time
 * by decodeString from stringTable, which the static initializer fills before any method can run.
 */
package com.ixletor.vstb;

import com.ixletor.core.config.exposed.CoreManager;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * Provides operation on files
 * 
 */
public class StorageFileUtils
{
    /**
     * Platform separator, so joined paths use '\' on Windows and '/' elsewhere.
     */
    private final static char m_separator = File.separatorChar;

    private static byte[] stringTable;

    public static String addTrailingSeparator(String value)
    {
        // A null value throws NullPointerException here.
        if (!value.endsWith(String.valueOf(m_separator)))
        {
            return value + m_separator;
        }
        else
        {
            return value;
        }
    }

    public static String joinPaths(String path, String filename)
    {
        // For "a/b" and "../c.txt" the join gives "a/b/../c.txt", which normalizes to "a/c.txt";
        // the result can be null, as described at normalizePath.
        return normalizePath(path + StorageFileUtils.m_separator + filename);
    }

    public static String normalizePath(String path)
    {
        String result = null;
        try
        {
            // URI.normalize drops "." segments and folds "x/.." pairs. A path the URI parser
            // rejects, such as one containing a space, makes this throw, and the method then
            // returns null.
            result = new URI(path).normalize().getPath();
        }
        catch (Exception ignored)
        {
        }
        return result;
    }

    public static void deletePath(final String path) throws IOException
    {
        File f = new File(path);
        deleteRecursively(f);
    }

    public static void deleteRecursively(final File path) throws IOException
    {
        /*
         * If path doesnt exist, there is nothing to delete.
         */
        if (!path.exists())
        {
            // A missing path returns quietly, so deleting the same path twice is not an error.
            return;
        }

        /*
         * If path is a directory, delete all of its contents.
         */
        if (path.isDirectory())
        {
            // Contents go first because File.delete fails on a non-empty directory.
            deleteContents(path);
        }

        /*
         * Finally, delete the path.
         */
        if (!path.delete())
        {
            throw new IOException(decodeString(stringTable[10], (byte) (stringTable[10] | 0x2b), (byte) -stringTable[39])
                    + path.getAbsolutePath());
        }
    }

    public static long getFileSize(final String path)
    {
        return getFileSize(new File(path));
    }

    public static long getFileSize(final File file)
    {
        if (file.exists())
        {
            long fileSize = file.length();

            CoreManager.aLog().i(decodeString(stringTable[94], stringTable[96], stringTable[6]) + file.getAbsolutePath() + decodeString((short) 53, (byte) -stringTable[9], stringTable[26]) + fileSize);

            return fileSize;
        }
        else
        {
            CoreManager.aLog().w(decodeString(stringTable[94], stringTable[96], stringTable[6]) + file.getAbsolutePath() + decodeString((short) 53, (byte) (stringTable[10] - 1), stringTable[29]));

            // A missing file yields 0, the same as an empty file, so callers cannot tell the two
            // apart from the result alone.
            return 0;
        }
    }

    public static void deleteContents(final File path) throws IOException
    {
        /*
         * Throw an exception if path doesn't exist.
         */
        if (!path.exists())
        {
            // Unlike in deleteRecursively, a missing path here is an error.
            throw new IllegalArgumentException(path + decodeString((short) 53, (byte) (stringTable[10] - 1), stringTable[29]));
        }

        /*
         * Throw an exception if path is not a directory.
         */
        if (!path.isDirectory())
        {
            throw new IllegalArgumentException(path + decodeString((short) 53, (short) 59, stringTable[32]));
        }

        /*
         * Delete contents of directory.
         */
        File[] files = path.listFiles();
        // listFiles returns null on an I/O error or when the directory cannot be read.
        if (files == null)
        {
            throw new IOException(decodeString(stringTable[94], (byte) (stringTable[94] + 2), stringTable[10]) + path);
        }

        IOException caughtException = null;
        boolean exceptionThrown = false;
        // Every entry is attempted even after a failure, so as much as possible is removed before
        // the error is reported.
        for (File file : files)
        {
            try
            {
                StorageFileUtils.deleteRecursively(file);
            }
            catch (IOException e)
            {
                /*
                 * Keep the exception of the most recent failure.
                 */
                caughtException = e;
                exceptionThrown = true;
            }
        }

        /*
         * If we caught an exception, rethrow it.
         */
        if (exceptionThrown)
        {
            throw caughtException;
        }
    }

    public static List<File> findFiles(final File path, final String fileExtension)
    {
        List<File> files = new ArrayList<File>();

        // path must be an existing, readable directory; otherwise listFiles returns null and the
        // loop throws NullPointerException.
        for (File file : path.listFiles())
        {
            if (file.isDirectory())
            {
                files.addAll(StorageFileUtils.findFiles(file, fileExtension));
            }
            else if ((fileExtension != null) && file.getName().endsWith(fileExtension))
            {
                files.add(file);
            }
            else if (fileExtension == null)
            {
                files.add(file);
            }
        }

        return files;
    }

    /*
     * Builds a string from the table: the first byte is 85 - base, each next one
     * is the previous one minus the next table entry plus one.
     */
    private static String decodeString(final short base, final short index, final byte length)
    {
        byte[] table = stringTable;
        // The result length is 27 minus twice length. One table entry is read for each byte after
        // the first, starting at index + 5, because currentIndex is incremented before each read.
        byte[] byteResult = new byte[27 - length * 2];
        int currentIndex = index + 4;
        int value = 85 - base;

        for (int i = 0; ; i++)
        {
            byteResult[i] = (byte) value;
            if (i == byteResult.length - 1)
            {
                // This String constructor puts 0 in each char's high byte and the unsigned byte in
                // its low byte; intern returns the shared canonical instance.
                return new String(byteResult, 0).intern();
            }
            currentIndex++;
            value = -table[currentIndex] + value + 1;
        }
    }

    private static void initStringTable()
    {
        // Callers index entries directly by position, both as decodeString arguments and inside
        // it, so entries must keep their places.
        stringTable = new byte[]{81, 99, 78, -57, -67, -10, 11, -13, 84, -77, 0, -4, 85, -68, -18, 16, -9, 0,
                -34, -2, 8, 70, -26, -7, -2, 8, 2, 69, -83, 6, 80, -75, 4, -9, 0, 85, -66, -11, 2,
                -5, 16, -8, -5, 2, 84, -78, 10, 71, -24, 14, 0, -9, 8, 70, -83, 6, 80, -67, 0, -6,
                8, -14, 16, 70, -72, -9, 84, -77, 0, -4, 85, -64, 66, -67, -4, -8, 14, 3, -16, 6,
                -2, -6, -67, -10, 11, -13, 84, -68, -18, 16, -9, 0, 85, -86, 15, -10, 13, 73, -82,
                11, -16, 22, 44, 27};
    }

    static
    {
        // Runs once at class initialization, before any static method can read stringTable.
        initStringTable();
    }
}

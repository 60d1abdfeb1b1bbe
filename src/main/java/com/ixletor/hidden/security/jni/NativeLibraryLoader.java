/*
 * Copies a native library from a classpath resource into a temp file and loads it with
 * System.load. Each loaded copy gets a sibling ".lock" file. The temp directory is then scanned
 * with PrefixFileFilter, and any same-prefix file without a lock is deleted, which clears copies
 * left by earlier runs while keeping the current one.
 */
package com.ixletor.hidden.security.jni;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class NativeLibraryLoader
{
    private NativeLibraryLoader()
    {
    }

    public static void loadLibraryFromResource(String resourcePath)
            throws IOException
    {
        // getResourceAsStream on the class resolves a leading-slash path from the classpath root,
        // so relative paths are refused up front.
        if (!resourcePath.startsWith("/"))
        {
            throw new IllegalArgumentException(
                    "The path to be absolute (start with '/').");
        }

        // For "/natives/libx.so" the split gives ["", "natives", "libx.so"], so filename is
        // "libx.so"; a bare "/" splits to an empty array and filename stays null.
        String[] parts = resourcePath.split("/");
        String filename = (parts.length > 1) ? parts[parts.length - 1] : null;

        String prefix = "";
        String suffix = null;
        if (filename != null)
        {
            // The split happens at the first dot only, so "libx.so.1" gives prefix "libx" and
            // suffix ".so.1". A name with no dot leaves suffix null, and createTempFile then uses
            // ".tmp".
            parts = filename.split("\\.", 2);
            prefix = parts[0];
            suffix = (parts.length > 1) ? "." + parts[parts.length - 1] : null;
        }

        // createTempFile rejects prefixes shorter than three characters; this check reports that
        // case earlier with its own message.
        if (filename == null || prefix.length() < 3)
        {
            throw new IllegalArgumentException(
                    "The filename has to be at least 3 characters long.");
        }

        File temp = File.createTempFile(prefix, suffix);
        temp.deleteOnExit();

        if (!temp.exists())
        {
            throw new FileNotFoundException("File " + temp.getAbsolutePath()
                    + " does not exist.");
        }

        byte[] buffer = new byte[1024];
        int readBytes;

        InputStream is = NativeLibraryLoader.class
                .getResourceAsStream(resourcePath);
        if (is == null)
        {
            throw new FileNotFoundException("File " + resourcePath
                    + " was not found inside JAR.");
        }

        OutputStream os = new FileOutputStream(temp);

        try
        {
            while ((readBytes = is.read(buffer)) != -1)
            {
                os.write(buffer, 0, readBytes);
            }
        }
        finally
        {
            os.close();
            is.close();
        }

        // System.load needs an absolute path, and it runs only after both streams are closed, so
        // the copied file is complete.
        System.load(temp.getAbsolutePath());

        /*
         * Create the lock file
         */
        File lock = new File(temp.getAbsolutePath() + ".lock");
        lock.createNewFile();
        lock.deleteOnExit();

        /*
         * Check if there are any files that do not have a lock and delete them.
         */
        PrefixFileFilter filter = new PrefixFileFilter(prefix);
        String tempPath = System.getProperty("java.io.tmpdir");
        File[] files = new File(tempPath).listFiles(filter);

        // The new copy already has its lock at this point, so only unlocked leftovers with the
        // same prefix are removed.
        for (int i = 0; i < files.length; i++)
        {
            File currentFile = new File(files[i].getAbsolutePath() + ".lock");
            if (!currentFile.exists())
            {
                files[i].delete();
            }
        }
    }
}

package com.ixletor.core.config.exposed.util;

import java.io.File;
import java.io.IOException;

/**
 * File helpers.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * Creates the file, and the folders above it that are missing, when it does not exist yet.
     *
     * @return true when the file was created, false when it was there already.
     * @throws IOException when the folders or the file cannot be created.
     */
    public static boolean createNewFileApi21(File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs() && !parent.isDirectory()) {
            throw new IOException("Cannot create folder " + parent);
        }
        return file.createNewFile();
    }
}

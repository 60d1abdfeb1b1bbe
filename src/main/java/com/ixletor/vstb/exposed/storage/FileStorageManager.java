package com.ixletor.vstb.exposed.storage;

import java.io.IOException;
import java.util.Set;

/**
 * The {@link FileStorageManager} provides a way to manage and access file
 * system storage locations on an STB device.
 * <p/>
 * It is important to get the correct file storage path before storing/reading
 * or deleting a file in the storage capacity.
 *
 */
public interface FileStorageManager {

    /**
     * Registers a {@link FileStorageManager$FileStorageListener} to be notified when
     * file storage events occur.
     *
     * @param listener
     *            The listener to register.
     */
    public void addListener(FileStorageManager$FileStorageListener listener);

    /**
     * Un-registers a {@link FileStorageManager$FileStorageListener} to be notified when
     * file storage events occur.
     *
     * @param listener
     *            The listener to remove.
     */
    public void removeListener(FileStorageManager$FileStorageListener listener);

    /**
     * Checks to see if any storage locations are available or not.
     *
     * @return Whether or not storage locations are available or not.
     */
    public boolean isStorageAvailable();

    /**
     * Checks to see if external storage is available or not.
     *
     * @return Whether or not external storage is available or not.
     */
    public boolean isExternalStorageAvailable();

    /**
     * @return The primary internal storage path.
     */
    public String getStoragePath();

    /**
     * @param pathType
     *            The type of directory to access for internal storage.
     * @return The absolute primary internal storage path.
     */
    public String getStoragePath(FileStorageManager$StoragePathType pathType);

    /**
     * @param pathType
     *            The type of directory to access for internal storage.
     * @param category
     *            The category name.
     * @return The absolute primary internal storage path.
     */
    public String getStoragePath(String category, FileStorageManager$StoragePathType pathType);

    /**
     * Returns the SDK storage path where the application data is stored.
     * 
     * @return The storage path of the application data
     */
    public String getApplicationDataStoragePath();

    /**
     * @param pathType
     *            The type of directory to access for internal or external
     *            storage.
     * @return The absolute primary internal or external storage path based on
     *         whether or not external storage is available.
     */
    public String getAbsoluteStoragePath(FileStorageManager$StoragePathType pathType,
            String relativePath);

    /**
     * @param pathType
     *            The type of directory to access for internal or external
     *            storage.
     * @param category
     *            The category name.
     * @return The absolute primary internal or external storage path based on
     *         whether or not external storage is available.
     */
    public String getAbsoluteStoragePath(String category,
            FileStorageManager$StoragePathType pathType, String relativePath);

    /**
     * Installs data to storage.
     * 
     * @param source
     * @param data
     * @param overwrite
     * @throws IOException
     */
    public String installApplicationData(String source, byte[] data, boolean overwrite) throws IOException;

    /**
     * @param pathType
     *            The type of directory to access for application storage.
     * @param category
     *            The category name.
     * @return The absolute primary application storage path.
     */
    public String getStoragePluginStoragePath(String category,
            FileStorageManager$StoragePathType pathType);

    /**
     * @return The type of primary storage on an STB device.
     */
    public FileStorageManager$StorageType getStorageType();

    
    /**
     * Gets an object that can be used to examine the internal file storage path
     */
    public FileStorageInfo getStorageInfo();

    /**
     * Gets an object that can be used to examine the supplied file storage type
     * 
     * @param type
     */
    public FileStorageInfo getStorageInfo(FileStorageManager$StorageType type);
    
    /**
     * Return all the storage paths used for different types.
     */
    public Set<String> getAllStoragePaths();
}

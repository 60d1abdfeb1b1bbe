package com.ixletor.core.config.exposed.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * The PathBuilder class allows for creation of non-directory-specific paths for files using a String.
 *
 * Note that the path separator of the filesystem will be appended to the path automatically between folders as
 * needed.
 */
public class PathBuilder {

    /**
     * List of static methods
     */

    /**
     * Gets the components of the path string as a List of Strings.
     * <p/>
     * The path string's file separator is used to find out the components.
     *
     * @param path The path string
     * @return The List of components
     */
    public static List<String> getPathComponents(String path) {
        List<String> pathComponents = new ArrayList<String>();
        // With a "/" separator, a leading separator yields an empty first component, so "/a/b"
        // gives ["", "a", "b"]. String.split drops trailing empty components. A null path throws
        // NullPointerException.
        String[] components = path.split(getFileSystemSeparator());
        for (int i = 0; i < components.length; i++) {
            pathComponents.add(components[i]);
        }
        return pathComponents;
    }

    /**
     * Gets the last component of the path String.
     *
     * @param path The path string
     * @return The last path component
     */
    public static String getLastPathComponent(String path) {
        String pathComponent = "";
        List<String> components = PathBuilder.getPathComponents(path);
        if (components.size() > 0) {
            // An empty path splits into one empty component, so this gives "". A path made only of
            // separators splits into none, and the default "" is returned.
            pathComponent = components.get(components.size() - 1);
        }
        return pathComponent;
    }

    /**
     * Gets the resulting path String given a List of path components.
     * <p/>
     * Each component in the List is separated by the File system separator when concatenated together
     *
     * @param pathComponents The List of path components to concatenate together
     * @return The resulting path string
     */
    public static String getResolvedPath(List<String> pathComponents) {
        String resultPath = "";
        for (String component : pathComponents) {
            // Every component, including the first, gets a leading separator, so ["a", "b"]
            // becomes "/a/b" and an empty list becomes "".
            resultPath = resultPath + getFileSystemSeparator() + component;
        }
        return resultPath;
    }

    /**
     * Gets the file extension of the specified path. This will be a substring of the path's last path component,
     * everything after the '.' character.
     * <p/>
     * If no extension was found, an empty String is instead returned.
     *
     * @param path The String path
     * @return The file extension of the specified path
     */
    public static String getFileExtension(String path) {
        String lastPathComponent = PathBuilder.getLastPathComponent(path);

        int questionMarkIndex = lastPathComponent.indexOf('?');
        // A query part is cut off first, so "clip.mp4?x=1" gives "mp4". A '?' at index 0 is not
        // treated as a query.
        if (questionMarkIndex > 0) {
            lastPathComponent = lastPathComponent.substring(0, questionMarkIndex);
        }

        int index = lastPathComponent.lastIndexOf('.');
        // index > 0 means a name starting with a dot, such as ".hidden", has no extension.
        // "a.tar.gz" gives only "gz".
        if (index > 0) {
            return lastPathComponent.substring(index + 1);
        }
        return "";
    }

    /**
     * Gets the file system separator that this class uses when parsing strings.
     *
     * @return The file system separator
     */
    public static String getFileSystemSeparator() {
        return File.separator;
    }

    /**
     * Instance-level functionality.
     */

    private String mPath;

    /**
     * Initializes the PathBuilder with a String path.
     *
     * @param path The path
     */
    public PathBuilder(String path) {
        mPath = path;
    }

    /**
     * Initializes the PathBuilder with some path components.
     *
     * @param pathComponents The list of path components
     */
    public PathBuilder(List<String> pathComponents) {
        mPath = getResolvedPath(pathComponents);
    }

    /**
     * Initializes the PathBuilder with an empty path.
     */
    public PathBuilder() {
        mPath = "";
    }

    /**
     * Appends a path component to the path string, separated by the file system separator between the existing
     * path and the component being appended.
     *
     * @param component The path component to append
     */
    public PathBuilder appendPathComponent(String component) {
        // The path is split and rebuilt on every append, so the result always starts with a
        // separator: "a" plus "b" gives "/a/b".
        List<String> pathComponents = new ArrayList<String>(getPathComponents());
        if (!pathComponents.isEmpty() && pathComponents.get(0).isEmpty()) {
            pathComponents.remove(0);
        }
        pathComponents.add(component);
        mPath = getResolvedPath(pathComponents);
        return this;
    }

    /**
     * Gets the components of the path string as a List of Strings.
     * <p/>
     * The path string's file separator is used to find out the components.
     *
     * @return The List of components
     */
    public List<String> getPathComponents() {
        return getPathComponents(mPath);
    }

    /**
     * Gets the last component of the path String.
     *
     * @return The last path component
     */
    public String getLastPathComponent() {
        return getLastPathComponent(mPath);
    }

    /**
     * Gets the file extension of the path. This will be a substring of the path's last path component,
     * everything after the extension separator '.' character.
     * <p/>
     * If no extension was found, an empty String is instead returned.
     *
     * @return The file extension of the specified path
     */
    public String getFileExtension() {
        return getFileExtension(mPath);
    }

    /**
     * Checks whether the path contains the given file extension, on any path component.
     *
     * @param extension The extension
     * @return Whether the path contains the given file extension, on any path component
     */
    public boolean doesPathContainExtension(String extension) {
        List<String> pathComponents = getPathComponents();

        // Walks from the last component back to the first and stops at the first match. The
        // extension is given without the dot and compared ignoring case, so "mp4" matches
        // "video.MP4". A null extension never matches.
        ListIterator iterator = pathComponents.listIterator(pathComponents.size());
        while (iterator.hasPrevious()) {
            String component = (String) iterator.previous();
            if (getFileExtension(component).equalsIgnoreCase(extension)) {
                return true;
            }
        }
        return false;
    }

}

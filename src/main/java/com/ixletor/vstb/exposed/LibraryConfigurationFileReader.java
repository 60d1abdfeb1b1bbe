/*
 * Locates and reads the library's JSON configuration files, which live either in the "servers"
 * asset folder or as "QPLibraryConfig_" files in the app's files directory. getNameList and
 * getConfigFilePath consult both places, assets first. getConfigFilePath yields a relative asset
 * path or an absolute file path, and readFile accepts either shape by checking the disk before
 * falling back to assets. readJsonFile then parses the text, turning any read or parse failure
 * into an unchecked RuntimeException.
 */
package com.ixletor.vstb.exposed;

import android.content.Context;
import android.text.TextUtils;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.ixletor.core.config.exposed.defaultimpl.network.HttpEntityConverter;
import com.ixletor.vstb.StorageFileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LibraryConfigurationFileReader {

    public synchronized static String[] getNameList(Context context) {
        List<String> list = new ArrayList<String>();

        // Asset names come first and duplicates across the two places are kept, so a name may
        // appear twice.
        list.addAll(listAssetConfigFiles(context));
        list.addAll(listFilesDirConfigFiles(context));

        return list.toArray(new String[list.size()]);
    }

    private static List<String> listAssetConfigFiles(Context context) {
        List<String> list;

        try {
            // Asset folder holding the bundled configuration files
            String folder = "servers/*".substring(0, "servers/*".lastIndexOf("/"));
            list = Arrays.asList(context.getAssets().list(folder));
        } catch (IOException e) {
            list = new ArrayList<String>();
        }

        return list;
    }

    private static List<String> listFilesDirConfigFiles(Context context) {
        List<String> list = new ArrayList<String>();

        for (File file : StorageFileUtils.findFiles(context.getFilesDir(), "json")) {
            // Of the files found for "json", only those whose names start with this prefix count
            // as configuration files.
            if (file.getName().startsWith("QPLibraryConfig_")) {
                list.add(file.getName());
            }
        }

        return list;
    }

    public static String getConfigFilePath(Context context, String fileName) {
        String path = null;
        List<String> assetConfigFiles = listAssetConfigFiles(context);
        // An asset wins over a files-directory file of the same name; a name found in neither
        // place returns null.
        if (assetConfigFiles.contains(fileName)) {
            String folder = "servers/*".substring(0, "servers/*".lastIndexOf("/"));
            path = folder + "/" + fileName;
        } else {
            List<String> filesDirConfigFiles = listFilesDirConfigFiles(context);
            if (filesDirConfigFiles.contains(fileName)) {
                path = context.getFilesDir().getAbsolutePath() + "/" + fileName;
            }
        }
        return path;
    }

    public static String getConfigFileName(String filePath) {
        String fileName = null;

        if (!TextUtils.isEmpty(filePath)) {
            try {
                // Takes the text after the last slash, so "servers/a.json" gives "a.json"; with no
                // slash lastIndexOf is -1 and the whole path is returned, while null or empty
                // input gives null.
                fileName = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());
            } catch (IndexOutOfBoundsException e) {
                // ignore
            }
        }

        return fileName;
    }

    /**
     * @return the contents of the input file at the given <param>filenamePath</param>.
     */
    public synchronized static String readFile(Context context, String filePath) {
        String content;

        InputStream in = null;
        try {
            File file = new File(filePath);
            // Android: Allow for custom configuration file
            if (file.exists()) {
                // The file is in the user storage
                in = new FileInputStream(file);
            } else {
                in = context.getAssets().open(filePath);
            }
            // Bytes are decoded with the platform default charset; any failure, including a
            // missing asset, is rethrown as RuntimeException after the stream is closed.
            content = new String(new HttpEntityConverter().inputStreamToBytes(in));
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
        return content;
    }

    /**
     * @return the JSON blob represented by the given config file
     */
    public synchronized static JSONObject readJsonFile(Context context, String filePath) {
        String jsonString = readFile(context, filePath);
        JSONObject jsonObject = null;
        try {
            jsonObject = JSONObjectInstrumentation.init(jsonString);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return jsonObject;
    }
}

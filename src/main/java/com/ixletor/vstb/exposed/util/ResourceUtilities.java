package com.ixletor.vstb.exposed.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Provides a set of useful utility methods for resource based handling
 * 
 *
 */
public class ResourceUtilities {


    /**
     * Resolve the absolute user data based path string
     * 
     * @param context
     */
    public static String getUserPath(Context context) {
        String packageName = context.getPackageName();
        // Used only when the package manager cannot find this package. Otherwise the reported data
        // directory replaces it.
        String userPath = "/data/data/" + packageName;
        try {
            userPath = context.getPackageManager().getPackageInfo(packageName,
                    0).applicationInfo.dataDir;
        } catch (PackageManager.NameNotFoundException ne) {
        }
        return userPath;
    }
    /**
     * generate file from byte array
     * @param context
     * filedata byte array
     * filename will be the stored name
     */
    public static String generateFileFromData(Context context, byte filedata[]  , String filename)
    {
        try{

            // filename is appended as given. Any IOException from creating or writing is logged
            // and returns null, so callers must check for null. A null filedata throws
            // NullPointerException, which is not caught here.
            String userpath = getUserPath(context) + "/" + filename;

            File f = new File(userpath);
            FileUtils.createNewFileApi21(f);

            FileOutputStream fos = new FileOutputStream(f);
            try {
                fos.write(filedata, 0, filedata.length);
                fos.flush();
            } finally {
                fos.close();
            }
            return userpath;
        }catch(IOException e){
            CoreManager.aLog().e("Error copying file: " + filename + " due to " + e);
            return null;
        }

    }


    /**
     * generate file from byte array if not exists
     * @param context
     * filedata byte array
     * filename will be the stored name
     */
    public static String generateFileFromDataIfNotExists(Context context, byte filedata[]  , String filename)
    {
        // Only existence is checked. An existing file's path is returned as is, even if its
        // contents differ from filedata.
        String userpath = getUserPath(context) + "/" + filename;

        if(!(new File(userpath)).exists())
        {
            return generateFileFromData(context, filedata, filename);
        }else {
            return userpath;
        }
    }

}

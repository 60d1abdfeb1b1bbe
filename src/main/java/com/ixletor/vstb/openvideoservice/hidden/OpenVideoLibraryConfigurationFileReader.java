/*
 * Opens the named file from the app's assets and returns its whole content as a string. A name
 * ending in ".dat" is Base64-decoded, passed through ProxyCacheCodec and read as UTF-8. Any other
 * file is read as-is.
 */
package com.ixletor.vstb.openvideoservice.hidden;

import android.content.Context;
import android.util.Base64;

import com.ixletor.core.config.exposed.defaultimpl.network.HttpEntityConverter;
import com.ixletor.vstb.exposed.LibraryConfigurationFileReader;
import com.ixletor.vstb.openvideoservice.ProxyCacheCodec;

import java.io.IOException;
import java.io.InputStream;

/**
 * OpenVideo version of the configuration file reader.  If the configuration file ends with .dat, 
 * then Base64-decode it and transform it using the ProxyCacheCodec
 *
 */
public class OpenVideoLibraryConfigurationFileReader extends LibraryConfigurationFileReader {

    /**
     * The method is static and synchronized, so every call locks the class object and all calls
     * run one at a time.
     */
    public static synchronized String readFile(Context context, String fileName) {
        String result = null;
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(fileName);
            // The suffix check is case-sensitive, so a name such as "config.DAT" takes the plain
            // branch.
            if (fileName.endsWith(".dat")) {
                ProxyCacheCodec proxyCacheCodec = new ProxyCacheCodec(context);
                byte[] data = new HttpEntityConverter().inputStreamToBytes(inputStream);
                // Base64 decoding must run before the codec, because transformBytes works on the
                // decoded bytes.
                data = Base64.decode(data, Base64.DEFAULT);
                data = proxyCacheCodec.transformBytes(data);
                result = new String(data, "UTF-8");
            } else {
                // No charset is given, so the platform default decodes these bytes, unlike the
                // UTF-8 used above.
                result = new String(new HttpEntityConverter().inputStreamToBytes(inputStream));
            }
        } catch (Exception ex) {
            // Checked exceptions, such as a missing asset, reach the caller wrapped as unchecked
            // RuntimeExceptions.
            throw new RuntimeException(ex);
        } finally {
            try {
                if (inputStream != null)
                    inputStream.close();
            } catch (IOException ex) {
                // a failed close is ignored
            }
        }
        return result;
    }
}

/*
 * Base class for playback-error mappers plus a registry that chooses a mapper class by the simple
 * name of an exception's cause. Callers get a key from getCauseName, resolve it with getErrorClass
 * and instantiate it reflectively with createInstance. Unregistered or empty keys resolve to
 * ExoPlayerUnknownErrorMapper. The description helpers prefer the PlaybackError's own message or
 * details and otherwise describe its cause exception.
 */
package com.ixletor.vstb.exoplayer;

import android.media.MediaCodec;
import android.media.MediaDrm;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.exoplayer.j.u;
import com.google.android.exoplayer.j.w;
import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.util.AndroidApiLevelUtils;
import com.ixletor.vstb.plugin.error.PluginPlayerErrorInfo;

import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

public abstract class ErrorMapper {

    /**
     * Keyed by simple class name, so same-named exceptions from different packages share one
     * mapper; "generalCauseClassName" is the fallback key.
     */
    private static final Map<String, Class> classByName;

    static {
        classByName = new HashMap<>();
        classByName.put("generalCauseClassName", ExoPlayerUnknownErrorMapper.class);
        classByName.put(LicenseServerException.class.getSimpleName(), ExoPlayerLicenseErrorMapper.class);
        classByName.put(u.class.getSimpleName(), ExoPlayerIoErrorMapper.class);
        classByName.put(SocketTimeoutException.class.getSimpleName(), ExoPlayerIoErrorMapper.class);
        classByName.put(w.class.getSimpleName(), ExoPlayerErrorMapper.class);
        // MediaDrmStateException is only referenced on API 21 and above; on older devices that key
        // is absent and falls back to the unknown mapper.
        if ( AndroidApiLevelUtils.isApi21() ) {
           classByName.put(MediaDrm.MediaDrmStateException.class.getSimpleName(), CryptoErrorMapper.class);
        }
        classByName.put(MediaCodec.CryptoException.class.getSimpleName(), CryptoErrorMapper.class);
    }

    public abstract PluginPlayerErrorInfo toErrorInfo(PlaybackError inputError);

    public static String getCauseName(Exception e) {
        // Returns the fallback key when e or its cause is null; otherwise, for example, a wrapper
        // around a SocketTimeoutException yields "SocketTimeoutException".
        return (e == null || e.getCause() == null) ? "generalCauseClassName" : e.getCause().getClass().getSimpleName();
    }

    public static Class getErrorClass(String causeClassName) {
        String className = causeClassName;

        if (TextUtils.isEmpty(causeClassName)) {
            className = "generalCauseClassName";
        }

        Class concreteClass = classByName.get(className);

        // Any name not registered resolves to the unknown mapper, so this never returns null.
        return (concreteClass == null) ? classByName.get("generalCauseClassName") : concreteClass;
    }

    public static ErrorMapper createInstance(Class clazz) {
        ErrorMapper result = null;
        if ( clazz == null){
            CoreManager.aLog().e("Can not provide instance for NULL class");
        }else{
            try {
                // Requires an accessible no-argument constructor; any failure is logged and null
                // is returned, which callers must handle.
                result = (ErrorMapper) clazz.newInstance();
            } catch (Exception e) {
                CoreManager.aLog().e("Exception:\n" + Log.getStackTraceString(e));
            }
        }
        return result;
    }

    public static ExoPlayerUnknownErrorMapper createUnknownMapper() {
        return new ExoPlayerUnknownErrorMapper();
    }

    protected static String getErrorDescription(PlaybackError error) {
        String errorDescription = error.getMessage();
        return TextUtils.isEmpty(errorDescription) ? describeException(error.getCause()) : errorDescription;
    }

    protected static String getUserErrorDescription(PlaybackError error) {
        String userErrorDescription = error.getDetails();
        return TextUtils.isEmpty(userErrorDescription) ? describeException(error.getCause()) : userErrorDescription;
    }

    /**
     * Example: an IOException with message "timeout" gives "IOException due to timeout"; a null
     * message yields "due to null".
     */
    private static String describeException(Exception e) {
        return (e==null)?"ExoPlayer General Unknown Exception":e.getClass().getSimpleName() + " due to " + e.getMessage();
    }
}

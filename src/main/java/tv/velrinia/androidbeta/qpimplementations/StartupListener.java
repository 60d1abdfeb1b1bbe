/*
 * Callbacks the host's listener receives on the main handler when library startup succeeds or
 * fails.
 */
package tv.velrinia.androidbeta.qpimplementations;

import com.ixletor.core.config.exposed.error.ErrorInfo;

public interface StartupListener {
    void onFailure(ErrorInfo errorInfo);

    void onSuccess();
}

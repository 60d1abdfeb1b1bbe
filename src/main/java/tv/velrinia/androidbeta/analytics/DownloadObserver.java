/*
 * Callbacks for the download lifecycle: start, success by content id, and failure with or without
 * an ErrorCategory.
 */
package tv.velrinia.androidbeta.analytics;

import com.ixletor.core.config.exposed.error.ErrorInfo;

public interface DownloadObserver {

    void onStart();

    void onSuccess(String contentId);

    void onError(ErrorInfo errorInfo, String contentId);

    void onError(ErrorCategory category, ErrorInfo errorInfo, String contentId);

}

/*
 * Callback for RightsObjectBatchSyncAction: onSuccess receives the parsed sessions, onFailure the
 * error.
 */
package com.ixletor.vstb.openvideoservice;

import com.ixletor.core.config.exposed.error.ErrorInfo;

import java.util.ArrayList;

public interface RightsObjectBatchSyncListener {
    public void onSuccess(ArrayList<SessionInfo> ids);
    public void onFailure(ErrorInfo errorInfo);
}

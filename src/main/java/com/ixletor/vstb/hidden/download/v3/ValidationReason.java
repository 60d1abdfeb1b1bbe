package com.ixletor.vstb.hidden.download.v3;

/**
 * Why the download queue evaluates its tasks' policies.
 */
public enum ValidationReason {
    InitialStart,
    QueueUpdateVerification,
    SystemTriggerVerification,
    NetworkSwitchVerification,
    DownloadPolicyUpdate,
    QueueMaxConcurrentChanged,
    DownloadPolicyViolationCustomReason
}

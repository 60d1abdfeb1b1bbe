/*
 * Groups suspension causes into network, power, application, concurrency, manager, contention and
 * custom-policy kinds, beside NONE and UNKNOWN_REASON.
 */
package com.ixletor.vstb.exposed.download.v3.core;

/**
 * Why a download task is suspended.
 */
public enum DownloadSuspendReason {
    NONE,
    NO_NETWORK_ACCESS,
    NOT_ALLOWED_ON_CELL_NETWORK,
    NOT_ALLOWED_ON_WIFI_NETWORK,
    POWER_SOURCE_REQUIRED,
    BATTERY_POWER_LOW,
    APPLICATION_BACKGROUNDED,
    EXCEEDED_MAX_CONCURRENT_TASKS,
    DOWNLOAD_MANAGER_STOPPED,
    RESOURCE_CONTENTION,
    CUSTOM_POLICY_FAIL,
    UNKNOWN_REASON
}

package com.ixletor.vstb.hidden.download.v3.policy;

/**
 * Declares no members and no behaviour.
 */
class DefaultDownloadPolicyValidator$1 {
}

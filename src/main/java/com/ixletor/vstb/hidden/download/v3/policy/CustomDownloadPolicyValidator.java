package com.ixletor.vstb.hidden.download.v3.policy;

/**
 * An application's own download policy, set on a DownloadPolicy.
 */
public interface CustomDownloadPolicyValidator {
}

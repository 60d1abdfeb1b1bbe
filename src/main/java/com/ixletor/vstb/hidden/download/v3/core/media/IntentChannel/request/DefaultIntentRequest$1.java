package com.ixletor.vstb.hidden.download.v3.core.media.IntentChannel.request;

/**
 * Holds no members, so its instances carry no state or behavior.
 */
class DefaultIntentRequest$1 {
}

package com.ixletor.vstb.hidden.download.v3.core.media.IntentChannel;

/**
 * Declares no members and has no state or behaviour.
 */
class MediaDownloadIntentChannel$1
{
}

/*
 * Receives response broadcasts for a MediaDownloadIntentChannel and passes their extras to
 * dispatchResponse. The channel is held only through a WeakReference, so registration does not
 * keep it alive, and broadcasts that arrive after it is collected are ignored.
 */
package com.ixletor.vstb.hidden.download.v3.core.media.IntentChannel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;

class MediaDownloadIntentChannel$MediaDownloadResponseReceiver extends BroadcastReceiver
{

    @Override
    public void onReceive(Context context, Intent intent)
    {
        MediaDownloadIntentChannel channel = channelRef.get();
        if(channel != null)
            channel.dispatchResponse(intent.getExtras());
    }

    private final WeakReference<MediaDownloadIntentChannel> channelRef;

    private MediaDownloadIntentChannel$MediaDownloadResponseReceiver(WeakReference<MediaDownloadIntentChannel> weakreference)
    {
        super();
        channelRef = weakreference;
    }

    /**
     * The byte argument is ignored; it only sets this constructor apart from the private one.
     */
    MediaDownloadIntentChannel$MediaDownloadResponseReceiver(WeakReference weakreference, byte b)
    {
        this(weakreference);
    }
}

/*
 * Receives request broadcasts for a MediaDownloadIntentChannel and passes their extras to
 * dispatchRequest. It holds the channel only through a WeakReference, so the registered receiver
 * does not keep the channel alive; after the channel is collected, broadcasts are dropped.
 */
package com.ixletor.vstb.hidden.download.v3.core.media.IntentChannel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;

class MediaDownloadIntentChannel$MediaDownloadRequestReceiver extends BroadcastReceiver
{

    @Override
    public void onReceive(Context context, Intent intent)
    {
        MediaDownloadIntentChannel channel = channelRef.get();
        if(channel != null)
            channel.dispatchRequest(intent.getExtras());
    }

    private final WeakReference<MediaDownloadIntentChannel> channelRef;

    private MediaDownloadIntentChannel$MediaDownloadRequestReceiver(WeakReference<MediaDownloadIntentChannel> weakreference)
    {
        super();
        channelRef = weakreference;
    }

    /**
     * The byte argument is ignored; it only sets this constructor apart from the private one.
     */
    MediaDownloadIntentChannel$MediaDownloadRequestReceiver(WeakReference weakreference, byte b)
    {
        this(weakreference);
    }
}

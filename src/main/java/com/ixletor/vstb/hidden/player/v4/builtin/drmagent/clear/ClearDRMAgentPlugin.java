/*
 * Describes the no-DRM agent plugin to the player framework. It reports an id and version, allows
 * up to 10 simultaneous services, and lists HLS, Smooth Streaming, MP4 and MPEG-DASH with the
 * clear DRM description. It accepts any player and multiple users. requestDRMAgentService creates
 * a new ClearDRMAgent for each request and hands it straight to the listener, so all per-playback
 * work happens in that agent.
 */
package com.ixletor.vstb.hidden.player.v4.builtin.drmagent.clear;

import android.content.Context;

import com.ixletor.core.config.exposed.concurrent.GenericFutureListener;
import com.ixletor.vstb.exposed.model.media.MediaContainerDescriptor;
import com.ixletor.vstb.exposed.model.media.MediaFormat;
import com.ixletor.vstb.exposed.model.media.drm.DRMDescription;
import com.ixletor.vstb.exposed.player.v4.item.PlaybackItem;
import com.ixletor.vstb.plugin.error.PluginAgentErrorInfo;
import com.ixletor.vstb.plugin.error.PluginAgentFutureListenerModel;
import com.ixletor.vstb.plugin.media.drmagent.v4.DRMAgentPluginInterface;
import com.ixletor.vstb.plugin.media.player.v4.PlayerPluginInterface;

import java.util.ArrayList;
import java.util.List;

public class ClearDRMAgentPlugin implements DRMAgentPluginInterface
{




    /**
     * This constant holds null; the id value is produced by getId instead.
     */
    public static final String PLUGIN_ID = null;
    
    private static int decodeIndexA = 0,decodeIndexB = 1, unusedCounter = 52;
    
    /**
     * decodeString starts reading at index 4, so only entries 4 to 7 are used as keys.
     */
    private static final byte[] encodedValues = new byte[]{57, 15, 122, -92, 4, -12, -9, 12 };
    
    // Rebuilds an obfuscated string from encodedValues
    private static String decodeString(byte argA, int argB) {
    	// Here keys are added rather than subtracted: each next byte is the previous one plus the
    	// key plus 5. The length is 4 * argB + 1, so argB = 1 gives 5 bytes using keys 4 to 7, and
    	// argB = 0 gives one byte with no table read.
    	int decodedValue = 67 - argA * 18;
    	byte[] source = encodedValues;
    	int length = argB * 4 + 1;
    	byte[] decodedString = new byte[length];
    	int lastIndex = length - 1;
    	int sourceIndex = 4;
    	if (source == null) {
    		sourceIndex++;
    		decodedValue = lastIndex + decodedValue + 5;
    	}
    	int index = 0;
    	while (true) {
    		decodedString[index] = (byte) decodedValue;
    		if (index == lastIndex) {
    			return new String(decodedString, 0);
    		}
    		byte key = source[sourceIndex];
    		decodeIndexB = (decodeIndexA + 113) % 128;
    		sourceIndex++;
    		decodedValue = key + decodedValue + 5;
    		index++;
    	}
    }



    @Override
    public String getId()
    {
        // A five-character id whose first byte depends only on argA = 0, with the rest stepped
        // from table entries 4 to 7; interning lets equal ids share one instance.
        return decodeString((byte) 0, 1).intern();
    }

    @Override
    public String getVersion()
    {
        // Length 1 (argB = 0), so the version is a single character set by argA = 1 alone, and no
        // table entry is read.
        return decodeString((byte) 1, 0).intern();
    }

    @Override
    public int getNumberOfSimultaneousServicesAllowed()
    {
        // The framework is told the limit on concurrent ClearDRMAgent services; this class does
        // not count them itself.
        return 10;
    }

    @Override
    public List<MediaContainerDescriptor> getSupportedMediaContainers()
    {
        // A new list is built on each call, so a caller that changes it does not affect later
        // results.
        List<MediaContainerDescriptor> mediaContainers = new ArrayList<MediaContainerDescriptor>();
        mediaContainers.add(new MediaContainerDescriptor(MediaFormat.HLS, DRMDescription.clearDrmDescription()));
        mediaContainers.add(new MediaContainerDescriptor(MediaFormat.SMOOTHSTREAM, DRMDescription.clearDrmDescription()));
        mediaContainers.add(new MediaContainerDescriptor(MediaFormat.MP4, DRMDescription.clearDrmDescription()));
        mediaContainers.add(new MediaContainerDescriptor(MediaFormat.MPEGDASH, DRMDescription.clearDrmDescription()));
        return mediaContainers;
    }

    @Override
    public boolean canUsePlayer(PlayerPluginInterface player)
    {
        return true;
    }

    @Override
    public boolean supportsMultipleUsers()
    {
        return true;
    }

    @Override
    public void purgeAllCachedItemLicenses(GenericFutureListener<Void, PluginAgentErrorInfo> listener)
    {
        // No licenses are ever cached, so purging succeeds at once; the model gets a null service
        // because no agent instance is involved.
        new PluginAgentFutureListenerModel<Void>(null, listener).onSuccess(null, null);
    }

    @Override
    public void requestDRMAgentService(Context context, PlaybackItem playbackItem, DRMAgentPluginInterface.DRMAgentPluginServiceListener listener)
    {
        ClearDRMAgent clearDrmAgentService = new ClearDRMAgent(context, playbackItem);
        // The agent needs no asynchronous setup, so the listener is notified before this method
        // returns.
        listener.onServiceReady(clearDrmAgentService);
    }

    @Override
    public boolean isTimeTrusted()
    {
        // Returned unconditionally; no clock check is made.
        return true;
    }

}

/*
 * Implements the DRM agent service for content that needs no license. Open and close requests
 * complete at once with success. License requests report a new ClearLicenseStatus in the Valid
 * state. Proxy license requests always end in a not-supported error. Each handler wraps the
 * caller's listener in a listener model bound to this service before reporting, and the error
 * texts are rebuilt at call time from the private byte table by decodeString.
 */
package com.ixletor.vstb.hidden.player.v4.builtin.drmagent.clear;

import android.content.Context;

import com.ixletor.core.config.exposed.concurrent.FutureCallbackListener;
import com.ixletor.core.config.exposed.concurrent.FutureCallbackListenerModel;
import com.ixletor.core.config.exposed.concurrent.GenericFutureListener;
import com.ixletor.vstb.exposed.player.v4.item.PlaybackItem;
import com.ixletor.vstb.hidden.player.v4.builtin.drmagent.clear.error.ClearDRMErrorCode;
import com.ixletor.vstb.hidden.player.v4.builtin.drmagent.clear.error.ClearDRMErrorInfo$Builder;
import com.ixletor.vstb.plugin.error.PluginAgentErrorCode;
import com.ixletor.vstb.plugin.error.PluginAgentErrorInfo;
import com.ixletor.vstb.plugin.error.PluginAgentFutureListenerModel;
import com.ixletor.vstb.plugin.media.core.DRMLicenseListener;
import com.ixletor.vstb.plugin.media.core.MediaAuthenticationObject;
import com.ixletor.vstb.plugin.media.download.v3.MediaCacheItemPluginStatusInterface;
import com.ixletor.vstb.plugin.media.drmagent.v4.DRMAgentProxyLicenseData;
import com.ixletor.vstb.plugin.media.drmagent.v4.DRMAgentService;
import com.ixletor.vstb.plugin.media.player.v4.PlayerInterface;
import com.ixletor.vstb.plugin.media.player.v4.PlayerPluginInterface;

public class ClearDRMAgent extends DRMAgentService
{



    /**
     * Constructs a new ClearDRMAgent with the required parameters
     *
     *
     * @param context
     *            The Android context to use
     *
     * @param playbackItem
     *            The playback item for which this service is being requested
     */
    public ClearDRMAgent(Context context, PlaybackItem playbackItem)
    {
        // All state goes to DRMAgentService; this agent keeps no instance fields of its own, only
        // the static tables used by decodeString.
        super(context, playbackItem);
    }

    /**
     * The listener always receives an error built with ClearDRMErrorCode.NOT_SUPPORTED and mapped
     * to PLUGIN_AGENT_NOT_SUPPORTED, and onSuccess is never called.
     */
    @Override
    public void handleProxyLicenseRequest(MediaAuthenticationObject user, GenericFutureListener<DRMAgentProxyLicenseData, PluginAgentErrorInfo> futureListener)
    {
        PluginAgentFutureListenerModel<DRMAgentProxyLicenseData> listener = new PluginAgentFutureListenerModel<DRMAgentProxyLicenseData>(
                this, futureListener);

        // Both texts come from decodeString with table entries as arguments, so entries 8, 22 and
        // 58 decide their lengths, first bytes and read offsets; editing any of them changes the
        // messages.
        listener.onError(new ClearDRMErrorInfo$Builder(ClearDRMErrorCode.NOT_SUPPORTED).setErrorDescription(
                decodeString(encodedMessages[22], encodedMessages[58], (byte) (encodedMessages[58] | 0x3e)).intern())
                .build(PluginAgentErrorCode.PLUGIN_AGENT_NOT_SUPPORTED, decodeString(encodedMessages[58], encodedMessages[22], encodedMessages[8]).intern()));
    }

    @Override
    protected void handleLicenseRequest(MediaAuthenticationObject user, DRMLicenseListener<MediaCacheItemPluginStatusInterface, PluginAgentErrorInfo> listener)
    {
        // Passing true with a fresh Valid status makes every license request succeed before this
        // method returns, with no other work done.
        listener.onLicenseRequestComplete(ClearLicenseStatus.newInstance(), true);
    }

    @Override
    protected void handleOpenRequest(PlayerPluginInterface player, PlayerInterface streamingPlayer, DRMAgentService.MediaAuthenticationRequester requester,
            final GenericFutureListener<Object, PluginAgentErrorInfo> futureListener)
    {
        // Nothing needs setting up to play clear content, so success is reported at once with null
        // values; player, streamingPlayer and requester are not read.
        new PluginAgentFutureListenerModel<Object>(this, futureListener).onSuccess(null, null);

    }

    @Override
    protected void handleCloseRequest(FutureCallbackListener<Void> futureListener)
    {
        // There is nothing to release, so completion is reported immediately with a null result.
        new FutureCallbackListenerModel<Void>(this, futureListener).onComplete(null);
    }

    
    
    /**
     * decodeString reads a string as consecutive entries after a start offset, each entry being
     * the step between neighbouring output bytes.
     */
    private static final byte[] encodedMessages = new byte[]{122, -74, 36, 28, -29, -10, -5, 5, -1, 66, -86, 3, 77, -74, 5, -15, 8, -10, 5, 67, -82, -4, 1, -11, -3, 87, -78, 1, 4, -4, -11, -7, 12, 67, -84, 11, -14, -6, 14, -16, -3, 82, -70, -19, 14, 67, -86, 3, 77, -50, -30, -11, 12, -4, -7, 76, -35, -40, 0, -11, -8, 82, -39, -47, -2, 1, -5, -36, 1, -11, -3, 87, -46, -31, 4, -4, -11, -7, 12, 67, -52, -21, -14, -6, 14, -16, -3, 82, -80, -3, -7, 82, -67, -23, 19, -10, -5, 9, -3, -12, 5, 67, -72, -11, -5, 80, -69, -11, 5, 2, -19, 80, -69, -14, -1, -8, 13, -11, -8, 82, -15, 11, -80, -3, 77, -78, 1, 4, -4, -11, -7, 12, 67, -75, -12, 81, -84, 11, -14, -6, 10, -11, 11, -1, 66, -86, 3, 77, -82, 2, 9, -26, 87, -86, 10, -3, -12, 81, -69, -14, -1, -8, 13, -11, -8}; 
    
    private static int decodeIndexA = 0,decodeIndexB = 1, unusedCounter = 167;
    
    // Rebuilds an obfuscated string from encodedMessages, starting after offset argC
    private static String decodeString(byte argA, int argB, int argC) {
    	// Output length is linear in argA: argA = 1 gives 35 + 64 = 99 bytes and argA = -1 gives
    	// 29.
    	int length = argA * 35 + 64;
    	int decodedValue = 80 - argB * 10;
    	int subtractor = -1;
    	byte[] source = encodedMessages;
    	// The index is advanced before each read, so the first key consumed is source[argC + 5]; a
    	// string of length n reads n - 1 keys, and an offset too close to the end of the table
    	// throws ArrayIndexOutOfBoundsException.
    	int sourceIndex = argC + 4;
    	byte[] decodedString = new byte[length];
    	int lastIndex = length - 1;
    	if (source == null) {
    		decodeIndexA = (decodeIndexB + 25) % 128;
    		decodedValue = -lastIndex + sourceIndex - 2;
    	}
    	while (true) {
    		decodedString[++subtractor] = (byte) decodedValue;
    		if (subtractor == lastIndex) {
    			// The hibyte constructor with 0 maps each byte to the char with that unsigned
    			// value, 0 to 255.
    			return new String(decodedString, 0);
    		}
    		sourceIndex++;
    		byte key = source[sourceIndex];
    		decodeIndexB = (decodeIndexA + 73) % 128;
    		// Each next value is the previous one minus the key minus 2, truncated to a byte when
    		// stored; for example a previous value of 10 and a key of -5 give 10 + 5 - 2 = 13.
    		decodedValue = decodedValue - key - 2;
    	}
    }

}

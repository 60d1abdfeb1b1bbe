/*
 * Base class for the DRM agent session of one playback item. Subclasses do the real work in the
 * four handle* methods, and the public methods wrap their callbacks to update state and pass
 * events to listenerModel, where addListener registers listeners. open() sets Opening, then Opened
 * on success or Closed through initiateFailure on error. close() sets Closing and reaches Closed
 * once the agent's close completes, after the optional callback handler has completed its wait
 * handler. The callback handler, set at any time through setCallbackHandler, also answers the
 * agent's media authentication requests.
 */
package com.ixletor.vstb.plugin.media.drmagent.v4;

import android.content.Context;

import com.ixletor.core.config.exposed.concurrent.FutureCallbackListener;
import com.ixletor.core.config.exposed.concurrent.FutureListener;
import com.ixletor.core.config.exposed.concurrent.FutureWaitHandler;
import com.ixletor.core.config.exposed.concurrent.GenericFutureListener;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItemState;
import com.ixletor.vstb.exposed.player.v4.item.PlaybackItem;
import com.ixletor.vstb.hidden.player.v4.builtin.drmagent.clear.ClearLicenseStatus;
import com.ixletor.vstb.plugin.error.PluginAgentErrorCode;
import com.ixletor.vstb.plugin.error.PluginAgentErrorInfo;
import com.ixletor.vstb.plugin.error.PluginAgentErrorInfo$Builder;
import com.ixletor.vstb.plugin.media.core.DRMLicenseListener;
import com.ixletor.vstb.plugin.media.core.MediaAuthenticationObject;
import com.ixletor.vstb.plugin.media.download.v3.MediaCacheItemPluginStatusInterface;
import com.ixletor.vstb.plugin.media.player.v4.PlayerInterface;
import com.ixletor.vstb.plugin.media.player.v4.PlayerPluginInterface;

/**
 * One DRM agent service for one playback item. The plugin's agent does the license, open and close
 * work in the handle* methods; this class keeps the state and tells the listeners.
 */
public abstract class DRMAgentService
{
    /**
     * Closed is both the starting and final state; initiateFailure moves to Closed directly from
     * any state.
     */
    public enum State
    {
        Closed, Opening, Opened, Closing
    }

    /**
     * Handed to the agent on open: asks the owner's callback handler for media authentication and
     * tells the listeners about license requests.
     */
    public class MediaAuthenticationRequester
    {
        public void requestMediaAuthentication(FutureListener<MediaAuthenticationObject> listener)
        {
            // Read once into a local so that a concurrent setCallbackHandler(null) between the
            // check and the call cannot cause a NullPointerException.
            DRMAgentServiceCallbackHandler handler = callbackHandler;
            if (handler != null) {
                handler.onMediaAuthenticationObjectRequired(listener);
            } else {
                // With no handler the listener gets an unknown error at once, with this service as
                // the requester, so the agent is not left waiting.
                listener.onError(DRMAgentService.this, new PluginAgentErrorInfo$Builder(PluginAgentErrorCode.PLUGIN_AGENT_UNKNOWN_ERROR)
                        .setErrorDescription("No callback handler for media authentication").build());
            }
        }

        public void notifyLicenseRequestStarted()
        {
            listenerModel.onDrmAgentLicenseRequestStarted();
        }

        public void notifyLicenseRequestCompleted(MediaCacheItemState.LicenseState licenseState)
        {
            // The bare license state is wrapped in a status object so listeners get the same type
            // as from requestLicense's completion path.
            listenerModel.onDrmAgentLicenseAcquired(ClearLicenseStatus.newInstance(licenseState));
        }
    }

    protected final Context mContext;
    protected final PlaybackItem mPlaybackItem;
    private final DRMAgentServiceListenerModel listenerModel = new DRMAgentServiceListenerModel();
    private volatile DRMAgentServiceCallbackHandler callbackHandler;
    /**
     * Volatile: a write from any thread, such as an agent callback, is seen by later getState
     * calls on other threads.
     */
    private volatile State state = State.Closed;

    public DRMAgentService(Context context, PlaybackItem playbackItem)
    {
        mContext = context;
        mPlaybackItem = playbackItem;
    }

    public State getState()
    {
        return state;
    }

    public void addListener(DRMAgentServiceListener listener)
    {
        listenerModel.addListener(listener);
    }

    public void removeListener(DRMAgentServiceListener listener)
    {
        listenerModel.removeListener(listener);
    }

    public void setCallbackHandler(DRMAgentServiceCallbackHandler callbackHandler)
    {
        this.callbackHandler = callbackHandler;
    }

    public void requestLicense(MediaAuthenticationObject mediaAuthenticationObject)
    {
        handleLicenseRequest(mediaAuthenticationObject, new DRMLicenseListener<MediaCacheItemPluginStatusInterface, PluginAgentErrorInfo>()
        {
            @Override
            public void onLicenseRequestStarted()
            {
                listenerModel.onDrmAgentLicenseRequestStarted();
            }

            @Override
            public void onLicenseRequestComplete(MediaCacheItemPluginStatusInterface result, boolean isLicenseValid)
            {
                // The isLicenseValid flag is not passed on; listeners only receive the status
                // object.
                listenerModel.onDrmAgentLicenseAcquired(result);
            }

            @Override
            public void onLicenseRequestFailed(PluginAgentErrorInfo error)
            {
                listenerModel.onDrmAgentLicenseFailed(error);
            }
        });
    }

    public void requestProxyLicenseData(MediaAuthenticationObject mediaAuthenticationObject,
            GenericFutureListener<DRMAgentProxyLicenseData, PluginAgentErrorInfo> listener)
    {
        // Proxy license data bypasses listenerModel: the result or error goes only to the caller's
        // listener, and the state does not change.
        handleProxyLicenseRequest(mediaAuthenticationObject, listener);
    }

    public void open(PlayerPluginInterface player, PlayerInterface playerInterface)
    {
        // Set before the agent is called, so a callback that runs synchronously and sets Opened or
        // Closed is not overwritten afterward.
        state = State.Opening;
        handleOpenRequest(player, playerInterface, new MediaAuthenticationRequester(), new GenericFutureListener<Object, PluginAgentErrorInfo>()
        {
            @Override
            public void onSuccess(Object requester, Object response)
            {
                // Whatever object the agent reports as its open result reaches listeners as the
                // agent argument of onDrmAgentOpened.
                state = State.Opened;
                listenerModel.onDrmAgentOpened(response);
            }

            @Override
            public void onError(Object requester, PluginAgentErrorInfo error)
            {
                // An open error goes through initiateFailure, so the state becomes Closed and
                // listeners get onDrmAgentFailed rather than onDrmAgentClosed.
                initiateFailure(error);
            }
        });
    }

    /**
     * The callback handler is told first; the agent closes once it completes the wait handler.
     */
    public void close()
    {
        // Repeated calls are ignored while closing or once closed; Opening and Opened both
        // continue, so a close during opening is accepted.
        if (state == State.Closed || state == State.Closing) {
            return;
        }
        state = State.Closing;
        DRMAgentServiceCallbackHandler handler = callbackHandler;
        if (handler != null) {
            // A null error marks an ordinary close; the agent is closed only when the handler
            // completes the wait handler, and until then the state stays Closing.
            handler.onWillCloseAgent(null, new FutureWaitHandler<Void>()
            {
                @Override
                public void complete(Void data)
                {
                    closeAgent();
                }
            });
        } else {
            closeAgent();
        }
    }

    private void closeAgent()
    {
        handleCloseRequest(new FutureCallbackListener<Void>()
        {
            @Override
            public void onComplete(Object request, Void response)
            {
                // Closed is set only when the agent reports completion; before that, getState
                // reports Closing.
                state = State.Closed;
                listenerModel.onDrmAgentClosed();
            }
        });
    }

    public void initiateFailure(PluginAgentErrorInfo errorInfo)
    {
        // Goes to Closed without calling handleCloseRequest, so the agent itself is not asked to
        // close.
        state = State.Closed;
        listenerModel.onDrmAgentFailed(errorInfo);
    }

    protected abstract void handleProxyLicenseRequest(MediaAuthenticationObject mediaAuthenticationObject,
            GenericFutureListener<DRMAgentProxyLicenseData, PluginAgentErrorInfo> listener);

    protected abstract void handleLicenseRequest(MediaAuthenticationObject mediaAuthenticationObject,
            DRMLicenseListener<MediaCacheItemPluginStatusInterface, PluginAgentErrorInfo> listener);

    protected abstract void handleOpenRequest(PlayerPluginInterface player, PlayerInterface playerInterface,
            MediaAuthenticationRequester requester, GenericFutureListener<Object, PluginAgentErrorInfo> listener);

    protected abstract void handleCloseRequest(FutureCallbackListener<Void> listener);
}

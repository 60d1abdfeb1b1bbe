/*
 * Resolves a media item to Open Video Service content when constructed, then, once initiateProcess
 * runs, answers a media authentication request through one network path chosen by the request
 * type: a content details action, a roaming check, or a rights request. The cache, proxy client
 * and extra URL parameter setters feed only the rights-request path and are read when that request
 * is built, so they must be called before initiateProcess. Results reach the requester through the
 * listener given to the constructor. The rights-response listener holds the process only weakly,
 * so a process that has been garbage-collected before its rights response arrives reports nothing.
 */
package com.ixletor.vstb.openvideoservice;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.error.VSTBErrorCode;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.exposed.model.media.MediaContainerDescriptor;
import com.ixletor.vstb.exposed.model.media.MediaItem;
import com.ixletor.vstb.exposed.model.media.MediaSource;
import com.ixletor.vstb.exposed.network.process.DefaultMediaAuthenticationRequestResponse;
import com.ixletor.vstb.openvideoservice.exposed.OpenVideoServiceConfiguration;
import com.ixletor.vstb.openvideoservice.exposed.OpenVideoServicePlugin;
import com.ixletor.vstb.openvideoservice.exposed.catalog.ContentEncoding;
import com.ixletor.vstb.openvideoservice.exposed.catalog.ContentItem;
import com.ixletor.vstb.openvideoservice.exposed.catalog.model.ContentSource;
import com.ixletor.vstb.openvideoservice.exposed.download.v3.media.item.MediaDownloadOpenVideoCatalogItem;
import com.ixletor.vstb.openvideoservice.exposed.network.action.base.ActionResponseListener;
import com.ixletor.vstb.openvideoservice.exposed.network.action.plugin.ContentItemDetailsActionResponse;
import com.ixletor.vstb.openvideoservice.exposed.network.action.plugin.RightsRequestAction;
import com.ixletor.vstb.openvideoservice.exposed.network.action.plugin.RoamingCheckActionResponse;
import com.ixletor.vstb.openvideoservice.exposed.player.v4.item.PlaybackOpenVideoCatalogItem;
import com.ixletor.vstb.plugin.process.plugin.base.AbstractNetworkRequestProcess;
import com.ixletor.vstb.plugin.process.plugin.base.ProcessResponseListener;
import com.ixletor.vstb.plugin.process.plugin.mediaauthentication.MediaAuthenticationRequestProcess;
import com.ixletor.vstb.plugin.process.plugin.mediaauthentication.MediaAuthenticationRequestProcessResponse;
import com.ixletor.vstb.plugin.process.plugin.model.ProxyClient;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/** Media authentication request process for Open Video Service content. */
public final class RendererIndex extends AbstractNetworkRequestProcess implements MediaAuthenticationRequestProcess
{
    /** Callback used to notify the requester of the media authentication request's result. */
    ProcessResponseListener<MediaAuthenticationRequestProcessResponse> listener;

    /** The type of this media authentication request. */
    private MediaAuthenticationRequestProcess.RequestType requestType;

    /** Object used to hold context information related to this media authentication request. */
    private PlaybackContext catalogRequest;

    /** Rights request object associated with this media authentication request. */
    private RightsRequestAction rightsRequest;

    /** The proxy client that is being used to proxy this media authentication request. */
    ProxyClient proxyClient;

    /** The media item being processed by this media authentication request. */
    MediaItem mediaItem;

    /** Indicates whether this media authentication request should ignore the rights request cache. */
    private boolean ignoreCache = false;

    /** Map of additional url parameters that can be added to the action requests related to this media authentication request. */
    private Map<String, String> additionalUrlParameters;

    /**
     * Instantiates a new open video service media authentication request process.
     * 
     * @param requestType
     *          The type of request being made.
     * @param mediaItem
     *          The mediaItem associated with this request
     * @param listener
     *          Listener to be notified when this operation completes with the result of this operation.
     */
    public RendererIndex(MediaAuthenticationRequestProcess.RequestType requestType, MediaItem mediaItem,
            ProcessResponseListener<MediaAuthenticationRequestProcessResponse> listener)
    {
        this.listener = listener;
        this.mediaItem = mediaItem;
        this.requestType = requestType;
        
        // A null content item leaves catalogRequest null below, which makes isSupported false and
        // turns initiateProcess into an immediate unsupported-format error.
        ContentItem contentItem = OpenVideoContentResolver.resolveContentItem(mediaItem);
        boolean configuredByServerDefaults = false;
        // Only these two catalog item types can be marked as configured by server defaults; any
        // other item type keeps the default false and so keeps its own container descriptor.
        if (mediaItem instanceof PlaybackOpenVideoCatalogItem) {
            configuredByServerDefaults = ((PlaybackOpenVideoCatalogItem) mediaItem).isConfiguredByServerDefaults();
        } else if (mediaItem instanceof MediaDownloadOpenVideoCatalogItem) {
            configuredByServerDefaults = ((MediaDownloadOpenVideoCatalogItem) mediaItem).isConfiguredByServerDefaults();
        }

        // When server defaults configure the item, the context gets a null descriptor instead of
        // the item's own container choice.
        MediaContainerDescriptor mcd = configuredByServerDefaults ? null : mediaItem.getMediaContainerDescriptor();
        
        this.catalogRequest = contentItem != null ? new PlaybackContext(mediaItem,contentItem,mcd) : null;
    }

    /**
     * Returns whether the media item could be resolved to content this process can handle.
     */
    public final boolean isSupported()
    {
        // Every branch of initiateProcess dereferences catalogRequest, so this check is what keeps
        // those branches from failing on an unresolved item.
        return this.catalogRequest != null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void setIgnoreCache(boolean ignoreCache)
    {
        this.ignoreCache = ignoreCache;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void setProxyClient(ProxyClient proxyClient)
    {
        this.proxyClient = proxyClient;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void setAdditionalUrlParameters(Map<String, String> additionalUrlParameters)
    {
        this.additionalUrlParameters = additionalUrlParameters;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void initiateProcess()
    {
        // Checked before the switch so an unresolved item reports MEDIA_FORMAT_NOT_SUPPORTED
        // through the listener instead of failing later.
        if (!this.isSupported())
        {
            CoreManager.aLog().w("Media Type is not supported - aborting with error");
            this.listener.onComplete(new DefaultMediaAuthenticationRequestResponse((new VSTBErrorInfo.Builder(VSTBErrorCode
                .MEDIA_FORMAT_NOT_SUPPORTED)).setErrorDescription("Unsupported Playback Type").build()));
            return;
        }

        // Switching on a null requestType throws NullPointerException, so the constructor's
        // request type must be set.
        switch (this.requestType)
        {
        case ContentInformationRequest:
            // Enum valueOf throws IllegalArgumentException if the configured string names no
            // DownloadDetailsMode constant, and NullPointerException if it is null; either escapes
            // initiateProcess without calling the listener.
            OpenVideoServiceConfiguration.DownloadDetailsMode downloadDetailsMode = OpenVideoServiceConfiguration.DownloadDetailsMode
                    .valueOf(OpenVideoServicePlugin.getRegisteredPlugin().getConfiguration().getRuntimeParameterString(
                            OpenVideoServiceConfiguration.RuntimeKey.DOWNLOAD_DETAILS_MODE));
            // The RightsRequest mode answers the information request through the rights path;
            // every other mode uses the content details action below.
            if (downloadDetailsMode == OpenVideoServiceConfiguration.DownloadDetailsMode.RightsRequest)
            {
                new StringBuilder("Media Information request for: ").append(this.catalogRequest)
                        .append(" being done with Rights Object");
                this.startRightsRequest();
            }
            else
            {
                new StringBuilder("Media Information request for: ").append(this.catalogRequest)
                        .append(" being done with Content Details Request");
                new StringBuilder("Media details information request for: ").append(this.catalogRequest)
                        .append(" being done with Content Details Request (action 6)");
                // The details action is built for the resolved content item, and its anonymous
                // listener parses the reply and always makes exactly one listener call, either
                // success or SERVER_ACTION_FAILED.
                OpenVideoServicePlugin.getRegisteredPlugin().getActionFactory()
                        .getContentItemDetailsAction(this.catalogRequest.getContentItem(), new ActionResponseListener()
                        {
                            @Override
                            public void onComplete(Object response)
                            {
                                ContentItemDetailsActionResponse actionResponse = (ContentItemDetailsActionResponse) response;
                                (new Object[1])[0] = actionResponse;
                                PlaybackAuthenticationObject playbackAuthenticationObject;
                                MediaAuthenticationResponse mediaAuthenticationResponse;
                                // optJSONArray yields null when "payload" is missing or not an
                                // array; that null then fails inside the try below and is reported
                                // as a server action failure.
                                JSONArray contentNode = actionResponse.getResult().getJSONObject().optJSONArray("payload");
                                try
                                {
                                    // Only the first element of the payload array is parsed; an
                                    // empty array throws here and ends in the catch block.
                                    ContentItem contentItem = CatalogJsonParser.parseContent2(contentNode.getJSONObject(0));

                                    // Find the first download encoding whose DRM is compatible with the media item.
                                    List<ContentEncoding> encodings = contentItem.getEncodings();
                                    ContentEncoding desiredEncoding = null;
                                    // The first match in list order wins, e.g. for encodings
                                    // [streaming, download with incompatible DRM, download with
                                    // compatible DRM] the third is chosen. Compatibility is
                                    // checked against the media item's own descriptor, not the
                                    // possibly null one kept in the context.
                                    for (ContentEncoding encoding : encodings)
                                    {
                                        if (encoding.getDelivery() == ContentSource.DOWNLOAD.getDeliveryCode()
                                                && mediaItem.getMediaContainerDescriptor().getDrmDescription().isCompatible(encoding.getDrmDescription()))
                                        {
                                            desiredEncoding = encoding;
                                            break;
                                        }
                                    }
                                    // Throwing inside the try reuses the catch below, so having no
                                    // suitable encoding is reported the same way as a parse
                                    // failure, with this exception attached.
                                    if (desiredEncoding == null)
                                    {
                                        throw new RuntimeException("Invalid Response from server - no encodings for delivery "
                                                + MediaSource.LOCAL_FILE_SYSTEM + ", drm " + mediaItem.getMediaContainerDescriptor().getDrmDescription()
                                                + " available in " + encodings);
                                    }
                                    // The parsed item is narrowed to the chosen encoding before it
                                    // is wrapped, so the authentication object carries only that
                                    // encoding.
                                    contentItem.setEncoding(desiredEncoding);

                                    playbackAuthenticationObject = new PlaybackAuthenticationObject(contentItem);
                                }
                                catch (Exception e)
                                {
                                    // The return is needed because playbackAuthenticationObject is
                                    // unassigned on this path, and it keeps the listener from also
                                    // receiving a success response.
                                    RendererIndex.this.listener.onComplete(new DefaultMediaAuthenticationRequestResponse((new VSTBErrorInfo.Builder(
                                            VSTBErrorCode.SERVER_ACTION_FAILED)).setErrorDescription("Unable to extract content details information.").setException(
                                                    e).build()));
                                    return;
                                }
                                // Reached only when parsing and encoding selection both succeeded.
                                mediaAuthenticationResponse = new MediaAuthenticationResponse(playbackAuthenticationObject);
                                RendererIndex.this.listener.onComplete(mediaAuthenticationResponse);
                            }
                        }).initiateRequest();
            }
            break;
        case DownloadConfirmationRequest:
            // Unlike the other branches, this one tolerates a missing configuration and treats it
            // the same as an unset flag.
            OpenVideoServiceConfiguration configuration = OpenVideoServicePlugin.getRegisteredPlugin().getConfiguration();
            Boolean roamingBoolean = configuration == null ? null : configuration
                    .getRuntimeParameterBoolean(OpenVideoServiceConfiguration.RuntimeKey.ROAMING_CHECK_ON_CONTENT_DL);
            // Only an explicit false skips the check: a null configuration or a null flag value
            // both fall through to the roaming check, so the check is the default.
            if (roamingBoolean != null && !roamingBoolean)
            {
                new StringBuilder("Download Confirmation Request for: ").append(this.catalogRequest)
                        .append(" not required - skipping with success");
                // A response built with a null error reports success without any network call.
                this.listener.onComplete(new MediaAuthenticationResponse((ErrorInfo) null));
            }
            else
            {
                new StringBuilder("Download Confirmation Request for: ").append(this.catalogRequest)
                        .append(" being down with Roaming Check");
                OpenVideoServicePlugin.getRegisteredPlugin().getActionFactory().getRoamingCheckAction(new ActionResponseListener()
                {
                    @Override
                    public void onComplete(Object response)
                    {
                        // The roaming response is forwarded whole; this listener does not look at
                        // its result or error itself.
                        RoamingCheckActionResponse roamingCheckActionResponse = (RoamingCheckActionResponse) response;
                        RendererIndex.this.listener.onComplete(new MediaAuthenticationResponse(roamingCheckActionResponse));
                    }

                }).initiateRequest();
            }
            break;
        default:
            // Every request type other than the two above goes straight to the rights request.
            this.startRightsRequest();
            break;
        }
    }

    /**
     * Starts the rights request for this media authentication request process.
     */
    private void startRightsRequest()
    {
        // A proxy client set through setProxyClient before initiateProcess selects the proxied
        // streaming rights request, unless download rights are chosen first.
        boolean isProxied = (this.proxyClient != null);
        // Content information requests and items sourced from the local file system are both
        // treated as download cases here.
        boolean isMp4 = (this.requestType == MediaAuthenticationRequestProcess.RequestType.ContentInformationRequest || 
                this.mediaItem.getMediaSource() == MediaSource.LOCAL_FILE_SYSTEM);
        boolean isStreamingMp4 = OpenVideoServicePlugin.getRegisteredPlugin().getConfiguration().getRuntimeParameterBoolean(OpenVideoServiceConfiguration.RuntimeKey.DOWNLOAD_USE_STREAMING_RIGHTS);

        // Download rights win only when streaming rights are not configured for downloads. For
        // example, a local-file item with DOWNLOAD_USE_STREAMING_RIGHTS true and a proxy client
        // set gets a proxy streaming rights request, and without the proxy a plain streaming one.
        if (isMp4 && !isStreamingMp4)
        {
            this.rightsRequest = OpenVideoServicePlugin.getRegisteredPlugin().getActionFactory().newDownloadRightsRequest(this.catalogRequest);
        }
        else if (isProxied)
        {
            this.rightsRequest = OpenVideoServicePlugin.getRegisteredPlugin().getActionFactory().newProxyStreamingRightsRequest(this.catalogRequest, this.proxyClient);
        }
        else
        {
            this.rightsRequest = OpenVideoServicePlugin.getRegisteredPlugin().getActionFactory().newStreamingRightsRequest(this.catalogRequest);
        }

        // Cache and parameter settings are copied onto the action after it is built and before it
        // is submitted, so values set after initiateProcess have no effect on it.
        this.rightsRequest.setIgnoreCache(this.ignoreCache);
        this.rightsRequest.setCustomParams(this.additionalUrlParameters);
        new StringBuilder("Initiating Rights Request: ").append(this.rightsRequest);
        // The listener is given a weak reference, so a pending rights request does not keep this
        // process alive through the manager.
        RightsRequestManager.getInstance().submitRequest(this.rightsRequest, new RightsResponseListener(new WeakReference<RendererIndex>(this)));
    }

    /** Listener used when the rights request is completed. */
    static final class RightsResponseListener implements ActionResponseListener
    {
        /** Weak reference to the media authentication request awaiting the rights response. */
        private final WeakReference<RendererIndex> ownerDelegate;

        /**
         * Instantiates a new rights response listener.
         * 
         * @param ownerDelegate
         *          the media authentication request.
         */
        public RightsResponseListener(WeakReference<RendererIndex> ownerDelegate)
        {
            // The reference is kept as given; the process is looked up from it only when the
            // response arrives.
            this.ownerDelegate = ownerDelegate;
        }

        /**
         * {@inheritDoc}
         * 
         * @see com.ixletor.vstb.openvideoservice.exposed.network.action.base.ActionResponseListener#onComplete(java.lang.Object)
         */
        @Override
        public void onComplete(Object response)
        {
            // The cast assumes the manager always completes rights requests with an
            // ItemActionResponse; any other type throws ClassCastException here.
            ItemActionResponse rightsResponse = (ItemActionResponse) response;
            // A null process means it has been garbage-collected, and the response is then dropped
            // without notifying anyone.
            RendererIndex process = this.ownerDelegate.get();
            if (process != null)
            {
                // An error in the rights response takes precedence, and the item is not read in
                // that case.
                ErrorInfo error = rightsResponse.getError();
                if (error != null)
                {
                    process.listener.onComplete(new MediaAuthenticationResponse(error));
                }
                else
                {
                    // On success the item is cast to ContentRecord and passed on together with the
                    // process's media item and proxy client, which may be null for non-proxied
                    // requests.
                    ContentRecord contentRecord = (ContentRecord) rightsResponse.getItem();
                    process.listener.onComplete(new MediaAuthenticationResponse(contentRecord, process.mediaItem, process.proxyClient));
                }
            }
        }
    }
}

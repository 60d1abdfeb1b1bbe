/*
 * Turns a media item into a media authentication response when the object is built, and hands that
 * response to the listener when the process starts. The first constructor picks a converter
 * command by the exact runtime class of the item, uses a default command if none matches, and
 * wraps the command's result in a DefaultMediaAuthenticationRequestResponse. The second
 * constructor takes a ready-made response. Because all the work happens in the constructor,
 * initiateProcess only passes on the stored response. The cache, URL-parameter and proxy setters
 * only log a warning and change no state.
 */
package com.ixletor.vstb.exposed.network.process;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItem;
import com.ixletor.vstb.exposed.download.v3.media.item.MediaDownloadAuthenticationUrlItem;
import com.ixletor.vstb.exposed.download.v3.media.item.MediaDownloadUrlItem;
import com.ixletor.vstb.exposed.model.media.MediaContainerDescriptor;
import com.ixletor.vstb.exposed.model.media.MediaCredentials;
import com.ixletor.vstb.exposed.model.media.MediaFormat;
import com.ixletor.vstb.exposed.model.media.MediaItem;
import com.ixletor.vstb.exposed.player.v4.item.PlaybackAuthenticatedUrlItem;
import com.ixletor.vstb.exposed.player.v4.item.PlaybackCacheItem;
import com.ixletor.vstb.exposed.player.v4.item.PlaybackUrlItem;
import com.ixletor.vstb.hidden.download.v3.core.media.MediaCacheItemInternal;
import com.ixletor.vstb.plugin.media.core.MediaAuthenticationObject;
import com.ixletor.vstb.plugin.process.plugin.base.ProcessResponseListener;
import com.ixletor.vstb.plugin.process.plugin.mediaauthentication.MediaAuthenticationRequestProcess;
import com.ixletor.vstb.plugin.process.plugin.mediaauthentication.MediaAuthenticationRequestProcessResponse;
import com.ixletor.vstb.plugin.process.plugin.model.ProxyClient;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class DefaultMediaAuthenticationRequest
    implements MediaAuthenticationRequestProcess
{

    final MediaAuthenticationRequestProcessResponse response;
    final ProcessResponseListener<MediaAuthenticationRequestProcessResponse> listener;
    /**
     * Keys come from Class.toString(), such as "class " followed by the fully qualified name, so a
     * lookup matches only the exact runtime class. An instance of a subclass of a registered type
     * misses the map and gets the default command. Only the first constructor fills this map; the
     * second leaves it empty.
     */
    final Map<String, Command> commands = new HashMap<String, Command>();


    /**
     * Instantiates a new default media authentication request.
     *
     * @param requestType
     *            the request type
     * @param mediaItem
     *            the media item
     * @param listener
     *            the listener
     */
    public DefaultMediaAuthenticationRequest(final RequestType requestType, final MediaItem mediaItem, final ProcessResponseListener<MediaAuthenticationRequestProcessResponse> listener)
    {
        this.commands.put(PlaybackAuthenticatedUrlItem.class.toString(), new PlaybackAuthenticatedUrlItemCommand());
        this.commands.put(PlaybackUrlItem.class.toString(), new PlaybackUrlItemCommand());
        this.commands.put(PlaybackCacheItem.class.toString(), new PlaybackCacheItemCommand());
        this.commands.put(MediaDownloadAuthenticationUrlItem.class.toString(), new MediaDownloadAuthenticationUrlItemCommand());
        this.commands.put(MediaDownloadUrlItem.class.toString(), new MediaDownloadUrlItemCommand());
        this.commands.put(MediaCacheItemInternal.class.toString(), new MediaCacheItemCommand());

        this.listener = listener;
        // The map holds raw Command values, so this assignment is an unchecked conversion. Each
        // command's generated bridge method casts the item to the type that command declares, and
        // the exact-class key match decides which command receives the item.
        Command<MediaItem> command = this.commands.get(mediaItem.getClass().toString());
        if (command == null)
        {
            // For unregistered item types, the result is a DefaultMediaAuthenticationObject built
            // with no URL or descriptor.
            command = new MediaItemDefaultCommand();
        }
        // Conversion runs here, during construction, so any exception thrown by a command comes
        // out of the constructor, not out of initiateProcess.
        final MediaAuthenticationObject mediaAuthenticationObject = command.execute(mediaItem);

        this.response = new DefaultMediaAuthenticationRequestResponse(mediaAuthenticationObject);
    }


    /**
     * Instantiates a new default media authentication request.
     *
     * @param response
     *            the response
     * @param listener
     *            the listener
     */
    public DefaultMediaAuthenticationRequest(final MediaAuthenticationRequestProcessResponse response, final ProcessResponseListener<MediaAuthenticationRequestProcessResponse> listener)
    {
        this.listener = listener;
        this.response = response;
    }

    @Override
    public void setIgnoreCache(final boolean ignore)
    {
        // The value is only logged; this request has no cache to configure.
        CoreManager.aLog().w("Ignoring set cache to " + ignore + " in " + DefaultMediaAuthenticationRequest.class.getSimpleName());
    }


    @Override
    public void setAdditionalUrlParameters(final Map<String, String> parameters)
    {
        CoreManager.aLog().w("Ignoring setAdditionalUrlParameters to " + parameters + " in " + DefaultMediaAuthenticationRequest.class.getSimpleName());
    }


    @Override
    public void setProxyClient(final ProxyClient proxy)
    {
        CoreManager.aLog().w("Ignoring setProxyClient to " + proxy + " in " + DefaultMediaAuthenticationRequest.class.getSimpleName());
    }


    @Override
    public void initiateProcess()
    {
        // The listener is called on the caller's thread. Each call delivers the same response
        // object again, since nothing is reset after delivery.
        this.listener.onComplete(this.response);
    }

    /**
     * Converts one media item type into the authentication object that goes into the response.
     */
    interface Command<T>
    {
        public MediaAuthenticationObject execute(T mediaItem);
    }

    private static class MediaItemDefaultCommand
        implements Command<MediaItem>
    {

        @Override
        public MediaAuthenticationObject execute(final MediaItem mediaItem)
        {
            // The item is ignored, so every unregistered type gets the same empty authentication
            // object.
            return new DefaultMediaAuthenticationObject();
        }
    }

    private static class PlaybackUrlItemCommand
        implements Command<PlaybackUrlItem>
    {

        @Override
        public MediaAuthenticationObject execute(final PlaybackUrlItem mediaItem)
        {
            // If the declared format is UNKNOWN, it is guessed from the URL. A new
            // MediaContainerDescriptor is then built with the resolved format and the item's DRM
            // description, instead of reusing the item's descriptor.
            MediaFormat mediaFormat = mediaItem.getMediaContainerDescriptor().getMediaFormat();
            if (mediaFormat == MediaFormat.UNKNOWN)
            {
                mediaFormat = MediaFormat.getMediaFormatTypeFromUrl(mediaItem.getUrl());
            }

            final DefaultMediaAuthenticationObject mediaAuthenticationObject = new DefaultMediaAuthenticationObject(mediaItem.getUrl(),
                    new MediaContainerDescriptor(mediaFormat, mediaItem.getMediaContainerDescriptor().getDrmDescription()));

            // The media description is copied over so the result keeps the item's metadata along
            // with its URL and container details.
            mediaAuthenticationObject.setMediaDescription(mediaItem.getMediaDescription());
            return mediaAuthenticationObject;
        }
    }

    private static class PlaybackAuthenticatedUrlItemCommand
        implements Command<PlaybackAuthenticatedUrlItem>
    {

        @Override
        public MediaAuthenticationObject execute(final PlaybackAuthenticatedUrlItem mediaItem)
        {
            // The item already holds an authentication object, so it is passed on without any
            // conversion.
            return mediaItem.getMediaAuthenticationObject();
        }
    }

    private static class PlaybackCacheItemCommand
        implements Command<PlaybackCacheItem>
    {

        @Override
        public MediaAuthenticationObject execute(final PlaybackCacheItem mediaItem)
        {
            // This command uses the cached item's remote URL and the playback item's own
            // descriptor as they are. Unlike the URL-based commands, it does not try to resolve an
            // UNKNOWN format.
            final DefaultMediaAuthenticationObject mediaAuthenticationObject = new DefaultMediaAuthenticationObject(mediaItem.getMediaCacheItem().getRemoteUrl(), mediaItem.getMediaContainerDescriptor());
            mediaAuthenticationObject.setMediaDescription(mediaItem.getMediaDescription());
            return mediaAuthenticationObject;
        }

    }

    private static class MediaDownloadAuthenticationUrlItemCommand
        implements Command<MediaDownloadAuthenticationUrlItem>
    {

        @Override
        public MediaAuthenticationObject execute(final MediaDownloadAuthenticationUrlItem mediaItem)
        {
            // As with the playback variant, the authentication object the item already holds is
            // passed on unchanged.
            return mediaItem.getMediaAuthenticationObject();
        }
    }

    private static class MediaDownloadUrlItemCommand
        implements Command<MediaDownloadUrlItem>
    {

        @Override
        public MediaAuthenticationObject execute(final MediaDownloadUrlItem mediaItem)
        {
            // This follows the same steps as PlaybackUrlItemCommand: resolve an UNKNOWN format
            // from the download URL, then rebuild the descriptor with the item's DRM description.
            MediaFormat mediaFormat = mediaItem.getMediaContainerDescriptor().getMediaFormat();
            if (mediaFormat == MediaFormat.UNKNOWN)
            {
                mediaFormat = MediaFormat.getMediaFormatTypeFromUrl(mediaItem.getUrl());
            }

            final DefaultMediaAuthenticationObject mediaAuthenticationObject = new DefaultMediaAuthenticationObject(mediaItem.getUrl(),
                    new MediaContainerDescriptor(mediaFormat, mediaItem.getMediaContainerDescriptor().getDrmDescription()));
            mediaAuthenticationObject.setMediaDescription(mediaItem.getMediaDescription());
            return mediaAuthenticationObject;
        }
    }

    private static class MediaCacheItemCommand
        implements Command<MediaCacheItem>
    {

        @Override
        public MediaAuthenticationObject execute(final MediaCacheItem mediaItem)
        {
            // If the media format is unknown, try to find it through the extension in the url
            MediaFormat mediaFormat = mediaItem.getMediaContainerDescriptor().getMediaFormat();
            if (mediaFormat == MediaFormat.UNKNOWN)
            {
                mediaFormat = MediaFormat.getMediaFormatTypeFromUrl(mediaItem.getRemoteUrl());
            }

            MediaAuthenticationObject mediaAuthenticationObject;
            final JSONObject pluginAttributes = mediaItem.getPluginAttributes();
            // Credentials are built only when plugin attributes exist and the plugin id is exactly
            // "vstb". For example, attributes with id "vstb" take this branch, while null
            // attributes, or the same attributes with any other id, take the else branch. In this
            // branch the resolved format is discarded and no media description is set, because the
            // object comes from the download authentication item.
            if (pluginAttributes != null && mediaItem.getPluginId().equals("vstb"))
            {
                mediaAuthenticationObject = new MediaDownloadAuthenticationUrlItem(mediaItem.getRemoteUrl(),
                        new MediaCredentials(pluginAttributes)).getMediaAuthenticationObject();
            }
            else
            {
                // This fallback builds the object from the remote URL and a descriptor with the
                // resolved format and original DRM description, which matches the download URL
                // command.
                final DefaultMediaAuthenticationObject defaultObject = new DefaultMediaAuthenticationObject(mediaItem.getRemoteUrl(),
                        new MediaContainerDescriptor(mediaFormat, mediaItem.getMediaContainerDescriptor().getDrmDescription()));
                defaultObject.setMediaDescription(mediaItem.getMediaDescription());
                mediaAuthenticationObject = defaultObject;
            }

            return mediaAuthenticationObject;
        }
    }
}

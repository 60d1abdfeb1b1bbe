package com.ixletor.vstb.plugin.process;

import com.ixletor.vstb.exposed.model.media.MediaItem;
import com.ixletor.vstb.plugin.process.plugin.base.ProcessResponseListener;
import com.ixletor.vstb.plugin.process.plugin.login.LoginProcess;
import com.ixletor.vstb.plugin.process.plugin.login.LoginProcessResponse;
import com.ixletor.vstb.plugin.process.plugin.mediaauthentication.MediaAuthenticationRequestProcess;
import com.ixletor.vstb.plugin.process.plugin.mediaauthentication.MediaAuthenticationRequestProcessResponse;
import com.ixletor.vstb.plugin.process.plugin.mediaverification.MediaVerificationProcess;
import com.ixletor.vstb.plugin.process.plugin.mediaverification.MediaVerificationProcessResponse;

/**
 * Creates the network request process instances that a plugin processor uses to handle specific request workflows.
 */
public interface ProcessFactory {

    /**
     * Returns an instance of {@link LoginProcess} to process the login request.
     *
     * @param loginProcessType
     *            The type of login to process.
     * @param prioritizedDeviceId
     *            A device identifier which the requesting app suggests to be used for the login process.
     * @param promoteLogin
     *            Whether the login should be promoted.
     * @param listener
     *            A response listener which receives the result of the login request process.
     * @return An instance of {@link LoginProcess} which can process the login request.
     */
    public LoginProcess getLoginProcess(LoginProcess.LoginProcessType loginProcessType, String prioritizedDeviceId, boolean promoteLogin,
            ProcessResponseListener<LoginProcessResponse> listener);

    /**
     * Returns an instance of {@link MediaAuthenticationRequestProcess} to process the input media authentication request.
     *
     * @param requestType
     *            The media authentication request type.
     * @param mediaItem
     *            The media item this authentication request is related to.
     * @param listener
     *            The listener which will receive the result of the media authentication process.
     * @return An instance of {@link MediaAuthenticationRequestProcess} which can process the request.
     */
    public MediaAuthenticationRequestProcess getMediaAuthenticationRequestProcess(MediaAuthenticationRequestProcess.RequestType requestType, MediaItem mediaItem,
            ProcessResponseListener<MediaAuthenticationRequestProcessResponse> listener);

    /**
     * Returns an instance of {@link MediaVerificationProcess} which can be used for processing a media verification
     * request.
     *
     * @param requestType
     *            The type of media verification request.
     * @param responseListener
     *            The listener of the response from processing the media verification request.
     * @return An instance of {@link MediaVerificationProcess} which can process a media verification request.
     */
    public MediaVerificationProcess getMediaVerificationProcess(MediaVerificationProcess.RequestType requestType,
            ProcessResponseListener<MediaVerificationProcessResponse> responseListener);

    /**
     * Removes the records held for the input {@link MediaItem}.
     *
     * @param mediaItem
     *            The {@link MediaItem} to remove records for.
     */
    public void removeMediaItemRecords(MediaItem mediaItem);
}

/*
 * Supplies MediaDrm provisioning and license-key responses to the player. Provisioning is handed
 * to DrmLicenseManager. For a key request, the playback item's media authentication object is
 * reused when it reports valid data. Otherwise a new one is requested from the requester on a pool
 * thread, and the calling thread blocks on a latch for up to 5 seconds. Any new object is stored
 * back on the playback item, and the chosen object is passed to the subclass's requestKey.
 */
package com.ixletor.vstb.exoplayer;

import android.annotation.TargetApi;
import android.media.MediaDrm;

import com.google.android.exoplayer.drm.MediaDrmCallback;
import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.concurrent.FutureListener;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.player.v4.item.PlaybackItem;
import com.ixletor.vstb.plugin.media.core.MediaAuthenticationObject;
import com.ixletor.vstb.plugin.media.drmagent.v4.DRMAgentService;

import java.lang.ref.WeakReference;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@TargetApi(19)
public abstract class AbstractDrmCallback implements MediaDrmCallback {

   /**
    * Package-private so the pooled runnable can reach it through the weak reference; it may be
    * null, which the runnable handles.
    */
   final DRMAgentService.MediaAuthenticationRequester requester;
   protected final PlaybackItem playbackItem;
   protected final LicenseRequestClient requestHelper;

   public AbstractDrmCallback(PlaybackItem playbackItem, DRMAgentService.MediaAuthenticationRequester requester) {
      this.playbackItem = playbackItem;
      // The license client and the authentication requester share the same requester instance.
      this.requestHelper = LicenseRequestClient.withRequester(requester);
      this.requester = requester;
   }

   @Override
   public byte[] executeProvisionRequest(UUID uuid, MediaDrm.ProvisionRequest request) throws Exception {
      // Only the uuid is used: the incoming request is ignored, and a fresh MediaDrm from the
      // default store produces the provisioning response.
      return DrmLicenseManager.fetchProvisionResponse(DrmLicenseManager.createWithDefaultStore(uuid).createMediaDrm());
   }

   @Override
   public byte[] executeKeyRequest(UUID uuid, MediaDrm.KeyRequest request) throws Exception {
      MediaAuthenticationObject oldMediaAuthObject = playbackItem.getPlaybackItemCore().getMediaAuthenticationObject();


      byte[] result;
       //validate existing authentication object
       if ( (oldMediaAuthObject!=null) && oldMediaAuthObject.isAuthenticationDataValid() ){

            result = requestKey(uuid, request, oldMediaAuthObject);

       }
       else{

           // we need a new object; it is requested asynchronously and awaited for at most 5 seconds
           final MediaAuthenticationObject[] newAuthObject = {null};
           // Every branch of the runnable counts down exactly once (success, error, or no callback
           // or requester), so await returns as soon as any outcome is known.
           final CountDownLatch latch = new CountDownLatch(1);
           // Held weakly so the pooled task does not keep this callback alive; if it has been
           // collected, the task logs and releases the latch.
           final WeakReference<AbstractDrmCallback> reference = new WeakReference<AbstractDrmCallback>(this);

           Runnable getRunnable = new Runnable() {
               @Override
               public void run() {
                   AbstractDrmCallback callback = reference.get();
                   if (callback != null && callback.requester != null) {
                       callback.requester.requestMediaAuthentication(new FutureListener<MediaAuthenticationObject>() {
                           @Override
                           public void onSuccess(Object futureTag, MediaAuthenticationObject mediaAuthenticationObject) {
                               newAuthObject[0] = mediaAuthenticationObject;
                               latch.countDown();
                           }

                           @Override
                           public void onError(Object futureTag, ErrorInfo error) {
                               CoreManager.aLog().e("Can not update Media Auth Object:" + error);
                               latch.countDown();
                           }
                       });
                   } else {
                       CoreManager.aLog().e("Can not update Media Auth Object: reference ot requester is null");
                       latch.countDown();
                   }
               }
           };

           CoreManager.aCore().getNoWaitThreadPool().submit(getRunnable);
           // The await result is ignored: after a timeout, newAuthObject[0] is still null and the
           // old object is used, and a later answer is never read.
           latch.await(5000L, TimeUnit.MILLISECONDS);

           MediaAuthenticationObject newAuth = newAuthObject[0];
           if (newAuth != null) {
               playbackItem.getPlaybackItemCore().setMediaAuthenticationObject(newAuth);
           } else {
               CoreManager.aLog().e("Can not update Media Auth Object");
           }

           // When no new object arrived, the old one is passed as is, even if it is null or
           // reported invalid, so requestKey must cope with both.
           result = requestKey(uuid, request, newAuth == null ? oldMediaAuthObject : newAuth);
       }

        return result;
    }


    public abstract byte[] requestKey(UUID uuid, MediaDrm.KeyRequest request,MediaAuthenticationObject auth) throws Exception;
}

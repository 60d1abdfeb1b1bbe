/*
 * Background task that renews the playback token for OpenVideo catalog items and stops playback
 * when the token lapses. It handles timeout, manual and network-state triggers by sending a token
 * validation request and reporting the outcome through notifyBackgroundOperationComplete. A
 * successful renewal rearms a one-shot expiry timer on the shared scheduled thread pool. If the
 * timeout changed, it also reschedules this task on the playback controller. cancelTask only
 * cancels the expiry timer.
 */
package com.ixletor.vstb.openvideoservice.exposed.player.v4.task;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.player.v4.PlaybackController;
import com.ixletor.vstb.exposed.player.v4.info.definition.PlaybackRefreshAction;
import com.ixletor.vstb.exposed.player.v4.item.PlaybackItem;
import com.ixletor.vstb.exposed.player.v4.task.AbstractPlaybackBackgroundTask;
import com.ixletor.vstb.exposed.player.v4.task.BackgroundTaskTrigger;
import com.ixletor.vstb.openvideoservice.ItemActionResponse;
import com.ixletor.vstb.openvideoservice.PlaybackContext;
import com.ixletor.vstb.openvideoservice.TokenValidationAction;
import com.ixletor.vstb.openvideoservice.exposed.catalog.ContentItem;
import com.ixletor.vstb.openvideoservice.exposed.network.action.base.ActionResponseListener;
import com.ixletor.vstb.openvideoservice.exposed.player.v4.item.PlaybackOpenVideoCatalogItem;

import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class TokenRenewalBackgroundTask extends AbstractPlaybackBackgroundTask {

    private PlaybackController mPlaybackController;
    private Future<?> mExpiredTimerFuture;
    private long mRenewalTimeoutTime = 0;

    public TokenRenewalBackgroundTask(PlaybackController playbackController) {
        mPlaybackController = playbackController;
    }

    @Override
    public boolean shouldHandleTrigger(BackgroundTaskTrigger trigger) {
        switch (trigger) {
            case TIMEOUT:
            case MANUAL:
            case NETWORK_STATE:
                return true;
        }

        return false;
    }

    @Override
    public void performBackgroundTask(BackgroundTaskTrigger trigger, Map<String, Object> params) {

        // The item is read from the "playbackItem" entry of params. An item of any other type, or
        // none, leaves contentItem null and takes the abort branch below.
        PlaybackItem playbackItem = (PlaybackItem) params.get("playbackItem");
        ContentItem contentItem = null;

        if (playbackItem instanceof PlaybackOpenVideoCatalogItem) {
            contentItem = ((PlaybackOpenVideoCatalogItem) playbackItem).getContentItem();
        }

        if (contentItem != null) {
            PlaybackContext playbackContext = new PlaybackContext(playbackItem, contentItem);
            TokenValidationAction.create(playbackContext).startRequest(new ActionResponseListener<ItemActionResponse>() {
                @Override
                public void onComplete(ItemActionResponse httpResponse) {

                    ErrorInfo errorInfo = httpResponse.getError();

                    // A failed request is logged and answered with NONE, so playback carries on.
                    // Any expiry timer already armed still decides when to stop.
                    if (errorInfo != null) {
                        CoreManager.aLog().w("TokenRenewal", "Live License Renewal Request Failed " + errorInfo);

                        notifyBackgroundOperationComplete(PlaybackRefreshAction.NONE);
                    } else {

                        long renewalPeriod = 0;
                        long renewalTimeout = 0;

                        long localRenewalPeriod = renewalPeriod;

                        CoreManager.aLog().i("TokenRenewal", "Renewal Period: " + renewalPeriod + " - Timeout Period:" + renewalTimeout);

                        // Only when period, timeout and local period are all positive is the timer
                        // rearmed with the timeout in milliseconds. Otherwise the timer is
                        // cancelled and STOP is reported.
                        if (renewalPeriod > 0 && renewalTimeout > 0 && localRenewalPeriod > 0) {
                            updateRenewalTimeoutTime(renewalTimeout);
                            resetExpiredTimer(renewalTimeout);

                            notifyBackgroundOperationComplete(PlaybackRefreshAction.NONE);
                        } else {
                            cancelExpiredTimer();
                            notifyBackgroundOperationComplete(PlaybackRefreshAction.STOP);
                        }
                    }
                }
            });
        } else {
            CoreManager.aLog().w("TokenRenewal", "Live License Renewal being used with non-ov playback item - aborting");

            // NONE lets playback continue even though no renewal took place.
            notifyBackgroundOperationComplete(PlaybackRefreshAction.NONE);
        }
    }

    @Override
    public void cancelTask() {
        cancelExpiredTimer();
    }

    /**
     * Skips futures that are already cancelled or finished; cancelling interrupts the expiry
     * runnable if it is running.
     */
    final void cancelExpiredTimer() {
        if (mExpiredTimerFuture != null && !mExpiredTimerFuture.isCancelled() && !mExpiredTimerFuture.isDone()) {
            mExpiredTimerFuture.cancel(true /* mayInterruptIfRunning */);
        }
    }

    /**
     * Cancels any pending timer first, so a reset replaces it rather than adding a second one. For
     * example, a delay of 30000 fires STOP 30 seconds later unless it is reset or cancelled.
     */
    final void resetExpiredTimer(long timerDelay) {
        cancelExpiredTimer();

        mExpiredTimerFuture = CoreManager.aCore().getScheduledThreadPool().schedule(new Runnable() {
            @Override
            public void run() {
                // the token has expired, so the player is stopped
                notifyBackgroundOperationComplete(PlaybackRefreshAction.STOP);
            }
        }, timerDelay, TimeUnit.MILLISECONDS);
    }

    /**
     * The stored value starts at 0, so the first non-zero timeout passed in reaches the
     * controller. Repeating the same timeout leaves the controller's schedule alone.
     */
    final void updateRenewalTimeoutTime(long renewalTimeout) {
        if (renewalTimeout != mRenewalTimeoutTime) {
            mPlaybackController.updateBackgroundTask(this, renewalTimeout, TimeUnit.MILLISECONDS);
            mRenewalTimeoutTime = renewalTimeout;
        }
    }

}

package com.ixletor.vstb.exposed.player.model.ad;

/**
 * {@api.exposed}
 *
 * Supported types of Ads.
 *
 * @see CuePoint
 */
public enum AdType {

    /**
     * A dynamic ad is an ad that gets played **before**, **after**, or **in between** Program content.
     *
     * No modifications will be made to the content stream. We play the content separate from the
     * Ad. So the content's start and end times are unaffected by the Ad duration.
     *
     * When a content stream reaches the end time of a CuePoint, the Program content stream will be
     * temporarily paused, the Ad will play, and the Program stream will resume. The content
     * stream's timer will not take the Ad duration into account.
     */
    DYNAMIC,

    /**
     * Stitched ads occur in an **entirely linear** fashion in relation to the rest of the content.
     * The stitched ad will take into account the duration of all ads prior to it when determining
     * when to be triggered. The content's start and end times will also reflect the duration of the
     * ads prior to their start times.
     *
     * Example where two cuepoints occur at 0:5 and 0:10 each with a 3 second duration.
     *
     * ```
     *  0                         5:00                         10:00  15:00
     * ┌──────────┬──────────┬──────────┬──────────┬──────────┬───────────────┐
     * │  Content │ AD1 0:3  │  Content │ AD2 0:3  │  Content │               │
     * └──────────┴──────────┴──────────┴──────────┴──────────┴───────────────┘
     * ```
     *
     * At any point in the process if the user **seeks** the stream the seek ranges should start at 0.
     * The same goes for notifying the user of the current stream **timer position** and **duration**.
     */
    STITCHED_IN

}

/*
 * Plays a stitched ad by having the content player itself play the cue point's time range, instead
 * of using a separate ad player. initiateHandler reports the start, installs a progress listener
 * and asks the content player to play from the start time to the end time; the result of that
 * range then detaches the listener and reports complete or failed. Abort detaches the listener,
 * pauses and reports aborted. Both listeners hold the handler weakly, so events that arrive after
 * it is collected are dropped.
 */
package com.ixletor.vstb.hidden.player.v4.ad.handler;

import com.ixletor.core.config.exposed.concurrent.FutureListener;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.player.model.ad.CuePoint;
import com.ixletor.vstb.hidden.player.v4.ad.AdContentPlayerInterface$AdContentPlayerProgressListener;
import com.ixletor.vstb.hidden.player.v4.ad.AdContentPlayerInterface;

import java.lang.ref.WeakReference;

public class StitchedAdCuePointHandler extends BaseAdCuePointHandler {
    private static int callCounter = 0;
    private static int stepCounter = 1;
    /**
     * Delta table that decodeString reads for the exception messages; the call sites also take
     * single entries from it as arguments.
     */
    private static final byte[] encodedStrings = new byte[] {
        0, -110, -122, 0, 30, 13, 0, 1, 5, -84, 51, 33, -19, 17, 2, -84, 65, -65, 51, 33, -11, 11, -17, 5, -3, -1, -68, 35, 50, -16, -21, 31, -6, 5, 6, -84, 13, -13, 57, 22, 6, -85,
        67, -2, 13, -78, 79, -1, -2, 13, -89, 67, -2, 11, 0, -76, 83, 1, -19, 17, 2, -51, 34, 17, -11, 13, -17, -34, 50, -16, -21, 31, -6, 5, 6, -84, 73, -3, -70, 89, -10, 6,
        -3, -82, 33, 35, -68, 51, 18, 14, 0, -10, 6, -1, -78, 45, 34, -11, 1, -69, 73, 10, -83, 53, 25, -1, -12, 13, -13, 6, -2, -1, 30, 13, 0, 1, 5, -84, 35, 44, -2, 3, -4,
        -7, 15, -15, -69, 65, -65, 51, 33, -11, 11, -17, 5, -3, -1, -68, 35, 50, -16, -21, 31, -6, 5, 6, -84, 13, -13, 57, 22, 6, -85, 67, -2, 13, -78, 79, -1, -2, 13, -89,
        67, -2, 11, 0, -76, 67, 12, -2, 3, -4, -7, 15, -15, -36, 34, 17, -11, 13, -17, -34, 50, -16, -21, 31, -6, 5, 6, -84, 73, -3, -70, 89, -10, 6, -3, -82, 33, 35, -68, 51, 18,
        14, 0, -10, 6, -1, -78, 45, 34, -11, 1, -69, 73, 10, -83, 53, 25, -1, -12, 13, -13, 6, -2, -1
    };
    private static int decodeSeed = 181;

    public StitchedAdCuePointHandler(CuePoint pCuePoint, AdContentPlayerInterface pAdContentPlayerInterface) {
        super(pCuePoint, pAdContentPlayerInterface);
    }

    @Override
    public void initiateHandler() {
        // One weak reference is shared by both listeners.
        WeakReference weakRefToCuePointHandler = new WeakReference<>(this);
        notifyCuePointStarted();

        // Installed before play is requested; it is removed again on success, on error or on
        // abort.
        mContentPlayerInterface.setListener(new ContentProgressListener(this, weakRefToCuePointHandler));

        // Plays only the ad's range of the content; the future's listener decides the outcome.
        mContentPlayerInterface.play(mCuePoint.getStartTime(), mCuePoint.getEndTime(),
                new AdRangePlaybackListener(this, weakRefToCuePointHandler));
    }

    @Override
    public void abortCuePoint() {
        // Detaching first stops progress reports for a cue point that has been aborted.
        mContentPlayerInterface.setListener(null);
        mContentPlayerInterface.pause();
        // Reported each time abort is called; this class keeps no flag recording earlier outcomes.
        notifyCuePointAborted();
    }

    /**
     * Stitched playback starts from initiateHandler, so this entry point is rejected with an
     * exception.
     */
    @Override
    public void startCuePoint() {
        // This should never be called for stitched ads
        throw new IllegalStateException(decodeString((byte)encodedStrings[7], (byte)encodedStrings[0], (byte)encodedStrings[7]).intern());
    }

    @Override
    public void completeCuePoint() {
        // This should never be called for stitched ads
        throw new IllegalStateException(decodeString((byte)encodedStrings[0], (byte)encodedStrings[0], (byte)encodedStrings[0]).intern());
    }

    // Decodes an obfuscated string from encodedStrings.
    private static String decodeString(short pos, byte seed, short size) {
        // Builds a string of 115 - 6 * size bytes whose first byte is 67 - 2 * seed; each later
        // byte adds the next table entry to the previous byte, reading from index 112 - 108 * pos.
        // So pos 0 reads from index 112 and pos 1 from index 4, and the range read must stay
        // within the table.
        int idx = 112 - pos * 108;
        int fillPointer = -1;
        int payload = 67 - seed * 2;
        int length = 115 - size * 6;
        byte[] data = encodedStrings;
        byte[] decoded = new byte[length];
        int endIdx = length - 1;
        if (data == null) {
            int step = stepCounter + 125;
            callCounter = step % 128;
            int startIdx;
            if (step % 2 != 0) {
                startIdx = idx;
            } else {
                startIdx = idx;
            }
            idx++;
            payload = startIdx + endIdx;
        }

        while (true) {
            fillPointer++;
            decoded[fillPointer] = (byte) payload;
            if (fillPointer == endIdx) {
                // Uses the hibyte-0 constructor, so each byte becomes the char of its unsigned
                // value; the callers intern the result.
                return new String(decoded, 0);
            }
            byte delta = data[idx];
            idx++;
            payload = delta + payload;
        }
    }

    /**
     * Relays content positions as cue point progress, pairing each position with the cue point's
     * full duration as the total.
     */
    static class ContentProgressListener implements AdContentPlayerInterface$AdContentPlayerProgressListener {
        final StitchedAdCuePointHandler handler;
        final WeakReference reference;

        ContentProgressListener(StitchedAdCuePointHandler handler, WeakReference reference) {
            this.handler = handler;
            this.reference = reference;
        }

        @Override
        public void onPlaybackProgress(long position) {
            StitchedAdCuePointHandler self = (StitchedAdCuePointHandler) this.reference.get();
            if (self != null) {
                self.notifyCuePointProgress(position, self.mCuePoint.getDuration());
            }
        }
    }

    /**
     * Receives the outcome of playing the ad range; both outcomes detach the progress listener
     * before reporting, so no progress follows the final report.
     */
    static class AdRangePlaybackListener implements FutureListener {
        final StitchedAdCuePointHandler handler;
        final WeakReference reference;

        AdRangePlaybackListener(StitchedAdCuePointHandler handler, WeakReference reference) {
            this.handler = handler;
            this.reference = reference;
        }

        @Override
        public void onSuccess(Object t, Object param) throws Exception {
            StitchedAdCuePointHandler self = (StitchedAdCuePointHandler) this.reference.get();
            if (self != null) {
                self.mContentPlayerInterface.setListener(null);
                self.notifyCuePointComplete();
            }
        }

        @Override
        public void onError(Object target, ErrorInfo errorInfo) {
            StitchedAdCuePointHandler self = (StitchedAdCuePointHandler) this.reference.get();
            if (self != null) {
                self.mContentPlayerInterface.setListener(null);
                self.notifyCuePointFailed(errorInfo, false);
            }
        }
    }
}

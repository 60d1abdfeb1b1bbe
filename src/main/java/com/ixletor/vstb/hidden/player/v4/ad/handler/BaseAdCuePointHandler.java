/*
 * Abstract base for objects that run a single ad cue point on an ad content player and report its
 * lifecycle to one optional listener. Subclasses implement the initiate, start, complete and abort
 * steps and call the notify methods to forward ready, started, progress, complete, aborted and
 * failed events. Every notification reads the current listener at call time; with none set, it
 * only writes a warning to the core log. A listener exception during ready, started, complete or
 * abort is turned into a failure report with a general unknown error code, so the listener's
 * failure callback is the sink for those errors.
 */
package com.ixletor.vstb.hidden.player.v4.ad.handler;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.error.VSTBErrorCode;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.exposed.player.model.ad.CuePoint;
import com.ixletor.vstb.exposed.player.v4.PlaybackViewSurfaceRenderer;
import com.ixletor.vstb.hidden.player.v4.ad.AdContentPlayerInterface;

/*
 ***********************************************************************
 * BaseAdCuePointHandler - Base Ad Cue Point Handler Class
 ***********************************************************************
 */
public abstract class BaseAdCuePointHandler {

    /** Ad cue point being handled */
    protected final CuePoint mCuePoint;

    /** Ad content player used for the session */
    protected final AdContentPlayerInterface mContentPlayerInterface;

    /** Playback view surface */
    protected final PlaybackViewSurfaceRenderer mContentPlayerSurface;

    /** Cue Point Handler Listener */
    private BaseAdCuePointHandlerListener cuePointListener;

    /**
     * Takes the playback view from the player once at construction, so _player must be non-null
     * and the surface field keeps whatever view the player returned at that moment.
     */
    public BaseAdCuePointHandler(CuePoint _cuePoint, AdContentPlayerInterface _player) {
        mCuePoint = _cuePoint;
        mContentPlayerInterface = _player;
        mContentPlayerSurface = _player.getPlaybackView();
        // The handler starts detached; notifications sent before setListener only log a warning
        // and reach no one.
        cuePointListener = null;
    }

    public CuePoint getCuePoint() {
        return mCuePoint;
    }

    public BaseAdCuePointHandlerListener getListener() {
        return cuePointListener;
    }

    /**
     * Replaces any previous listener; passing null detaches it, after which notifications fall
     * back to logging.
     */
    public void setListener(BaseAdCuePointHandlerListener _listener) {
        cuePointListener = _listener;
    }

    /**
     * Initiate the Cue Point Handler
     */
    public abstract void initiateHandler();

    /**
     * Start the Cue Point Handler
     */
    public abstract void startCuePoint();

    /**
     * calls to complete the cue point on the ad player
     */
    public abstract void completeCuePoint();

    /**
     * calls to abort the cue point on the ad player
     */
    public abstract  void abortCuePoint();

    /*
     NOTIFICATIONS FORWARDED TO THE BaseAdCuePointHandlerListener
     */

    public void notifyCuePointComplete() {

        // The listener is read into a local once, so the null check and the callback use the same
        // reference even if setListener is called in between.
        BaseAdCuePointHandlerListener listener = getListener();
        if (listener != null) {
            int step = sequenceState + 113;
            sequenceIndex = step % 128;
            try {
                listener.onCuePointComplete(this, mCuePoint);
            } catch (Exception e) {
                // A listener exception is not rethrown; it is wrapped with the general unknown
                // error code and the caught exception, then reported through notifyCuePointFailed.
                // The false flag asks the listener not to proceed to the next cue point.
                byte tableByte = (byte) encodedTable[24];
                notifyCuePointFailed(new VSTBErrorInfo.Builder(VSTBErrorCode.GENERAL_UNKNOWN_ERROR).setErrorDescription(decodeString(tableByte, (short) (tableByte | 0x106), (byte) (decodeMask & 0x3b))).setException(e).build(), false);
            }
        } else {
            // With no listener, the completion is dropped and only a warning is logged.
            CoreManager.aLog().w(decodeString((byte) encodedTable[96], 144, (byte) encodedTable[24]));
        }

    }

    /**
     * _proceedToNextCuePoint is passed through unchanged and lets the listener decide whether
     * playback moves on to the next cue point after this failure.
     */
    public void notifyCuePointFailed(ErrorInfo info, boolean _proceedToNextCuePoint) {

        BaseAdCuePointHandlerListener listener = getListener();
        if (listener != null) {

            int step = sequenceIndex + 55;
            sequenceState = step % 128;

            // This call is not wrapped in a try block, so an exception from onCuePointFailed
            // propagates to the caller, including when the failure report comes from the catch
            // block of another notify method.
            listener.onCuePointFailed(this, mCuePoint, info, _proceedToNextCuePoint);
        } else {
            // Without a listener, the error info is appended to the warning text and is otherwise
            // lost.
            CoreManager.aLog().w(decodeString((byte) encodedTable[48], (short) encodedTable[54], (byte) encodedTable[24]) + info);
        }
    }

    public void notifyCuePointAborted() {

        BaseAdCuePointHandlerListener listener = getListener();
        if (listener != null) {
            int step = sequenceState + 69;
            sequenceIndex = step % 128;
            try {
                // A listener exception here follows the same path as in notifyCuePointComplete: it
                // becomes a failure report with the general unknown error code and a false proceed
                // flag.
                listener.onCuePointAborted(this, mCuePoint);
            } catch (Exception e) {
                byte tableByte = (byte) encodedTable[48];
                short offset = (short) (tableByte | 0x150);
                notifyCuePointFailed(new VSTBErrorInfo.Builder(VSTBErrorCode.GENERAL_UNKNOWN_ERROR).setErrorDescription(decodeString(tableByte, offset, (byte) (offset & 0x3f))).setException(e).build(), false);
            }
        } else {
            CoreManager.aLog().w(decodeString((byte) encodedTable[0], 550, (byte) encodedTable[24]));
        }

    }

    /**
     * Forwards readiness to the listener's onCuePointHandlerReady callback; an exception thrown
     * there is converted into a failure report with a false proceed flag.
     */
    public void notifyCuePointReady() {

        BaseAdCuePointHandlerListener listener = getListener();
        if (listener != null) {
            int step = sequenceState + 61;
            sequenceIndex = step % 128;
            try {
                listener.onCuePointHandlerReady(this, mCuePoint);
            } catch (Exception e) {
                byte tableByte = (byte) encodedTable[32];
                short offset = (short) (tableByte | 0x198);
                notifyCuePointFailed(new VSTBErrorInfo.Builder(VSTBErrorCode.GENERAL_UNKNOWN_ERROR).setErrorDescription(decodeString(tableByte, offset, (byte) (offset & 0x75))).setException(e).build(), false);
            }
        } else {
            CoreManager.aLog().w(decodeString((byte) encodedTable[96], 483, (byte) encodedTable[24]));
        }

    }

    /**
     * Unlike the other lifecycle notifications, this one does not update the static sequence
     * fields before calling the listener.
     */
    public void notifyCuePointStarted() {

        BaseAdCuePointHandlerListener listener = getListener();
        if (listener != null) {
            try {
                listener.onCuePointStarted(this, mCuePoint);
            } catch (Exception e) {
                byte tableByte = (byte) encodedTable[62];
                short offset = (short) encodedTable[24];
                notifyCuePointFailed(new VSTBErrorInfo.Builder(VSTBErrorCode.GENERAL_UNKNOWN_ERROR).setErrorDescription(decodeString(tableByte, offset, (byte) (offset | 0x11))).setException(e).build(), false);
            }
        } else {
            CoreManager.aLog().w(decodeString((byte) encodedTable[62], 616, (byte) encodedTable[24]));
        }

    }

    /**
     * Called repeatedly during ad playback with the current position and total duration, both
     * passed to the listener unchanged.
     */
    public void notifyCuePointProgress(final long _currentPosition, final long _duration) {

        BaseAdCuePointHandlerListener listener = getListener();

        if (listener != null) {
            try {
                listener.onCuePointProgress(this, mCuePoint, _currentPosition, _duration);
            } catch (Exception e) {
                // Progress is frequent and non-critical, so a listener exception here is only
                // logged with the exception and never turned into a failure report; the cue point
                // keeps going.
                CoreManager.aLog().w(decodeString((byte) (encodedTable[147] - 1), 211, (byte) encodedTable[5]), e);
            }
        } else {
            CoreManager.aLog().w(decodeString((byte) encodedTable[62], 616, (byte) encodedTable[24]));
        }

    }

    /**
     * Decoder for strings
     */
    private static String decodeString(byte _unicodeBits, int _unicodeBytes, byte _asciiBytes) {
        // The string length is 76 minus the first argument, the first character code is the third
        // argument plus 67, and table reading starts at the second argument plus 4.
        int index = _unicodeBytes + 4; int startMarker = _asciiBytes + 67; int length = 76 - _unicodeBits; final byte[] table = encodedTable; final byte[] encodedBytes = new byte[length]; int i = 0;
        if (table == null) {

            int step = sequenceIndex + 55;
            sequenceState = step % 128;

            index++;
            startMarker = -startMarker + length - 1;
        }

        // each table entry is the difference to the next character
        while (true) {
            int next = i + 1;
            // Each step stores only the low eight bits of the running value, so values outside the
            // byte range wrap.
            encodedBytes[i] = (byte)startMarker;
            // The loop stops once length characters are written, so length must be at least 1; a
            // first argument of 76 or more gives a zero or negative array size and throws.
            if (next == length) {
                // The zero high byte makes each char equal to its byte taken as unsigned, and
                // intern returns the pooled instance, so repeated calls with the same arguments
                // give the same String object.
                return new String(encodedBytes, 0).intern();
            }
            // Reads one table entry per character after the first; the start index plus length
            // minus 2 must stay inside the table, or an ArrayIndexOutOfBoundsException is thrown.
            byte delta = table[index];
            i = next;
            index++;
            // The next value is the previous one minus the table entry minus 1; for example, a
            // running value of 100 and an entry of -5 give 100 + 5 - 1 = 104.
            startMarker = -delta + startMarker - 1;
        }
    }

    /*
     ***********************************************************************

        Encoded Strings Table

     ***********************************************************************
    */

    private static final byte encodedTable[] = {
            9, -87, 103, 112, -21, 2, -14, 12, 68, -88, 21, -19, 82, -66, -14, 77, -70, -20,
            20, -3, -12, -5, 10, -7, 0, 77, -74, -6, 77, -68, -10, 2, 3, -10, -7, 83, -68, -13, 10, -2, 68, -88, 14, -2,
            -4, 6, 68, -68, 1, -12, -1, 2, -6, 6, 70, -80, 0, 42, -51, 15, 20, -32, 5, -6, -7, 32, -34, 18, -18, -3, 14,
            0, 59, -2, -51, 15, 20, -32, 5, -6, -7, 83, -41, -26, -14, 9, -9, 6, -14, 81, -45, -30, -11, -2, 14, -10, 8,
            -14, 81, -74, -11, 82, -79, -8, 8, -1, 75, -14, 12, -68, 1, -14, -1, -2, -6, 83, -79, -2, -6, 10, 2, -20,
            88, -68, -19, 15, 68, -81, 0, 5, -6, -7, 83, -71, 4, -9, -4, 6, 0, 67, -69, -18, 15, 68, -85, 4, 52, 25,
            -51, 15, 20, -32, 5, -6, -7, 83, -41, -26, -14, 9, -9, 6, -14, 81, -45, -30, -11, -2, 14, -10, 8, -14, 81,
            -74, -11, 82, -79, -8, 8, -1, 75, -14, 12, -68, 1, -14, -1, -2, -6, 83, -79, -2, -6, 10, 2, -20, 88, -68,
            -19, 15, 68, -81, 0, 5, -6, -7, 83, -68, -13, 1, -4, 3, 6, -16, 14, -52, 20, -3, -12, -5, 10, -7, 0, 77,
            -80, 11, -1, -19, 2, -1, 12, 0, 67, -88, 14, -2, -4, 6, 68, -86, 4, 11, 2, -20, 10, -6, 6, 70, -68, -19, 15,
            68, -81, 0, 5, -6, -7, 83, -81, -3, 2, 7, -12, 12, -15, -1, -21, 2, -14, 12, 68, -88, 21, -19, 82, -66, -14,
            77, -70, -20, 20, -3, -12, -5, 10, -7, 0, 77, -74, -6, 77, -68, -10, 2, 3, -10, -7, 83, -68, -13, 10, -2,
            68, -88, 14, -2, -4, 6, 68, -68, 1, -12, -1, 2, -6, 6, 70, -79, -2, -6, 10, 2, -20, 53, -51, 15, 20, -32, 5,
            -6, -7, 48, -45, 1, -4, 3, 6, -16, 14, 60, -2, -21, 2, -14, 12, 68, -88, 21, -19, 82, -66, -14, 77, -70,
            -20, 20, -3, -12, -5, 10, -7, 0, 77, -74, -6, 77, -68, -10, 2, 3, -10, -7, 83, -68, -13, 10, -2, 68, -88,
            14, -2, -4, 6, 68, -68, 1, -12, -1, 2, -6, 6, 70, -79, -2, -6, 10, 2, -20, 53, -51, 15, 20, -32, 5, -6, -7,
            50, -34, -14, -4, -3, 14, 0, 59, -2, -21, 2, -14, 12, 68, -88, 21, -19, 82, -66, -14, 77, -70, -20, 20, -3,
            -12, -5, 10, -7, 0, 77, -74, -6, 77, -68, -10, 2, 3, -10, -7, 83, -68, -13, 10, -2, 68, -88, 14, -2, -4, 6,
            68, -68, 1, -12, -1, 2, -6, 6, 70, -79, -2, -6, 10, 2, -20, 53, -51, 15, 20, -32, 5, -6, -7, 33, -20, 3, -4,
            -22, 80, -2, -51, 15, 20, -32, 5, -6, -7, 83, -41, -26, -14, 9, -9, 6, -14, 81, -45, -30, -11, -2, 14, -10,
            8, -14, 81, -74, -11, 82, -79, -8, 8, -1, 75, -14, 12, -68, 1, -14, -1, -2, -6, 83, -79, -2, -6, 10, 2, -20,
            88, -68, -19, 15, 68, -81, 0, 5, -6, -7, 83, -74, -11, 82, -83, 12, 3, -4, -22, -51, 15, 20, -32, 5, -6, -7,
            83, -41, -26, -14, 9, -9, 6, -14, 81, -45, -30, -11, -2, 14, -10, 8, -14, 81, -74, -11, 82, -79, -8, 8, -1,
            75, -14, 12, -68, 1, -14, -1, -2, -6, 83, -79, -2, -6, 10, 2, -20, 88, -68, -19, 15, 68, -81, 0, 5, -6, -7,
            83, -66, -2, -14, -4, -3, 14, 0, -51, 15, 20, -32, 5, -6, -7, 83, -41, -26, -14, 9, -9, 6, -14, 81, -45,
            -30, -11, -2, 14, -10, 8, -14, 81, -74, -11, 82, -79, -8, 8, -1, 75, -14, 12, -68, 1, -14, -1, -2, -6, 83,
            -79, -2, -6, 10, 2, -20, 88, -68, -19, 15, 68, -81, 0, 5, -6, -7, 83, -73, 6, -19, 82, -84, -2, 18, -18, -3,
            14, 0
    };

    private static int decodeMask = 85;
    private static int sequenceIndex = 1;
    private static int sequenceState = 0;

}

package com.ixletor.vstb.hidden.player.v4;

import com.ixletor.vstb.exposed.error.VSTBErrorCode;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;

class PlaybackManager$12$2
        implements Runnable {
    private static final byte[] ENCODED = new byte[]{92, -33, -1, 42, -27, -8, -3, 7, 1, 68, -84, 5, 79, -70, 1, -15, 17, -5, 72, -82, 9, 2, -1, -12, 84, -79, 13, -8, 5, 2, -17, 84, -66, -3, 2, 2, -20, 2, 14, 69, -82, 9, 2, -1, -12, 1, 83, -82, 13, -1, -12, 13, -14, 11, 72, -70, 5, -8, -3, 7, 1, 54};
    private static int seed = 63;
    private static int counterState = 0;
    private static int counterStep = 1;
    final PlaybackManagerAuthenticationRequestListenerImpl owner;
    final VSTBErrorInfo errorInfo;

    PlaybackManager$12$2(PlaybackManagerAuthenticationRequestListenerImpl playbackManager$12, VSTBErrorInfo vSTBErrorInfo) {
        this.owner = playbackManager$12;
        this.errorInfo = vSTBErrorInfo;
    }

    @Override
    public void run() {
        // A non-deferred license reports the failure to the controller handler; a deferred one
        // releases the associator with errorInfo.
        switch (!this.owner.deferLicense ? 1 : 0) {
            case 1: {
                PlaybackManagerControllerHandler playbackManagerControllerHandler = ((PlaybackManagerPlayerAgentAssociator) this.owner.container.getObject()).getControllerHandler();
                // With no controller handler this branch neither reports nor releases anything.
                if (playbackManagerControllerHandler != null) {
                    VSTBErrorCode vSTBErrorCode = VSTBErrorCode.PLAYER_UNKNOWN_ERROR;
                    VSTBErrorInfo.Builder builder = new VSTBErrorInfo.Builder(vSTBErrorCode);
                    // decodes the error description from ENCODED
                    byte base = (byte) ENCODED[2];
                    byte offset = (byte) (base + 1);
                    int index = base + 4;
                    // length and the first value both come from offset, which comes from the
                    // table; length must be at least one, since decoded[0] is written before the
                    // length check.
                    int length = 59 - (byte) offset * 4;
                    int value = 70 - offset * 4;
                    byte[] source = ENCODED;
                    byte[] decoded = new byte[length];
                    int position;
                    // ENCODED is a final non-null array, so only the else branch runs.
                    if (source == null) {
                        value += -index;
                        position = 0;
                    } else {
                        position = 0;
                    }
                    while (true) {
                        index++;
                        int next = position + 1;
                        decoded[position] = (byte) value;
                        // The byte is stored before the stop check, so the table is read length
                        // minus one times, starting just past index. With length 3, two table
                        // bytes are read.
                        if (next == length) {
                            playbackManagerControllerHandler.notifyMediaAuthenticationRefreshFailed(builder.setErrorDescription(new String(decoded,
                                    0).intern()).setInternalError(this.errorInfo).build());
                            break;
                        }
                        value += -source[index];
                        position = next;
                    }
                }
                break;
            }
            default: {
                // counterStep is never reassigned, so counter is the same on every run; both cases
                // release the associator identically with errorInfo.
                int counter = counterStep + 93;
                counterState = counter % 128;
                switch (counter % 2 == 0 ? 19 : 12) {
                    case 19:
                        this.owner.manager.releaseAssociator((PlaybackManagerPlayerAgentAssociator) this.owner.container.getObject(), this.errorInfo);
                        return;
                    default:
                        this.owner.manager.releaseAssociator((PlaybackManagerPlayerAgentAssociator) this.owner.container.getObject(), this.errorInfo);
                        return;
                }
            }
        }
    }
}

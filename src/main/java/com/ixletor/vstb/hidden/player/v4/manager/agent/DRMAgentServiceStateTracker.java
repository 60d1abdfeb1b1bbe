/*
 * Holds the mutable per-request state of a DRM agent: association, license request, open stage,
 * the bound service and any disassociation error. associated and licenseRequested start false and
 * can only be set true, never cleared, while openState starts at NOT_OPENED and changes only
 * through markOpening and markOpened. The request is fixed at construction; service and
 * disassociationError start null and can be replaced at any time. toString builds a debug
 * description by joining labels decoded from a static byte table with the current field values.
 */
package com.ixletor.vstb.hidden.player.v4.manager.agent;

import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.plugin.media.drmagent.v4.DRMAgentService;

public class DRMAgentServiceStateTracker {
    private static int decodeState = 0;
    private static int decodeSeed = 1;
    /**
     * Holds the toString label text in encoded form; decode reads runs of bytes from it, and some
     * seeds and offsets are themselves taken from entries of this table.
     */
    private static final byte[] ENCODED_STRINGS = {46, 120, 24, 71, 23, -66, 38, -8, -1, 7, 27, -3, 10, 66, 23, -66, 37, -7, -2, 7,
            24, 17, 9, 51, 23, -66, 52, -26, 1, 29, -7, 11, 15, 23, 5, 19, -8, 22, 5, 12, 51, -16, 3, 8, 2, 14, 24, 51,
            23, -66, 41, -22, 22, 2, 38, -22, 30, -8, 26, 51, 23, -66, 48, -14, -7, 44, -8, -1, 7, 27, -3, 10, 26, 12,
            35, -18, 17, 9, 2, 6, 25, 51, -3, 16, 23, -27, 13, 2, 5, 44, -7, -2, 7, 24, 17, 9, 29, -22, 30, -8, 26, 28,
            -19, 28, 9, 3, 17, -2, 2, 25, 55, -39, 11, 15, 23, 5, 19, -8, 26, 12, 50};
    private static int encodedTableSeed = 136;

    private final DRMAgentServiceRequest request;

    private boolean associated;
    private boolean licenseRequested;
    private OpenState openState;
    private VSTBErrorInfo disassociationError;
    private DRMAgentService service;

    public DRMAgentServiceStateTracker(DRMAgentServiceRequest request) {
        this.request = request;

        associated = false;
        licenseRequested = false;
        openState = OpenState.NOT_OPENED;
    }


    public DRMAgentServiceRequest getRequest() {
        return request;
    }


    public DRMAgentService getService() {
        return service;
    }

    public void setService(DRMAgentService service) {
        this.service = service;
    }


    public boolean isAssociated() {
        return associated;
    }

    public void markAssociated() {
        associated = true;
    }


    public boolean getHasRequestedLicense() {
        return licenseRequested;
    }

    public void markLicenseRequested() {
        licenseRequested = true;
    }


    public OpenState getOpenState() {
        return openState;
    }

    public void markOpening() {
        openState = OpenState.OPENING;
    }

    public void markOpened() {
        openState = OpenState.OPENED;
    }


    public VSTBErrorInfo getDisassociationError() {
        return disassociationError;
    }

    public void setDisassociationError(VSTBErrorInfo disassociationError) {
        this.disassociationError = disassociationError;
    }

    @Override
    public String toString() {
        // Each label comes from decode with a seed, offset and length that are partly read from
        // the table, so editing any of those entries changes the labels as well as the runs they
        // select.
        byte first = ENCODED_STRINGS[28];
        String associatedLabel = decode(first, (byte) (first | 0x4c), ENCODED_STRINGS[29]);
        boolean associatedValue = associated;
        byte requestSeed = (byte) (ENCODED_STRINGS[28] - 1);
        byte requestOffset = ENCODED_STRINGS[8];
        String requestLabel = decode(requestSeed, requestOffset, (byte) (requestOffset + 1));
        String requestValue = String.valueOf(request);
        String serviceLabel = decode((byte) (ENCODED_STRINGS[28] - 1), ENCODED_STRINGS[22],
                (byte) (ENCODED_STRINGS[28] - 1));
        String serviceValue = String.valueOf(service);
        String licenseLabel = decode((byte) (ENCODED_STRINGS[28] - 1), ENCODED_STRINGS[110], ENCODED_STRINGS[39]);
        boolean licenseValue = licenseRequested;
        byte openStateSeed = (byte) (ENCODED_STRINGS[28] - 1);
        // Concatenation prints a null service or disassociationError as null, as String.valueOf
        // does for request; the result ends with a closing brace.
        return associatedLabel + associatedValue + requestLabel + requestValue + serviceLabel + serviceValue
                + licenseLabel + licenseValue
                + decode(openStateSeed, (byte) (openStateSeed | 0x2b), ENCODED_STRINGS[44]) + openState
                + decode((byte) (ENCODED_STRINGS[28] - 1), ENCODED_STRINGS[35], ENCODED_STRINGS[45])
                + disassociationError + "}";
    }

    // Decodes a string stored in the encoded byte table.
    private static String decode(int seed, int offset, short length) {
        // The first output byte is seed * 24 + 44, and the output length is length + 11, so even a
        // length of 0 yields 11 bytes.
        int value = seed * 24 + 44;
        int size = length + 11;
        int start = offset + 4;
        byte[] table = ENCODED_STRINGS;
        byte[] out = new byte[size];
        int position;
        int count;
        if (table == null) {
            int next = decodeSeed + 21;
            decodeState = next % 128;
            if (next % 2 != 0) {
                position = start;
                count = 0;
            } else {
                position = start;
                count = 0;
            }
            value = -value + start + 11;
        } else {
            position = start;
            count = 0;
        }
        // Each pass writes the current value, then reads the next table entry from offset + 5
        // onward and sets the next value to the previous value minus that entry plus 11.
        while (true) {
            out[count] = (byte) value;
            count++;
            position++;
            if (count == size) {
                // The two-argument String(byte[], int) constructor with a high byte of 0 maps the
                // low 8 bits of each byte to one char; intern returns the pooled instance.
                return new String(out, 0).intern();
            }
            value = -table[position] + value + 11;
        }
    }

    /**
     * Open stages returned by getOpenState.
     */
    public enum OpenState {
        NOT_OPENED, OPENING, OPENED
    }
}

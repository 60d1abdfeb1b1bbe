package com.ixletor.vstb.eventlogger.hidden.persistence;

/**
 * Dispatch state of a stored event; value is what the status column holds.
 */
public enum RecordState {
    PENDING(0), INPROGRESS(1), PROCESSED(2);

    public final int value;

    RecordState(int value) {
        this.value = value;
    }

    /**
     * @return the state stored as the given value; an unknown value reads as PENDING
     */
    public static RecordState fromInt(int value) {
        for (RecordState state : values()) {
            if (state.value == value) {
                return state;
            }
        }
        return PENDING;
    }
}

/*
 * Holds the QPID and the library version, API version and API revision attached to events, each a
 * string with a plain getter and setter.
 */
package com.ixletor.vstb.eventlogger.hidden.events.model;

/**
 * Identity of the library and of the device session an event comes from.
 */
public class VstbParam {

    /**
     * No value is checked or formatted; each field stays null until its setter is called.
     */
    private String QPID;
    private String vstbVersion;
    private String vstbApiVersion;
    private String vstbApiRevision;

    public String getQPID() {
        return QPID;
    }

    public void setQPID(String QPID) {
        this.QPID = QPID;
    }

    public String getVstbVersion() {
        return vstbVersion;
    }

    public void setVstbVersion(String vstbVersion) {
        this.vstbVersion = vstbVersion;
    }

    public String getVstbApiVersion() {
        return vstbApiVersion;
    }

    public void setVstbApiVersion(String vstbApiVersion) {
        this.vstbApiVersion = vstbApiVersion;
    }

    public String getVstbApiRevision() {
        return vstbApiRevision;
    }

    public void setVstbApiRevision(String vstbApiRevision) {
        this.vstbApiRevision = vstbApiRevision;
    }
}

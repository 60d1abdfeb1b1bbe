package com.ixletor.vstb.exoplayer;

import com.ixletor.vstb.plugin.license.QuickPlayLicenseServerErrorInfo;

/**
 * Its simple name is the ErrorMapper key for ExoPlayerLicenseErrorMapper. Instances come only from
 * create(), and the error info stays null until setErrorInfo is called.
 */
public class LicenseServerException extends Exception {

    //region Member Attributes
    /** The error info */
    private QuickPlayLicenseServerErrorInfo errorInfo;

    //region Constructors
    /** Constructor */
    private LicenseServerException() {
        // no op.
    }

    public static LicenseServerException create() {
        return new LicenseServerException();
    }


    //endregion

    //region Methods

    /**
     * Getter. Retrieves the error info
     *
     * @return The error info
     */
    public final QuickPlayLicenseServerErrorInfo getErrorInfo() {
        return errorInfo;
    }

    /**
     * Setter. The error info
     *
     * @param errorInfo
     *      The error info
     */
    public final void setErrorInfo(QuickPlayLicenseServerErrorInfo errorInfo) {
        this.errorInfo = errorInfo;
    }
}

/*
 * Error info fixed to the server error domain. Its parcel creator and constructors pass straight
 * to the ErrorInfo superclass, so a parcelled instance is read back by the superclass parcel
 * constructor.
 */
package com.ixletor.core.config.exposed.error;

import android.os.Parcel;
import android.os.Parcelable;

public class ServerErrorInfo extends ErrorInfo
{
    public static final String SERVER_ERROR_DOMAIN = "com.ixletor.error.server";

    /**
     * Rebuilds instances from a parcel through the protected parcel constructor and sizes typed
     * arrays for Parcelable array unmarshalling.
     */
    public static final Parcelable.Creator<ServerErrorInfo> CREATOR = new Parcelable.Creator<ServerErrorInfo>() {
        public ServerErrorInfo createFromParcel(final Parcel source) {
            return new ServerErrorInfo(source);
        }

        public ServerErrorInfo[] newArray(final int size) {
            return new ServerErrorInfo[size];
        }
    };

    private ServerErrorInfo(int code) {
        super(SERVER_ERROR_DOMAIN, code);
    }

    protected ServerErrorInfo(String domain, int code) {
        super(domain, code);
    }

    protected ServerErrorInfo(Parcel source) {
        super(source);
    }
}

package com.ixletor.vstb.openvideoservice.exposed.error;

import com.ixletor.core.config.exposed.error.ErrorInfo$GenericBuilder;

public class OpenVideoServerErrorInfo$Builder extends ErrorInfo$GenericBuilder<OpenVideoServerErrorInfo, OpenVideoServerErrorInfo$Builder> {

    private OpenVideoServerResponseCode mResponseCode;
    private String mResponse;

    public OpenVideoServerErrorInfo$Builder(OpenVideoServerResponseCode errorCode) {
        // The numeric error code comes from the response code's value, and the description starts
        // out as that code's default description.
        super(errorCode.getValue());
        mResponseCode = errorCode;
        mErrorDescription = errorCode.getDescription();
    }

    @Override
    public OpenVideoServerErrorInfo$Builder setErrorDescription(String errorDescription) {
        // The description current at call time is appended in parentheses. For example, "Timeout"
        // with a current description "Bad request" becomes "Timeout(Bad request)".
        return super.setErrorDescription(errorDescription + "(" + mErrorDescription + ")");
    }

    @Override
    public OpenVideoServerErrorInfo$Builder setErrorDescription(String errorDescriptionFormat, String... errorDescriptionValues) {
        return super.setErrorDescription(errorDescriptionFormat + "(" + mErrorDescription + ")", errorDescriptionValues);
    }

    public OpenVideoServerErrorInfo$Builder setResponse(String response) {
        mResponse = response;
        return this;
    }

    @Override
    protected OpenVideoServerErrorInfo createInstance() {
        // The constructor takes only the domain and code, so the response code and raw response
        // are copied in afterwards.
        OpenVideoServerErrorInfo errorInfo = new OpenVideoServerErrorInfo(mDomain, mErrorCode);
        errorInfo.mResponseCode = mResponseCode;
        errorInfo.mResponse = mResponse;

        return errorInfo;
    }
}

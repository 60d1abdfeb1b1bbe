/*
 * Unifies several error sources into one int code plus a detail string. The code and detail can be
 * given directly, taken from a library ErrorInfo, or derived from an ApiError response list, and
 * the source object is kept alongside them.
 */
package tv.velrinia.androidbeta.error;

import com.ixletor.core.config.exposed.error.ErrorInfo;

import tv.velrinia.androidbeta.models.login.response.ApiError;
import tv.velrinia.androidbeta.models.login.response.Errors;

public class ServiceError {
    private final int code;
    private final String detail;
    /**
     * At most one of these is set, depending on the constructor; both stay null for the plain
     * code-and-detail constructor.
     */
    private ErrorInfo errorInfo;
    private ApiError apiError;

    public ServiceError(int code, String detail) {
        this.code = code;
        this.detail = detail;
    }

    public ServiceError(ErrorInfo vstbError) {
        this(vstbError.getErrorCode(), vstbError.getErrorDescription());
        this.errorInfo = vstbError;
    }

    /**
     * Code defaults to -1 and detail to "Unknown Error" for an empty list. The code comes from the
     * first error only and stays -1 if that code is not numeric. Details of all errors are joined
     * by newlines, so details "A" and "B" give "A\nB".
     */
    public ServiceError(ApiError apiErrors) {
        int errorCode = -1;
        String errorDetail = "Unknown Error";
        Errors[] errors = apiErrors.getErrors();
        if (errors.length > 0) {
            Errors firstError = errors[0];
            try {
                errorCode = Integer.parseInt(firstError.getCode());
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }
            StringBuilder errorDetailBuilder = new StringBuilder();
            for (int i=0; i<errors.length; i++) {
                errorDetailBuilder.append(errors[i].getDetail());
                if (i < (errors.length - 1))
                    errorDetailBuilder.append("\n");
            }

            errorDetail = errorDetailBuilder.toString();
        }

        this.code = errorCode;
        this.detail = errorDetail;

        this.apiError = apiErrors;
    }

    public String getDetail2() {
        return detail;
    }

    public int getCode() {
        return code;
    }

    public ApiError getApiError() {
        return apiError;
    }

    @Override
    public String toString() {
        // Produces text such as "code: 42,detail: text", with no space after the comma.
        return "code: " + getCode() + ","
                + "detail: " + getDetail2();
    }
}

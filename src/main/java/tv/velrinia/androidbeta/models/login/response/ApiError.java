package tv.velrinia.androidbeta.models.login.response;

/**
 * The error body of an API call: {"errors":[{"code":"...","detail":"..."}]}.
 */
public class ApiError {
    private Errors[] errors;

    public Errors[] getErrors() {
        return errors;
    }
}

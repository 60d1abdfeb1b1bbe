package tv.velrinia.androidbeta.models.login.response;

/**
 * One API error. The code is numeric text, as the server sends it.
 */
public class Errors {
    private String code;
    private String detail;

    public String getCode() {
        return code;
    }

    public String getDetail() {
        return detail;
    }
}

/*
 * Carries the result of a setup check: whether sign-up is allowed, the request id, origin, country
 * and roaming data, plus any errors, each behind its own getter and setter. allowSignup and
 * roaming are held as text, not booleans, so callers compare string values.
 */
package tv.velrinia.androidbeta.models.login.setupinit;

import tv.velrinia.androidbeta.models.login.response.Errors;

public class SetupStatus {
    private String allowSignup;
    private String requestId;
    private Origin origin;
    private String countryCode;
    private String roaming;
    private String country;

    /**
     * Stays null unless set, rather than an empty array, so check for null before reading its
     * length.
     */
    private Errors[] errors;

    public String getAllowSignup() {
        return allowSignup;
    }

    public void setAllowSignup(String allowSignup) {
        this.allowSignup = allowSignup;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public Origin getOrigin() {
        return origin;
    }

    public void setOrigin(Origin origin) {
        this.origin = origin;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getRoaming() {
        return roaming;
    }

    public void setRoaming(String roaming) {
        this.roaming = roaming;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public Errors[] getErrors() {
        return errors;
    }

    public void setErrors(Errors[] errors) {
        this.errors = errors;
    }

    @Override
    public String toString() {
        // errors is left out of this text, so a logged status shows no errors even when some came
        // back.
        return "ClassPojo [allowSignup = " + allowSignup + ", requestId = " + requestId + ", origin = " + origin + ", countryCode = " + countryCode + ", roaming = " + roaming + ", country = " + country + "]";
    }
}

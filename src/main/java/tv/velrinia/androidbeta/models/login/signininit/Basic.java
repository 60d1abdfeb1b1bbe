package tv.velrinia.androidbeta.models.login.signininit;

/**
 * The account's contact details: e-mail, phone with its country code, country, and the linked
 * Facebook account if any.
 */
public class Basic {
    private String email;
    private String phone_number;
    private String country_code;
    private String country;
    private Facebook facebook;

    public String getEmail() {
        return email;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public String getCountry_code() {
        return country_code;
    }

    public String getCountry() {
        return country;
    }

    public Facebook getFacebook() {
        return facebook;
    }
}

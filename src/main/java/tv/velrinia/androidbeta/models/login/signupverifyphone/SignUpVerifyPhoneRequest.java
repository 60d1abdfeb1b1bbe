/*
 * Immutable request object carrying phone, country code, token, email, country and password
 * values. The constructor sets each field once, exactly as passed and without checks.
 */
package tv.velrinia.androidbeta.models.login.signupverifyphone;

@SuppressWarnings("unused")
public class SignUpVerifyPhoneRequest {
    final String phoneNumber;
    final String countryCode;
    final String token;
    final String email;
    final String country;
    /**
     * The password is kept as a plain String for the whole life of the object.
     */
    final String password;

    public SignUpVerifyPhoneRequest(String phoneNumber, String countryCode, String token, String email,
                                    String country, String password) {
        this.phoneNumber = phoneNumber;
        this.countryCode = countryCode;
        this.token = token;
        this.email = email;
        this.country = country;
        this.password = password;
    }
}

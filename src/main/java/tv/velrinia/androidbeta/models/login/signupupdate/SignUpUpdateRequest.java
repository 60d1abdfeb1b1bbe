/*
 * Immutable request object whose package-private final fields are each set once by the
 * constructor. The constructor copies its arguments as given and derives phoneNumberOTP from
 * whether a phone number was supplied.
 */
package tv.velrinia.androidbeta.models.login.signupupdate;

@SuppressWarnings("unused")
public class SignUpUpdateRequest {

    final String email;
    final String phoneNumber;
    final String countryCode;
    final String country;
    final String id;
    final String sessionToken;
    final String hash;
    final String phoneNumberOTP;

    /**
     * The parameter order differs from the field order, so swapping two adjacent String arguments
     * still compiles.
     */
    public SignUpUpdateRequest(String id, String sessionToken, String countryCode, String phoneNumber,
                               String country, String email, String hash) {
        this.email = email;
        this.phoneNumber = phoneNumber;
        this.countryCode = countryCode;
        this.country = country;
        this.id = id;
        this.sessionToken = sessionToken;
        this.hash = hash;
        // phoneNumberOTP only tracks whether a phone number was given: a null phoneNumber leaves
        // it null, and any other value gives an empty string, even empty text.
        if (phoneNumber == null) {
            this.phoneNumberOTP = null;
        } else {
            this.phoneNumberOTP = "";
        }
    }
}

package tv.velrinia.androidbeta.models.login.signupinit;

/**
 * Builds a sign-up request in one of two shapes: full contact and account details, or a travelling
 * session with a country. The fields are final with no getters, so nothing changes after
 * construction.
 */
public class SignUpRequest {
    final String email;
    final String countryCode;
    final String phoneNumber;
    final String facebookId;
    final String accessToken;
    final String country;
    final String phoneNumberOTP;
    final String travellingSession;

    /**
     * phoneNumber comes before countryCode here, the reverse of the field order. Both are Strings,
     * so swapped arguments still compile.
     */
    public SignUpRequest(String email, String phoneNumber, String countryCode, String country, String facebookId, String accessToken){
        this.email = email;
        this.phoneNumber = phoneNumber;
        this.countryCode = countryCode;
        this.country = country;
        this.facebookId = facebookId;
        this.accessToken = accessToken;

        // an empty OTP field is sent only when a phone number is given
        if(phoneNumber == null){
            phoneNumberOTP = null;
        } else {
            phoneNumberOTP = "";
        }

        travellingSession = null;
    }

    /**
     * Each final field must be assigned in every constructor, so the unused ones are set to null
     * explicitly.
     */
    public SignUpRequest(String travellingSession, String country) {
        this.travellingSession = travellingSession;
        this.country = country;
        this.email = null;
        this.phoneNumber = null;
        this.countryCode = null;
        this.facebookId = null;
        this.accessToken = null;
        this.phoneNumberOTP = null;
    }
}

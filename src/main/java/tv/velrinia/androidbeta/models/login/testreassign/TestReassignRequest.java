/*
 * Carries the reassign request body; Gson writes its fields as the JSON keys email, phoneNumber,
 * countryCode and country for postReassign.
 */
package tv.velrinia.androidbeta.models.login.testreassign;

public class TestReassignRequest {
    final String email;
    final String phoneNumber;
    final String countryCode;
    final String country;

    public TestReassignRequest(String email, String phoneNumber, String countryCode, String country) {
        this.email = email;
        this.phoneNumber = phoneNumber;
        this.countryCode = countryCode;
        this.country = country;
    }
}

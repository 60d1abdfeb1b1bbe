/*
 * Pairs a user id with a session token, both plain strings that stay null until set.
 */
package tv.velrinia.androidbeta.models;

public class SessionCredentials {


    private String userId;
    private String sessionToken;

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getType() {
        return sessionToken;
    }

    public String getUrl() {
        return userId;
    }
}

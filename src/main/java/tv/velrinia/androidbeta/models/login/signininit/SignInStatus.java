/*
 * Holds a sign-in result: user id, token, request id, registration state, plan, profiles, and
 * linked Evergent, Migrated and Basic data, plus any errors. Every method only reads or writes its
 * own field, so the calls need no particular order. Profiles, Sending_status, Migrated and
 * Evergent come from the signupinit and signupverifyphone packages, so sign-in reuses those
 * sign-up shapes.
 */
package tv.velrinia.androidbeta.models.login.signininit;

import tv.velrinia.androidbeta.models.login.response.Errors;
import tv.velrinia.androidbeta.models.login.signupinit.Migrated;
import tv.velrinia.androidbeta.models.login.signupinit.Sending_status;
import tv.velrinia.androidbeta.models.login.signupverifyphone.Evergent;

public class SignInStatus {
    private String id;
    private String registeredFromEvergent;
    /**
     * An int primitive, so it stays 0 unless set, and a real status of 0 looks the same.
     */
    private int registration_status;
    private String requestId;
    private String token;
    private Plan plan;
    private Sending_status sending_status;
    /**
     * Written with its full name so the element type is the Profiles class of the signupinit
     * package. The getter and setter below use the same full name and must stay in step with it.
     */
    private tv.velrinia.androidbeta.models.login.signupinit.Profiles[] profiles;
    private Migrated migrated;
    /**
     * Stays false unless set, so false alone doesn't show that the flag was ever supplied.
     */
    private boolean from_facebook;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRegisteredFromEvergent() {
        return registeredFromEvergent;
    }

    public void setRegisteredFromEvergent(String registeredFromEvergent) {
        this.registeredFromEvergent = registeredFromEvergent;
    }

    public int getRegistration_status() {
        return registration_status;
    }

    public void setRegistration_status(int registration_status) {
        this.registration_status = registration_status;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Sending_status getSending_status() {
        return sending_status;
    }

    public void setSending_status(Sending_status sending_status) {
        this.sending_status = sending_status;
    }

    public tv.velrinia.androidbeta.models.login.signupinit.Profiles[] getProfiles() {
        return profiles;
    }

    public void setProfiles(tv.velrinia.androidbeta.models.login.signupinit.Profiles[] profiles) {
        this.profiles = profiles;
    }

    public Migrated getMigrated() {
        return migrated;
    }

    public void setMigrated(Migrated migrated) {
        this.migrated = migrated;
    }

    private Basic basic;

    public boolean getFrom_facebook() {return from_facebook;}

    public void setFrom_facebook(boolean from_facebook) {this.from_facebook = from_facebook;}

    public Basic getBasic() {return basic;}

    public void setBasic(Basic basic) {this.basic = basic;}

    private Evergent evergent;

    public Evergent getEvergent() {return evergent;}

    public void setEvergent(Evergent evergent) {this.evergent = evergent;}

    private Errors[] errors;

    public Errors[] getErrors() {
        return errors;
    }

    public void setErrors(Errors[] errors) {
        this.errors = errors;
    }

    @Override
    public String toString() {
        // plan, basic, evergent, errors and from_facebook are not printed. profiles prints as an
        // array reference rather than its elements, because arrays don't override toString.
        return "ClassPojo [id = " + id + ", registeredFromEvergent = " + registeredFromEvergent + ", registration_status = " + registration_status + ", requestId = " + requestId + ", token = " + token + ", sending_status = " + sending_status + ", profiles = " + profiles + ", migrated = " + migrated + "]";
    }

    public Plan getPlan() {
        return plan;
    }

    public void setPlan(Plan plan) {
        this.plan = plan;
    }
}

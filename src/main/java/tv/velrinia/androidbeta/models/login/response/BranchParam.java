/*
 * Holds one set of link and referral parameters that Gson fills from JSON, with one getter and
 * setter per field and no logic of its own. Keys that start with '+' or '~' are bound through
 * @SerializedName. The '$' keys need no annotation because '$' is legal in a Java name, so the
 * field is named with the key's exact text. Nested sign-up data is carried in Evergent and
 * Migrated objects from other login model packages. Apart from toString, no method reads another
 * field, so the calls need no particular order.
 */
package tv.velrinia.androidbeta.models.login.response;

import com.google.gson.annotations.SerializedName;

import tv.velrinia.androidbeta.models.login.signupinit.Migrated;
import tv.velrinia.androidbeta.models.login.signupverifyphone.Evergent;

public class BranchParam {
    /**
     * Unannotated fields like this one take their JSON key from the field name under Gson's
     * default naming, so renaming the field changes the key it reads.
     */
    private String registeredFromEvergent;

    public String getRegisteredFromEvergent() {
        return registeredFromEvergent;
    }

    public void setRegisteredFromEvergent(String registeredFromEvergent) {
        this.registeredFromEvergent = registeredFromEvergent;
    }

    /**
     * As an int primitive this stays 0 when the key is missing or null, so a status of 0 can't be
     * told apart from an absent one.
     */
    private int registration_status;

    public int getRegistration_status() {
        return registration_status;
    }

    public void setRegistration_status(int registration_status) {
        this.registration_status = registration_status;
    }

    private String phone_number;

    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    /**
     * The field name itself, '$' included, is the JSON key '$one_time_use'. The value reads as
     * false when the key is absent.
     */
    private boolean $one_time_use;

    public boolean get$one_time_use() {
        return $one_time_use;
    }

    public void set$one_time_use(boolean $one_time_use) {
        this.$one_time_use = $one_time_use;
    }

    /**
     * '+' can't appear in a Java name, so the annotation maps the key '+referrer' onto this plain
     * field.
     */
    @SerializedName("+referrer")
    private String referrer;

    public String getReferrer() {
        return referrer;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    /**
     * The timestamp is kept as text: a numeric JSON value arrives in its string form, and callers
     * must parse it themselves.
     */
    @SerializedName("+click_timestamp")
    private String click_timestamp;

    public String getClick_timestamp() {
        return click_timestamp;
    }

    public void setClick_timestamp(String click_timestamp) {
        this.click_timestamp = click_timestamp;
    }

    private Evergent evergent;

    public Evergent getEvergent() {
        return evergent;
    }

    public void setEvergent(Evergent evergent) {
        this.evergent = evergent;
    }

    @SerializedName("+is_first_session")
    private boolean is_first_session;

    public boolean getIs_first_session() {
        return is_first_session;
    }

    public void setIs_first_session(boolean is_first_session) {
        this.is_first_session = is_first_session;
    }

    @SerializedName("~creation_source")
    private String creation_source;

    public String getCreation_source() {
        return creation_source;
    }

    public void setCreation_source(String creation_source) {
        this.creation_source = creation_source;
    }

    /**
     * The key '~id' lands in branchId, kept apart from the plain 'id' key held in the id field
     * below. toString labels it '~id'.
     */
    @SerializedName("~id")
    private String branchId;

    public String getBranchId() {
        return branchId;
    }

    public void setBranchId(String branchId) {
        this.branchId = branchId;
    }

    private String $match_duration;

    public String get$match_duration() {
        return $match_duration;
    }

    public void set$match_duration(String $match_duration) {
        this.$match_duration = $match_duration;
    }

    private String country_code;

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    @SerializedName("+match_guaranteed")
    private boolean match_guaranteed;

    public boolean getMatch_guaranteed() {
        return match_guaranteed;
    }

    public void setMatch_guaranteed(boolean match_guaranteed) {
        this.match_guaranteed = match_guaranteed;
    }

    private String country;

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    private String email;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @SerializedName("~referring_link")
    private String referring_link;

    public String getReferring_link() {
        return referring_link;
    }

    public void setReferring_link(String referring_link) {
        this.referring_link = referring_link;
    }

    private boolean $one_time_use_used;

    public boolean get$one_time_use_used() {
        return $one_time_use_used;
    }

    public void set$one_time_use_used(boolean $one_time_use_used) {
        this.$one_time_use_used = $one_time_use_used;
    }

    /**
     * Like the other boolean keys, a missing '+clicked_branch_link' reads as false, not as
     * unknown.
     */
    @SerializedName("+clicked_branch_link")
    private boolean clicked_branch_link;

    public boolean getClicked_branch_link() {
        return clicked_branch_link;
    }

    public void setClicked_branch_link(boolean clicked_branch_link) {
        this.clicked_branch_link = clicked_branch_link;
    }

    private Migrated migrated;

    public Migrated getMigrated() {
        return migrated;
    }

    public void setMigrated(Migrated migrated) {
        this.migrated = migrated;
    }

    /**
     * The text labels most fields by their JSON keys but drops the '+' on a few. It leaves out
     * VIEW and CID, declared after it, so a logged object won't show those two.
     */
    @Override
    public String toString() {
        return "ClassPojo [registeredFromEvergent = " + registeredFromEvergent + ", registration_status = " + registration_status + ", phone_number = " + phone_number + ", $one_time_use = " + $one_time_use + ", referrer = " + referrer + ", click_timestamp = " + click_timestamp + ", evergent = " + evergent + ", is_first_session = " + is_first_session + ", ~creation_source = " + creation_source + ", ~id = " + branchId + ", $match_duration = " + $match_duration + ", country_code = " + country_code + ", +match_guaranteed = " + match_guaranteed + ", country = " + country + ", id = " + id + ", email = " + email + ", ~referring_link = " + referring_link + ", $one_time_use_used = " + $one_time_use_used + ", +clicked_branch_link = " + clicked_branch_link + ", migrated = " + migrated + "]";
    }

    /**
     * Upper-case names like VIEW and CID are matched as they stand against the JSON keys, since
     * case matters under default field naming.
     */
    private String VIEW;

    public String getVIEW() {
        return VIEW;
    }

    public void setVIEW(String VIEW) {
        this.VIEW = VIEW;
    }

    private String CID;

    public String getCID() {
        return CID;
    }

    public void setCID(String CID) {
        this.CID = CID;
    }
}

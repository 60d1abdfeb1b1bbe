/*
 * Plain data holder for account, session and subscription values, each kept in a private field
 * with a matching getter and setter. No setter checks, converts or links its value to any other
 * field. With no declared constructor, values arrive only through the setters. A field that is
 * never set stays null if it is a String and false if it is a boolean. toString joins every field,
 * in declaration order, into one bracketed line of text.
 */
package tv.velrinia.androidbeta.models.login.signupverifyphone;

/**
 * The annotation stops tools from flagging accessors that have no direct callers in the code.
 */
@SuppressWarnings("unused")
public class Evergent {

    /**
     * Boolean flags like this one start as false, so a getter cannot tell an explicit false from a
     * value that was never set.
     */
    private boolean canTerminateSubscription;

    /**
     * Dates and times are held as raw text, and nothing here parses or checks their format.
     * Ordering or comparing them needs a parse first, and a malformed value fails only at that
     * later step.
     */
    private String accountActivationDate;

    /**
     * Counts and limits like this one are Strings too. Arithmetic needs an explicit parse, and
     * null, empty or non-numeric text fails only when that parse runs.
     */
    private String deviceDownloadCount;

    private String sessionExpiryTime;

    private String channelPartnerID;

    /**
     * Kept exactly as supplied; no time zone conversion or clock reading happens here.
     */
    private String currentSystemTimeUTC;

    private String subscriptionDuration;

    private boolean withinGracePeriod;

    private String subscriptionType;

    private String cpCustomerID;

    private boolean hasActivationCode;

    private String subsRenewalReminderDays;

    private String currency;

    private String subscriptionDisplayName;

    /**
     * Held as plain text; toString also writes it out along with every other field.
     */
    private String sessionToken;

    /**
     * Unlike the boolean flags, this value is a String, so it may be null or any text. Callers
     * must test it with a string comparison rather than a truth test.
     */
    private String isUserFreeTrial;

    private String contactID;

    private String nextBillingDateTime;

    /**
     * Free text, not an enumeration, so any value set is accepted and kept unchanged.
     */
    private String accountStatus;

    private boolean canChangePassword;

    /**
     * Stored apart from accountActivationDate and hasActivationCode; setting one of them never
     * updates the others.
     */
    private boolean activated;

    private String spAccountID;

    private String accountCreationDate;

    private String downloadLimit;

    private String payeeType;

    private String countryOfRegistration;

    private String travellingSession;

    /**
     * A String rather than a number, so checks against it must compare text; for example, "0" and
     * "00" count as different.
     */
    private String responseCode;

    /**
     * The field keeps its is prefix, so its accessors are getIsVerified and setIsVerified, and
     * bean tools see a property named isVerified rather than verified. isRecurringSubscription
     * follows the same pattern.
     */
    private boolean isVerified;

    private String countryOfLogin;

    private String downloadCount;

    /**
     * All-capital field name; its accessors getHMAC and setHMAC keep the same spelling, so
     * bean-style lookups use that exact casing.
     */
    private String HMAC;

    private String sku;

    private String subscriptionExpDateTime;

    private boolean isRecurringSubscription;

    private String message;

    private String freeTrialStartDate;

    /**
     * Independent of subscriptionExpDateTime; nothing here keeps the flag and the date consistent
     * with each other.
     */
    private boolean subscriptionExpired;

    private String fullName;

    private String subscriptionPeriod;

    private String paymentMethod;

    private String subscriptionName;

    /**
     * Boolean getters use the get prefix rather than is and return the stored flag, false when it
     * was never set.
     */
    public boolean getCanTerminateSubscription() {
        return canTerminateSubscription;
    }

    /**
     * The parameter is a primitive boolean, so a flag can never go back to an unset state; false
     * is the nearest value.
     */
    public void setCanTerminateSubscription(boolean canTerminateSubscription) {
        this.canTerminateSubscription = canTerminateSubscription;
    }

    /**
     * String getters return the stored reference directly, which is null if the matching setter
     * was never called.
     */
    public String getAccountActivationDate() {
        return accountActivationDate;
    }

    /**
     * Setters assign without any null, empty or format check, so each call simply replaces the
     * previous value.
     */
    public void setAccountActivationDate(String accountActivationDate) {
        this.accountActivationDate = accountActivationDate;
    }

    public String getDeviceDownloadCount() {
        return deviceDownloadCount;
    }

    public void setDeviceDownloadCount(String deviceDownloadCount) {
        this.deviceDownloadCount = deviceDownloadCount;
    }

    public String getSessionExpiryTime() {
        return sessionExpiryTime;
    }

    public void setSessionExpiryTime(String sessionExpiryTime) {
        this.sessionExpiryTime = sessionExpiryTime;
    }

    public String getChannelPartnerID() {
        return channelPartnerID;
    }

    public void setChannelPartnerID(String channelPartnerID) {
        this.channelPartnerID = channelPartnerID;
    }

    public String getCurrentSystemTimeUTC() {
        return currentSystemTimeUTC;
    }

    public void setCurrentSystemTimeUTC(String currentSystemTimeUTC) {
        this.currentSystemTimeUTC = currentSystemTimeUTC;
    }

    public String getSubscriptionDuration() {
        return subscriptionDuration;
    }

    public void setSubscriptionDuration(String subscriptionDuration) {
        this.subscriptionDuration = subscriptionDuration;
    }

    public boolean getWithinGracePeriod() {
        return withinGracePeriod;
    }

    public void setWithinGracePeriod(boolean withinGracePeriod) {
        this.withinGracePeriod = withinGracePeriod;
    }

    public String getSubscriptionType() {
        return subscriptionType;
    }

    public void setSubscriptionType(String subscriptionType) {
        this.subscriptionType = subscriptionType;
    }

    public String getCpCustomerID() {
        return cpCustomerID;
    }

    public void setCpCustomerID(String cpCustomerID) {
        this.cpCustomerID = cpCustomerID;
    }

    public boolean getHasActivationCode() {
        return hasActivationCode;
    }

    public void setHasActivationCode(boolean hasActivationCode) {
        this.hasActivationCode = hasActivationCode;
    }

    public String getSubsRenewalReminderDays() {
        return subsRenewalReminderDays;
    }

    public void setSubsRenewalReminderDays(String subsRenewalReminderDays) {
        this.subsRenewalReminderDays = subsRenewalReminderDays;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getSubscriptionDisplayName() {
        return subscriptionDisplayName;
    }

    public void setSubscriptionDisplayName(String subscriptionDisplayName) {
        this.subscriptionDisplayName = subscriptionDisplayName;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public String getIsUserFreeTrial() {
        return isUserFreeTrial;
    }

    public void setIsUserFreeTrial(String isUserFreeTrial) {
        this.isUserFreeTrial = isUserFreeTrial;
    }

    public String getContactID() {
        return contactID;
    }

    public void setContactID(String contactID) {
        this.contactID = contactID;
    }

    public String getNextBillingDateTime() {
        return nextBillingDateTime;
    }

    public void setNextBillingDateTime(String nextBillingDateTime) {
        this.nextBillingDateTime = nextBillingDateTime;
    }

    public String getAccountStatus() {
        return accountStatus;
    }

    public void setAccountStatus(String accountStatus) {
        this.accountStatus = accountStatus;
    }

    public boolean getCanChangePassword() {
        return canChangePassword;
    }

    public void setCanChangePassword(boolean canChangePassword) {
        this.canChangePassword = canChangePassword;
    }

    public boolean getActivated() {
        return activated;
    }

    public void setActivated(boolean activated) {
        this.activated = activated;
    }

    public String getSpAccountID() {
        return spAccountID;
    }

    public void setSpAccountID(String spAccountID) {
        this.spAccountID = spAccountID;
    }

    public String getAccountCreationDate() {
        return accountCreationDate;
    }

    public void setAccountCreationDate(String accountCreationDate) {
        this.accountCreationDate = accountCreationDate;
    }

    public String getDownloadLimit() {
        return downloadLimit;
    }

    public void setDownloadLimit(String downloadLimit) {
        this.downloadLimit = downloadLimit;
    }

    public String getPayeeType() {
        return payeeType;
    }

    public void setPayeeType(String payeeType) {
        this.payeeType = payeeType;
    }

    public String getCountryOfRegistration() {
        return countryOfRegistration;
    }

    public void setCountryOfRegistration(String countryOfRegistration) {
        this.countryOfRegistration = countryOfRegistration;
    }

    public String getTravellingSession() {
        return travellingSession;
    }

    public void setTravellingSession(String travellingSession) {
        this.travellingSession = travellingSession;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    /**
     * Returns the flag through the is-prefixed accessor name described at the field.
     */
    public boolean getIsVerified() {
        return isVerified;
    }

    public void setIsVerified(boolean isVerified) {
        this.isVerified = isVerified;
    }

    public String getCountryOfLogin() {
        return countryOfLogin;
    }

    public void setCountryOfLogin(String countryOfLogin) {
        this.countryOfLogin = countryOfLogin;
    }

    public String getDownloadCount() {
        return downloadCount;
    }

    public void setDownloadCount(String downloadCount) {
        this.downloadCount = downloadCount;
    }

    /**
     * Returns the value under the all-capital name, matching the field.
     */
    public String getHMAC() {
        return HMAC;
    }

    public void setHMAC(String HMAC) {
        this.HMAC = HMAC;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    /**
     * Returns the expiry text as stored; it is not checked against subscriptionExpired.
     */
    public String getSubscriptionExpDateTime() {
        return subscriptionExpDateTime;
    }

    public void setSubscriptionExpDateTime(String subscriptionExpDateTime) {
        this.subscriptionExpDateTime = subscriptionExpDateTime;
    }

    public boolean getIsRecurringSubscription() {
        return isRecurringSubscription;
    }

    public void setIsRecurringSubscription(boolean isRecurringSubscription) {
        this.isRecurringSubscription = isRecurringSubscription;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getFreeTrialStartDate() {
        return freeTrialStartDate;
    }

    public void setFreeTrialStartDate(String freeTrialStartDate) {
        this.freeTrialStartDate = freeTrialStartDate;
    }

    /**
     * Reports only the stored flag; it is not computed from the expiry date or the current time.
     */
    public boolean getSubscriptionExpired() {
        return subscriptionExpired;
    }

    public void setSubscriptionExpired(boolean subscriptionExpired) {
        this.subscriptionExpired = subscriptionExpired;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getSubscriptionPeriod() {
        return subscriptionPeriod;
    }

    public void setSubscriptionPeriod(String subscriptionPeriod) {
        this.subscriptionPeriod = subscriptionPeriod;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public String getSubscriptionName() {
        return subscriptionName;
    }

    public void setSubscriptionName(String subscriptionName) {
        this.subscriptionName = subscriptionName;
    }

    /**
     * Overrides Object.toString so that printing the object shows its contents rather than an
     * identity hash.
     */
    @Override
    public String toString() {
        // The text is built by concatenation, with a fixed ClassPojo label in place of the class
        // name. Null Strings appear as the word null and booleans as true or false. A new,
        // untouched object therefore begins "ClassPojo [canTerminateSubscription = false,
        // accountActivationDate = null". sessionToken and HMAC are included with the rest.
        return "ClassPojo [canTerminateSubscription = " + canTerminateSubscription + ", accountActivationDate = " + accountActivationDate + ", deviceDownloadCount = " + deviceDownloadCount + ", " +
                "sessionExpiryTime = " + sessionExpiryTime + ", channelPartnerID = " + channelPartnerID + ", currentSystemTimeUTC = " + currentSystemTimeUTC + ", subscriptionDuration = " +
                subscriptionDuration + ", withinGracePeriod = " + withinGracePeriod + ", subscriptionType = " + subscriptionType + ", cpCustomerID = " + cpCustomerID + ", hasActivationCode = " +
                hasActivationCode + ", subsRenewalReminderDays = " + subsRenewalReminderDays + ", currency = " + currency + ", subscriptionDisplayName = " + subscriptionDisplayName + ", " +
                "sessionToken = " + sessionToken + ", isUserFreeTrial = " + isUserFreeTrial + ", contactID = " + contactID + ", nextBillingDateTime = " + nextBillingDateTime + ", accountStatus " +
                "= " + accountStatus + ", canChangePassword = " + canChangePassword + ", activated = " + activated + ", spAccountID = " + spAccountID + ", accountCreationDate = " +
                accountCreationDate + ", downloadLimit = " + downloadLimit + ", payeeType = " + payeeType + ", countryOfRegistration = " + countryOfRegistration + ", travellingSession = " +
                travellingSession + ", responseCode = " + responseCode + ", isVerified = " + isVerified + ", countryOfLogin = " + countryOfLogin + ", downloadCount = " + downloadCount + ", HMAC " +
                "= " + HMAC + ", sku = " + sku + ", subscriptionExpDateTime = " + subscriptionExpDateTime + ", isRecurringSubscription = " + isRecurringSubscription + ", message = " + message + "," +
                " freeTrialStartDate = " + freeTrialStartDate + ", subscriptionExpired = " + subscriptionExpired + ", fullName = " + fullName + ", subscriptionPeriod = " + subscriptionPeriod + ", " +
                "paymentMethod = " + paymentMethod + ", subscriptionName = " + subscriptionName + "]";
    }
}

package tv.velrinia.androidbeta.models.login.signupinit;

/**
 * Describes a customer's subscription state: active and pending flags, customer and account ids,
 * the list of subscriptions and the last one. isActive and isPendingActive are Strings, so callers
 * test their text rather than a boolean.
 */
public class Subscription {
    private String isActive;
    private String isPendingActive;
    private String customerId;
    private String accountId;
    /**
     * Stays null unless set, not empty, so check for null before iterating.
     */
    private Subscriptions[] subscriptions;
    private LastSubscription lastSubscription;

    public String getIsActive() {
        return isActive;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }

    public String getIsPendingActive() {
        return isPendingActive;
    }

    public void setIsPendingActive(String isPendingActive) {
        this.isPendingActive = isPendingActive;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public Subscriptions[] getSubscriptions() {
        return subscriptions;
    }

    public void setSubscriptions(Subscriptions[] subscriptions) {
        this.subscriptions = subscriptions;
    }

    public LastSubscription getLastSubscription ()
    {
        return lastSubscription;
    }

    public void setLastSubscription (LastSubscription lastSubscription)
    {
        this.lastSubscription = lastSubscription;
    }

    @Override
    public String toString() {
        // subscriptions prints as a type-and-hash reference, not its entries, since arrays don't
        // override toString.
        return "ClassPojo [isActive = " + isActive + ", isPendingActive = " + isPendingActive + ", customerId = " + customerId + ", accountId = " + accountId + ", subscriptions = " + subscriptions + ", lastSubscription = " + lastSubscription + "]";
    }
}

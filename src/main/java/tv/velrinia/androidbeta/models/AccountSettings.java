/*
 * Plain mutable holder that puts a player's state next to a subscription's flags and dates, with
 * no validation. Every field starts at the Java default (0, false or null) until its setter runs.
 * Setters write straight into fields. Several query methods are second names that read a field
 * already exposed elsewhere, so two calls can report the same stored value under different
 * meanings.
 */
package tv.velrinia.androidbeta.models;

public class AccountSettings {
    /**
     * startTime, endTime and lastPosition are kept exactly as given; nothing here converts units
     * or checks that lastPosition lies between startTime and endTime.
     */
    private long startTime;
    private long endTime;
    private long lastPosition;
    private boolean watched;
    private boolean paused;
    private boolean muted;
    private boolean fullscreen;
    private boolean locked;
    /**
     * token and url are held as plain strings and stay null until their setters run.
     */
    private String token;
    private boolean autoPlay;
    private String url;
    private boolean live;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getLastPosition() {
        return lastPosition;
    }

    public void setLastPosition(long lastPosition) {
        this.lastPosition = lastPosition;
    }

    public boolean isWatched() {
        return watched;
    }

    public void setWatched(boolean watched) {
        this.watched = watched;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isLive() {
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    private boolean blocking;

    public boolean isBlocking() {
        return blocking;
    }

    public void setBlocking(boolean blocking) {
        this.blocking = blocking;
    }
    private String blockingMessage;

    public void setBlockingMessage(String blockingMessage) {
        this.blockingMessage = blockingMessage;
    }
    private boolean cancelPlan;

    public void setCancelPlan(boolean cancelPlan) {
        this.cancelPlan = cancelPlan;
    }
    private String cancelPlanMessage;

    public void setCancelPlanMessage(String cancelPlanMessage) {
        this.cancelPlanMessage = cancelPlanMessage;
    }
    private boolean expired;

    public void setExpired(boolean expired) {
        this.expired = expired;
    }
    private long expiredOn;

    public void setExpiredOn(long expiredOn) {
        this.expiredOn = expiredOn;
    }
    private boolean ios;

    public boolean isIos() {
        return ios;
    }

    public void setIos(boolean ios) {
        this.ios = ios;
    }
    private boolean managePlan;

    public void setManagePlan(boolean managePlan) {
        this.managePlan = managePlan;
    }
    private long nextBillOn;

    public void setNextBillOn(long nextBillOn) {
        this.nextBillOn = nextBillOn;
    }
    private long now;

    public void setNow(long now) {
        this.now = now;
    }
    private boolean recurring;

    public boolean isRecurring() {
        return recurring;
    }

    public void setRecurring(boolean recurring) {
        this.recurring = recurring;
    }
    private boolean voucherCode;

    public void setVoucherCode(boolean voucherCode) {
        this.voucherCode = voucherCode;
    }

    /**
     * Reads the same cancelPlanMessage field that hasCancelButtonMessage tests.
     */
    public String getCancelMessage() {
        return cancelPlanMessage;
    }

    /**
     * Example: null gives false, "" gives false, and any text of length one or more, even a single
     * space, gives true.
     */
    public boolean hasCancelButtonMessage() {
        return cancelPlanMessage != null && !cancelPlanMessage.isEmpty();
    }

    /**
     * Returns the stored expiredOn value as set, not something computed from now or nextBillOn; it
     * is 0 until setExpiredOn runs.
     */
    public long getExpiryDate() {
        return expiredOn;
    }

    public long getNextBillDate() {
        return nextBillOn;
    }

    /**
     * Returns the now field, not startTime; the two are separate fields written by separate
     * setters.
     */
    public long getStartDate() {
        return now;
    }

    /**
     * hasNoPlan and hasNoSubscription both read expired, so they always agree: after
     * setExpired(true) both return true.
     */
    public boolean hasNoPlan() {
        return expired;
    }

    public boolean hasNoSubscription() {
        return expired;
    }

    /**
     * isCancelAvailable reads cancelPlan, while isSubscribeAvailable below reads managePlan; each
     * is exactly its flag's last set value.
     */
    public boolean isCancelAvailable() {
        return cancelPlan;
    }

    /**
     * Same ios field that isIos returns, so the two methods never differ.
     */
    public boolean isIosSubscription() {
        return ios;
    }

    public boolean isSubscribeAvailable() {
        return managePlan;
    }

    private String planName;

    /**
     * This class has no setter for planName, so through its own methods the value stays at its
     * default of null.
     */
    public String getPlanName() {
        return planName;
    }
}

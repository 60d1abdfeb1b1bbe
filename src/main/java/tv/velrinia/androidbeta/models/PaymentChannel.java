/*
 * Mutable holder for one payment option. It carries display text and artwork URLs for the option,
 * and also the payment details: method, method code, type, price, scheme, and the payment and
 * verification URLs. Setters store values unchanged. A few getters return fields under other
 * names, which ties plan and description lookups to id and summary.
 */
package tv.velrinia.androidbeta.models;

public class PaymentChannel {
    private String title;
    private String summary;
    private String synopsis;
    private String thumbnailUrl;
    private String posterUrl;
    private String bannerUrl;
    private String trailerUrl;
    /**
     * rating is an int with a setter only; no getter in this class reads it back.
     */
    private int rating;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * Reads synopsis, which is a separate field from summary; getDescription returns summary, not
     * this.
     */
    public String getSynopsis() {
        return synopsis;
    }

    public void setSynopsis(String synopsis) {
        this.synopsis = synopsis;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public String getTrailerUrl() {
        return trailerUrl;
    }

    public void setTrailerUrl(String trailerUrl) {
        this.trailerUrl = trailerUrl;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    /**
     * Only written here; read back through getPlanId.
     */
    private String id;

    public void setId(String id) {
        this.id = id;
    }
    private String paymentMethod;

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }
    private String paymentMethodCode;

    public void setPaymentMethodCode(String paymentMethodCode) {
        this.paymentMethodCode = paymentMethodCode;
    }
    private String paymentType;

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }
    /**
     * paymentUrl and verifyUrl are stored and returned as given, with no format check.
     */
    private String paymentUrl;

    public String getPaymentUrl() {
        return paymentUrl;
    }

    public void setPaymentUrl(String paymentUrl) {
        this.paymentUrl = paymentUrl;
    }
    /**
     * price is a bare int with no unit or currency held alongside it.
     */
    private int price;

    public void setPrice(int price) {
        this.price = price;
    }
    private String scheme;

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }
    private String verifyUrl;

    public String getVerifyUrl() {
        return verifyUrl;
    }

    public void setVerifyUrl(String verifyUrl) {
        this.verifyUrl = verifyUrl;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    /**
     * The plan id is the id field from setId, so it is null until setId runs.
     */
    public String getPlanId() {
        return id;
    }

    /**
     * Returns summary: setSummary is the only way to change what this method reports.
     */
    public String getDescription() {
        return summary;
    }
}

package com.ixletor.vstb.exposed.images;

import com.ixletor.core.config.exposed.util.UrlBuilder;
import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.StringDecoder;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Describes one image to fetch; getUrl reads the current ImageProvider each time, so the URL
 * follows configuration changes.
 */
public class ImageRequest {

    private String url;
    private int width;
    private int height;
    private ScaleMode scaleMode;

    /**
     * Creates an object with all the necessary information to download an image
     * url when using a Remote image resizer.
     *
     * @param url
     *            the original url
     * @param width
     *            the desired width
     * @param height
     *            the desired height
     * @param scaleMode
     *            describes how the resizer should treat it
     */
    public ImageRequest(String url, int width, int height,
                        ScaleMode scaleMode) {
        this.url = url;
        this.width = width;
        this.height = height;
        this.scaleMode = scaleMode;
    }

    /**
     * The url build ready to use with the remote image resizer
     * 
     * @return the built url
     */
    public String getUrl() {
        String finalUrl = url;

        // Validates whether the image resizer is enabled
        ImageProvider imageProvider = LibraryManager.getInstance()
                .getImageProvider();
        // The resizer is used only when it is enabled and both URL and service name are set;
        // otherwise the original URL is the base.
        boolean usingImageResizer = imageProvider.isRemoteResizerEnabled()
                && imageProvider.getImageResizerUrl() != null
                && imageProvider.getServiceName() != null;

        if (usingImageResizer) {

            ImageProvider imgServ = LibraryManager.getInstance()
                    .getImageProvider();

            finalUrl = imgServ.getImageResizerUrl().trim();
            switch (imgServ.getSecurityMode()) {
                case DISABLED:
                    // Not using image service url
                    break;
                case ENHANCED_SECURITY:
                case BASIC_SECURITY:
                    // Example: resizer R, service S, url U gives R?service=S&surl=U.
                    finalUrl += "?service="
                            + imgServ.getServiceName();
                    finalUrl += "&surl=" + UrlBuilder.encode(url);
                    break;
            }
        } else {
            return finalUrl;
        }

        // Adds scaling options only when the image resizer is enabled.
        switch (LibraryManager.getInstance().getImageProvider()
                .getSecurityMode()) {
            // Falls through on purpose: ENHANCED adds clientHash first, then the same scaling
            // parameters as BASIC.
            case ENHANCED_SECURITY:
                // add hash
                finalUrl += "&clientHash=" + getClientHash();
                // continue with the rest
            case BASIC_SECURITY:
                // add the scaling information
                finalUrl += "&width=" + String.valueOf(width);
                finalUrl += "&height=" + String.valueOf(height);
                finalUrl += "&scalingMode=" + scaleMode.toString();
                break;
            case DISABLED:
                break;
        }
        return finalUrl;
    }

    /**
     * The client hash for the current object.
     * <p>
     * The hash includes the following requirements in this order:
     * imageScaleMode+width+height
     * 
     * @return the client hash, or null if the ImageProvider is not configured
     *         with ENHANCED_SECURITY mode
     */
    public String getClientHash() {
        // The signed message is the scale label followed by width and height, e.g. STRETCH, 300,
        // 200 gives "stretch300200".
        return SecurityMode.ENHANCED_SECURITY == LibraryManager.getInstance()
                .getImageProvider().getSecurityMode() ? signHmac(scaleMode
                .toString()
                + width + height) : null;
    }

    private static String signHmac(String message) {
        String schemeName = "HmacSHA256";

        ImageProvider imgServ = LibraryManager.getInstance()
                .getImageProvider();
        // The stored token is decoded before use as the HMAC key.
        String sharedSecret = StringDecoder.decodeWithEscapes(imgServ
                .getSecurityToken());

        String signature = "";
        // With a null message or secret, or when the Mac cannot be set up, the initial empty
        // signature is returned.
        if (message != null && sharedSecret != null) {
            try {
                Mac mac = Mac.getInstance(schemeName);
                mac.init(new javax.crypto.spec.SecretKeySpec(
                        sharedSecret.getBytes(), "HmacSHA256"));
                byte[] signatureBytes = mac.doFinal(message.getBytes());

                StringBuilder builder = new StringBuilder();
                for (byte b : signatureBytes) {
                    // HmacSHA256 gives 32 bytes, so the signature is 64 uppercase hex characters.
                    builder.append(String.format("%02X", b));
                }
                signature = builder.toString();
            } catch (NoSuchAlgorithmException ignore) {
            } catch (InvalidKeyException ignoreAsWell) {
            }
        }
        return signature;
    }
}

// Stand-in for libQPCore's URL signing: adds an HMAC-SHA256 signature made with the stand-in's own key.
package nativestub.qpcore;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs a URL by adding "signature=" with the URL-safe Base64 HMAC-SHA256 of the URL, keyed with a
 * random key made once per process.
 */
public final class UrlSigner {

    private static final byte[] sKey = new byte[32];

    static {
        new SecureRandom().nextBytes(sKey);
    }

    private UrlSigner() {
    }

    public static String sign(String url) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(sKey, "HmacSHA256"));
        String signature = Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(url.getBytes(StandardCharsets.UTF_8)));
        return url + (url.indexOf('?') < 0 ? "?" : "&") + "signature=" + signature;
    }
}

// Stand-in for libQPCore's URL signing native: a Robolectric shadow handing it to nativestub.qpcore.UrlSigner.
package com.ixletor.cpp.nativestub;

import com.ixletor.cpp.exposed.security.SignatureGenerator;

import java.security.GeneralSecurityException;

import nativestub.qpcore.UrlSigner;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SignatureGenerator.class)
public class ShadowSignatureGenerator {

    @Implementation
    protected static void __staticInitializer__() {
        // the native library is this shadow
    }

    @Implementation
    protected static String jniGenerateSignature(String url) {
        try {
            return UrlSigner.sign(url);
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        }
    }
}

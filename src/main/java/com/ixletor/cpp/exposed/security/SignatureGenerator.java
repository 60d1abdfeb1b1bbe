package com.ixletor.cpp.exposed.security;

/**
 * Signs URLs with the native core's key.
 */
public final class SignatureGenerator {

    private SignatureGenerator() {
    }

    /**
     * @return the URL with its signature added
     * @throws Exception when the URL cannot be signed
     */
    public static String generateSignature(String url) throws Exception {
        if (url == null) {
            throw new IllegalArgumentException("url is null");
        }
        return jniGenerateSignature(url);
    }

    private static native String jniGenerateSignature(String url);

    static {
        System.loadLibrary("QPCore");
    }
}

/*
 * Declares a checked IOException subtype, with one constructor taking no message and one passing a
 * detail message to IOException.
 */
package com.ixletor.core.config.exposed.defaultimpl.cache;

import java.io.IOException;

public class MediaUnavailableException extends IOException {

    private static final long serialVersionUID = 1;

    public MediaUnavailableException() {
        super();
    }

    public MediaUnavailableException(String s) {
        super(s);
    }
}

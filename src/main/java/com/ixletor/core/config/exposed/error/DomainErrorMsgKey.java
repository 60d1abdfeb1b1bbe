/*
 * Key for ErrorManager's domain-specific user messages: two keys are equal when both domain text
 * and error code match, so a key built fresh at lookup finds the one stored at registration.
 */
package com.ixletor.core.config.exposed.error;

class DomainErrorMsgKey {
    private final String domain;
    private final int errorCode;

    DomainErrorMsgKey(String domain, int errorCode) {
        this.domain = domain;
        this.errorCode = errorCode;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DomainErrorMsgKey)) return false;

        DomainErrorMsgKey that = (DomainErrorMsgKey) o;

        // The domain must be non-null here and in hashCode; ErrorManager only builds keys after
        // checking that.
        return errorCode == that.errorCode && domain.equals(that.domain);
    }

    @Override
    public int hashCode() {
        int result = domain.hashCode();
        result = 31 * result + errorCode;
        return result;
    }
}

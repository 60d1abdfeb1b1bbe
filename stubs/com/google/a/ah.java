// Stand-in for the obfuscated JsonSyntaxException (com.google.a.ah): wraps the real Gson exception.
package com.google.a;

public class ah extends RuntimeException {

    public ah(Throwable cause) {
        super(cause);
    }
}

// Stand-in for SmsRadar's message under its obfuscated name: sender and text.
package com.tuenti.smsradar;

public class b_2 {
    private final String address;
    private final String message;

    public b_2(String address, String message) {
        this.address = address;
        this.message = message;
    }

    /** Sender. */
    public String a() {
        return address;
    }

    /** Text. */
    public String b() {
        return message;
    }
}

// Stand-in for SmsRadar's listener under its obfuscated name: a sent (a) and a received (b) message.
package com.tuenti.smsradar;

public interface d_2 {
    void a(b_2 sms);

    void b(b_2 sms);
}

// Stand-in for the Krux SDK's init listener (analytics service, not served).
package com.krux.androidsdk.aggregator;

public interface b_2 {
    void a(String s);
}

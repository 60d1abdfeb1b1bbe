// Stand-in for ExoPlayer 1.x DASH UtcTimingElement: the scheme and value of a manifest's UTCTiming element.
package com.google.android.exoplayer.c.a;

public final class t {
    public final String a;
    public final String b;

    public t(String schemeIdUri, String value) {
        this.a = schemeIdUri;
        this.b = value;
    }

    @Override
    public String toString() {
        return a + ", " + b;
    }
}

// Stand-in for ExoPlayer 1.x DrmInitData.SchemeInitData: the MIME type and init data (PSSH) of one DRM scheme.
package com.google.android.exoplayer.d;

public final class c_2 {
    public final String a;
    public final byte[] b;

    public c_2(String mimeType, byte[] data) {
        this.a = mimeType;
        this.b = data;
    }
}

/*
 * Immutable holder of an index, a count, a token and a label, each set once in the constructor and
 * read back through plain getters with no checks or defaults.
 */
package com.ixletor.vstb.openvideoservice;

public final class SessionInfo {
    private int index;
    private int count;
    private String token;
    private String label;

    public SessionInfo(int index, int count, String token, String label) {
        this.index = index;
        this.count = count;
        this.token = token;
        this.label = label;
    }

    public int getIndex() {
        return index;
    }

    public int getCount() {
        return count;
    }

    public String getToken() {
        return token;
    }

    public String getLabel() {
        return label;
    }
}

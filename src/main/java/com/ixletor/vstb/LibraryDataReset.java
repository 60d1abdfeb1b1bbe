package com.ixletor.vstb;

import android.content.Context;

/**
 * Knows whether the library keeps state data (the stored library version), clears it on a library
 * reset, and follows the running service.
 */
public class LibraryDataReset {

    public static final LibraryDataReset instance = new LibraryDataReset();

    private VstbService2 service;

    LibraryDataReset() {
    }

    public void onServiceStarted(VstbService2 pService) {
        service = pService;
    }

    public void onServiceDestroyed() {
        service = null;
    }

    /**
     * @return true when the library's state store holds data for the context's application.
     */
    public boolean hasData(Context pContext) {
        return new PreferenceStore().getPrimaryString() != null;
    }

    public void clearData() {
        new PreferenceStore().purge();
    }
}

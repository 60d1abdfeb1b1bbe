package tv.velrinia.androidbeta.core;

import com.ixletor.cpp.exposed.core.Core;

import tv.velrinia.androidbeta.qpimplementations.VstbLibraryManager;

/**
 * Creates the process's native Core once, on first use, with the application context.
 */
public class CoreInitializer {
    private static CoreInitializer instance;

    private CoreInitializer() {
        if (Core.getInstance() == null) {
            Core.CoreFactory.newInstance(VstbLibraryManager.getContext());
        }
    }

    public static synchronized CoreInitializer getInstance() {
        if (instance == null) {
            instance = new CoreInitializer();
        }
        return instance;
    }
}

/*
 * Broadcasts every CoreListener event to all registered listeners by implementing the interface
 * itself and wrapping each fan-out in a Runnable given to post. The inherited post forwards the
 * Runnable to the callback handler when one is set, so listeners run later on that handler's
 * thread, or runs it at once on the caller's thread otherwise. Each loop reads getListeners, which
 * returns a copy, so listeners added or removed inside a callback do not disturb the current pass.
 */
package com.ixletor.core.config.exposed;

import com.ixletor.core.config.exposed.error.ErrorInfo;

import org.json.JSONObject;

public class CoreListenerModel extends ListenerModel<CoreListener> implements CoreListener {
    @Override
    public void onCoreInitialized() {
        // The list is read inside run, not at call time, so a deferred post delivers to whoever is
        // registered when the handler runs it.
        post(new Runnable() {
            @Override
            public void run() {
                for(CoreListener listener: getListeners()) {
                    listener.onCoreInitialized();
                }
            }
        });
    }

    @Override
    public void onLoggedIn(final JSONObject versionReply) {
        post(new Runnable() {
            @Override
            public void run() {
                for(CoreListener listener: getListeners()) {
                    listener.onLoggedIn(versionReply);
                }
            }
        });
    }

    @Override
    public void onCoreShutdown() {
        post(new Runnable() {
            @Override
            public void run() {
                for(CoreListener listener: getListeners()) {
                    listener.onCoreShutdown();
                }
            }
        });
    }

    @Override
    public void onCoreInitializeFailed(final ErrorInfo error) {
        post(new Runnable() {
            @Override
            public void run() {
                for(CoreListener listener: getListeners()) {
                    listener.onCoreInitializeFailed(error);
                }
            }
        });
    }

    @Override
    public void onNewVersionAvailable(final boolean required, final String message, final String url) {
        // The arguments are captured as finals, so the deferred Runnable sees the values given at
        // call time.
        post(new Runnable() {
            @Override
            public void run() {
                for(CoreListener listener: getListeners()) {
                    listener.onNewVersionAvailable(required, message, url);
                }
            }
        });
    }

    @Override
    public void onCoreMigrationStarted() {
        post(new Runnable() {
            @Override
            public void run() {
                for(CoreListener listener: getListeners()) {
                    listener.onCoreMigrationStarted();
                }
            }
        });
    }

    @Override
    public void onCoreMigrationFinished() {
        post(new Runnable() {
            @Override
            public void run() {
                for(CoreListener listener: getListeners()) {
                    listener.onCoreMigrationFinished();
                }
            }
        });
    }
}

/*
 * Gives CoreManager a fixed Core: registerCore installs one of these, so CoreManager lookups
 * resolve to the Core the library manager registered.
 */
package com.ixletor.vstb.exposed;

import com.ixletor.core.config.exposed.Core;
import com.ixletor.core.config.exposed.CoreManager;

final class LibraryCoreManager extends CoreManager {

    private final Core core;

    public Core getCore() {
        return core;
    }

    LibraryCoreManager(final Core pCore) {
        super();
        core = pCore;
    }

}

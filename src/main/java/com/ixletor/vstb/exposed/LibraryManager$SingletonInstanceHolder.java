/*
 * Holds the shared LibraryManager, created when this class is first loaded;
 * LibraryManager.setInstance can replace it.
 */
package com.ixletor.vstb.exposed;

final class SingletonInstanceHolder {

    static LibraryManager instance;

    static {
        instance = new LibraryManager();
    }

    private SingletonInstanceHolder() {
    }

}

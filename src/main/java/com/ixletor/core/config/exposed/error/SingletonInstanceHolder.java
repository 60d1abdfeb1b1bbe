/*
 * Holds the single ErrorManager returned by ErrorManager.getInstance.
 */
package com.ixletor.core.config.exposed.error;

class SingletonInstanceHolder {
    static final ErrorManager instance = new ErrorManager();

    private SingletonInstanceHolder() {
    }
}

package com.ixletor.core.config.exposed.concurrent;

/**
 * Interface that defines that an object can specify its priority for sorting.
 */
public interface Prioritized {

    /**
     * @return Returns the priority of the object
     */
    public int getPriority();
}

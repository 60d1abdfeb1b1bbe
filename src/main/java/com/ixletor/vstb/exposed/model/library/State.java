package com.ixletor.vstb.exposed.model.library;

/**
 * The different states of the library.
 */
public enum State {
    /**
     * {@link com.ixletor.vstb.exposed.library.LibraryManager} is not running. No one can make any calls to the library.
     */
    NotRunning,
    /**
     * {@link com.ixletor.vstb.exposed.library.LibraryManager} is taking care of some preliminary tasks that must be completed before starting
     * the main async or sync tasks. No one can make any calls to the library.
     */
    PreAssociating,
    /**
     * {@link com.ixletor.vstb.exposed.library.LibraryManager} is currently opening the database, initializing synchronization process and clearing unwanted folders.
     */
    Associating,
    /**
     * {@link com.ixletor.vstb.exposed.library.LibraryManager} is associated to a user and naimtain a connection with the database.
     */
    Associated,
    /**
     * {@link com.ixletor.vstb.exposed.library.LibraryManager} is currently closing the database. It is possible an sync is still in progress and is canceled.
     */
    Stopping
}

/*
 * Factory contract that creates the IMigrationOperation callers query and start.
 */
package com.ixletor.vstb.hidden.extensions;

public interface ILibraryOperationsFactory
{
    public IMigrationOperation createMigrationOperation();

}

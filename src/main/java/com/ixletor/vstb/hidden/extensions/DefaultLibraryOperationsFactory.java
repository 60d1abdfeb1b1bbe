/*
 * Default ILibraryOperationsFactory whose createMigrationOperation returns null rather than an
 * operation.
 */
package com.ixletor.vstb.hidden.extensions;

public class DefaultLibraryOperationsFactory implements ILibraryOperationsFactory
{

	@Override
    public IMigrationOperation createMigrationOperation()
    {
	    return null;
    }

}

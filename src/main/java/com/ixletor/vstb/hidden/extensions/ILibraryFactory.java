/*
 * Contract that exposes the ILibraryOperationsFactory used to create library operations.
 */
package com.ixletor.vstb.hidden.extensions;

public interface ILibraryFactory
{

    public ILibraryOperationsFactory getLibraryOperationsFactory();

}

package com.ixletor.vstb.hidden.extensions;

/**
 * The library factory used when the configuration names none (or one that cannot be loaded).
 */
public class DefaultLibraryFactory implements ILibraryFactory
{

	@Override
	public ILibraryOperationsFactory getLibraryOperationsFactory()
	{
		return new DefaultLibraryOperationsFactory();
	}

}

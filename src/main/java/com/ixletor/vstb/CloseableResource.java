/*
 * Extends DataStore with a close operation that can fail with IOException.
 */
package com.ixletor.vstb;

import java.io.IOException;

public interface CloseableResource extends DataStore {

	public void close() throws IOException;

}

/*
 * Contract that decides whether a file is stale against a list of current files, and removes it.
 */
package com.ixletor.vstb.hidden.extensions;

import java.io.File;
import java.util.List;

public interface IStaleFileRemover
{

    public boolean isStale(List<String> currentFiles, File file);

    public boolean remove(File file);

}

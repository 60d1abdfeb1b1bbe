/*
 * Accepts temp-directory entries whose name starts with the library prefix, excluding ".lock"
 * markers so that only library copies are checked.
 */
package com.ixletor.hidden.security.jni;

import java.io.File;
import java.io.FileFilter;

final class PrefixFileFilter implements FileFilter
{
    final String prefix;

    PrefixFileFilter(String prefix)
    {
        this.prefix = prefix;
    }

    @Override
    public final boolean accept(File pathname)
    {
        return pathname.getName().startsWith(prefix)
                && !pathname.getName().endsWith(".lock");
    }
}

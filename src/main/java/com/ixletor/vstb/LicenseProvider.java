/*
 * Declares one contract: load a closeable resource by id, given an Android Context.
 */
package com.ixletor.vstb;

import android.content.Context;

public interface LicenseProvider {
   CloseableResource load(String id, Context context);
}

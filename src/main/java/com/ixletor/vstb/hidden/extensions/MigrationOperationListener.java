/*
 * Callback that receives a migration's outcome: success, or an ErrorInfo describing the failure.
 */
package com.ixletor.vstb.hidden.extensions;

import com.ixletor.core.config.exposed.error.ErrorInfo;

public interface MigrationOperationListener
{

    public void onMigrationSucceeded();

    public void onMigrationError(ErrorInfo error);

}

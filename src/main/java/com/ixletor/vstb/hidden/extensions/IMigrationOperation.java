/*
 * Migration step: callers check isMigrationRequired, then startMigration reports the outcome to a
 * listener.
 */
package com.ixletor.vstb.hidden.extensions;

public interface IMigrationOperation
{

    public boolean isMigrationRequired();

    public void startMigration(final MigrationOperationListener migrationListener);

}

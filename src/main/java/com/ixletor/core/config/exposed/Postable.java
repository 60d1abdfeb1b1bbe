/*
 * Schedules a Runnable; post returns whether it was accepted.
 */
package com.ixletor.core.config.exposed;

public interface Postable {
    boolean post(Runnable runnable);
}

/*
 * Declares a member-less marker annotation recorded in class files but not kept for runtime
 * reflection.
 */
package com.ixletor.core.config.exposed.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface Exposed {
}

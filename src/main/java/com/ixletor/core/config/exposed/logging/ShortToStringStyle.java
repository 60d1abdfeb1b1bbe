package com.ixletor.core.config.exposed.logging;

import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * toString style for log output: the simple class name and no identity hash code.
 */
public class ShortToStringStyle extends ToStringStyle {

    private static final long serialVersionUID = 1L;

    public ShortToStringStyle() {
        super();
        setUseShortClassName(true);
        setUseIdentityHashCode(false);
    }
}

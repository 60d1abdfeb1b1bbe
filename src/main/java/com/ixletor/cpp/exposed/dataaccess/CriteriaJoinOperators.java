package com.ixletor.cpp.exposed.dataaccess;

/**
 * How a joined {@link Criteria} combines with the one it is joined to; the value is the native code.
 */
public enum CriteriaJoinOperators {
    And(0),
    Or(1);

    private final int mValue;

    CriteriaJoinOperators(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}

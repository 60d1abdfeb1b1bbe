package com.ixletor.cpp.exposed.dataaccess;

/**
 * How a {@link Criteria} compares a column with its value; the value is the native code.
 */
public enum CriteriaValueOperators {
    Equal(0),
    NotEqual(1);

    private final int mValue;

    CriteriaValueOperators(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}

/*
 * Wraps a native query criterion made of a column, a value and an operator. nativeHandle refers to
 * the native object; jniInit sets it and close clears it. Criteria can be joined with join
 * operators, and each joined criterion is kept as a sibling and closed together with its parent.
 * Callers must close each root Criteria, because finalize throws while the handle is still set.
 */
package com.ixletor.cpp.exposed.dataaccess;

import android.util.Pair;

import com.ixletor.cpp.exposed.annotation.JNIVariable;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

public class Criteria implements Closeable {
    @JNIVariable
    private long nativeHandle;

    private ArrayList<Pair<Criteria, CriteriaJoinOperators>> siblings;

    public Criteria(String columnName, String query, CriteriaValueOperators criteriaOperator) {
        if (columnName == null || query == null) {
            throw new RuntimeException("null columnName or columnValue passed");
        }

        siblings = new ArrayList<Pair<Criteria,CriteriaJoinOperators>>();
        jniInit(columnName, query, criteriaOperator.getValue());

        // A zero handle after jniInit means the native side did not create the object.
        if (nativeHandle == 0) {
            throw new RuntimeException("Object did not initialize at JNI Level");
        }
    }

    @Override
    public void close() throws IOException {
        if (nativeHandle != 0) {
            // Siblings are closed first, before the parent releases its own native object.
            for (int i = 0; i < siblings.size(); i += 1) {
                siblings.get(i).first.close();
            }

            siblings.clear();
            jniClose();

            // jniClose is expected to zero the handle. If it does not, the handle is cleared here
            // anyway so that close is not retried, and an IOException reports the failure.
            if (nativeHandle != 0) {
                nativeHandle = 0;

                throw new IOException("Did not close Criteria object at JNI Level");
            }
        }
    }

    @Override
    protected void finalize() throws Throwable {
        if (nativeHandle != 0) {
            throw new RuntimeException("This object MUST be disposed properly!");
        }
    }

    public void join(Criteria criteria, CriteriaJoinOperators operator) {
        validateNativeState();

        // If jniCombine throws, the sibling is never recorded.
        jniCombine(criteria, operator.getValue());
        siblings.add(new Pair<Criteria, CriteriaJoinOperators>(criteria, operator));
    }

    public Collection<Pair<Criteria, CriteriaJoinOperators>> getSiblings() {
        validateNativeState();

        // Returns the live list rather than a copy.
        return siblings;
    }

    private void validateNativeState() {
        if (nativeHandle == 0) {
            throw new RuntimeException("Object was already disposed!");
        }
    }

    private native void jniInit(String columnName, String columnValue, int criteriaOperator);

    private native void jniCombine(Criteria criteria, int criteriaOperator);

    private native void jniClose();
}

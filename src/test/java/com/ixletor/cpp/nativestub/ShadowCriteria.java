// Stand-in for libQPCore's Criteria natives: a Robolectric shadow handing them to nativestub.qpcore.CriteriaSpec.
package com.ixletor.cpp.nativestub;

import com.ixletor.cpp.exposed.dataaccess.Criteria;

import nativestub.qpcore.CriteriaSpec;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Keeps each Criteria's column name, value and operator in a CriteriaSpec registered under its
 * nativeHandle.
 */
@Implements(Criteria.class)
public class ShadowCriteria {

    @RealObject
    private Criteria mRealObject;

    /**
     * Also used by ShadowDataSource to turn a Criteria argument into the spec that RowStore
     * filters by.
     */
    static CriteriaSpec spec(Criteria criteria) {
        return NativeObjects.get(criteria, CriteriaSpec.class);
    }

    @Implementation
    protected void jniInit(String columnName, String columnValue, int criteriaOperator) {
        NativeObjects.attach(mRealObject, new CriteriaSpec(columnName, columnValue, criteriaOperator));
    }

    @Implementation
    protected void jniCombine(Criteria criteria, int criteriaOperator) {
        // Joins the argument's spec into this one; the argument keeps its own handle and must not
        // be closed before this spec is used.
        spec(mRealObject).join(spec(criteria), criteriaOperator);
    }

    @Implementation
    protected void jniClose() {
        // The released spec is dropped, and nativeHandle is reset to zero.
        NativeObjects.detach(mRealObject);
    }
}

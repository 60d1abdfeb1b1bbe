// Stand-in for libQPCore's DataSource natives: a Robolectric shadow handing them to nativestub.qpcore.RowStore.
package com.ixletor.cpp.nativestub;

import com.ixletor.cpp.exposed.dataaccess.Criteria;
import com.ixletor.cpp.exposed.dataaccess.DataSource;

import java.util.List;
import java.util.Map;

import nativestub.qpcore.RowStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Gives each DataSource its own RowStore, opened from the path passed to jniInit and reached
 * through nativeHandle on every later call.
 */
@Implements(DataSource.class)
public class ShadowDataSource {

    @RealObject
    private DataSource mRealObject;

    /**
     * Looks the store up again on each call, so a call made after jniClose uses handle 0.
     */
    private RowStore store() {
        return NativeObjects.get(mRealObject, RowStore.class);
    }

    @Implementation
    protected static void __staticInitializer__() {
        // the native library is this shadow
    }

    @Implementation
    protected void jniInit(String storePath) {
        // Passes DataSource.ID_COLUMN, so RowStore uses the same id column name as the Java class.
        NativeObjects.attach(mRealObject, RowStore.open(storePath, DataSource.ID_COLUMN));
    }

    @Implementation
    protected List<Map<String, String>> jniGet(String table, Criteria criteria) {
        // A null Criteria is passed on as null rather than as an empty spec.
        return store().get(table, criteria != null ? ShadowCriteria.spec(criteria) : null);
    }

    @Implementation
    protected String jniPersist(String table, Map<String, String> attributes) {
        // Returns the row id string that RowStore gives back for the written row.
        return store().persist(table, attributes);
    }

    @Implementation
    protected boolean jniDeleteRow(String id) {
        return store().deleteRow(id);
    }

    @Implementation
    protected void jniPurge() {
        store().purge();
    }

    @Implementation
    protected void jniClose() {
        NativeObjects.detach(mRealObject);
    }
}

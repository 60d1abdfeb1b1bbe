package com.ixletor.cpp.exposed.dataaccess;

import android.content.Context;

import com.ixletor.cpp.exposed.annotation.JNIVariable;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * A native row store for one scope, kept in a file under the app's files folder. Rows are string
 * maps in named tables; each row carries its id under {@link #ID_COLUMN}. Rows are selected with a
 * {@link Criteria}.
 */
public class DataSource implements Closeable {

    public static final String ID_COLUMN = "uuid";

    private static final String STORE_FOLDER = "QP/CPPCore/datastore";

    @JNIVariable
    private long nativeHandle;

    public DataSource(String scope, Context context) {
        if (scope == null || context == null) {
            throw new RuntimeException("null scope or context passed");
        }

        File folder = new File(context.getFilesDir(), STORE_FOLDER);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new RuntimeException("Cannot create " + folder);
        }
        jniInit(new File(folder, scope).getPath());

        if (nativeHandle == 0) {
            throw new RuntimeException("Object did not initialize at JNI Level");
        }
    }

    /**
     * @return the rows of table that match criteria (every row when criteria is null)
     */
    protected List<Map<String, String>> get(String table, Criteria criteria) {
        validateNativeState();
        return jniGet(table, criteria);
    }

    /**
     * Stores a row: the row with the id in attributes gets the attributes, and without an id a new
     * row is added.
     *
     * @return the row's id
     */
    protected String persist(String table, Map<String, String> attributes) {
        validateNativeState();
        return jniPersist(table, attributes);
    }

    protected boolean deleteRow(String id) {
        validateNativeState();
        return id != null && jniDeleteRow(id);
    }

    @Override
    public void close() throws IOException {
        if (nativeHandle != 0) {
            jniClose();
        }
    }

    /**
     * Deletes every row of this scope and closes the store.
     */
    public void purge() {
        validateNativeState();
        jniPurge();
        jniClose();
    }

    private void validateNativeState() {
        if (nativeHandle == 0) {
            throw new RuntimeException("Object was already disposed!");
        }
    }

    private native void jniInit(String storePath);

    private native List<Map<String, String>> jniGet(String table, Criteria criteria);

    private native String jniPersist(String table, Map<String, String> attributes);

    private native boolean jniDeleteRow(String id);

    private native void jniPurge();

    private native void jniClose();

    static {
        System.loadLibrary("QPCore");
    }
}

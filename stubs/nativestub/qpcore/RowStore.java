// Stand-in for libQPCore's data store: rows of string columns in named tables, kept in one file per scope.
package nativestub.qpcore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Every change is written to the store's file at once, so a store opened again on the same file
 * sees the rows. Rows carry their id under the id column given at creation.
 */
public final class RowStore {

    private static final Map<String, RowStore> sOpen = new HashMap<String, RowStore>();

    private final File mFile;
    private final String mIdColumn;
    private LinkedHashMap<String, LinkedHashMap<String, HashMap<String, String>>> mTables;

    /**
     * @return the store of the file, shared by everyone that opens the same file.
     */
    public static synchronized RowStore open(String path, String idColumn) {
        RowStore store = sOpen.get(path);
        if (store == null) {
            store = new RowStore(new File(path), idColumn);
            sOpen.put(path, store);
        }
        return store;
    }

    @SuppressWarnings("unchecked")
    private RowStore(File file, String idColumn) {
        mFile = file;
        mIdColumn = idColumn;
        mTables = new LinkedHashMap<String, LinkedHashMap<String, HashMap<String, String>>>();
        if (file.isFile()) {
            try {
                ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
                try {
                    mTables = (LinkedHashMap<String, LinkedHashMap<String, HashMap<String, String>>>) in.readObject();
                } finally {
                    in.close();
                }
            } catch (IOException | ClassNotFoundException | ClassCastException e) {
                throw new IllegalStateException("Cannot read data store " + file, e);
            }
        }
    }

    public synchronized List<Map<String, String>> get(String table, CriteriaSpec criteria) {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        Map<String, HashMap<String, String>> tableRows = mTables.get(table);
        if (tableRows != null) {
            for (HashMap<String, String> row : tableRows.values()) {
                if (criteria == null || criteria.matches(row)) {
                    rows.add(new HashMap<String, String>(row));
                }
            }
        }
        return rows;
    }

    public synchronized String persist(String table, Map<String, String> attributes) {
        LinkedHashMap<String, HashMap<String, String>> tableRows = mTables.get(table);
        if (tableRows == null) {
            tableRows = new LinkedHashMap<String, HashMap<String, String>>();
            mTables.put(table, tableRows);
        }
        String id = attributes.get(mIdColumn);
        HashMap<String, String> row = id != null ? tableRows.get(id) : null;
        if (row == null) {
            if (id == null) {
                id = UUID.randomUUID().toString();
            }
            row = new HashMap<String, String>();
            tableRows.put(id, row);
        }
        row.putAll(attributes);
        row.put(mIdColumn, id);
        write();
        return id;
    }

    public synchronized boolean deleteRow(String id) {
        boolean deleted = false;
        for (Iterator<LinkedHashMap<String, HashMap<String, String>>> it = mTables.values().iterator(); it.hasNext(); ) {
            deleted |= it.next().remove(id) != null;
        }
        if (deleted) {
            write();
        }
        return deleted;
    }

    public synchronized void purge() {
        mTables.clear();
        mFile.delete();
    }

    private void write() {
        try {
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(mFile));
            try {
                out.writeObject(mTables);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write data store " + mFile, e);
        }
    }
}

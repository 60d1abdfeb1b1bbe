/*
 * Tests the row store behind CriteriaDataSource across two instances that share the name
 * core-test. The first instance writes two rows, then writes again with the same match attributes
 * and checks that the existing row changed and no third row appeared. After close, a new instance
 * must read both rows back from the same store. The test then expects fetchList to remove the
 * matched row, and purge clears what is left at the end.
 */
package com.ixletor.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ixletor.vstb.CriteriaDataSource;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The native data store behind CriteriaDataSource: rows are put, found by their attributes,
 * updated in place, kept across a reopen, and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreDataStoreTest {

    @Test
    public void rowsArePutFoundUpdatedAndDeleted() throws Exception {
        // The name core-test picks the store, so the instance built after close opens the same
        // rows.
        CriteriaDataSource store = new CriteriaDataSource("core-test", RuntimeEnvironment.getApplication());

        // The second map selects the row by its attributes and the third holds the values to
        // write; the returned id must not be null.
        String id = store.fetchValueWith("Items", map("Key", "volume"), map("Value", "3"));
        assertNotNull(id);
        store.fetchValueWith("Items", map("Key", "muted"), map("Value", "no"));

        // the same attributes update the row that has them
        assertEquals(id, store.fetchValueWith("Items", map("Key", "volume"), map("Value", "7")));
        // Exactly one volume row with value 7 shows the second write changed the row in place
        // rather than adding one.
        List<Map<String, String>> rows = store.queryList("Items", map("Key", "volume"));
        assertEquals(1, rows.size());
        assertEquals("7", rows.get(0).get("Value"));
        store.close();

        // The first instance was closed, so this instance can only see the rows if they were kept
        // in the store.
        store = new CriteriaDataSource("core-test", RuntimeEnvironment.getApplication());
        // An empty criteria map matches every row: the volume row and the muted row, so 2.
        assertEquals(2, store.queryList("Items", new HashMap<String, String>()).size());
        // The test expects fetchList to return the one volume row and leave only the muted row
        // behind, as the next lines check.
        assertEquals(1, store.fetchList("Items", map("Key", "volume")).size());
        List<Map<String, String>> left = store.queryList("Items", new HashMap<String, String>());
        assertEquals(1, left.size());
        assertEquals("muted", left.get(0).get("Key"));
        assertTrue(store.queryList("Items", map("Key", "volume")).isEmpty());
        // Empties the core-test store so the counts above start from nothing the next time the
        // test runs.
        store.purge();
    }

    /**
     * Copies the immutable singleton map into a HashMap, so callers always receive a mutable map.
     */
    private static Map<String, String> map(String key, String value) {
        return new HashMap<String, String>(Collections.singletonMap(key, value));
    }
}

/*
 * Declares a store that returns rows as string maps or single string values for a statement with
 * parameter maps, and can be purged.
 */
package com.ixletor.vstb;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public interface DataStore {

    List<Map<String, String>> queryList(String query, Map<String, String> row);

    List<Map<String, String>> fetchList(String sql, Map<String, String> row);

    String fetchValue(String sql, Map<String, String> row);
    
    String fetchValueWith(String sql, Map<String, String> row1, Map<String, String> row2);

    void purge() throws IOException;
}

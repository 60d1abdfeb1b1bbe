/*
 * Keeps one process-wide map from caller names to opened stores, creating a missing store through
 * the current factory the first time get asks for it. Every public method except getInstance and
 * setFactory is synchronized on the one instance, so map changes never overlap. create turns the
 * name into a key with buildKey and passes it to the factory with the library's registered
 * context. remove purges stores and clear closes them. The key format and the log texts are built
 * by decodeString from the byte table that initTable fills when the class loads.
 */
package com.ixletor.vstb;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.vstb.exposed.LibraryManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the opened data stores by name and creates missing ones through the factory.
 */
public final class DataSourceCache {

    private static final String NO_VALUE = null;

    /**
     * Filled once by initTable from the static initializer, so it is ready before any decodeString
     * call; each decoded string is read from a run of its bytes.
     */
    private static byte[] encodedTable;

    private static int seedValue;

    private static DataSourceCache instance = null;

    static { initTable(); }

    /**
     * Keyed by the caller's name, not by the built key, and holds only stores the factory
     * returned, so a failed creation is tried again on the next get.
     */
    private Map< String, CloseableResource > cache = new HashMap< String, CloseableResource >();
    
    private LicenseProvider factory = new DefaultFactory();
    
    private DataSourceCache() {}
    
    public static synchronized DataSourceCache getInstance() {
        if (instance == null) {
            instance = new DataSourceCache();
        }
        return instance;
    }
    
    /**
     * Not synchronized; only later creations use the new factory, and stores already cached stay
     * as they are.
     */
    public final void setFactory(LicenseProvider paramRequestDispatcher) {
        this.factory = paramRequestDispatcher;
        
    }
    
    /**
     * On a miss, a null from create goes back to the caller and nothing is cached. Each value is
     * cast to DataStore, so stored resources must be of that type.
     */
    public final synchronized DataStore get(final String name) {
        CloseableResource store = this.cache.get(name);
        CloseableResource created;
        if (store == null) {
            created = create(name);
            if (created != null) {
                this.cache.put(name, created);
                store = created;
            } else {
                store = created;
            }
        } else {
            byte first = encodedTable[15];
            decodeString(first, (short) (first | 0x84), (byte) 44);
        }
        return (DataStore)store;
    }
    
    /**
     * A store whose close throws is logged with its exception and the loop goes on; the map is
     * emptied afterwards whatever the closes did.
     */
    public final synchronized void clear()
    {
        for (CloseableResource datastore: this.cache.values()) {
            try {
                datastore.close();
            } catch (Exception e) {
                byte first = encodedTable[173];
                short second = encodedTable[94];
                CoreManager.aLog().w(decodeString(first, second, (byte) (second & 0x35)) + datastore
                        + decodeString(45, (short) 190, encodedTable[15]) + e);
            }
        }
        this.cache.clear();
        byte lead = encodedTable[172];
        decodeString(lead, (short) (lead | 0x50), (byte) 35);
    }
    
    /**
     * Each name goes through remove under the same lock, which a Java monitor lets the holding
     * thread take again; an empty list does nothing.
     */
    public final synchronized void removeAll(List<String> names)
    {
        for(String name : names) {
            remove(name);
        }
    }
    
    public final synchronized void remove(final String name) {
        DataStore store = (DataStore)this.cache.get(name);
        if (store != null) {
            byte first = (byte) -encodedTable[52];
            decodeString(first, (short) (first - 4), (byte) 55);
            // The entry is dropped only after purge succeeds; on IOException the store stays
            // cached and the error is logged.
            try {
                store.purge();
                this.cache.remove(name);
            } catch (IOException e) {
                CoreManager.aLog().e(decodeString((byte) -encodedTable[145], (short) 197, (byte) (seedValue >>> 2))
                        + store + decodeString(45, (short) 190, encodedTable[15]) + e);
            }
        } else {
            byte first = encodedTable[173];
            short second = (short) (encodedTable[0] + 1);
            decodeString(first, second, (byte) (second | 7));
            // A name with no cached store still gets a store created just to purge it. That store
            // is not cached, and any exception from its purge is logged with the name.
            DataStore created = create(name);
            if (created != null) {
                try {
                    created.purge();
                } catch (Exception e) {
                    CoreManager.aLog().e(decodeString(encodedTable[21], (short) (encodedTable[36] + 1), (byte) (seedValue >>> 2))
                            + name + decodeString(45, (short) 190, encodedTable[15]) + e);
                }
            }
        }
    }
    
    /**
     * Formats the decoded pattern with the name and a second decoded string; the result is the key
     * the factory loads by.
     */
    private String buildKey(String name) {
        String format = decodeString(49, (short) -encodedTable[35], encodedTable[93]);
        byte first = (byte) -encodedTable[51];
        String formattedValue = String.format(format, new Object[] {name, decodeString(first, (short) (first << 2), encodedTable[196])});
        return formattedValue;
    }
    
    /**
     * Any exception from the factory, including the NullPointerException from a null factory, is
     * logged by its message and becomes a null return.
     */
    private CloseableResource create(String name) {
    	CloseableResource store = null;
        String key=buildKey(name);
        try {
        	store = factory.load(key, LibraryManager.getInstance().getRegisteredContext());
        } catch (Exception e) {
            CoreManager.aLog().e(e.getMessage());
        }
        return store;
    }

    private static void initTable() {
        encodedTable = new byte[] {47, -24, -69, -43, 22, -16, -2, 7, -10, -72, 81, -8, -82, 64, 6, 0, 1, -17, -72, 65, -6, 16,
                -22, -68, 80, -2, -8, 0, -16, -72, 15, 4, -10, 2, -10, -74, 76, -2, -14, 6, -12, -4, -71, 65, -6, 16,
                -22, -2, -4, 15, -17, -46, -29, 15, 4, -10, 2, -10, -74, 82, -10, -68, 63, -2, -14, 6, -12, -4, -71, 65,
                -6, 16, -22, -2, -4, 15, -17, -46, -29, 75, -81, 75, 22, -16, -2, 7, -10, -72, 81, -8, -82, 79, -16, 5,
                -1, 4, -20, -72, 82, -10, -2, -2, -14, 6, -12, -4, -71, 65, -6, 16, -22, -68, 80, -2, -8, 0, -16, -72,
                38, 0, 1, -17, -72, 62, 8, -3, -79, 65, -6, 16, -22, -2, -4, 15, -17, 11, -72, 32, -17, 0, -2, -4, -71,
                66, 16, -18, 7, -2, -14, 2, -10, -74, 4, -5, 75, -79, -10, 65, -6, 16, -22, 15, -2, -8, 0, -16, -72, 67,
                9, -6, -5, -80, 33, 26, 16, -22, -2, -4, 15, -17, -72, 42, 17, 10, -16, 3, -5, 10, -71, 66, -5, -8, -6,
                8, -18, 65, 14, -19, -72, 81, -8, -82, 22, -16, -2, 7, -10, -72, 81, -8, -82, 79, -16, 5, -1, 4, -20,
                -72, 76, -2, -14, 6, -12, -4, -71, 65, -6, 16, -22, -68, 80, -2, -8, 0, -16, -72};
        seedValue = 0xd6;
    }

    // Decodes a string: each next character is the table byte plus the previous character plus 3.
    private static String decodeString(int key0, short key1, byte key2) {
        // key0 must be below 53. At 53 the first write hits an empty array, and above it the size
        // is negative. For example, key0 45 gives eight characters.
        int size = 53 - key0;
        // mid is raised before each read, so key1 190 with size 8 reads table indices 195 to 201.
        int mid = key1 + 0x4;
        int seed = key2 + 32;
        byte[] resultBytes = new byte[size];
        int end = size - 1;
        for (int i = 0; ; i++) {
            resultBytes[i] = (byte) seed;
            if (i == end) {
                // The high-byte constructor with 0 turns each byte into a character from 0 to 255;
                // intern returns the shared instance for equal strings.
                return new String(resultBytes, 0).intern();
            }
            mid++;
            seed = encodedTable[mid] + seed + 3;
        }
    }

}

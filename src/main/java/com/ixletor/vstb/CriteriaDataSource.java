/*
 * Serves key-value rows through the inherited DataSource store, refusing work once an open flag is
 * cleared by close or purge. queryList turns an attribute map into equality criteria joined with
 * And and reads matching rows through get. fetchValueWith looks up existing rows by attributes,
 * reuses the id of a single match or deletes several matches, and then passes the merged map to
 * persist through fetchValue. fetchList returns the matching rows and deletes each of them. All
 * public methods are synchronized on the instance, so the open check and the store access that
 * follows cannot interleave with close or purge.
 */
package com.ixletor.vstb;

import android.content.Context;
import android.util.Log;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.cpp.exposed.dataaccess.Criteria;
import com.ixletor.cpp.exposed.dataaccess.CriteriaJoinOperators;
import com.ixletor.cpp.exposed.dataaccess.CriteriaValueOperators;
import com.ixletor.cpp.exposed.dataaccess.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.Validate;

public class CriteriaDataSource extends DataSource implements CloseableResource {

	/**
	 * Cleared by close or purge and never set back to true here; closed calls log a warning and
	 * return an empty list or null instead of touching the store.
	 */
	private boolean open = true;
	
	public CriteriaDataSource(String scope, Context context) {
		super(scope, context);
	}

	/**
	 * Each attribute becomes one equality criterion, so {a=1, b=2} queries rows where a=1 And b=2;
	 * an empty map leaves criteria null when get is called.
	 */
	@Override
	public synchronized List<Map<String, String>> queryList(String table, Map<String, String> attributes) {
		
		if (!open) {
			CoreManager.aLog().w(decodeString(encodedData[136], (short) 175, 37));
			return Collections.emptyList();
		}
		
		List<Map<String, String>> rows = null;
		
		try {
			Criteria criteria = null;
			try {
			for (Iterator<Map.Entry<String, String>> itr = attributes.entrySet().iterator();itr.hasNext();) {
				Map.Entry<String, String> entry = itr.next();
				
				// null entries are skipped with a warning
				if (entry == null) {
					CoreManager.aLog().w(decodeString(encodedData[112], (short) 403, 27));
					continue;
				}
				
				if (criteria == null) {
					criteria = toCriteria(entry);
				} else {
					criteria.join(toCriteria(entry), CriteriaJoinOperators.And);
				}
			}
			
			rows = get(table, criteria);
			
			} finally {
			if (criteria != null) {
				criteria.close();
			}
			}
		} catch (Exception e) {
			// Any failure, including a NullPointerException from a null attributes map, is logged
			// and yields null rather than a list, which callers test to tell failure from an empty
			// result.
			CoreManager.aLog().w(decodeString(encodedData[0], (short) 130, (byte) -encodedData[190]), Log.getStackTraceString(e));
		}
		
		return rows;
	}

	@Override
	public synchronized String fetchValue(String table, Map<String, String> attributes) {
		if (!open) {
			CoreManager.aLog().w(decodeString(encodedData[0], (short) (0x82 | key), 37));
			return null;
		}

		return persist(table, attributes);
	}

	@Override
	public synchronized String fetchValueWith(String table, Map<String, String> attributes,
			Map<String, String> values) {
		if (!open) {
			CoreManager.aLog().w(decodeString(encodedData[0], (short) (0x82 | key), 37));
			return null;
		}
		
		// Copies attributes so that adding the id below leaves the caller's map unchanged.
		Map<String, String> idMap =  new HashMap<String, String>();
		Map<String, String> attrMap = null;

		if (attributes != null) {
			idMap.putAll(attributes);
		}

		attrMap = new HashMap<String, String>();
		// A null values map makes HashMap.putAll throw a NullPointerException, which this method
		// does not catch.
		attrMap.putAll(values);

		// The call reenters the same instance monitor, which Java allows, so the lookup and the
		// persist below run under one lock.
		List<Map<String, String>> lm = queryList(table, idMap);

		if ((lm != null)) {
			switch (lm.size()) {
			case 0:
				decodeString(encodedData[112], (short) 421, 27);
				break;
			// With attributes {name=a} and one row carrying ID_COLUMN 7, idMap becomes {name=a,
			// ID_COLUMN=7}, so persist receives the existing id.
			case 1:
				Map<String, String> map = lm.get(0);
				String id = map.get(ID_COLUMN);
				idMap.put(ID_COLUMN, id);
				break;
			default:
				// several matching rows: log them and remove them all
				logMatches(table, attributes, lm);
				// After deletion idMap holds no id, so the merged map sent to persist has no
				// ID_COLUMN unless values supplied one.
				deleteRows(lm);
				break;
			}
		}

		// Added after values, so the lookup keys and the id win on clashes: values {name=b} with
		// attributes {name=a} persist name=a.
		attrMap.putAll(idMap);

		String uuid = fetchValue(table, attrMap);

		decodeString(encodedData[21], (short) (320 | encodedData[21]), (byte) (168 & key));

		return uuid;
	}

	@Override
	public synchronized List<Map<String, String>> fetchList(String table, Map<String, String> attributes) {
		if (!open) {
			CoreManager.aLog().w(decodeString(encodedData[136], (short) 175, 37));
			return Collections.emptyList();
		}
		
		// A null from queryList is passed through as null; otherwise every returned row is deleted
		// before the list is handed back.
		List<Map<String, String>> rows = queryList(table, attributes);
		if (rows == null) {
			return null;
		}
		return deleteRows(rows);
	}

	@Override
	public synchronized void close() throws IOException {
		// A second close fails with IllegalArgumentException, and open is cleared only after
		// super.close returns, so a throwing super.close leaves the instance open.
		Validate.isTrue(open);
		super.close();
		open = false;
	}
	
	@Override
	public synchronized void purge() {
		super.purge();
		open = false;
	}
	
	/**
	 * Deletes in list order by each row's ID_COLUMN value, which is null for a row without one,
	 * and returns a new list holding the same row maps.
	 */
	private List<Map<String, String>> deleteRows(List<Map<String, String>> rows) {
		List<Map<String, String>> deleted = new ArrayList<Map<String, String>>();
		for (Iterator<Map<String, String>> itr = rows.iterator();itr.hasNext();) {
			Map<String, String> row = itr.next();

			deleteRow(row.get(ID_COLUMN));
			deleted.add(row);
		}
		return deleted;
	}
	
	private Criteria toCriteria(Map.Entry<String, String> entry) {
		String name = entry.getKey();
		String value = entry.getValue();
		decodeString(encodedData[455], (short) -encodedData[12], (byte) -encodedData[105]);
		decodeString((byte)(encodedData[225] - 1), (short) 250, (byte) -encodedData[150]);
		return new Criteria(name, value, CriteriaValueOperators.Equal);
	}


	/**
	 * Writes a framing line, then a summary with the match count, the attributes and the table,
	 * then one line per row, and closes with a second framing line built from the same arguments
	 * as the first.
	 */
	private void logMatches(String table, Map<String, String> attributes,
			List<Map<String, String>> lm) {
		byte separatorCode = (byte) (key & 0x1f);
		CoreManager.aLog().w(decodeString(separatorCode, (short) (separatorCode | 0x164), 60));
		CoreManager.aLog().w(decodeString((byte) 35, (short) -encodedData[6], encodedData[177]) + lm.size() +
			decodeString((byte) (encodedData[170] + 1), (short) 188, 73) + attributes + 
			decodeString((byte) 59, (short) 384, 73) + table);
		for (Map map : lm) {
			CoreManager.aLog().w(decodeString(encodedData[424], (short) 196, (byte) (key & 0x1e8)) + map);
		}
		byte closingCode = (byte) (key & 0x1f);
		CoreManager.aLog().w(decodeString(closingCode, (short) (closingCode | 0x164), 60));
	}
	
	private static final byte[] encodedData = {23, -45, 121, -28, -34, 78, -83, 12, 1, -13, -4, 13, -16, 82, -69, -2, -16, 14, 1, -18, 14, 0, -40, 8, -1, 75, -70, -10, -7, 1, -8, 88, -69, -2, -16, 14, 1, -18, 14, 0, 4, -72, -12, 2, -7, 4, 79, -79, 12, -13, 7, 42, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -38, -6, 13, -14, -3, 14, 0, 52, -71, 4, 11, 2, -20, 14, 0, 67, -83, 12, 1, -13, -4, 13, 67, -88, 13, -12, 11, 71, -42, 4, 9, 25, -6, -79, 82, -71, -10, -4, 81, -72, -12, 2, -7, 4, 66, -61, 4, 41, 25, -6, -79, 70, 11, -88, 13, -12, 11, 71, -74, -6, 9, -2, -20, 18, -15, 56, 25, -6, -79, 68, 11, -87, 20, -12, -10, 15, 42, -30, -20, 18, -2, 0, -19, 13, 68, -36, -45, 0, -1, 8, 1, -18, 10, -7, 0, 77, -68, -10, -4, -5, 13, 0, 55, 11, -83, 12, -16, -2, 2, 3, 77, -79, -8, 8, -1, 75, -69, 2, -20, 18, 64, -74, 4, 66, -24, -39, -42, -7, 6, 9, 41, 25, -71, -10, -4, 81, -74, -6, 9, -2, -20, 18, -15, 56, 25, -30, -20, 18, -2, 0, -19, 13, 68, -36, -45, 0, -1, 8, 1, -18, 10, -7, 0, 77, -68, -10, -4, -5, 13, 0, 55, 11, -83, 12, -16, -2, 2, 3, 77, -70, -9, -4, -5, -6, 88, -77, 2, -11, -2, 82, -46, -1, 2, -4, 81, -68, -16, 12, 3, -20, 10, -6, 6, 70, -80, -4, 81, -68, -10, -4, -5, 9, -6, 6, 70, -36, -48, 8, -12, 14, -14, 8, 7, 64, -14, 12, -83, 12, 3, -19, 3, 0, 51, 25, -6, -79, 56, -26, 8, -20, 7, 10, 1, -18, 14, 0, 67, -79, -8, 7, 10, -4, -14, 81, -80, 8, 69, -70, -20, 14, -11, -2, 10, -6, 6, 70, -83, 2, -9, 3, 56, 25, -28, 11, 2, -20, 10, -6, 6, 70, -70, -20, 14, -11, -2, 10, -6, 6, 70, -83, 2, -9, 86, -88, 13, -12, 11, 71, -74, 4, 41, 25, -6, -79, -48, 8, -12, 14, -14, 8, 7, 64, -71, -10, -4, 81, -76, 5, -21, 62, -41, 5, -6, 6, 70, -85, 4, 78, -68, -10, -4, -5, 13, 68, -68, -16, 8, -12, 14, -14, 8, 7, 64, -83, 12, -15, 3, -7, 2, 14, -3, 54} ;
	private static int key = 113;
	
	private static final String emptyValue = null;
	
	private static int nextIndex = 0,lastIndex = 1;
	
	
	// Rebuilds a string from encodedData: each character is the previous one minus the next data byte minus one.
	private static String decodeString(byte lengthCode, short indexCode, int valueCode) {
		int dataValue = 105 - valueCode;
		byte[] stringData = new byte[71 - lengthCode];
		int lastPos = stringData.length - 1;
		int dataIndex = 425 - indexCode;
		int stringIndex = 0;
		if (encodedData == null) {
			lastIndex = (nextIndex + 71) % 128;
			dataValue = -dataIndex + lastPos - 1;
			dataIndex++;
		}
		while (true) {
			// The byte is stored before the end test, so a string of n characters consumes n - 1
			// table bytes.
			stringData[stringIndex] = (byte) dataValue;
			if (stringIndex == lastPos) {
				return new String(stringData, 0).intern();
			}
			byte b = encodedData[dataIndex];
			dataIndex++;
			dataValue = -b + dataValue - 1;
			stringIndex++;
		}
	}


}

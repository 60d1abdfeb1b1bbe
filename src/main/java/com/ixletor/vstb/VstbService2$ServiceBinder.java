/*
 * Binder handed to clients that bind to VstbService2, giving them the service object directly.
 * Constructing it renames the current thread to the class's simple name followed by a decoded
 * suffix.
 */
package com.ixletor.vstb;

import android.os.Binder;

public class VstbService2$ServiceBinder extends Binder {

	/**
	 * Ten entries. The only call, decodeString(0, 0, 0), reads the last six.
	 */
	private static final byte[] ENCODED_STRINGS = {52, -49, 60, 82, 26, 7, -3, -26, -17, -10};

	private final VstbService2 service;

	/**
	 * VstbService2 builds this in a field initializer, so the thread that constructs the service
	 * is the one renamed.
	 */
	VstbService2$ServiceBinder(VstbService2 service) {
		this.service = service;

		// With all keys 0, size is 0*3 + 7 = 7 characters and the index starts at 3. Six reads
		// then take entries 4 through 9.
		String updatedThreadName = VstbService2$ServiceBinder.class.getSimpleName() + decodeString((byte) 0, 0, (short) 0).intern();
		Thread.currentThread().setName(updatedThreadName);
	}

	public VstbService2 getService() {
		return service;
	}

	/*
	 * Decodes a string from the encoded table: each following character is the previous one plus
	 * the next table entry plus 13.
	 */
	private static String decodeString(byte offsetKey, int sizeKey, short valueKey) {
		// Value, size and start index are linear in the keys. Each later byte is the previous one
		// plus the next entry plus 13, wrapping to 8 bits when stored.
		int value = 45 - valueKey * 4;
		int size = sizeKey * 3 + 7;
		byte[] table = ENCODED_STRINGS;
		int index = 3 - offsetKey * 4;
		byte[] result = new byte[size];
		int last = size - 1;
		int position;
		if (table == null) {
			position = 0;
			value = last + index + 13;
		} else {
			position = 0;
		}
		while (true) {
			result[position] = (byte) value;
			index++;
			if (position == last) {
				return new String(result, 0);
			}
			position++;
			value = table[index] + value + 13;
		}
	}

}

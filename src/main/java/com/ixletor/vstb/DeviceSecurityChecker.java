/*
 * Runs a few device checks and reports which security categories failed, plus a time-trust
 * verdict. isDeviceSecure combines three private probes into an EnumSet: a file-existence probe,
 * an attempt to start a process, and a search of the build tags. isTimeTrusted turns the
 * platform's time status into a boolean. Every path, command and tag string comes from
 * decodeString, which reads its own slice of the shared byte table.
 */
package com.ixletor.vstb;

import android.os.Build;

import com.ixletor.core.config.exposed.device.DeviceSecurityResults;
import com.ixletor.cpp.exposed.security.Device;

import com.ixletor.vstb.plugin.core.secure.DeviceSecurityService;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public class DeviceSecurityChecker implements DeviceSecurityService {

	/**
	 * Shared by every decodeString call. A call reads entries starting at offsetKey + 5 and reads
	 * one entry per character after the first.
	 */
	private static final byte[] ENCODED_STRINGS = {17, -81, 53, -89, -70, -8, 4, -3, 13, -10, 60, -52, -17, -2, 63, -38, -36, 3, 9,
			-15, -5, 0, 12, -15, 66, -53, -17, 3, -35, -19, 11, 4, -4, 67, -53, -20, 0, -20, 1, 7, -13, -7, 87, -37,
			-39, 1, 0, -10, 73, -40, -29, -10, -5, 5, -1, 40, 24, -70, -3, -19, 11, 4, -4, 67, -75, -12, 81, -80, -3,
			-7, 82, -85, 8, 0, -9, 7, -1, -35, -19, 11, 4, -4, 67, -86, 9, -6, 6, 67, -69, -7, 1, 0, -10, 73, -84, 11,
			-16, -4, 7, -10, 56, 24, -4, -32, 11, 2, -21, 82, -87, 5, 1, -5, -3, -10, 7, 76, -67, -20, 81, -86, 0, -5,
			0, -3, 13, -1, 13, -16, -3, 69, -64, 4, -22, 4, -35, -19, 11, 4, -4, 67, -53, -20, 0, -20, 1, 7, -13, -7,
			87, -37, -39, 1, 0, -10, 73, -40, -29, -10, -5, 5, -1, 40, 24, -70, -3, -19, 11, 4, -4, 67, -74, 5, -20, 81,
			-85, -4, 3, 9, -15, 80, -87, 0, 12, -15, 80, -67, -4, -2, -4, -16, -2};

	@Override
	public Set<DeviceSecurityResults.SecurityCheck> isDeviceSecure() {
		// Starts empty, so a device that passes every check yields an empty set. Each failed
		// category appears at most once.
		Set<DeviceSecurityResults.SecurityCheck> failedSecurityChecks = EnumSet.noneOf(DeviceSecurityResults.SecurityCheck.class);

		// The || short-circuits, so the process probe runs only when the file probe finds nothing.
		// Either probe alone marks the Executable category.
		if (hasRootBinaryFile() || canExecuteShell()) {
			decodeString(56, (short) 48, (short) 129);
			failedSecurityChecks.add(DeviceSecurityResults.SecurityCheck.Executable);
		}

		// Test keys are reported under their own category, independent of the Executable result.
		if (hasTestKeys()) {
			decodeString(48, (short) 48, (short) 23);
			failedSecurityChecks.add(DeviceSecurityResults.SecurityCheck.SignedDevice);
		}

		return failedSecurityChecks;
	}

	@Override
	public List<String> getBlacklistedPackageNames() {
		// No package names are reported; the list is always empty.
		return Collections.emptyList();
	}

	@Override
	public boolean isTimeTrusted() {
		// true if trusted or unknown
		boolean isTimeTrusted = true;

		// Only Trusted and Unknown keep the result true; every other status makes it false.
		Device.TimeTrustResult timeStatus = Device.getInstance().isTimeTrusted();
		decodeString(24, (short) 48, (short) 72);
		if (timeStatus == Device.TimeTrustResult.Unknown) {
			/*
			 * An unknown time status passes
			 */
			decodeString(22, (short) 32, (short) 98);
		} else if (timeStatus != Device.TimeTrustResult.Trusted) {
			isTimeTrusted = false;
		}
		return isTimeTrusted;
	}


	/**
	 * Tries to start a shell command; if it can be started the device is probably rooted.
	 *
	 * @return true if the command could be started, false otherwise
	 */
	private boolean canExecuteShell() {
		boolean canExecuteShell = false;
		try {
			// Success means only that the process could be started. Its output and exit code are
			// not inspected.
			Runtime.getRuntime().exec(decodeString(0, (short) 1, (short) 97));
			canExecuteShell = true;
		} catch (IOException e) {
			/* The command could not be started -> the device is probably NOT rooted */
		}

		return canExecuteShell;
	}

	private boolean hasRootBinaryFile() {
		// Only existence is tested, not whether the file is executable.
		File testBinary = new File(decodeString(23, (short) 69, (short) -1));
		return testBinary.exists();
	}

	private boolean hasTestKeys() {
		boolean hasTestKeys = false;
		String buildTags = Build.TAGS;
		// A null tag string counts as having no test keys.
		if (buildTags != null) {
			hasTestKeys = buildTags.contains(decodeString(7, (short) 0, (short) 121));
		}
		return hasTestKeys;
	}

	/*
	 * Decodes a string from the encoded table: each following character is the previous one minus
	 * the next table entry minus 2.
	 */
	private static String decodeString(int sizeKey, short valueKey, short offsetKey) {
		// The result has sizeKey + 2 bytes. The first byte is 116 - valueKey. Reading starts one
		// past offsetKey + 4, because the index is incremented before use.
		int size = sizeKey + 2;
		int index = offsetKey + 4;
		byte[] table = ENCODED_STRINGS;
		int value = 116 - valueKey;
		byte[] result = new byte[size];
		int last = size - 1;
		int position;
		if (table == null) {
			position = 0;
			value = -value + index - 2;
		} else {
			position = 0;
		}
		// Each pass writes the current value and stops once the last position is written.
		// Otherwise it subtracts the next table entry and 2. The cast to byte keeps the low 8
		// bits, and the hibyte-0 String constructor turns each byte into a char from 0 to 255.
		while (true) {
			index++;
			result[position] = (byte) value;
			if (position == last) {
				return new String(result, 0).intern();
			}
			position++;
			value = -table[index] + value - 2;
		}
	}

}

/*
 * Runs two independent device checks and returns the set of those that passed: Executable passes
 * when a particular file exists or a particular command can be launched, and SignedDevice passes
 * when the build tags contain a particular substring. The file path, the command and the tag text
 * are built at run time by decodeString from the static byte table and the seed, so none of them
 * appears as a literal. Time trust is delegated to another checker, and no package names are
 * reported.
 */
package com.ixletor.vstb.openvideoservice;

import android.os.Build;

import com.ixletor.core.config.exposed.device.DeviceSecurityResults.SecurityCheck;
import com.ixletor.vstb.plugin.core.secure.DeviceSecurityService;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * Device security checks based on the presence of a file, the execution of a command and the build tags.
 */
public final class DeviceSecurityChecker implements DeviceSecurityService
{

	@Override
	public Set<SecurityCheck> isDeviceSecure() {

		// EnumSet.noneOf starts empty, so a device that passes no check gets an empty set, not
		// null.
		Set<SecurityCheck> passedChecks = EnumSet.noneOf(SecurityCheck.class);

		byte pathStart = encodedTable[13];
		// The || short-circuits: when the file exists, canExecuteCommand is not called and no
		// process is started.
		if (new File(decodeString((short) (decodeSeed & 0xf9), pathStart, (byte) (pathStart | 0x17))).exists() || canExecuteCommand())
		{
			short commandStart = encodedTable[13];
			decodeString(commandStart, (byte) (commandStart | 0x15), (byte) (decodeSeed & 0xf8));
			passedChecks.add(SecurityCheck.Executable);
		}

		if (buildTagsMatch())
		{
			decodeString((short) -encodedTable[44], (byte) (decodeSeed & 0x55), (byte) (decodeSeed & 0xf0));
			passedChecks.add(SecurityCheck.SignedDevice);
		}

		return passedChecks;
	}

	@Override
	public List<String> getBlacklistedPackageNames() {
		// Collections.emptyList is immutable, so callers cannot add names to the result.
		return Collections.emptyList();
	}

	@Override
	public boolean isTimeTrusted() {
		// Fully qualified because it names a different class with the same simple name; a new
		// instance is created on every call.
		return new com.ixletor.vstb.DeviceSecurityChecker().isTimeTrusted();
	}

	private static boolean canExecuteCommand()
	{
		try
		{
			short commandStart = encodedTable[15];
			// Only a launch that throws IOException counts as failure. A started process counts as
			// success whatever its exit status, because it is not waited on. Other runtime
			// exceptions propagate to the caller.
			Runtime.getRuntime().exec(decodeString(commandStart, (byte) (commandStart & 0x44), encodedTable[13]));
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}

	private static boolean buildTagsMatch()
	{
		String buildTags = Build.TAGS;
		boolean checkVal = false;
		// Build.TAGS can be null, so the null test keeps contains from throwing.
		if (buildTags != null && buildTags.contains(decodeString(130, (byte) -encodedTable[138], encodedTable[18])))
		{
			checkVal = true;
		}
		return checkVal;
	}

    // Each byte is derived from the previous one and the next table entry
    private static String decodeString(int offset, short start, int length)
    {
        // The output holds length + 2 bytes. The first byte is start + 47, and each later byte
        // adds table[index] - 2 to the one before it. index starts at offset + 5 because it is
        // incremented before use, so a length of 1 yields three bytes and reads two table entries.
        int index = offset + 4;
        int value = start + 47;
        byte[] table = encodedTable;
        byte[] decoded = new byte[length + 2];
        int last = decoded.length - 1;

        int i = 0;
        while (true)
        {
            index++;
            decoded[i] = (byte) value;
            if (i == last)
            {
                // String(byte[], int hibyte) with hibyte 0 maps each byte to the char of its
                // unsigned value; intern returns the shared canonical instance.
                return new String(decoded, 0).intern();
            }
            // The table is read only after the last-byte check, so the final byte consumes no
            // entry. The byte cast wraps any sum modulo 256.
            value = value + table[index] - 2;
            ++i;
        }
    }

	private static int decodeSeed = 63;
	/**
	 * Every decoded string comes from a contiguous run of this table starting just after the
	 * offset given to decodeString.
	 */
	private static final byte[] encodedTable = new byte[] { 70, 4, 75, 97, 4, 35, 19, -11, -4, 4, -67, 53, 20, 0, 20,
		-1, -7, 13, 7, -87, 37, 39, -1, 0, 10, -73, 40, 29, 10, 5, -5, 1, -40, -24, 70, 3, 19, -11, -4, 4, -67, 74,
		-5, 20, -81, 85, 4, -3, -9, 15, -80, 87, 0, -12, 15, -80, 67, 4, 2, 4, 16, 2, 70, 8, -4, 3, -13, 10, -60, 52,
		17, 2, -63, 38, 36, -3, -9, 15, 5, 0, -12, 15, -66, 53, 17, -3, 35, 19, -11, -4, 4, -67, 53, 20, 0, 20, -1,
		-7, 13, 7, -87, 37, 39, -1, 0, 10, -73, 40, 29, 10, 5, -5, 1, -40, -24, 70, 3, 19, -11, -4, 4, -67, 75, 12,
		-81, 80, 3, 7, -82, 85, -8, 0, 9, -7, 1, -13, 16, 3, -69, 64, -4, 22, -4, };

}

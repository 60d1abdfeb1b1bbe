package com.ixletor.cpp.exposed.security;

/**
 * Each instance owns a native object that jniInit creates. close() must be called before the
 * instance is collected.
 */
public class Device
{
	//
	// The singleton holder class. The simple assignment
	// to the object inside does NOT need synchronization.
	//
	private static class DeviceHolder
	{
	    static Device instance = new Device();

		private DeviceHolder()
		{
		}
	}

	/**
	 * Returns the singleton instance of the Device.
	 */
	public static Device getInstance()
	{
		return DeviceHolder.instance;
	}

	static
	{
		// This runs at class initialisation, so the library is loaded before getInstance or any
		// jni* call.
		System.loadLibrary("QPCore");
	}

	/**
	 * Only native code writes this field. 0 means there is no native object, and every public
	 * method checks for that first.
	 */
	private long nativeHandle;

	public enum TimeTrustResult
	{
		Unknown,
		Trusted,
		NotTrusted
	}

	public Device()
	{
		jniInit();
	}

	private native void jniInit();

	private void validateNativeState()
	{
		if (nativeHandle == 0)
		{
			throw new RuntimeException("Unexpected NULL native object handle");
		}
	}

	/**
	 * Releases the native resources associated with this Device. No methods should be called subsequent to
	 * closing the Device.
	 */
	public void close()
	{
		validateNativeState();
		jniClose();
	}

	private native void jniClose();

	public void setTrustedTime(long epochTimeInMilliseconds)
	{
		validateNativeState();
		jniSetTrustedTime(epochTimeInMilliseconds);
	}

	private native void jniSetTrustedTime(long epochTimeInMilliseconds);

	public TimeTrustResult isTimeTrusted()
	{
		validateNativeState();
		// The native int is used as an ordinal: 0 Unknown, 1 Trusted, 2 NotTrusted. Any other
		// value throws ArrayIndexOutOfBoundsException.
		return TimeTrustResult.values()[jniIsTimeTrusted()];
	}

	private native int jniIsTimeTrusted();

	public boolean isSecure()
	{
		validateNativeState();
		return jniIsSecure();
	}

	private native boolean jniIsSecure();

	@Override
	protected void finalize() throws Throwable
	{
		// This throws when close() was skipped. The runtime ignores exceptions from finalize, so
		// the native object is not freed here.
		if (nativeHandle != 0)
		{
			throw new RuntimeException("Object native handle is non-NULL. close() must be called.");
		}
	}
}

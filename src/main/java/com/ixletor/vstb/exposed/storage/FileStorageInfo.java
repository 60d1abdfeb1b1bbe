package com.ixletor.vstb.exposed.storage;

/**
 * Describes one storage option. getSecondsAvailable takes its rate in kilobits per second.
 * Implementers must keep the name getStorageCapcitity spelled as it is.
 */
public interface FileStorageInfo {

	/**
	 * Gets the type of storage represented in this object
	 */
	public FileStorageManager$StorageType getStorageType();
	
	/**
	 * Gets the total storage capacity for this storage option
	 */
	public long getStorageCapcitity();
	
	/**
	 * Gets the number of bytes that are available for use on this storage option
	 */
	public long getBytesAvailable();
	
	
	/**
	 * Gets the number of seconds that are available, given the encoding rate passed in, for this storage option
	 * @param bitrateInKbps
	 */
	public long getSecondsAvailable(long bitrateInKbps);
	
	/**
	 * Gets whether of not this storage option can be read or written to at this time
	 */
	public boolean isStorageAvailable();	
}

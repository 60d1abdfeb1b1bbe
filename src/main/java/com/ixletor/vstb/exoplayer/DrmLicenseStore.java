package com.ixletor.vstb.exoplayer;

import java.util.List;

/**
 * Simple store instance responsible for all operations related to the license accessible to the Media player instance.
 */
public interface DrmLicenseStore {

  /**
   * Store the new license according to the specified user data.
   *
   * @param license   Actual binary data of the selected license
   * @param userId    String identifier utilized to identify local items
   */
  void storeLicense(final byte[] license, final String userId);

  /**
   * Retrieve the collection of identifiers of all the stored licenses
   * @return Identifiers of all stored licenses
   */
  List<String> getLicenseIds();

  /**
   * Check if license exists for provided Identifier
   * @param userID Identifier of the license user to be cross-checked
   * @return TRUE if license for given user is available, FALSE otherwise
   */
  boolean hasLicense(final String userID);

  /**
   * Retrieve the actual license using stored information for selected userID
   * @param userID Identifier of the license user to be fetched
   * @return Byte chunk representation of the selected license
   */
  byte[] getLicense(final String userID);
}

package com.ixletor.vstb.exoplayer;

import java.util.UUID;

/**
 * Thrown when a DRM scheme is supported but not currently implemented.
 */
public final class UnsupportedDrmException2 extends RuntimeException {

  private UnsupportedDrmException2() {
    super();
  }

  private UnsupportedDrmException2(String uuid) {
    super(uuid);
  }

  /**
   * Unchecked. The message embeds the UUID's string form, or "null" for a null UUID.
   */
  public static UnsupportedDrmException2 forUuid(UUID uuid) {
    return new UnsupportedDrmException2("DRM with UUID as '" + uuid+ "' is supported but not currently implemented");
  }
}

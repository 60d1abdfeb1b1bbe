package com.ixletor.vstb.exoplayer;

import java.util.UUID;

/**
 * Thrown when a DRM scheme is supported but not currently implemented.
 */
public final class UnimplementedDrmException extends RuntimeException {

  private UnimplementedDrmException() {
    super();
  }

  private UnimplementedDrmException(String uuid) {
    super(uuid);
  }

  /**
   * Unchecked. The message embeds the UUID's string form, or "null" for a null UUID.
   */
  public static UnimplementedDrmException forUuid(UUID uuid) {
    return new UnimplementedDrmException("DRM with UUID as '" + uuid+ "' is supported but not currently implemented");
  }
}

/*
 * Has a private constructor, so instances come only from create, which returns a new, stateless
 * instance on each call.
 */
package com.ixletor.vstb.exoplayer;

public final class CacheManagerFactory {

  private CacheManagerFactory() {

  }

  public static CacheManagerFactory create() {
    return new CacheManagerFactory();
  }
}

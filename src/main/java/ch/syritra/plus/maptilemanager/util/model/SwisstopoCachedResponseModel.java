/*
 * Read-only holder for a cache-update response, whose two string fields carry the names cache_type
 * and cache_update in a annotations.
 */
package ch.syritra.plus.maptilemanager.util.model;

import e.a.a.c.B.a;

public class SwisstopoCachedResponseModel {

  @a("cache_type")
  private String cacheType;
  @a("cache_update")
  private String chacheUpdate;

  public String getCacheType() {
    return cacheType;
  }

  public String getChacheUpdate() {
    return chacheUpdate;
  }
}

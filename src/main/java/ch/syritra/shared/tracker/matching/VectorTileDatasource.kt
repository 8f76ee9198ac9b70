/*
 * Abstracts fetching one vector tile by URL, returned as a VectorTileWrapper.
 */
package ch.syritra.shared.tracker.matching

public interface VectorTileDatasource {
  public abstract fun getTile(url: String): VectorTileWrapper
}

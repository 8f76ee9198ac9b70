package ch.syritra.shared.tracker.matching

/**
 * Tiles are addressed by URL string; failure reporting depends on the implementation.
 */
public abstract class VectorTileDatasource {
  public abstract fun getTile(url: String): VectorTileWrapper
}

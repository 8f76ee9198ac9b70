/*
 * Returns the class name from PoiDetailViewModelName and throws if it is null.
 */
package poi.detail;

import dagger.internal.Preconditions;

public final class PoiDetailViewModelKeyProvider {
  public static String key() {
    return Preconditions.checkNotNullFromProvides(PoiDetailViewModelName.className());
  }
}

package poi.detail;

import pe.d_2;

public final class PoiDetailViewModelKeyProvider implements pf.a_2 {
  public static String key() {
    // Recomputed on every call from PoiDetailViewModelName.className().
    return d_2.d(PoiDetailViewModelName.className());
  }
}

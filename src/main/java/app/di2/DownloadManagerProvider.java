package app.di2;

import app.bottomsheet.Dispatchers;

import departures.DeparturesModule;

import viadi.ViadiSdk;

public final class DownloadManagerProvider implements pf.a_2 {
  /**
   * Needs both the SDK and the dispatchers; the result is the DeparturesModule from
   * provideViadiClient.
   */
  public static DeparturesModule provide(ViadiSdk viadiSdk, Dispatchers dispatchers) {
    return pe.d_2.d(ViadiModule.INSTANCE.provideViadiClient(viadiSdk, dispatchers));
  }
}

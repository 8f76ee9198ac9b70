/*
 * Supplies the DeparturesModule that ViadiModule's provideViadiClient builds from a ViadiSdk and
 * Dispatchers; a null result throws.
 */
package app.di2;

import app.bottomsheet.Dispatchers;

import departures.DeparturesModule;

import viadi.ViadiSdk;

public final class DownloadManagerProvider {
  public static DeparturesModule provide(ViadiSdk viadiSdk, Dispatchers dispatchers) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(ViadiModule.INSTANCE.provideViadiClient(viadiSdk, dispatchers));
  }
}

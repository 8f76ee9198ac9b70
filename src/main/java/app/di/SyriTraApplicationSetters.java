/*
 * Static setters that write injected values into a SyriTraApplication's fields, one field per
 * method; setMapProvider stores the Provider itself, not a repository taken from it.
 */
package app.di;

import app.metadata.MetadataRepository;

import ch.syritra.SyriTraApplication;

import io.ralmetra.mapscore.shared.map.scheduling.SchedulerInterface;

public final class SyriTraApplicationSetters {

  public static void setMapProvider(SyriTraApplication instance, javax.inject.Provider<MetadataRepository> mapProvider) {
    instance.metadataRepository = mapProvider;
  }

  public static void setScheduler(SyriTraApplication instance, SchedulerInterface scheduler) {
    instance.offlineScheduler = scheduler;
  }
}

/*
 * Supplies the SchedulerInterface that SchedulerModule builds on top of the given CoroutineScope;
 * a null result throws.
 */
package app.di2;

import io.ralmetra.mapscore.shared.map.scheduling.SchedulerInterface;

public final class SchedulerProvider {
  public static SchedulerInterface provide(kotlinx.coroutines.CoroutineScope coroutineScope) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(SchedulerModule.INSTANCE.provideScheduler(coroutineScope));
  }
}

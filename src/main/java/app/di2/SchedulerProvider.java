package app.di2;

import io.ralmetra.mapscore.shared.map.scheduling.SchedulerInterface;

public final class SchedulerProvider implements pf.a_2 {
  /**
   * The scheduler is created on the given coroutine scope, so its work follows that scope.
   */
  public static SchedulerInterface provide(zi.n0_2 coroutineScope) {
    return pe.d_2.d(SchedulerModule.INSTANCE.createScheduler(coroutineScope));
  }
}

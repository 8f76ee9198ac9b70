package app.di2;

import app.bottomsheet.Dispatchers;

public final class DefaultDispatcherProvider implements pf.a_2 {
  /**
   * Takes no inputs; returns the Dispatchers instance that AppModule supplies.
   */
  public static Dispatchers provide() {
    return pe.d_2.d(AppModule.INSTANCE.provideDispatchers());
  }
}

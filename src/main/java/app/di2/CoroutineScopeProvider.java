package app.di2;

import app.bottomsheet.Dispatchers;

public final class CoroutineScopeProvider implements pf.a_2 {
  /**
   * Returns the zi.n0_2 scope that AppModule builds from the given dispatchers.
   */
  public static zi.n0_2 provide(Dispatchers dispatchers) {
    return pe.d_2.d(AppModule.INSTANCE.provideCoroutineScope(dispatchers));
  }
}

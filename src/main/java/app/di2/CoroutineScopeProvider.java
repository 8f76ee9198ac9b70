package app.di2;

import app.bottomsheet.Dispatchers;

public final class CoroutineScopeProvider {
  /**
   * Returns the CoroutineScope that AppModule builds from the given dispatchers.
   */
  public static kotlinx.coroutines.CoroutineScope provide(Dispatchers dispatchers) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideCoroutineScope(dispatchers));
  }
}

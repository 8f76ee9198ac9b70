/*
 * Supplies AppModule's Dispatchers, needing no inputs; a null result throws a
 * NullPointerException.
 */
package app.di2;

import app.bottomsheet.Dispatchers;

public final class DefaultDispatcherProvider {
  public static Dispatchers provide() {
    return dagger.internal.Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideDispatchers());
  }
}

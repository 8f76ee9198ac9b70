/*
 * Application base that builds its dependency component on demand and member-injects itself once
 * during startup. The component manager calls the supplier only when the component is first
 * requested, building DaggerAppComponent with this application as its context. onCreate runs
 * injectIfNecessary before super.onCreate, so injected fields are set before the superclass
 * startup code runs.
 */
package app.di;

import android.app.Application;

import ch.syritra.SyriTraApplication;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class BaseApplication extends Application implements GeneratedComponentManager<Object> {

  private boolean injected = false;

  private final ApplicationComponentManager componentManager =
      new ApplicationComponentManager(
          new ComponentSupplier() {
            @Override
            public Object get() {
              return DaggerAppComponent.builder().applicationContextModule(new ApplicationContextModule(BaseApplication.this)).build();
            }
          });

  public final ApplicationComponentManager getComponentManager() {
    return componentManager;
  }

  protected void injectIfNecessary() {
    if (!injected) {
      // The flag is set before injecting, so a repeated call returns without injecting a second
      // time.
      injected = true;
      // The cast is unchecked and relies on the concrete application being a SyriTraApplication.
      SyriTraApplication application = UnsafeCasts.unsafeCast(this);
      ((ApplicationInjector) generatedComponent()).inject(application);
    }
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public void onCreate() {
    injectIfNecessary();
    super.onCreate();
  }
}

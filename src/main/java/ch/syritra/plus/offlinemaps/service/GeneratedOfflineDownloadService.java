/*
 * Base LifecycleService that wires Hilt field injection into OfflineDownloadService. onCreate
 * first injects through the ServiceInjector obtained from a lazily built ServiceComponentManager,
 * then starts the lifecycle.
 */
package ch.syritra.plus.offlinemaps.service;

import androidx.lifecycle.LifecycleService;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class GeneratedOfflineDownloadService extends LifecycleService implements GeneratedComponentManager<Object>{

    /**
     * Package-private, so only classes in this package can extend it.
     */
    GeneratedOfflineDownloadService() {}

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    protected ServiceComponentManager createComponentManager() {
        return new ServiceComponentManager(this);
    }

    @Override
    public void onCreate() {
        // Injection runs before super.onCreate so that injected fields are set when lifecycle
        // callbacks start.
        injectIfNeeded();
        super.onCreate();
    }

    private volatile ServiceComponentManager componentManager;
    private final Object componentLock = new Object();
    private boolean injected = false;

    public final ServiceComponentManager getComponentManager() {
        // Double-checked locking: the volatile field lets the unlocked read see a fully built
        // manager, and the lock ensures only one manager is created.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected void injectIfNeeded() {
        if (!injected) {
            injected = true;
            ServiceInjector serviceInjector = (ServiceInjector) generatedComponent();
            serviceInjector.inject((OfflineDownloadService) UnsafeCasts.unsafeCast(this));
        }
    }

}

package ch.syritra.plus.offlinemaps.service;

import androidx.lifecycle.z_2;

import dagger.hilt.android.internal.managers.g_2;

import oe.d_2;

/**
 * Base class that sets up dependency injection before the service starts.
 */
public abstract class GeneratedOfflineDownloadService extends z_2 implements oe.b_2{

    GeneratedOfflineDownloadService() {}

    @Override
    public final Object o() {
        return getComponentManager().o();
    }

    protected g_2 createComponentManager() {
        return new g_2(this);
    }

    @Override
    public void onCreate() {
        // Injection must happen before super.onCreate so fields are ready when the service's own
        // creation logic runs.
        injectIfNeeded();
        super.onCreate();
    }

    private volatile g_2 componentManager;
    private final Object componentLock = new Object();
    private boolean injected = false;

    /**
     * Double-checked locking; the volatile field makes the lazily created manager visible to other
     * threads once published.
     */
    public final g_2 getComponentManager() {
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
        // The flag is not synchronized, so this relies on onCreate running on one thread only.
        if (!injected) {
            injected = true;
            ServiceInjector serviceInjector = (ServiceInjector) o();
            serviceInjector.inject((OfflineDownloadService) d_2.a(this));
        }
    }

}

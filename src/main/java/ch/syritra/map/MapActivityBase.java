/*
 * Ties the map activity to Hilt. The constructor registers a context listener that injects
 * MapActivity's fields once, through the activity component that componentManager creates lazily.
 * View models come from Hilt's activity factory, which is wrapped around the default one. inject
 * casts this to MapActivity, and the constructor is package-private.
 */
package ch.syritra.map;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.annotation.NonNull;
import app.ui.base.BaseActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

/**
 * The Hilt base of the map screen: its activity component comes from the application's components,
 * its fields are injected before onCreate, and its view models come from Hilt's factory.
 */
public abstract class MapActivityBase extends BaseActivity implements GeneratedComponentManagerHolder {

    /**
     * Created on first use by componentManager; volatile, so the unlocked check there sees a fully
     * built manager.
     */
    private volatile ActivityComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    /**
     * Makes inject do its work once, even when it is called again.
     */
    private boolean injected = false;

    MapActivityBase() {
        super();
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(@NonNull Context context) {
                inject();
            }
        });
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public final ActivityComponentManager componentManager() {
        // The second check inside the lock keeps two threads from creating two managers.
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = new ActivityComponentManager(this);
                }
            }
        }
        return componentManager;
    }

    protected void inject() {
        if (!injected) {
            injected = true;
            ((MapActivitySubcomponent) generatedComponent()).injectMapActivity((MapActivity) this);
        }
    }

    @NonNull
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // View models that Hilt does not provide fall through to super's factory.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
}

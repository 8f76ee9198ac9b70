/*
 * Base fragment that connects PoiDetailFragment to a lazily built component manager. Attaching
 * first creates a wrapped context and then injects once through FragmentInjector. The layout
 * inflater and the view model factory are also routed through the component manager, so views and
 * view models created later see the same component. Once the wrapper exists, getContext returns it
 * instead of the raw context.
 */
package poi.detail;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.bottomsheet2.BottomSheetHostFragment;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_PoiDetailFragment extends BottomSheetHostFragment
    implements GeneratedComponentManager<Object> {
  // Holds the component manager, created lazily.
  private volatile FragmentComponentManager componentManager;

  // Lock guarding the lazy creation of the component manager.
  private final Object componentLock = new Object();

  // Flag indicating whether or not the inject method has been called.
  private boolean injected = false;

  public Hilt_PoiDetailFragment() {
    super();
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  public final FragmentComponentManager getComponentManager() {
    // Double-checked locking: the volatile field gives a lock-free fast path, and the recheck
    // inside the lock ensures that two racing threads create only one manager.
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * Creates a new component manager. This method can be overridden if
   * a different {@link FragmentComponentManager} should be used.
   */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  protected void injectIfNecessary() {
    // This flag blocks a second injection when onAttach runs more than once; it is set before the
    // injection call runs.
    if (!injected) {
      injected = true;
      ((FragmentInjector) generatedComponent())
          .injectPoiDetailFragment(UnsafeCasts.<PoiDetailFragment>unsafeCast(this));
    }
  }

  private ContextWrapper componentContext;

  private boolean contextChecked;

  @Override
  public Context getContext() {
    // Before attachment, super.getContext() is null, and null is returned unless contextChecked
    // was set; otherwise the cached wrapper is returned, and the first such call builds it.
    return super.getContext() == null && !contextChecked ? null : initializeComponentContext();
  }

  private ContextWrapper initializeComponentContext() {
    // The wrapper and the contextChecked flag are computed only on the first call and are then
    // reused for the fragment's lifetime.
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextChecked = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
    return componentContext;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrappedContext = componentContext;
    // A fragment reattached to a different activity would keep a stale wrapper, so any later
    // attach must find the same activity behind the existing wrapper.
    Preconditions.checkState(wrappedContext == null
            || FragmentComponentManager.findActivity(wrappedContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeComponentContext();
    injectIfNecessary();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initializeComponentContext();
    injectIfNecessary();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Cloning the inflater with a component context wrapper lets views inflated for this fragment
    // resolve the fragment's component.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }
}

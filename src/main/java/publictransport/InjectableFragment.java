/*
 * Base fragment that attaches itself to a Hilt component. It builds one component manager lazily
 * and wraps its context and layout inflater so that views and view models resolve through that
 * component. It injects itself as a StationDeparturesFragment once, on the first attach. Both
 * onAttach overloads wrap the context before injecting, and the wrapper is kept from then on.
 */
package publictransport;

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

public abstract class InjectableFragment extends BottomSheetHostFragment
    implements GeneratedComponentManager<Object> {
  private volatile FragmentComponentManager componentManager;

  private final Object componentLock = new Object();

  private boolean injected = false;

  private ContextWrapper wrappedContext;
  private boolean usesHiltContext;

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the default factory so that view models can be supplied through the component.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // The cloned inflater's context is the component wrapper, so views inflated from it see the
    // fragment's component.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  /** Create and hold the ComponentManager lazily. */
  public final FragmentComponentManager getComponentManager() {
    // Double-checked locking: the volatile field lets the unlocked read skip the lock once the
    // manager is set, and the second check stops two threads from each creating a manager.
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /** Creates the component manager; subclasses may override. */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  // Returns the component held by the component manager
  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  /** Wraps the base context once it is available. */
  private void ensureWrappedContext() {
    // Built only once; later calls, even after a new attach, reuse the first wrapper.
    if (wrappedContext == null) {
      wrappedContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      usesHiltContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  protected void injectIfNeeded() {
    // Injects this fragment only once.
    if (!injected) {
      // The flag is set before injecting, so a repeated attach never injects a second time.
      injected = true;
      ((FragmentInjector) generatedComponent()).injectStationDeparturesFragment((StationDeparturesFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public Context getContext() {
    // With no base context, for example before attach, null is returned unless the
    // FragmentGetContextFix flag is set; in that case the wrapper is built or reused instead.
    if (super.getContext() == null && !usesHiltContext) {
      return null;
    }
    ensureWrappedContext();
    return wrappedContext;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Rejects re-attaching to a different activity, because the stored wrapper still points at the
    // first one.
    Preconditions.checkState(
        wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext) == activity,
        "onAttach called multiple times with different Context! "
            + "Hilt Fragments should not be retained.");
    ensureWrappedContext();
    injectIfNeeded();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureWrappedContext();
    injectIfNeeded();
  }
}

package app.routelist;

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

/**
 * Base fragment that owns its injection component and injects RouteListFragment the first time it
 * attaches.
 */
public abstract class RouteListBaseFragment extends BottomSheetHostFragment implements GeneratedComponentManager<Object> {

  // Generated component reference.
  private volatile FragmentComponentManager componentManager;

  // Lock guarding the lazy creation of the component manager.
  private final Object componentLock = new Object();

  /**
   * ContextWrapper of the {@link Context} associated with Components that desire member injection.
   */
  private ContextWrapper componentContext;

  /** Whether getContext() keeps returning the wrapped context after the fragment is detached. */
  private boolean requiresHiltSetup;

  // Set once the fragment has been injected.
  private boolean injected = false;

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the default factory so that view models can be created with this fragment's bindings.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  /** Returns an inflater bound to the component context. */
  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Every inflated view receives a context tied to this fragment, so views can reach its
    // component.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  public final FragmentComponentManager getComponentManager() {
    // Double-checked locking: the volatile field skips the lock once the manager exists, and the
    // second check prevents duplicate creation.
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /** Creates a new component manager. */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  /** Returns the generated component. */
  @Override // GeneratedComponentManager
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  /** Inject the Fragment when the Fragment is attached to an Activity. */
  protected void inject() {
    // Both onAttach overloads call inject, and a fragment can be attached again, so this flag
    // keeps injection to once per instance.
    if (!injected) {
      injected = true;
      ((RouteListFragmentComponent) generatedComponent()).injectRouteListFragment((RouteListFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  /**
   * Allow the context to be referenced from within a Fragment, even when the Fragment is detached.
   */
  @Override
  public Context getContext() {
    // When detached, this returns null unless FragmentGetContextFix said the wrapper should outlive
    // detachment.
    if (super.getContext() == null && !requiresHiltSetup) {
      return null;
    }
    ensureComponentContext();
    return componentContext;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    // Make sure that the reference of getContext() or context associated with Components does not
    // change.
    ContextWrapper newContext = componentContext;
    // A wrapper from an earlier attach must belong to this same activity; the check fails on
    // reattach to a different one.
    Preconditions.checkState(
        newContext == null || FragmentComponentManager.findActivity(newContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be"
            + " retained.");

    // Create the wrapper before inject so the component can see a context.
    ensureComponentContext();
    inject();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureComponentContext();
    inject();
  }

  private void ensureComponentContext() {
    if (componentContext == null) {
      // Created once and kept; later attaches reuse this wrapper and the requiresHiltSetup value
      // computed from the first base context.
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      requiresHiltSetup = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }
}

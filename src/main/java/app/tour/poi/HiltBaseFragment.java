/*
 * Prepares a fragment for Hilt injection. It replaces the fragment's context and layout inflater
 * with Hilt context wrappers, routes view models through Hilt's default factory, and lazily builds
 * one component manager whose component injects the fragment. Injection runs on attach, once per
 * instance. It casts the component to FragmentInjector and this fragment to CylaViaPoiFragment, so
 * a subclass that is not a CylaViaPoiFragment fails at that cast.
 */
package app.tour.poi;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import app.bottomsheet2.BottomSheetHostFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class HiltBaseFragment extends BottomSheetHostFragment
  implements GeneratedComponentManager<Object> {
  private ContextWrapper contextWrapper;
  private boolean contextReady;
  private volatile FragmentComponentManager componentManager;
  private final Object componentLock = new Object();
  private boolean injected = false;

  private void initContext() {
    if (this.contextWrapper == null) {
      this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      // When the get-context fix is disabled, getContext keeps returning the wrapper even after
      // the fragment loses its context.
      this.contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  @NonNull
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  @NonNull
  public LayoutInflater onGetLayoutInflater(@Nullable final Bundle savedInstanceState) {
    final LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Views inflated through this inflater get the Hilt wrapper as their context.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  /**
   * Double-checked locking: the volatile field and the lock make concurrent first calls create
   * only one manager.
   */
  public final FragmentComponentManager getComponentManager() {
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  protected void inject() {
    if (!injected) {
      // Set before injecting; both onAttach overloads call inject, and this flag limits injection
      // to once.
      injected = true;
      ((FragmentInjector) generatedComponent()).injectCylaViaPoiFragment((CylaViaPoiFragment) UnsafeCasts.unsafeCast(this));

    }
  }

  @Override
  @Nullable
  public Context getContext() {
    // Returns null before the first attach.
    if (super.getContext() == null && !contextReady) {
      return null;
    }
    initContext();
    return contextWrapper;
  }

  @Override
  public void onAttach(@NonNull final Activity activity) {
    super.onAttach(activity);
    final ContextWrapper wrapper = contextWrapper;
    // Reattaching to a different activity fails this check with an IllegalStateException.
    Preconditions.checkState(
      wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
      "onAttach called multiple times with different Context! Hilt Fragments"
        + " should not be retained."
    );
    initContext();
    inject();
  }

  @Override
  public void onAttach(@NonNull final Context context) {
    super.onAttach(context);
    initContext();
    inject();
  }
}

/*
 * Hilt base for PlusTrackDetailFragment: it creates the fragment component, wraps the fragment's
 * context and injects the fragment when it is attached. Either onAttach overload builds the
 * context wrapper and runs inject(). inject() casts the lazily created component to
 * FragmentInjector and hands it this fragment once. getContext and the layout inflater expose the
 * wrapped context instead of the raw one, and the default ViewModel factory is wrapped by Hilt's
 * fragment factory.
 */
package app.tracking;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import app.bottomsheet2.BottomSheetHostFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class BaseHiltFragment extends BottomSheetHostFragment implements GeneratedComponentManager<Object> {
  private ContextWrapper contextWrapper;
  /**
   * Set from the Hilt flag when the wrapper is built; it decides whether getContext keeps
   * returning the wrapper after the fragment loses its context.
   */
  private boolean contextInjected;

  /**
   * Volatile so that the double-checked creation in getComponentManager publishes the manager to
   * other threads.
   */
  private volatile FragmentComponentManager componentManager;
  private final Object componentLock = new Object();
  private boolean fragmentInjected = false;

  private void injectContext() {
    if (contextWrapper == null) {
      // Built once and reused, so every getContext() call returns the same wrapper.
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextInjected = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @NonNull
  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // The superclass factory is passed to Hilt as the delegate.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @NonNull
  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // The cloned inflater carries a context wrapper bound to this fragment.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  public final FragmentComponentManager getComponentManager() {
    // The lock is taken only while the manager is still null, so concurrent first callers build a
    // single manager.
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
   * Overridable hook that builds the manager; getComponentManager calls it under the lock.
   */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  protected void inject() {
    if (!fragmentInjected) {
      fragmentInjected = true;
      // The cast is unchecked and relies on the concrete subclass being PlusTrackDetailFragment.
      PlusTrackDetailFragment fragment = UnsafeCasts.unsafeCast(this);
      ((FragmentInjector) generatedComponent()).injectPlusTrackDetailFragment(fragment) ;

    }
  }

  @Override
  public Context getContext() {
    // Before attach, or after detach with the flag off, there is no context and null is returned;
    // with the flag on, the wrapper built earlier is returned even without a current context.
    if (super.getContext() == null && !contextInjected) {
      return null;
    }
    injectContext();

    return contextWrapper;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // A fragment must not be attached again to a different activity.
    Preconditions.checkState(
            contextWrapper == null
                    || FragmentComponentManager.findActivity(contextWrapper) == activity,
            "onAttach called multiple times with different Context! "
                    + "Hilt Fragments should not be retained.");
    injectContext();
    inject();
  }

  @Override
  public void onAttach(Context context) {
    // For an activity host, androidx's onAttach(Context) also calls onAttach(Activity), which
    // already injects; the fragmentInjected flag makes the second inject() do nothing.
    super.onAttach(context);
    injectContext();
    inject();
  }
}

/*
 * Base for fragments injected by Hilt. The first time any caller asks for the component, one
 * FragmentComponentManager is built. On attach, the host context is wrapped once and the fragment
 * is injected through inject, which subclasses override. getContext, the layout inflater and the
 * view-model factory all resolve through that component. The layout-id constructor lets a subclass
 * have Fragment inflate that layout as its view.
 */
package app.hilt;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.LayoutRes;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

/**
 * Hilt base of the fragments shown inside a sheet (the tabs of the Plus sheet): the same component,
 * view-model factory and one-time injection as {@link HiltSheetFragment}.
 */
public abstract class HiltFragment extends Fragment
    implements GeneratedComponentManager<Object> {
  /**
   * Double-checked creation: volatile with the lock means at most one manager per fragment, even
   * if two threads ask at the same time.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentLock = new Object();

  /**
   * Flipped before inject, so the two onAttach overloads, both of which run on one attach, inject
   * a single time; a later reattach does not inject again.
   */
  private boolean injected = false;

  private ContextWrapper componentContext;

  private boolean contextChecked;

  public HiltFragment() {
    super();
  }

  public HiltFragment(@LayoutRes int contentLayoutId) {
    super(contentLayoutId);
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  public final FragmentComponentManager getComponentManager() {
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = new FragmentComponentManager(this);
        }
      }
    }
    return componentManager;
  }

  /**
   * Hands this fragment to its member-injection method of the component (an
   * app.tracking.FragmentInjector).
   */
  protected void inject(Object component) {
  }

  private void injectIfNecessary() {
    if (!injected) {
      injected = true;
      inject(generatedComponent());
    }
  }

  @Override
  public Context getContext() {
    // Null before attach. After detach, the kept wrapper still comes back if the flag says the fix
    // is disabled; otherwise null comes back.
    return super.getContext() == null && !contextChecked ? null : initializeComponentContext();
  }

  private ContextWrapper initializeComponentContext() {
    if (componentContext == null) {
      // The wrapper and the flag are both read from the first attach's context and then reused for
      // the fragment's whole life.
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextChecked = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
    return componentContext;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrappedContext = componentContext;
    // Rejects a second attach to a different activity, since the kept wrapper would still point at
    // the old one; this throws IllegalStateException.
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
    // The clone keeps the platform inflater's settings but gives every inflated view the
    // component-aware context.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // View models known to Hilt come from its factory, and all others fall through to the
    // fragment's default factory.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }
}

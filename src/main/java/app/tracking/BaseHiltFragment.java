package app.tracking;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import app.bottomsheet2.BottomSheetHostFragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import oe.c_2;
import oe.d_2;

/**
 * Hilt base fragment; wraps the context so injection resolves in this fragment's component, then
 * injects once on attach.
 */
public abstract class BaseHiltFragment extends BottomSheetHostFragment implements oe.b_2 {
  private ContextWrapper contextWrapper;
  private boolean contextInjected;

  private volatile FragmentComponentManager componentManager;
  private final Object componentLock = new Object();
  private boolean fragmentInjected = false;

  private void injectContext() {
    if (contextWrapper == null) {
      // Built once and reused, so every x() call returns the same wrapper.
      contextWrapper = FragmentComponentManager.createContextWrapper(super.x(), this);
      contextInjected = ie.a_2.a(super.x());
    }
  }

  @NonNull
  @Override
  public ViewModelProvider.Factory L() {
    // Routes ViewModel creation through the Hilt-aware factory while keeping the default one as a
    // fallback.
    return le.a_2.b(this, super.L());
  }

  @NonNull
  @Override
  public LayoutInflater L0(Bundle savedInstanceState) {
    LayoutInflater inflater = super.L0(savedInstanceState);
    // The cloned inflater carries a context wrapper bound to this fragment.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  /**
   * Double-checked locking; the volatile field makes the instance visible to other threads once
   * built.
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
  public final Object o() {
    return getComponentManager().o();
  }

  protected void inject() {
    // The flag stops a second attach callback from injecting twice.
    if (!fragmentInjected) {
      fragmentInjected = true;
      PlusTrackDetailFragment fragment = d_2.a(this);
      ((FragmentInjector) o()).inject(fragment) ;

    }
  }

  @Override
  public Context x() {
    // Before attach there is no base context, so null is returned rather than a wrapper around
    // nothing.
    if (super.x() == null && !contextInjected) {
      return null;
    }
    injectContext();

    return contextWrapper;
  }

  @Override
  public void y0(Activity activity) {
    super.y0(activity);
    // A fragment must not be attached again to a different activity.
    c_2.c(
            contextWrapper == null
                    || FragmentComponentManager.findActivity(contextWrapper) == activity,
            "onAttach called multiple times with different Context! "
                    + "Hilt Fragments should not be retained.");
    injectContext();
    inject();
  }

  @Override
  public void z0(Context context) {
    // Newer attach path; the older activity overload runs the same steps, and the guard in inject
    // keeps injection to one run.
    super.z0(context);
    injectContext();
    inject();
  }
}

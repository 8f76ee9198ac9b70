/*
 * Binds a FrameLayout root that holds two sub-layouts, wrapping each found child in its own
 * binding so callers reach the before-start and progress views through nested fields. There is no
 * inflate method, so the root must be created elsewhere and handed to bind.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import ch.syritra.R;

/**
 * Type-safe view binding for a layout holding the deletion before-start and progress sections.
 */
public final class BeforeStartProgressBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final DeletionBeforeStartBinding beforeStartLayout;

  @NonNull
  public final DeletionProgressBinding progress;

  private BeforeStartProgressBinding(@NonNull FrameLayout rootView,
      @NonNull DeletionBeforeStartBinding beforeStartLayout, @NonNull DeletionProgressBinding progress) {
    this.rootView = rootView;
    this.beforeStartLayout = beforeStartLayout;
    this.progress = progress;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BeforeStartProgressBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.beforeStartLayout;
      View beforeStartLayout = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (beforeStartLayout == null) {
        break missingId;
      }
      // The nested binding is built before progressLayout is looked up, so a failure raised inside
      // it surfaces ahead of a missing progressLayout.
      DeletionBeforeStartBinding binding_beforeStart = DeletionBeforeStartBinding.bind(beforeStartLayout);

      id = R.id.progressLayout;
      View progress = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }
      // DeletionProgressBinding.bind throws its own missing-view exception if its progress bar is
      // absent, so the reported ID may belong to the nested layout.
      DeletionProgressBinding binding_progress = DeletionProgressBinding.bind(progress);

      return new BeforeStartProgressBinding((FrameLayout) rootView, binding_beforeStart,
          binding_progress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the two text views of the deletion-before-start layout, whose root is a
 * LinearLayout. Only bind is offered, so a caller must already hold the inflated root. bind looks
 * up the cancel view and then the ok view, and throws a NullPointerException naming the first one
 * missing.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.syritra.R;

@SuppressWarnings({"unused", "RedundantSuppression", "SameReturnValue"})
public final class DeletionBeforeStartBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView deletionBeforeStartCancel;

  @NonNull
  public final TextView deletionBeforeStartOk;

  private DeletionBeforeStartBinding(@NonNull LinearLayout rootView,
      @NonNull TextView deletionBeforeStartCancel, @NonNull TextView deletionBeforeStartOk) {
    this.rootView = rootView;
    this.deletionBeforeStartCancel = deletionBeforeStartCancel;
    this.deletionBeforeStartOk = deletionBeforeStartOk;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeletionBeforeStartBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this block skips the constructor and keeps in id the lookup that failed.
    missingId: {
      id = R.id.deletion_before_start_cancel;
      TextView deletionBeforeStartCancel = ViewBindings.findChildViewById(rootView, id);
      if (deletionBeforeStartCancel == null) {
        break missingId;
      }

      id = R.id.deletion_before_start_ok;
      TextView deletionBeforeStartOk = ViewBindings.findChildViewById(rootView, id);
      if (deletionBeforeStartOk == null) {
        break missingId;
      }

      // The root is cast only after both lookups succeed; a root that is not a LinearLayout fails
      // here with ClassCastException.
      return new DeletionBeforeStartBinding((LinearLayout) rootView, deletionBeforeStartCancel, deletionBeforeStartOk);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

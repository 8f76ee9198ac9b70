/*
 * Binds a FrameLayout that contains four child panels and wraps each one in its own binding:
 * before-start, copying, error and finished. bind finds every panel by ID and binds it at once, so
 * the result gives typed access to all panel views through nested fields. A missing panel, or a
 * missing view inside the before-start, copying or error panel, makes the whole bind fail.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import ch.syritra.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SdcardStatesBinding implements ViewBinding {
  private final FrameLayout root;

  public final SdcardBeforeStartBinding beforeStartLayout;

  public final SdcardCopyingBinding copyLayout;

  public final SdcardErrorBinding errorLayout;

  public final SdcardStatusBinding finishedLayout;

  private SdcardStatesBinding(FrameLayout root, SdcardBeforeStartBinding beforeStartLayout,
      SdcardCopyingBinding copyLayout, SdcardErrorBinding errorLayout,
      SdcardStatusBinding finishedLayout) {
    this.root = root;
    this.beforeStartLayout = beforeStartLayout;
    this.copyLayout = copyLayout;
    this.errorLayout = errorLayout;
    this.finishedLayout = finishedLayout;
  }

  @Override
  public FrameLayout getRoot() {
    return root;
  }

  public static SdcardStatesBinding bind(View rootView) {
    int id;
    missingId: {
      View beforeStartLayout;
      id = R.id.beforeStartLayout;
      beforeStartLayout = ViewBindings.findChildViewById(rootView, id);
      if (beforeStartLayout == null) {
        break missingId;
      }
      // The nested bind runs before the next panel is looked up, so a missing view inside this
      // panel is reported by its own ID, even if later panels are absent too.
      SdcardBeforeStartBinding binding_beforeStartLayout = SdcardBeforeStartBinding.bind(beforeStartLayout);

      id = R.id.copyLayout;
      View copyLayout = ViewBindings.findChildViewById(rootView, id);
      if (copyLayout == null) {
        break missingId;
      }
      SdcardCopyingBinding binding_copyLayout = SdcardCopyingBinding.bind(copyLayout);

      id = R.id.errorLayout;
      View errorLayout = ViewBindings.findChildViewById(rootView, id);
      if (errorLayout == null) {
        break missingId;
      }
      SdcardErrorBinding binding_errorLayout = SdcardErrorBinding.bind(errorLayout);

      id = R.id.finishedLayout;
      View finishedLayout = ViewBindings.findChildViewById(rootView, id);
      if (finishedLayout == null) {
        break missingId;
      }
      SdcardStatusBinding binding_finishedLayout = SdcardStatusBinding.bind(finishedLayout);

      return new SdcardStatesBinding((FrameLayout) rootView, binding_beforeStartLayout,
          binding_copyLayout, binding_errorLayout, binding_finishedLayout);
    }
    // The outer exception only names one of the four panel IDs; errors from inside a panel come
    // from that panel's own bind.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

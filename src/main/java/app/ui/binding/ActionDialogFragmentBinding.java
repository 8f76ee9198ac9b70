/*
 * Builds a typed holder for the four TextViews of the action dialog layout. inflate creates the
 * layout and hands its root to bind, which looks up each child by ID. bind either returns a
 * binding whose fields all point at found views or throws, naming the first ID it could not find.
 * The root must be a FrameLayout and each child must be a TextView, or the casts fail with
 * ClassCastException.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ch.syritra.R;

/**
 * Type-safe view binding for layout R.layout.dialog_fragment_action.
 */
public final class ActionDialogFragmentBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView actionDialogFragmentLabel;

  @NonNull
  public final TextView negativeButton;

  @NonNull
  public final TextView positiveButton;

  @NonNull
  public final TextView title;

  private ActionDialogFragmentBinding(@NonNull FrameLayout rootView, @NonNull TextView actionDialogFragmentLabel,
      @NonNull TextView negativeButton, @NonNull TextView positiveButton,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.actionDialogFragmentLabel = actionDialogFragmentLabel;
    this.negativeButton = negativeButton;
    this.positiveButton = positiveButton;
    this.title = title;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionDialogFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false still lets a non-null parent supply layout params. The
    // view is then added by hand below, so bind always receives the inflated root rather than the
    // parent. When attachToParent is true, parent must not be null, or addView throws.
    View root = inflater.inflate(R.layout.dialog_fragment_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionDialogFragmentBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up. After any break it still names the missing view, and the code
    // after the block turns that ID into the message.
    int id;
    // Lookup follows ID order (negative, positive, actionDialogFragmentLabel, title), which sets which missing view is
    // reported first.
    missingId: {
      id = R.id.action_dialog_fragment_button_negative;
      TextView negativeButton = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (negativeButton == null) {
        break missingId;
      }

      id = R.id.action_dialog_fragment_button_positive;
      TextView positiveButton = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }

      id = R.id.action_dialog_fragment_label;
      TextView actionDialogFragmentLabel = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (actionDialogFragmentLabel == null) {
        break missingId;
      }

      id = R.id.action_dialog_fragment_title;
      TextView title = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Constructor order (actionDialogFragmentLabel, negative, positive, title) differs from lookup order; all four
      // are TextViews, so a swap would still compile.
      return new ActionDialogFragmentBinding((FrameLayout) rootView, actionDialogFragmentLabel, negativeButton,
          positiveButton, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

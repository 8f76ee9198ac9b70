/*
 * Wraps a layout whose root is a single TextView; root and textView are the same object, and bind
 * only checks for null and casts.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class SingleTextBinding implements ViewBinding {
  private final TextView root;

  public final TextView textView;

  private SingleTextBinding(TextView root, TextView textView) {
    this.root = root;
    this.textView = textView;
  }

  @Override
  public TextView getRoot() {
    return root;
  }

  public static SingleTextBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any other view type fails here with ClassCastException.
    TextView textView = (TextView) rootView;

    return new SingleTextBinding((TextView) rootView, textView);
  }
}

/*
 * Wraps a bullet-list item: a LinearLayout root holding one required TextView label. inflate
 * builds the view from item_bullet_list and hands it to bind, which throws a NullPointerException
 * naming the ID when the label is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.syritra.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class BulletItemBinding implements ViewBinding {
  private final LinearLayout root;

  public final TextView label;

  private BulletItemBinding(LinearLayout root, TextView label) {
    this.root = root;
    this.label = label;
  }

  @Override
  public LinearLayout getRoot() {
    return root;
  }

  public static BulletItemBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.bullet_item_label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      return new BulletItemBinding((LinearLayout) rootView, label);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static BulletItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Here the parent only supplies layout parameters; attaching is done by hand below, so a true
    // flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_bullet_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}

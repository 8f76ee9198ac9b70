/*
 * Binds a detail screen whose root is a WindowInsetsLayout. bind looks up the content container,
 * error view, loading view, gallery, link button, text and title in that fixed order and returns
 * them as typed fields. The loading view is wrapped in its own LoadingViewBinding rather than
 * exposed as a raw view. Lookup stops at the first missing ID, which is the one named in the
 * thrown exception, so reordering the steps changes which absence is reported.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ch.syritra.R;
import ch.syritra.views.ErrorView;
import ch.syritra.views.WindowInsetsLayout;
import ch.syritra.views.webgallery.WebGalleryView;

/**
 * Type-safe view binding for the Swiss park detail screen.
 */
public final class LormeToDetailBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final WindowInsetsLayout rootView;

  @NonNull
  public final Button additionalLink;

  @NonNull
  public final LinearLayout detailContent;

  @NonNull
  public final ErrorView errorView;

  @NonNull
  public final WebGalleryView gallery;

  @NonNull
  public final LoadingViewBinding loadingView;

  @NonNull
  public final TextView text;

  @NonNull
  public final TextView title;

  private LormeToDetailBinding(@NonNull WindowInsetsLayout rootView,
      @NonNull LinearLayout detailContent, @NonNull ErrorView errorView,
      @NonNull LoadingViewBinding loadingView, @NonNull WebGalleryView gallery,
      @NonNull Button additionalLink, @NonNull TextView text, @NonNull TextView title) {
    this.rootView = rootView;
    this.detailContent = detailContent;
    this.errorView = errorView;
    this.loadingView = loadingView;
    this.gallery = gallery;
    this.additionalLink = additionalLink;
    this.text = text;
    this.title = title;
  }

  @Override
  public WindowInsetsLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LormeToDetailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.detailContent;
      LinearLayout detailContent = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (detailContent == null) {
        break missingId;
      }

      id = R.id.errorView;
      ErrorView errorView = (ErrorView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.loadingView;
      View loadingView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      // The nested binding is created before the gallery lookup, so anything it raises comes
      // before a missing gallery, link, text or title is detected.
      LoadingViewBinding binding_loadingView = LoadingViewBinding.bind(loadingView);

      id = R.id.swiss_park_detail_gallery;
      WebGalleryView gallery = (WebGalleryView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (gallery == null) {
        break missingId;
      }

      id = R.id.swiss_park_detail_link_additional;
      Button additionalLink = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (additionalLink == null) {
        break missingId;
      }

      id = R.id.swiss_park_detail_text;
      TextView text = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.swiss_park_detail_title;
      TextView title = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Constructor parameters follow lookup order, not field declaration order, with
      // additionalLink, text and title at the end. Because text and title are both TextViews,
      // swapping them here would still compile.
      return new LormeToDetailBinding((WindowInsetsLayout) rootView, detailContent, errorView,
          binding_loadingView, gallery, additionalLink, text, title);
    }
    // getResourceName returns the full package:type/entry form of the ID, so the message names the
    // resource rather than its integer value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import ch.syritra.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binds the detour detail layout, whose root is a NestedScrollView, to typed references for each
 * required child view.
 */
public final class TaldarenDetailBinding implements ViewBinding {
  private final NestedScrollView root;

  public final LoadingViewBinding loadingView;

  public final LinearLayout documentGroup;

  public final TextView documentLabel;

  public final TextView durationLabel;

  public final TextView durationValue;

  public final Button linkAdditional;

  public final Button linkPdf;

  public final TextView reasonLabel;

  public final TextView reasonValue;

  public final TextView source;

  public final TextView statusLabel;

  public final TextView statusValue;

  public final TextView summary;

  public final TextView title;

  private TaldarenDetailBinding(NestedScrollView root, LoadingViewBinding loadingView,
      LinearLayout documentGroup, TextView documentLabel, TextView durationLabel,
      TextView durationValue, Button linkAdditional, Button linkPdf, TextView reasonLabel,
      TextView reasonValue, TextView source, TextView statusLabel, TextView statusValue,
      TextView summary, TextView title) {
    this.root = root;
    this.loadingView = loadingView;
    this.documentGroup = documentGroup;
    this.documentLabel = documentLabel;
    this.durationLabel = durationLabel;
    this.durationValue = durationValue;
    this.linkAdditional = linkAdditional;
    this.linkPdf = linkPdf;
    this.reasonLabel = reasonLabel;
    this.reasonValue = reasonValue;
    this.source = source;
    this.statusLabel = statusLabel;
    this.statusValue = statusValue;
    this.summary = summary;
    this.title = title;
  }

  @Override
  public NestedScrollView getRoot() {
    return root;
  }

  /**
   * Looks up every required child in a fixed order and stops at the first one that is absent, so
   * only that first missing ID gets reported.
   */
  public static TaldarenDetailBinding bind(View rootView) {
    int id;
    missingId: {
      View loadingView;
      // The loading view is an included layout, so it is wrapped in its own binding, and that bind
      // throws in turn if its children are missing.
      id = R.id.loading_view;
      loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      LoadingViewBinding binding_loadingView = LoadingViewBinding.bind(loadingView);

      id = R.id.taldaren_detail_document_group;
      LinearLayout documentGroup = ViewBindings.findChildViewById(rootView, id);
      if (documentGroup == null) {
        break missingId;
      }

      id = R.id.taldaren_detail_document_label;
      TextView documentLabel = ViewBindings.findChildViewById(rootView, id);
      if (documentLabel == null) {
        break missingId;
      }

      id = R.id.taldaren_detail_duration_label;
      TextView durationLabel = ViewBindings.findChildViewById(rootView, id);
      if (durationLabel == null) {
        break missingId;
      }

      id = R.id.taldaren_detail_duration_value;
      TextView durationValue = ViewBindings.findChildViewById(rootView, id);
      if (durationValue == null) {
        break missingId;
      }

      id = R.id.taldaren_detail_link_additional;
      Button linkAdditional = ViewBindings.findChildViewById(rootView, id);
      if (linkAdditional == null) {
        break missingId;
      }

      id = R.id.taldaren_detail_link_pdf;
      Button linkPdf = ViewBindings.findChildViewById(rootView, id);
      if (linkPdf == null) {
        break missingId;
      }

      id = R.id.taldaren_detail_reason_label;
      TextView reasonLabel = ViewBindings.findChildViewById(rootView, id);
      if (reasonLabel == null) {
        break missingId;
      }

      id = R.id.taldaren_detail_reason_value;
      TextView reasonValue = ViewBindings.findChildViewById(rootView, id);
      if (reasonValue == null) {
        break missingId;
      }

      id = R.id.taldaren_detail_source;
      TextView source = ViewBindings.findChildViewById(rootView, id);
      if (source == null) {
        break missingId;
      }

      id = R.id.taldaren_detail_status_label;
      TextView statusLabel = ViewBindings.findChildViewById(rootView, id);
      if (statusLabel == null) {
        break missingId;
      }

      id = R.id.taldaren_detail_status_value;
      TextView statusValue = ViewBindings.findChildViewById(rootView, id);
      if (statusValue == null) {
        break missingId;
      }

      id = R.id.taldaren_detail_summary;
      TextView summary = ViewBindings.findChildViewById(rootView, id);
      if (summary == null) {
        break missingId;
      }

      id = R.id.taldaren_detail_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the inflated layout's root is not a
      // NestedScrollView.
      return new TaldarenDetailBinding((NestedScrollView) rootView, binding_loadingView,
          documentGroup, documentLabel, durationLabel, durationValue, linkAdditional, linkPdf,
          reasonLabel, reasonValue, source, statusLabel, statusValue, summary, title);
    }
    // Reached only through a break; id still holds the ID of the view that was not found, so the
    // message names that exact resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

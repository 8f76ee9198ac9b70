/*
 * Binds a NestedScrollView detail screen that holds a loading view, a document group, duration,
 * reason, status, source, summary and title texts, and two buttons. bind looks up fourteen
 * children in a fixed order, wrapping the loading view in its own LoadingViewBinding first, and
 * throws a NullPointerException naming the first absent ID. A returned binding therefore has every
 * field set.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import ch.syritra.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TaldarenDetailBinding implements ViewBinding {
  /**
   * root is the scrolling container itself; all other fields are views beneath it.
   */
  private final NestedScrollView root;

  /**
   * This field holds a nested binding rather than a view, so the loading view's inner views are
   * reached through it.
   */
  public final LoadingViewBinding loadingView;

  public final LinearLayout taldarenDetailDocumentGroup;

  /**
   * The field name drops the taldarenDetail prefix, but the ID is still
   * taldaren_detail_document_label.
   */
  public final TextView documentLabel;

  public final TextView taldarenDetailDurationLabel;

  public final TextView taldarenDetailDurationValue;

  public final Button taldarenDetailLinkAdditional;

  /**
   * Likewise, linkPdf is found by taldaren_detail_link_pdf.
   */
  public final Button linkPdf;

  public final TextView taldarenDetailReasonLabel;

  public final TextView taldarenDetailReasonValue;

  public final TextView taldarenDetailSource;

  public final TextView taldarenDetailStatusLabel;

  public final TextView taldarenDetailStatusValue;

  public final TextView taldarenDetailSummary;

  public final TextView taldarenDetailTitle;

  /**
   * The call in bind passes arguments by position in this order; several share the TextView type,
   * so swapping two would compile but bind the wrong views.
   */
  private TaldarenDetailBinding(NestedScrollView root, LoadingViewBinding loadingView,
      LinearLayout taldarenDetailDocumentGroup, TextView documentLabel, TextView taldarenDetailDurationLabel,
      TextView taldarenDetailDurationValue, Button taldarenDetailLinkAdditional, Button linkPdf, TextView taldarenDetailReasonLabel,
      TextView taldarenDetailReasonValue, TextView taldarenDetailSource, TextView taldarenDetailStatusLabel, TextView taldarenDetailStatusValue,
      TextView taldarenDetailSummary, TextView taldarenDetailTitle) {
    this.root = root;
    this.loadingView = loadingView;
    this.taldarenDetailDocumentGroup = taldarenDetailDocumentGroup;
    this.documentLabel = documentLabel;
    this.taldarenDetailDurationLabel = taldarenDetailDurationLabel;
    this.taldarenDetailDurationValue = taldarenDetailDurationValue;
    this.taldarenDetailLinkAdditional = taldarenDetailLinkAdditional;
    this.linkPdf = linkPdf;
    this.taldarenDetailReasonLabel = taldarenDetailReasonLabel;
    this.taldarenDetailReasonValue = taldarenDetailReasonValue;
    this.taldarenDetailSource = taldarenDetailSource;
    this.taldarenDetailStatusLabel = taldarenDetailStatusLabel;
    this.taldarenDetailStatusValue = taldarenDetailStatusValue;
    this.taldarenDetailSummary = taldarenDetailSummary;
    this.taldarenDetailTitle = taldarenDetailTitle;
  }

  @Override
  public NestedScrollView getRoot() {
    return root;
  }

  public static TaldarenDetailBinding bind(View rootView) {
    int id;
    missingId: {
      // loadingView starts as a plain View so it can be handed to LoadingViewBinding.bind after
      // the null check.
      View loadingView;
      id = R.id.loading_view;
      loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      // Whatever LoadingViewBinding.bind does with this view happens before any of the later
      // lookups below run.
      LoadingViewBinding binding_loadingView = LoadingViewBinding.bind(loadingView);

      id = R.id.taldaren_detail_document_group;
      LinearLayout taldarenDetailDocumentGroup = ViewBindings.findChildViewById(rootView, id);
      if (taldarenDetailDocumentGroup == null) {
        break missingId;
      }

      id = R.id.taldaren_detail_document_label;
      TextView documentLabel = ViewBindings.findChildViewById(rootView, id);
      if (documentLabel == null) {
        break missingId;
      }

      id = R.id.taldaren_detail_duration_label;
      TextView taldarenDetailDurationLabel = ViewBindings.findChildViewById(rootView, id);
      if (taldarenDetailDurationLabel == null) {
        break missingId;
      }

      id = R.id.taldaren_detail_duration_value;
      TextView taldarenDetailDurationValue = ViewBindings.findChildViewById(rootView, id);
      if (taldarenDetailDurationValue == null) {
        break missingId;
      }

      // The two link views are typed as Button; a view with this ID of a class that is not a
      // Button would fail the generic assignment with ClassCastException.
      id = R.id.taldaren_detail_link_additional;
      Button taldarenDetailLinkAdditional = ViewBindings.findChildViewById(rootView, id);
      if (taldarenDetailLinkAdditional == null) {
        break missingId;
      }

      id = R.id.taldaren_detail_link_pdf;
      Button linkPdf = ViewBindings.findChildViewById(rootView, id);
      if (linkPdf == null) {
        break missingId;
      }

      // Label and value pairs are checked label first, so for a tree lacking both reason views the
      // exception names taldaren_detail_reason_label.
      id = R.id.taldaren_detail_reason_label;
      TextView taldarenDetailReasonLabel = ViewBindings.findChildViewById(rootView, id);
      if (taldarenDetailReasonLabel == null) {
        break missingId;
      }

      id = R.id.taldaren_detail_reason_value;
      TextView taldarenDetailReasonValue = ViewBindings.findChildViewById(rootView, id);
      if (taldarenDetailReasonValue == null) {
        break missingId;
      }

      id = R.id.taldaren_detail_source;
      TextView taldarenDetailSource = ViewBindings.findChildViewById(rootView, id);
      if (taldarenDetailSource == null) {
        break missingId;
      }

      id = R.id.taldaren_detail_status_label;
      TextView taldarenDetailStatusLabel = ViewBindings.findChildViewById(rootView, id);
      if (taldarenDetailStatusLabel == null) {
        break missingId;
      }

      id = R.id.taldaren_detail_status_value;
      TextView taldarenDetailStatusValue = ViewBindings.findChildViewById(rootView, id);
      if (taldarenDetailStatusValue == null) {
        break missingId;
      }

      id = R.id.taldaren_detail_summary;
      TextView taldarenDetailSummary = ViewBindings.findChildViewById(rootView, id);
      if (taldarenDetailSummary == null) {
        break missingId;
      }

      // Title is the last lookup; reaching the return below means all fourteen children were
      // found.
      id = R.id.taldaren_detail_title;
      TextView taldarenDetailTitle = ViewBindings.findChildViewById(rootView, id);
      if (taldarenDetailTitle == null) {
        break missingId;
      }

      // The root cast to NestedScrollView happens only after all lookups succeed, so a wrong root
      // type with a missing child reports the missing ID, not a ClassCastException.
      return new TaldarenDetailBinding((NestedScrollView) rootView, binding_loadingView,
          taldarenDetailDocumentGroup, documentLabel, taldarenDetailDurationLabel, taldarenDetailDurationValue, taldarenDetailLinkAdditional, linkPdf,
          taldarenDetailReasonLabel, taldarenDetailReasonValue, taldarenDetailSource, taldarenDetailStatusLabel, taldarenDetailStatusValue, taldarenDetailSummary, taldarenDetailTitle);
    }
    // id still holds the failed lookup's ID here; for example, a missing summary gives a message
    // ending in the name for taldaren_detail_summary.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Collects the twenty-seven views of the poi detail layout into typed fields under a
 * WindowInsetsLayout root. bind is the only way to build it: it walks through the ids one after
 * another, checking each result before moving on, and only when all succeed does it hand them to
 * the constructor. The loading view is the one child not stored as a raw view; it is wrapped in
 * its own LoadingViewBinding, so callers reach its inner views through that nested object. A
 * missing id ends the sequence at once and is reported by name.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.syritra.R;
import ch.syritra.views.ErrorView;
import ch.syritra.views.WindowInsetsLayout;
import ch.syritra.views.webgallery.WebGalleryView;

@SuppressWarnings({"unused", "RedundantSuppression", "SameReturnValue"})
public final class PoiDetailBinding implements ViewBinding {
  // The root is the view bind was given, cast to WindowInsetsLayout. It is not looked up by id
  // like the fields below.
  @NonNull
  private final WindowInsetsLayout rootView;

  @NonNull
  public final TextView bottomAccommodationGroups;

  @NonNull
  public final TextView bottomCaption;

  @NonNull
  public final LinearLayout detailContent;

  @NonNull
  public final ErrorView errorView;

  // Holds a nested binding built over the view found under the loadingView id, not that view
  // itself.
  @NonNull
  public final LoadingViewBinding loadingView;

  @NonNull
  public final TextView poiDetailAddress;

  @NonNull
  public final TextView poiDetailAddressCaption;

  // Each button layout in this group is paired with a text field (booking, email, tel, url, web).
  // bind looks both up by their own ids under the root and does not check that the text sits
  // inside its button.
  @NonNull
  public final LinearLayout poiDetailBookingUrlButton;

  @NonNull
  public final TextView poiDetailBookingUrlText;

  @NonNull
  public final LinearLayout poiDetailEmailButton;

  @NonNull
  public final TextView poiDetailEmailButtonText;

  @NonNull
  public final WebGalleryView poiDetailImageGalleryView;

  @NonNull
  public final TextView poiDetailSubtitle;

  @NonNull
  public final LinearLayout poiDetailTelButton;

  @NonNull
  public final TextView poiDetailTelButtonText;

  @NonNull
  public final TextView poiDetailText;

  @NonNull
  public final TextView poiDetailTitle;

  @NonNull
  public final LinearLayout poiDetailUrlButton;

  @NonNull
  public final TextView poiDetailUrlButtonText;

  @NonNull
  public final LinearLayout poiDetailWebButton;

  @NonNull
  public final TextView poiDetailWebButtonText;

  @NonNull
  public final TextView poiHighlightsHeader;

  @NonNull
  public final LinearLayout poiHighlightsListLayout;

  // Looked up with the id poi_sbb_exit_button_arrival, so the field name drops the id's poi
  // prefix. The return field does the same, while the group field keeps the prefix.
  @NonNull
  public final LinearLayout sbbExitButtonArrival;

  @NonNull
  public final LinearLayout poiSbbExitButtonGroup;

  @NonNull
  public final LinearLayout sbbExitButtonReturn;

  @NonNull
  public final ImageView starsImage;

  // Parameters are positional and many share a type, so the argument order in bind must match this
  // list exactly. Swapping two TextView arguments would still compile but bind the wrong view to
  // each field.
  private PoiDetailBinding(@NonNull WindowInsetsLayout rootView,
      @NonNull TextView bottomAccommodationGroups, @NonNull TextView bottomCaption,
      @NonNull LinearLayout detailContent, @NonNull ErrorView errorView,
      @NonNull LoadingViewBinding loadingView, @NonNull TextView poiDetailAddress,
      @NonNull TextView poiDetailAddressCaption,
      @NonNull LinearLayout poiDetailBookingUrlButton, @NonNull TextView poiDetailBookingUrlText,
      @NonNull LinearLayout poiDetailEmailButton, @NonNull TextView poiDetailEmailButtonText,
      @NonNull WebGalleryView poiDetailImageGalleryView, @NonNull TextView poiDetailSubtitle,
      @NonNull LinearLayout poiDetailTelButton, @NonNull TextView poiDetailTelButtonText,
      @NonNull TextView poiDetailText, @NonNull TextView poiDetailTitle,
      @NonNull LinearLayout poiDetailUrlButton, @NonNull TextView poiDetailUrlButtonText,
      @NonNull LinearLayout poiDetailWebButton, @NonNull TextView poiDetailWebButtonText,
      @NonNull TextView poiHighlightsHeader,
      @NonNull LinearLayout poiHighlightsListLayout, @NonNull LinearLayout sbbExitButtonArrival,
      @NonNull LinearLayout poiSbbExitButtonGroup, @NonNull LinearLayout sbbExitButtonReturn,
      @NonNull ImageView starsImage) {
    this.rootView = rootView;
    this.bottomAccommodationGroups = bottomAccommodationGroups;
    this.bottomCaption = bottomCaption;
    this.detailContent = detailContent;
    this.errorView = errorView;
    this.loadingView = loadingView;
    this.poiDetailAddress = poiDetailAddress;
    this.poiDetailAddressCaption = poiDetailAddressCaption;
    this.poiDetailBookingUrlButton = poiDetailBookingUrlButton;
    this.poiDetailBookingUrlText = poiDetailBookingUrlText;
    this.poiDetailEmailButton = poiDetailEmailButton;
    this.poiDetailEmailButtonText = poiDetailEmailButtonText;
    this.poiDetailImageGalleryView = poiDetailImageGalleryView;
    this.poiDetailSubtitle = poiDetailSubtitle;
    this.poiDetailTelButton = poiDetailTelButton;
    this.poiDetailTelButtonText = poiDetailTelButtonText;
    this.poiDetailText = poiDetailText;
    this.poiDetailTitle = poiDetailTitle;
    this.poiDetailUrlButton = poiDetailUrlButton;
    this.poiDetailUrlButtonText = poiDetailUrlButtonText;
    this.poiDetailWebButton = poiDetailWebButton;
    this.poiDetailWebButtonText = poiDetailWebButtonText;
    this.poiHighlightsHeader = poiHighlightsHeader;
    this.poiHighlightsListLayout = poiHighlightsListLayout;
    this.sbbExitButtonArrival = sbbExitButtonArrival;
    this.poiSbbExitButtonGroup = poiSbbExitButtonGroup;
    this.sbbExitButtonReturn = sbbExitButtonReturn;
    this.starsImage = starsImage;
  }

  @Override
  @NonNull
  public WindowInsetsLayout getRoot() {
    return rootView;
  }

  // Takes a root that already contains the layout; nothing here inflates it. The lookups run in
  // field order, so when several ids are absent the exception names the earliest one.
  @NonNull
  public static PoiDetailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bottom_accommodation_groups;
      TextView bottomAccommodationGroups = ViewBindings.findChildViewById(rootView, id);
      if (bottomAccommodationGroups == null) {
        break missingId;
      }

      id = R.id.bottom_caption;
      TextView bottomCaption = ViewBindings.findChildViewById(rootView, id);
      if (bottomCaption == null) {
        break missingId;
      }

      id = R.id.detailContent;
      LinearLayout detailContent = ViewBindings.findChildViewById(rootView, id);
      if (detailContent == null) {
        break missingId;
      }

      id = R.id.errorView;
      ErrorView errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      // Fetched as a plain View because the next step, not this lookup, gives it its typed
      // wrapper.
      id = R.id.loadingView;
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      // An exception thrown by the nested bind propagates straight out, bypassing the missingId
      // reporting below.
      LoadingViewBinding binding_loadingView = LoadingViewBinding.bind(loadingView);

      id = R.id.poi_detail_address;
      TextView poiDetailAddress = ViewBindings.findChildViewById(rootView, id);
      if (poiDetailAddress == null) {
        break missingId;
      }

      id = R.id.poi_detail_address_caption;
      TextView poiDetailAddressCaption = ViewBindings.findChildViewById(rootView, id);
      if (poiDetailAddressCaption == null) {
        break missingId;
      }

      id = R.id.poi_detail_booking_url_button;
      LinearLayout poiDetailBookingUrlButton = ViewBindings.findChildViewById(rootView, id);
      if (poiDetailBookingUrlButton == null) {
        break missingId;
      }

      id = R.id.poi_detail_booking_url_text;
      TextView poiDetailBookingUrlText = ViewBindings.findChildViewById(rootView, id);
      if (poiDetailBookingUrlText == null) {
        break missingId;
      }

      id = R.id.poi_detail_email_button;
      LinearLayout poiDetailEmailButton = ViewBindings.findChildViewById(rootView, id);
      if (poiDetailEmailButton == null) {
        break missingId;
      }

      id = R.id.poi_detail_email_button_text;
      TextView poiDetailEmailButtonText = ViewBindings.findChildViewById(rootView, id);
      if (poiDetailEmailButtonText == null) {
        break missingId;
      }

      id = R.id.poi_detail_image_gallery_view;
      WebGalleryView poiDetailImageGalleryView = ViewBindings.findChildViewById(rootView, id);
      if (poiDetailImageGalleryView == null) {
        break missingId;
      }

      id = R.id.poi_detail_subtitle;
      TextView poiDetailSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (poiDetailSubtitle == null) {
        break missingId;
      }

      id = R.id.poi_detail_tel_button;
      LinearLayout poiDetailTelButton = ViewBindings.findChildViewById(rootView, id);
      if (poiDetailTelButton == null) {
        break missingId;
      }

      id = R.id.poi_detail_tel_button_text;
      TextView poiDetailTelButtonText = ViewBindings.findChildViewById(rootView, id);
      if (poiDetailTelButtonText == null) {
        break missingId;
      }

      id = R.id.poi_detail_text;
      TextView poiDetailText = ViewBindings.findChildViewById(rootView, id);
      if (poiDetailText == null) {
        break missingId;
      }

      id = R.id.poi_detail_title;
      TextView poiDetailTitle = ViewBindings.findChildViewById(rootView, id);
      if (poiDetailTitle == null) {
        break missingId;
      }

      id = R.id.poi_detail_url_button;
      LinearLayout poiDetailUrlButton = ViewBindings.findChildViewById(rootView, id);
      if (poiDetailUrlButton == null) {
        break missingId;
      }

      id = R.id.poi_detail_url_button_text;
      TextView poiDetailUrlButtonText = ViewBindings.findChildViewById(rootView, id);
      if (poiDetailUrlButtonText == null) {
        break missingId;
      }

      id = R.id.poi_detail_web_button;
      LinearLayout poiDetailWebButton = ViewBindings.findChildViewById(rootView, id);
      if (poiDetailWebButton == null) {
        break missingId;
      }

      id = R.id.poi_detail_web_button_text;
      TextView poiDetailWebButtonText = ViewBindings.findChildViewById(rootView, id);
      if (poiDetailWebButtonText == null) {
        break missingId;
      }

      id = R.id.poi_highlights_header;
      TextView poiHighlightsHeader = ViewBindings.findChildViewById(rootView, id);
      if (poiHighlightsHeader == null) {
        break missingId;
      }

      id = R.id.poi_highlights_list_layout;
      LinearLayout poiHighlightsListLayout = ViewBindings.findChildViewById(rootView, id);
      if (poiHighlightsListLayout == null) {
        break missingId;
      }

      id = R.id.poi_sbb_exit_button_arrival;
      LinearLayout sbbExitButtonArrival = ViewBindings.findChildViewById(rootView, id);
      if (sbbExitButtonArrival == null) {
        break missingId;
      }

      id = R.id.poi_sbb_exit_button_group;
      LinearLayout poiSbbExitButtonGroup = ViewBindings.findChildViewById(rootView, id);
      if (poiSbbExitButtonGroup == null) {
        break missingId;
      }

      id = R.id.poi_sbb_exit_button_return;
      LinearLayout sbbExitButtonReturn = ViewBindings.findChildViewById(rootView, id);
      if (sbbExitButtonReturn == null) {
        break missingId;
      }

      id = R.id.stars_image;
      ImageView starsImage = ViewBindings.findChildViewById(rootView, id);
      if (starsImage == null) {
        break missingId;
      }

      // binding_loadingView, the nested binding, fills the loadingView position. The cast of
      // rootView throws ClassCastException when the root is not a WindowInsetsLayout.
      return new PoiDetailBinding((WindowInsetsLayout) rootView, bottomAccommodationGroups, bottomCaption, detailContent, errorView, binding_loadingView, poiDetailAddress, poiDetailAddressCaption, poiDetailBookingUrlButton, poiDetailBookingUrlText, poiDetailEmailButton, poiDetailEmailButtonText, poiDetailImageGalleryView, poiDetailSubtitle, poiDetailTelButton, poiDetailTelButtonText, poiDetailText, poiDetailTitle, poiDetailUrlButton, poiDetailUrlButtonText, poiDetailWebButton, poiDetailWebButtonText, poiHighlightsHeader, poiHighlightsListLayout, sbbExitButtonArrival, poiSbbExitButtonGroup, sbbExitButtonReturn, starsImage);
    }
    // Reached only through a break, with id naming the first lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

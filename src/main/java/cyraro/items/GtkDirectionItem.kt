/*
 * Builds one direction entry of a detail list, with an icon, a title, HTML text, an optional
 * photo, an address block and action buttons. An entry with handicapInfo gets an icon bar: a
 * chevron, colored sidebars and a content area that can be tapped; an entry without it always
 * shows its full content. bindWithCallback sets the visibility of every view on each call, so a
 * reused view holder never keeps what a previous item showed. Every outward action goes out as an
 * Intent through intentListener, which launches nothing itself here.
 */
package cyraro.items

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import adapter.DetailAdapter.DetailItemWithCallback
import adapter.DetailAdapter.DetailViewHolder
import app.bottomsheet.MobilityResources
import app.bottomsheet.ensureHttps
import ch.syritra.R
import ch.syritra.detail.cyraro.models.GtkItemDirection
import ch.syritra.imageviewer.ImageViewerActivity
import ch.syritra.shared.database.MobilityType
import ch.syritra.views.WebImageView

/**
 * mobilityType only picks colors: the color of links in the text and the background of the
 * sidebars.
 */
class GtkDirectionItem(
    private val direction: GtkItemDirection,
    private val mobilityType: MobilityType,
    private val intentListener: (Intent) -> Unit,
) : DetailItemWithCallback() {
    override val layout = R.layout.item_gtk_direction

    /**
     * Without a callback, a tap on the content group of an item with an icon bar only clears its
     * own listener.
     */
    override fun bind(viewHolder: DetailViewHolder) = bindWithCallback(viewHolder, null)

    @Suppress("LongMethod", "CyclomaticComplexMethod")
    override fun bindWithCallback(viewHolder: DetailViewHolder, callback: (() -> Unit)?) {
        // Only handicapInfo makes the item expandable; an item with just handicapQuality still
        // gets an icon but always shows its content.
        val hasIconBar = direction.handicapInfo != null
        // content is shown unless the item is expandable and not yet opened
        val collapsedText = !hasIconBar || isCollapsed

        // icon
        val icon = viewHolder.findViewById<ImageView>(R.id.gtk_direction_icon)
        // handicapInfo takes precedence over handicapQuality for the icon. For example, with info
        // null and quality set, the quality icon is shown; with neither set, the icon is hidden.
        val hasIcon = direction.handicapInfo?.let {
            icon.setImageResource(it.getIconResource())
            true
        } ?: direction.handicapQuality?.let {
            icon.setImageResource(it.getIconResource())
            true
        } ?: false
        icon.visibility = if (hasIcon) View.VISIBLE else View.GONE

        // title
        viewHolder.findViewById<TextView>(R.id.gtk_direction_title).text = direction.title

        var hasButtons = false

        // text
        val textView = viewHolder.findViewById<TextView>(R.id.gtk_direction_text)
        // The text is parsed as legacy-mode HTML so markup and links render; null text leaves the
        // view empty.
        textView.text = direction.text?.let { HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY, null, null) }
        textView.setLinkTextColor(ContextCompat.getColor(viewHolder.context, MobilityResources.getUiColor(mobilityType)))
        textView.visibility = if (collapsedText) View.VISIBLE else View.GONE

        // 1. link
        val linkButton = viewHolder.findViewById<TextView>(R.id.gtk_direction_button_web)
        // Each button starts as GONE and is shown only when its value is present after
        // ensureHttps; this clears any state left from an earlier item.
        linkButton.visibility = View.GONE
        direction.urlLink?.ensureHttps()?.let {
            val uri = Uri.parse(it)
            linkButton.visibility = if (collapsedText) View.VISIBLE else View.GONE
            // The label falls back from urlText to the host of the parsed URI and then to the raw
            // string, so a link without urlText shows only its host. This button does not set
            // hasButtons and so does not affect buttonGroup.
            linkButton.text = (direction.urlText ?: uri.host ?: it)
            linkButton.setOnClickListener { intentListener(Intent(Intent.ACTION_VIEW, uri)) }
        }

        // 1.5 image
        val addressImageViewer = viewHolder.findViewById<ViewGroup>(R.id.gtk_direction_image_address_group)
        val addressImage = viewHolder.findViewById<WebImageView>(R.id.gtk_direction_image)
        // The photo loads only when a URL is present and the content is shown; otherwise the click
        // listener is cleared so a reused view cannot open an earlier photo.
        val hasImage = if (!direction.photoUrl.isNullOrEmpty() && collapsedText) {
            addressImage.setOnLoadedListener(object : WebImageView.OnLoadedListener {
                override fun onLoading() {
                }

                override fun onLoaded(success: Boolean, iconUrl: String?) {
                    // Tapping opens the viewer only after loading ends, whether it succeeded or
                    // not, with a one-photo list starting at index 0.
                    addressImage.setOnClickListener {
                        val intent = ImageViewerActivity.createIntent(
                            it.context,
                            ArrayList(listOfNotNull(direction.photoUrl)),
                            null,
                            0,
                        )
                        intentListener(intent)
                    }
                }
            })
            addressImage.setImageUrlAndLoad(direction.photoUrl)
            addressImage.visibility = View.VISIBLE
            true
        } else {
            addressImage.visibility = View.GONE
            addressImage.setOnClickListener(null)
            false
        }

        // 2. address
        val addressTextView = viewHolder.findViewById<TextView>(R.id.gtk_direction_address)
        // Null address parts are left out; zip and city share one line
        // separated by a space.
        addressTextView.text = direction.address?.let {
            listOfNotNull(
                it.name,
                it.name2,
                it.street,
                it.street2,
                listOfNotNull(it.zip, it.city).joinToString(" ").ifEmpty { null },
            ).joinToString("\n")
        }
        // The check uses the view's length, so an address whose parts are all null, which joins to
        // an empty string, counts as absent.
        val hasAddressText = addressTextView.length() > 0 && collapsedText

        addressTextView.visibility = if (hasAddressText) View.VISIBLE else View.GONE
        // The image and the address share one group, shown when either of them is visible.
        addressImageViewer.visibility = if (hasImage || hasAddressText) View.VISIBLE else View.GONE

        val buttonGroup = viewHolder.findViewById<LinearLayout>(R.id.gtk_direction_address_button_group)
        // The medium side padding is applied only when there is an icon bar; without one, the
        // padding of both groups is left as it is.
        if (hasIconBar) {
            val textButtonGroup = viewHolder.findViewById<FrameLayout>(R.id.gtk_direction_text_button_group)
            val sidePaddingPx = viewHolder.context.resources.getDimensionPixelSize(R.dimen.spacing_medium)
            buttonGroup.setPadding(sidePaddingPx, 0, sidePaddingPx, 0)
            textButtonGroup.setPadding(sidePaddingPx, 0, sidePaddingPx, 0)
        }

        // 3. email
        val emailButton = viewHolder.findViewById<TextView>(R.id.gtk_direction_button_mail)
        emailButton.visibility = View.GONE
        direction.address?.email?.let { email ->
            emailButton.visibility = if (collapsedText) View.VISIBLE else View.GONE
            // hasButtons turns true only while the content is shown, so a hidden item hides the
            // whole button group.
            hasButtons = hasButtons || collapsedText
            emailButton.text = email
            emailButton.setOnClickListener {
                // ACTION_SENDTO with a mailto URI offers only email apps, with the address filled
                // in.
                intentListener(
                    Intent(
                        Intent.ACTION_SENDTO,
                        Uri.fromParts("mailto", email, null),
                    ),
                )
            }
        }

        // 4. phone
        val phoneButton = viewHolder.findViewById<TextView>(R.id.gtk_direction_button_phone)
        phoneButton.visibility = View.GONE
        direction.address?.phone?.let { phone ->
            phoneButton.visibility = if (collapsedText) View.VISIBLE else View.GONE
            hasButtons = hasButtons || collapsedText
            phoneButton.text = phone
            // ACTION_DIAL only fills in the dialer with the number and places no call.
            phoneButton.setOnClickListener { intentListener(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))) }
        }

        // 5. address button
        val addressMainButton = viewHolder.findViewById<TextView>(R.id.gtk_direction_button_url_address)
        addressMainButton.visibility = View.GONE
        direction.address?.url?.ensureHttps()?.let {
            val uri = Uri.parse(it)

            addressMainButton.visibility = if (collapsedText) View.VISIBLE else View.GONE
            hasButtons = hasButtons || collapsedText
            // The website button shows only the host, or the raw string when parsing yields no
            // host.
            val websiteText = uri.host ?: it

            addressMainButton.text = websiteText
            addressMainButton.setOnClickListener { intentListener(Intent(Intent.ACTION_VIEW, uri)) }
        }

        // 6. pdf direct download
        val pdfButton = viewHolder.findViewById<TextView>(R.id.gtk_direction_button_pdf)
        pdfButton.visibility = View.GONE
        direction.pdfUrl?.ensureHttps()?.let {
            val uri = Uri.parse(it)

            pdfButton.visibility = if (collapsedText) View.VISIBLE else View.GONE
            hasButtons = hasButtons || collapsedText
            // Without pdfText, a generic download label from resources is used.
            pdfButton.text = direction.pdfText ?: pdfButton.context.getString(R.string.taldaren_detail_document_download_button)
            pdfButton.setOnClickListener { intentListener(Intent(Intent.ACTION_VIEW, uri)) }
        }

        // (end) buttons for links/emails etc
        buttonGroup.visibility = if (hasButtons) View.VISIBLE else View.GONE

        // chevron
        val customExpandButton = viewHolder.findViewById<View>(R.id.gtk_direction_chevron)
        customExpandButton.visibility = if (hasIconBar) View.VISIBLE else View.GONE
        // The chevron is rotated 270 degrees while the content is shown and 90 degrees while it is
        // hidden.
        customExpandButton.rotation = if (collapsedText) 270f else 90f

        // colored sidebar
        val sidebarStart = viewHolder.findViewById<View>(R.id.gtk_direction_expandable_sidebar_start)
        val sidebarEnd = viewHolder.findViewById<View>(R.id.gtk_direction_expandable_sidebar_end)
        // INVISIBLE rather than GONE keeps the sidebars' space in the layout when there is no icon
        // bar.
        sidebarStart.visibility = if (hasIconBar) View.VISIBLE else View.INVISIBLE
        sidebarEnd.visibility = if (hasIconBar) View.VISIBLE else View.INVISIBLE
        // One drawable is shared as the background of both sidebars.
        val drawable = ColorDrawable(ContextCompat.getColor(viewHolder.context, MobilityResources.getBackgroundColor(mobilityType)))
        sidebarStart.background = drawable
        sidebarEnd.background = drawable

        val contentGroup = viewHolder.findViewById<ViewGroup>(R.id.gtk_direction_content_group)
        if (hasIconBar) {
            // The listener removes itself after firing, so further taps do nothing until the next
            // bind installs it again.
            contentGroup.setOnClickListener { callback?.invoke(); contentGroup.setOnClickListener(null) }
        } else {
            contentGroup.setOnClickListener(null)
        }
        // Clickable is set explicitly because setting a null listener does not reset a clickable
        // flag left by an earlier bind.
        contentGroup.isClickable = hasIconBar
    }
}

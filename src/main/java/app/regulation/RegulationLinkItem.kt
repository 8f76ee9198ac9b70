/*
 * List row that shows an optional title and a button for a URL, phone number or email address,
 * chosen by LinkType. bind sets the button's label and a click handler that builds the matching
 * intent with the row's context. Every handler goes through startOrLog, so when no app handles the
 * intent, an error is logged instead of crashing.
 */
package app.regulation

import adapter.SearchListItem
import adapter.SimpleViewHolder
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import app.bottomsheet.LinkType
import app.bottomsheet.ensureHttps
import ch.syritra.R
import app.ui.binding.LinkBinding

class RegulationLinkItem(
    private val title: String?,
    private val url: String,
    private val type: LinkType
) : SearchListItem() {
    override fun bind(viewHolder: SimpleViewHolder) {
        val binding = LinkBinding.bind(viewHolder.getView())
        val context: Context = binding.root.context
        binding.linkTitle.setText(title)
        // The title is hidden when it is null or empty, after setText has already run.
        binding.linkTitle.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
        when (type) {
            LinkType.URL -> {
                // The URL is passed through ensureHttps before parsing, so the button label is the
                // host of the rewritten URI.
                val uri = Uri.parse(url.ensureHttps())
                binding.button.setText(uri.host)
                binding.button.setOnClickListener { openUri(uri, context, it) }
            }
            LinkType.PHONE -> {
                binding.button.setText(url)
                // Phone rows show the raw number, and a click wraps it in a tel: URI for
                // ACTION_DIAL, which opens the dialer without placing the call.
                binding.button.setOnClickListener { dialPhone(this, context, it) }
            }
            LinkType.EMAIL -> {
                binding.button.setText(url)
                // ACTION_SENDTO with a mailto: URI targets email apps only; the address is shown
                // unchanged on the button.
                binding.button.setOnClickListener { sendEmail(this, context, it) }
            }
            else -> {}
        }
    }

    private fun openUri(uri: Uri, context: Context, view: View) {
        // Starts the activity with the row's context; nothing opens if no app accepts the intent.
        startOrLog(context, Intent(Intent.ACTION_VIEW, uri))
    }

    private fun dialPhone(regulationLinkItem: RegulationLinkItem, context: Context, view: View) {
        val uri = Uri.parse("tel:${regulationLinkItem.url}")
        startOrLog(context, Intent(Intent.ACTION_DIAL, uri))
    }

    private fun sendEmail(regulationLinkItem: RegulationLinkItem, context: Context, view: View) {
        val uri = Uri.parse("mailto:${regulationLinkItem.url}")
        startOrLog(context, Intent(Intent.ACTION_SENDTO, uri))
    }

    /**
     * Only ActivityNotFoundException is caught here; it is logged under the tag "start Activity",
     * and the click has no other effect.
     */
    private fun startOrLog(context: Context, intent: Intent) {
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Log.e("start Activity", "No Activity Found Exception")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.item_regulation_link
    }
}

/*
 * Detail-list row that renders a Wispo request as one of four exclusive groups: error, loading,
 * known status or no information. bind picks the group from the RequestState subtype and, on
 * success, from which WispoData fields are null, then colors the status marker and sets its label
 * from the status value. User actions go back through the WispoClickListener: retry from the error
 * group and openUrl from the external link.
 */
package app.detail.items

import adapter.DetailAdapter.DetailItem
import adapter.DetailAdapter.DetailViewHolder
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import ch.syritra.R
import ch.syritra.plus.model.WispoData
import ch.syritra.plus.model.WispoStatus
import network.RequestState
import android.text.TextUtils

data class WispoStateItem(
    private val wispoRequestState: RequestState<WispoData>,
    private val onWispoClickListener: WispoClickListener
) : DetailItem() {

    override val layout = R.layout.item_state_wispo

    /**
     * Every instance reports id 500, whatever state it holds.
     */
    override val itemId = 500L

    override fun bind(viewHolder: DetailViewHolder) {
        // The item keeps no references to its views, so every bind looks them up again.
        val wispoStatusKnown = viewHolder.itemView.findViewById<ViewGroup>(R.id.wispo_status_known)
        val wispoStateColor = viewHolder.itemView.findViewById<ImageView>(R.id.wispo_state_color)
        val wispoStateText = viewHolder.itemView.findViewById<TextView>(R.id.wispo_state_text)
        val wispoExternalLink = viewHolder.itemView.findViewById<TextView>(R.id.wispo_external_link)
        val wispoStatusLoading = viewHolder.itemView.findViewById<ViewGroup>(R.id.wispo_status_loading)
        val wispoStatusError = viewHolder.itemView.findViewById<ViewGroup>(R.id.wispo_status_error)
        @Suppress("UNUSED_VARIABLE") val wispoStateErrorReload =
            viewHolder.itemView.findViewById<ImageView>(R.id.wispo_state_error_reload)
        val wispoStateNoInfo = viewHolder.itemView.findViewById<TextView>(R.id.wispo_status_no_info)
        // Each branch sets the visibility of all four groups, so a reused view that earlier showed
        // another state never keeps a stale group visible.
        when (wispoRequestState) {
            is RequestState.ErrorState -> {
                wispoStatusKnown.visibility = View.GONE
                wispoStatusLoading.visibility = View.GONE
                wispoStatusError.visibility = View.VISIBLE
                wispoStateNoInfo.visibility = View.GONE
                // The retry listener is attached only in this branch; in the other states the
                // error group is gone, so a listener left on it from an earlier bind cannot be
                // tapped.
                wispoStatusError.setOnClickListener {
                    onWispoClickListener.retry()
                }
            }
            is RequestState.LoadingState -> {
                wispoStatusKnown.visibility = View.GONE
                wispoStatusLoading.visibility = View.VISIBLE
                wispoStatusError.visibility = View.GONE
                wispoStateNoInfo.visibility = View.GONE
            }
            is RequestState.SuccessState -> {
                // with makes status, lastUpdated and url refer to the loaded WispoData.
                with(wispoRequestState.data) {
                    when {
                        // The dedicated no-info view shows only when all three fields are null at
                        // once.
                        status == null && lastUpdated == null && url == null -> {
                            wispoStatusKnown.visibility = View.GONE
                            wispoStatusLoading.visibility = View.GONE
                            wispoStatusError.visibility = View.GONE
                            wispoStateNoInfo.visibility = View.VISIBLE
                        }
                        // Status null with lastUpdated or url set also lands here and shows
                        // the no-info label in the status group.
                        else -> {
                            wispoStatusKnown.visibility = View.VISIBLE
                            wispoStatusLoading.visibility = View.GONE
                            wispoStatusError.visibility = View.GONE
                            wispoStateNoInfo.visibility = View.GONE

                            // OPEN and CLOSED each get their own color; any other status, null
                            // included, falls back to grey_02.
                            val color = when (status) {
                                WispoStatus.OPEN -> R.color.ui_wandern
                                WispoStatus.CLOSED -> R.color.red_syritra
                                else -> R.color.grey_02
                            }
                            wispoStateColor.setColorFilter(
                                ContextCompat.getColor(
                                    viewHolder.itemView.context,
                                    color
                                )
                            )

                            // Uses the same three-way split as the color, so the marker and the
                            // label always agree.
                            wispoStateText.setText(
                                when (status) {
                                    WispoStatus.OPEN -> R.string.wispo_status_open_label
                                    WispoStatus.CLOSED -> R.string.wispo_status_closed_label
                                    else -> R.string.wispo_status_noinfo_label
                                }
                            )
                            // TextUtils.isEmpty treats null as empty, so the link appears only for
                            // a non-null, non-empty url, which the !! below relies on.
                            if (TextUtils.isEmpty(url).not()) {
                                wispoExternalLink.visibility = View.VISIBLE
                                wispoExternalLink.setOnClickListener {
                                    onWispoClickListener.openUrl(url!!)
                                }
                            } else {
                                // Hidden explicitly so a reused view does not keep a link shown
                                // for an earlier item.
                                wispoExternalLink.visibility = View.GONE
                            }
                        }
                    }
                }
            }
        }
    }

    // Only the request state decides equality; the click listener is ignored.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != WispoStateItem::class.java) return false

        other as WispoStateItem
        return wispoRequestState == other.wispoRequestState
    }

}

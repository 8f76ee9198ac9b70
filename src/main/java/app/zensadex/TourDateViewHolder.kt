/*
 * Shows a tour date as plain text, or in edit mode as a picker button that reports its date to
 * TourActions. The stored date is parsed from yyyy-MM-dd and displayed as dd.MM.yyyy.
 */
package app.zensadex

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.bottomsheet.DateFormatter
import app.tourdetail.TourActions
import app.ui.binding.TourDateBinding
import ch.syritra.R
import java.time.LocalDate
import tour.detail.TourDetailDateItem

internal class TourDateViewHolder(
    private val binding: TourDateBinding,
    private val callback: TourActions
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(item: TourDetailDateItem) {
        with(binding) {
            val parsedDate = item.date?.let { DateFormatter.parseDate(it, "yyyy-MM-dd") }
            val dateText = parsedDate?.let { date ->
                DateFormatter.formatDate(date, "dd.MM.yyyy")
            } ?: root.context.getString(R.string.tour_date_placeholder)
            // Without a parsed date, the picker falls back to today, while the plain text shows a
            // placeholder instead.
            val date = parsedDate ?: LocalDate.now()
            val dateFormatted = DateFormatter.formatDate(
                date,
                "dd.MM.yyyy"
            )

            binding.date.visibility = if (!item.isInEditMode) View.VISIBLE else View.GONE

            binding.date.text = dateText

            datePickerButton.visibility = if (item.isInEditMode) View.VISIBLE else View.GONE

            datePickerButton.text = dateFormatted

            // The listener is replaced on each bind so that it reports this item's date, not one
            // captured from an earlier item.
            datePickerButton.setOnClickListener {
                callback.onDateSelected(date)
            }
        }
    }
}

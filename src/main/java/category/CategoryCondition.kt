package category

import androidx.annotation.StringRes
import ch.syritra.R

/**
 * The fitness a route or stage asks for, as the backend names it in `categoryCondition`.
 */
enum class CategoryCondition(@StringRes val textRes: Int) {
    /**
     * The names must match the backend's categoryCondition values; renaming breaks parsing.
     */
    EASY(R.string.category_condition_easy),
    MEDIUM(R.string.category_condition_medium),
    DIFFICULT(R.string.category_condition_difficult),
}
